/*
 * Runs a DUKPT encryption child under the caller's process, passing the context's current
 * operation type and a transaction number. The API output object read before the child starts is
 * put back into the context afterwards. The RSA key id and certificate are then cleared from the
 * API input. The child's state becomes the outcome, and exceptions become ERROR with a retry error
 * recorded unless one already exists.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessCriptografiaDUKPT {

	static private final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USERCANCEL_INTERNAL = "USERCANCEL_INTERNAL";
	public static final String ERROR = "ERROR";

	public String execute(Process process) {
		
		ProcessManager processManager = ProcessManager.getInstance();
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		// The initial 1 is always overwritten: it takes the integration input's number when
		// present, otherwise the API input's.
		int numeroTransacao = 1;
		if (entradaIntegracao != null) {
			numeroTransacao = entradaIntegracao.getNumeroTransacao();
		} else {
			numeroTransacao = entradaApiTefC.getNumeroTransacao();
		}

		ProcessCriptografiaDUKPT processCriptografiaDUKPT;
		try {
			processCriptografiaDUKPT = new ProcessCriptografiaDUKPT(Contexto.getContexto().getTipoOperacao(), 
					entradaIntegracao, numeroTransacao, 0);
			processCriptografiaDUKPT.setActiveDialogUserCancel(false);
			processManager.subProcess(process.getIdProcess(), processCriptografiaDUKPT);
			
			// Puts back the output object read before the child. If it was null, whatever the
			// child set in the context stays.
			if(saidaApiTefC != null){
				Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
			}
			
			// Cleared after every normal return from subProcess, before the state is checked, so
			// cancel and error outcomes also drop these values.
			entradaApiTefC.setIdentificadorChaveRSA(null);
			entradaApiTefC.setCertificadoCriptografico(null);
			
			// The internal-cancel outcome is the string USERCANCEL_INTERNAL, without the
			// underscore that the other micro-operations use.
			if (processCriptografiaDUKPT.getState() == Process.STATE_USER_CANCEL) {
				return USER_CANCEL;
			}

			if (processCriptografiaDUKPT.getState() == Process.STATE_ERROR) {
				return ERROR;
			}
					
			if (processCriptografiaDUKPT.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
				return USERCANCEL_INTERNAL;
			}

		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			
			// An error already set in the context wins; TENTE_NOVAMENTE only fills an empty slot.
			if (Contexto.getContexto().getErroIntegracao() == null) {
				CodigoErroIntegracao erroIntegracao = new CodigoErroIntegracao(
						CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE");
				Contexto.getContexto().setErroIntegracao(erroIntegracao);
			}
			
			return ERROR;
		}
		
		return SUCCESS;		
	}
}
