/*
 * Runs the prepaid card subprocess only for the prepaid pre-authorization activation integration
 * operation while the context is in its consultation subflow; every other case returns UNECESSARY
 * with no side effect. A user cancel or error state of the subprocess becomes USERCANCEL or ERROR,
 * and an exception is logged and becomes ERROR, with a default retry integration error set if none
 * exists.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessCartaoPrepago;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessCartaoPrePago {

	public static final String SUCCESS = "SUCCESS";
	/**
	 * execute returns one of these strings to report its outcome.
	 */
	public static final String UNECESSARY = "UNECESSARY";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String ERROR = "ERROR";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);


	public String execute(Process inProcess) throws ExcecaoApiAc {

		ContextoCTFClient contexto = Contexto.getContexto();

		// All three conditions must hold; a null integration input goes straight to UNECESSARY.
		if (Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().getOperacao() == OperationEnum.OP_ATIVACAO_PRE_AUTORIZACAO_CARTAO_PREPAGO.getKey() && contexto.isSubFluxoConsulta()) {

			boolean consultaCartaoPrepago = false;
			// The subprocess is built with the consultation flag false and the context's
			// integration input.
			ProcessCartaoPrepago processCartaoPrepago= new ProcessCartaoPrepago(consultaCartaoPrepago, contexto.getEntradaIntegracao());
			try {

				ProcessManager processManager = ProcessManager.getInstance();
				processManager.subProcess(inProcess.getIdProcess(), processCartaoPrepago);

				// Cancellation is checked before error; any other final state counts as success.
				if (processCartaoPrepago.getState() == Process.STATE_USER_CANCEL) {
					return USERCANCEL;
				} else if (processCartaoPrepago.getState() == Process.STATE_ERROR) {
					return ERROR;
				}

				return SUCCESS;
			} catch (Exception e) {
				logger.error(e.getMessage(), e);

				// An integration error set earlier is kept rather than replaced.
				if (Contexto.getContexto().getErroIntegracao() == null) {
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE,"TENTE NOVAMENTE"));
				}

				return ERROR;
			}
		} else {
			return UNECESSARY;
		}

	}

}
