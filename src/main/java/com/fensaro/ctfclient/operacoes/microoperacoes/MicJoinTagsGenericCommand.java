/*
 * Decides whether the generic-command EMV tags still need to be read.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Le os dados EMV do comando generico apenas quando o servidor pediu tags e elas ainda nao foram lidas.
 */
public class MicJoinTagsGenericCommand {
	public static final String UNECESSARY = "UNECESSARY";
	public static final String FILLED = "FILLED";
	public static final String BLANK = "BLANK";

	public String execute(Process process) {
		// Tags already in the ApiTef input return FILLED whatever the output holds. Otherwise a
		// missing output, or an output with no requested tags, gives UNECESSARY, and requested
		// tags give BLANK.
		if (Contexto.getContexto().getEntradaApiTefC().getTagsGenericCommand() != null) {
			return FILLED;
		}
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		return saida == null || saida.getTagsGenericCommand() == null ? UNECESSARY : BLANK;
	}
}
