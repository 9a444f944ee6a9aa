/*
 * Decides where the flow goes from the configuration and context alone; it reads state and changes
 * nothing.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Avalia a requisicao para o POSTef: sem POSTef habilitado segue a integracao; com POSTef, a
 * transacao segue no pinpad local ou termina aqui quando o pinpad do POSTef e remoto.
 */
public class MicPOSTef {
	public static final String SUCCESS = "SUCCESS";
	public static final String POSTEF_LOCAL = "POSTEF_LOCAL";
	public static final String POSTEF_REMOTO = "POSTEF_REMOTO";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String ERROR = "ERROR";

	public String execute(Process process) throws ExcecaoApiAc {
		ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();
		// A missing POSTef configuration counts the same as a disabled one, so the flow continues
		// to the integration with SUCCESS.
		if (conf.getConfPOSTef() == null || !conf.getConfPOSTef().isHabilitado()) {
			return SUCCESS;
		}
		// Reached only with POSTef enabled; the context flag alone picks remote or local.
		return Contexto.getContexto().isPinpadPOSTefRemoto() ? POSTEF_REMOTO : POSTEF_LOCAL;
	}
}
