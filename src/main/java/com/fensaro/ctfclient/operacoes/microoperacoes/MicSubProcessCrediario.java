/*
 * Runs a store-credit (crediário) child process under the caller's process id and maps its final
 * state to SUCCESS, USER_CANCEL, USER_CANCEL_INTERNAL or ERROR. Any exception is logged and
 * becomes ERROR. A retry error is then recorded in the context unless one is already there.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessCrediario;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessCrediario {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	public static final String ERROR = "ERROR";

	public String execute(Process process){
		logger.info("Executando o subprocesso de crediário");

		try {
			// The factory call is inside the try block, so a failure while building the child is
			// also reported as ERROR.
			ProcessCrediario crediario = createProcessCrediario();
			ProcessManager processManager = ProcessManager.getInstance();
			
			processManager.subProcess(process.getIdProcess(), crediario);

			Contexto.getContexto().setTipoOperacao(Contexto.getContexto().getTipoOperacao());

			// States other than cancel, error and internal cancel fall through to SUCCESS.
			if (crediario.getState() == Process.STATE_USER_CANCEL) {
				return USER_CANCEL;
			}

			if (crediario.getState() == Process.STATE_ERROR) {
				return ERROR;
			}
			
			if (crediario.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
				return USER_CANCEL_INTERNAL;
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			
			if (Contexto.getContexto().getErroIntegracao() == null) {
				CodigoErroIntegracao erroIntegracao = new CodigoErroIntegracao(
						CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE");
				Contexto.getContexto().setErroIntegracao(erroIntegracao);
			}
			
			return ERROR;
		}

		return SUCCESS;
	}

	/**
	 * Protected so a subclass can hand execute a different ProcessCrediario; the default builds
	 * one with no arguments.
	 */
	protected ProcessCrediario createProcessCrediario() {
		return new ProcessCrediario();
	}
}
