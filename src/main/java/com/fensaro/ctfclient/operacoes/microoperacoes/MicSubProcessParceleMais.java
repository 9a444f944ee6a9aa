/*
 * Moves the transaction into the Parcele Mais flow by running that subprocess under the current
 * process, after marking the transaction as generic in the shared Contexto. The subprocess's error
 * is copied to the parent and the context error code is reset to -1. The subprocess state is then
 * mapped to an outcome string.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessParceleMais;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessParceleMais {
	
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	public static final String ERROR = "ERROR";
	
	/**
	 * Logger para a classe.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public String execute(Process process) {
		logger.info("Redirecionando para o fluxo Parcele Mais");
		ProcessManager processFather = ProcessManager.getInstance();
		ProcessParceleMais processParceleMais = new ProcessParceleMais();
		Contexto.getContexto().setTransacaoGenerica(true);
		processParceleMais.setActiveDialogUserCancel(false);
		// The authorizer reply is captured before the subprocess runs so it can be put back in the
		// context on cancel, error or internal cancel. On success, whatever reply the subprocess
		// left stays in place.
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		try {
			processFather.subProcess(process.getIdProcess(), processParceleMais);
			process.setErro(processParceleMais.getErro());
			Contexto.getContexto().setErrorCode(-1);
    	 	
    	 	if (processParceleMais.getState() == Process.STATE_USER_CANCEL) {
    	 		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
    	 		return USER_CANCEL; 
    	 	}
    	 	
    	 	else if (processParceleMais.getState() == Process.STATE_ERROR) {
    	 		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
    	 		return ERROR;
    	 	}
    	 	
    	 	else if (processParceleMais.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
    	 		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
    	 		return USER_CANCEL_INTERNAL;
    	 	}
    	 	
    	 	else {
    	 		return SUCCESS;
    	 	}
		
		} catch (Exception e) {		
			logger.error(e.getMessage(),e);
			return ERROR;
		}
	}
}
