/*
 * Looks up the establishments of a multi-EC setup by running
 * ProcessConsultaEstabelecimentosMultiEC, but only when the loaded configuration enables multi-EC.
 * The child is built from the caller's constructor arguments and the context's integration input.
 * subProcess receives the child's own id, not the caller's.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaEstabelecimentosMultiEC;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessConsultaEstabelecimentosMultiEC {
	static private final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";

	/**
	 * The constructor call sits outside the try block, so an exception it raises leaves this
	 * method instead of becoming ERROR.
	 */
	public String execute(Process process) throws ExcecaoApiAc {

		// With multi-EC off, the method returns NOT_REQUIRED before reading or touching the
		// context.
		if(!ControladorConfCTFClient.getInstance().getConfig().isMultiEC()){
			return NOT_REQUIRED;
		}
		
		ContextoCTFClient contexto = Contexto.getContexto();

		ProcessConsultaEstabelecimentosMultiEC processConsultaEstabelecimentosMultiEC = 
				new ProcessConsultaEstabelecimentosMultiEC(process.getProcessConstructorArguments(), contexto.getEntradaIntegracao());
		
		try {

			ProcessManager processManager = ProcessManager.getInstance();
			processManager.subProcess(processConsultaEstabelecimentosMultiEC.getIdProcess(), processConsultaEstabelecimentosMultiEC);

			// Only STATE_ERROR counts as a failure here; cancel states and any other state give
			// SUCCESS.
			int stateId = processConsultaEstabelecimentosMultiEC.getState();
			
			if (stateId == Process.STATE_ERROR) {
				return ERROR;
			}
			
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);

			// Any error already in the context is kept; the generic retry error is set only when
			// the slot is empty.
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
