/*
 * Reads the item count from the keypad into the API input, unless a positive count is already set.
 * The back key returns USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaQuantiaItens {

	public static String FILLED = "FILLED";
	public static String USER_CANCEL = "USER_CANCEL";
	public static String SUCCESS = "SUCCESS";

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		// Only a positive count counts as filled, so a stored 0 or a negative number prompts
		// again.
		if (entradaApiTefC.getQuantiaItens() > 0) {
			return FILLED;
		}
		LayoutDisplay layoutDisplay = new LayoutDisplay(inter.getMessage("CAPQUAITE_TITLE"));

		EventoTeclado evento = (EventoTeclado) process.getPerifericos().capturaDado(layoutDisplay,
				ConstantesApiAc.CAP_QUANTIA_ITENS);
		if (evento.getTeclaFinalizadora().equals("VOLTA")) {
			return USER_CANCEL;
		}
		// The read string can be longer than what was typed, and the typed digits are its last
		// getNumCaracteresDigitados characters. With a read string of length 7 and 2 typed
		// characters, the substring starts at 5.
		int pos = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
		String digitado = evento.getStringLida().substring(pos);
		// Empty input stores 0, so the next run prompts again. Non-numeric text makes parseInt
		// throw NumberFormatException.
		entradaApiTefC.setQuantiaItens(digitado.isEmpty() ? 0 : Integer.parseInt(digitado));
		return SUCCESS;
	}
}
