/*
 * Runs the credit installment simulation subprocess under the current process and maps its final
 * state to an outcome string. The authorizer reply read from the shared Contexto before the run
 * decides how an error is reported. That same reply is restored to the context on success.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessSimulacaoCrediarioCredito;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessSimulacaoCrediario {

	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	public static final String ERROR = "ERROR";
	public static final String ERROR_IGNORED = "ERROR_IGNORED";

	/**
	 * Logger para a classe.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(Process process) {
		logger.info("Executando o subprocesso simulação de crediário");
		
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		
		try {
			ProcessSimulacaoCrediarioCredito simulacaoCrediarioCredito = createProcessSimulacaoCrediarioCredito();
			ProcessManager.getInstance().subProcess(process.getIdProcess(), simulacaoCrediarioCredito);
			
			Contexto.getContexto().setTipoOperacao(Contexto.getContexto().getTipoOperacao());
			
    	 	if (simulacaoCrediarioCredito.getState() == Process.STATE_USER_CANCEL) {
    	 		return USER_CANCEL;
    	 	} else if (simulacaoCrediarioCredito.getState() == Process.STATE_ERROR) {
    	 		// A failed simulation yields ERROR only when the reply asks for the query result
    	 		// to be checked; otherwise the failure is reported as ERROR_IGNORED.
    	 		if (saidaApiTefC.isCriticarRetornoConsulta()) {
    	 			return ERROR;
    	 		} else {
    	 			return ERROR_IGNORED;
    	 		}
    	 	} else if (simulacaoCrediarioCredito.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
    	 		return USER_CANCEL_INTERNAL;
    	 	} else {
    	 		// Only success puts the captured reply back, replacing any reply the simulation
    	 		// left in the context.
    	 		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
    	 		return SUCCESS;
    	 	}
		} catch (Exception e) {	
			logger.error(e.getMessage(),e);
            // An integration error already set by the simulation is kept; otherwise a retry error
            // is stored before returning ERROR.
            if(Contexto.getContexto().getErroIntegracao() == null)
            {
		        CodigoErroIntegracao cod = new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE ,"TENTE NOVAMENTE");
		        Contexto.getContexto().setErroIntegracao(cod);
            }
			return ERROR;
		}
	}
	
	/**
	 * Factory hook that lets a subclass supply a different simulation process for the run above.
	 */
	protected ProcessSimulacaoCrediarioCredito createProcessSimulacaoCrediarioCredito(){
		return new ProcessSimulacaoCrediarioCredito();
	}
}
