/*
 * Runs a digital-credit value query as a child of the caller's process, but only when no
 * transaction value is known yet, and turns the child's final state into one of the string
 * outcomes below. All shared data goes through the Contexto singleton. The call reads both input
 * objects, saves the operation type and restores it afterwards, and marks the phone as confirmed
 * before the child starts. A failure is recorded there as an integration error.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoDigital;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessConsultaCreditoDigital {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public static final String SUCESS = "SUCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	public static final String ERROR = "ERROR";
	public static final String FILLED = "FILLED";
	public static final String FILLED_AC = "FILLED_AC";

	public String execute(Process process) {

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		
		// A value already on the API input returns FILLED, and an integration input flagged
		// isValorTransacaoCtrl returns FILLED_AC. In both cases no subprocess is created and the
		// context is left unchanged.
		if(entradaApiTefC.getValorTransacao() != null) {
			return FILLED;
		} else if(entradaIntegracao != null && entradaIntegracao.isValorTransacaoCtrl()) {
			return FILLED_AC;
		}
		
		logger.info("Executando o subprocesso para consulta de crédito digital");
		ProcessManager processManager = ProcessManager.getInstance();
			
		// Stays 1 when there is no integration input; otherwise it takes that input's transaction
		// number.
		int numeroTransacao = 1;
		String tipoOperacaoAnterior = null;
		if(entradaIntegracao != null) {
			numeroTransacao = entradaIntegracao.getNumeroTransacao();
		}

		// Guarda o tipo da operação para restaurá-lo após o subprocesso
		tipoOperacaoAnterior = Contexto.getContexto().getTipoOperacao();
		
		ProcessCreditoDigital processo = new ProcessCreditoDigital(entradaIntegracao, numeroTransacao,
				OperationEnum.OP_CONSULTA_VALORES_CREDITO_DIGITAL.getDescription());
		
		processo.setActiveDialogUserCancel(false);

		Contexto.getContexto().setTelefoneConfirmado(true);

		try {

			processManager.subProcess(process.getIdProcess(), processo);
			
			// This runs only when subProcess returns normally. If it throws, the catch block
			// leaves whatever operation type the child set.
			Contexto.getContexto().setTipoOperacao(tipoOperacaoAnterior);			

			// Only these three states map to a failure or cancel outcome; any other final state
			// falls through to SUCESS.
			if (processo.getState() == Process.STATE_USER_CANCEL) {
				return USER_CANCEL;
			}

			if (processo.getState() == Process.STATE_ERROR) {
				return ERROR;
			}
			
			if (processo.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
				return USER_CANCEL_INTERNAL;
			}

		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);

			// An error already recorded in the context is kept; TENTE_NOVAMENTE is stored only
			// when none is set.
			if (Contexto.getContexto().getErroIntegracao() == null) {
				CodigoErroIntegracao erroIntegracao = new CodigoErroIntegracao(
						CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE");
				Contexto.getContexto().setErroIntegracao(erroIntegracao);
			}
			return ERROR;
		}

		return SUCESS;
	}
}
