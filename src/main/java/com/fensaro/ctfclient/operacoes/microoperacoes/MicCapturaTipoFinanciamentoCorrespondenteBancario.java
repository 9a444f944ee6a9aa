/*
 * Sets the plan to AVISTA unless the context already holds one.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * No pagamento com cartao do correspondente bancario o financiamento e a vista: um plano ja
 * definido e mantido.
 */
public class MicCapturaTipoFinanciamentoCorrespondenteBancario {
	public static final String SUCCESS_AVISTA = "SUCCESS_AVISTA";
	public static final String FILLED = "FILLED";

	public String execute(Process process) {
		// An existing plan is kept unchanged and reported as FILLED; only a null plan is replaced.
		if (Contexto.getContexto().getPlano() != null) {
			return FILLED;
		}
		Contexto.getContexto().setPlano(Plano.AVISTA);
		return SUCCESS_AVISTA;
	}
}
