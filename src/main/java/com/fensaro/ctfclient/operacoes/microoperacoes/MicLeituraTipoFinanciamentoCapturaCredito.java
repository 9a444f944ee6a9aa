/*
 * Reads the credit financing type through MicLeituraTipoFinanciamentoCredito, then turns the plan
 * left in the shared context into one of three capture outcomes.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Leitura do tipo de financiamento da captura de credito: a mesma escolha do credito, com o plano
 * escolhido (ou ja definido) devolvido como a vista, parcelado lojista ou parcelado
 * administradora.
 */
public class MicLeituraTipoFinanciamentoCapturaCredito {
	public static final String SUCCESS_AVISTA = "SUCCESS_AVISTA";
	public static final String SUCCESS_APRAZOLOJISTA = "SUCCESS_APRAZOLOJISTA";
	public static final String SUCCESS_APRAZOADMINISTRADORA = "SUCCESS_APRAZOADMINISTRADORA";

	public String execute(Process process) throws ExcecaoNaoLocal {
		// The credit reading runs first, so the plan it chose or kept is in the context. Its own
		// result comes back only when the plan is none of the three, for example null.
		String resultado = new MicLeituraTipoFinanciamentoCredito().execute(process);
		Plano plano = Contexto.getContexto().getPlano();
		if (plano == Plano.AVISTA) {
			return SUCCESS_AVISTA;
		} else if (plano == Plano.LOJISTA) {
			return SUCCESS_APRAZOLOJISTA;
		} else if (plano == Plano.ADMINISTRADORA) {
			return SUCCESS_APRAZOADMINISTRADORA;
		}
		return resultado;
	}
}
