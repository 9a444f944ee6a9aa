/*
 * Decides whether another DUKPT key injection attempt is allowed. If so, it increments the attempt
 * counter on the ICriptografiaDUKPT process; once attempts are exhausted, it switches the current
 * cryptography table to contingency DUKPT encryption.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.entrada.ICriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicVerificacaoTentativaInjecao {

	public static final String REFAZER_TENTATIVA_INJECAO = "REFAZER_TENTATIVA_INJECAO";
	public static final String TENTATIVAS_ESGOTADAS = "TENTATIVAS_ESGOTADAS";

	/**
	 * Logs under the CTFClientCore logger name.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(ICriptografiaDUKPT criptografia) {

		String entryLog = "Tentativa de injeção " + criptografia.getTentativaInjecao() + " no total de " + criptografia.getNumeroMaximoTentativasInjecaoDUKPT() + ". ";
		
		// A maximum of 0 or less never retries. Example: with maximum 3, attempt 1 becomes 2 and
		// REFAZER_TENTATIVA_INJECAO is returned; attempt 3 returns TENTATIVAS_ESGOTADAS.
		if (criptografia.getNumeroMaximoTentativasInjecaoDUKPT() > 0 && criptografia.getTentativaInjecao() < criptografia.getNumeroMaximoTentativasInjecaoDUKPT()) {
			logger.info( entryLog + "Uma nova tentativa de injeção será realizada.");
			criptografia.setTentativaInjecao(criptografia.getTentativaInjecao() + 1);
			return REFAZER_TENTATIVA_INJECAO;
		} else {
			logger.info(entryLog + "Tentativas esgotadas.");
			CriptografiaUtil.utilizaCriptografiaContingenciaDUKPT(ControladorCriptografia.getTabelaCriptografia(), logger);
			
			return TENTATIVAS_ESGOTADAS;
		}
	
	}

}
