/*
 * Fills the block field of the TEF input held in the shared Contexto and returns a string outcome
 * code that the caller branches on. A value already present short-circuits with FILLED. Otherwise
 * the integration entry is used, either its own block value or, in multi-terminal mode, an empty
 * block. Only when neither applies is the operator prompted on the peripherals, where the VOLTA
 * key cancels.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaBloco {
	
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String SUCCESS_BLANK = "SUCCESS_BLANK";

	public String execute(com.fensaro.ctfclient.operacoes.Process proc) throws ExcecaoNaoLocal {
		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		
		// Verificar se o campo bloco ja foi preenchido
		if (entrada.getBloco() != null) {
			// This check runs first, so a block set earlier in the flow is never overwritten by
			// integration data or a prompt.
			return FILLED;
		}
		
		// Verificar se a CTRL trouxe o campo bloco preenchido
		if (Contexto.getContexto().getEntradaIntegracao() != null) {
			if (Contexto.getContexto().getEntradaIntegracao().isBlocoCtrl()) {
				entrada.setBloco(Contexto.getContexto().getEntradaIntegracao().getBloco());
				return SUCESS;
			} else if (Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()) {
				entrada.setBloco("");
				// Multi-terminal integrations without their own block store an empty string rather
				// than null. The distinct SUCCESS_BLANK code lets the caller tell this case from
				// SUCESS.
				return SUCCESS_BLANK;
			}
		}
		
		ControladorPerifericos perifericos = proc.getPerifericos();
		
		LayoutDisplay layoutDisplay = new LayoutDisplay(i18n.getMessage("CAPBLO_TITLE"));
		
		EventoTeclado evento = (EventoTeclado)perifericos.capturaDado(layoutDisplay, ConstantesApiAc.CAP_BLOCO_ENDERENCO);

		if (evento.getTeclaFinalizadora().equals("VOLTA")) {
			return USER_CANCEL;
		} else {
			// Ajustar posição pois os números não (e não podem) estar jogados para a extrema
			// direita (primeira posição livre), mas sim compactados para o início.
			int i = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
			// The read string is a fixed-width field, so the entry is its last
			// getNumCaracteresDigitados characters. For example, a length of 8 with 3 typed gives
			// i = 5, and substring(5) keeps the final 3 characters.
			entrada.setBloco(evento.getStringLida().substring(i));

			return SUCESS;
		}
	}

}
