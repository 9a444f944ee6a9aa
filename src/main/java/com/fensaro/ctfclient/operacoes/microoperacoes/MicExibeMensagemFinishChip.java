/*
 * Shows the chip finish message stored in the context on the operator display, with 1500L passed
 * to the layout. It always returns SUCESS, whether or not a message was shown.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;

/**
 * Exibe as mensagens de finalização do cartão chip
 */
public class MicExibeMensagemFinishChip {
 
	// Retorno
	public static final String SUCESS = "SUCESS";

	/**
	 * Método principal da microoperação
	 */
	public String execute(Process process) throws ExcecaoNaoLocal, ExcecaoApiAc {
		
		// Obtém perifericos
		ControladorPerifericos perifericos = process.getPerifericos();
		
		// A null message, or one made only of spaces, is skipped and nothing is displayed.
		if(Contexto.getContexto().getFinishChipMessage() != null 
				&& !Contexto.getContexto().getFinishChipMessage().trim().equals("")) {
			perifericos.imprimeDisplay(new LayoutDisplay(Contexto.getContexto().getFinishChipMessage(), 1500L));
		}
		
		return SUCESS;
	}
}
