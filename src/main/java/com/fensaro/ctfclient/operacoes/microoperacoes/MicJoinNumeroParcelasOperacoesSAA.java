/*
 * Decides whether the installment count is read, based on the plan in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
/**
 * Le o numero de parcelas apenas nos planos parcelados.
 */
public class MicJoinNumeroParcelasOperacoesSAA {
	public static final String LER_NUMERO_PARCELAS = "LER_NUMERO_PARCELAS";
	public static final String NAO_LER_NUMERO_PARCELAS = "NAO_LER_NUMERO_PARCELAS";

	public String execute(Process process) {
		Plano plano = Contexto.getContexto().getPlano();
		// A null plan skips the installment read, as does any plan that Plano.isPlanoParcelado
		// rejects.
		return plano != null && Plano.isPlanoParcelado(plano) ? LER_NUMERO_PARCELAS : NAO_LER_NUMERO_PARCELAS;
	}
}
