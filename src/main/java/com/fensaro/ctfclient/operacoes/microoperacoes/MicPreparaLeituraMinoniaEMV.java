/*
 * Prepares a fresh card read: it flags a new read in the context, resets the card data, drops the
 * previous TEF response, frees the card reader and PIN device, and selects pinpad library type 2
 * before returning SUCCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;

public class MicPreparaLeituraMinoniaEMV {

	public static final String SUCCESS = "SUCCESS";

	public String execute(Process process) throws ExcecaoPerifericos {

		Contexto.getContexto().setNovaLeituraCartao(true);
		Contexto.getContexto().resetCartao();
		Contexto.getContexto().setSaidaApiTefC(null);
		ControladorPerifericos perifericos = process.getPerifericos();
		perifericos.getLeitorCartao().liberaRecursos();
		perifericos.getPin().liberaRecursos();
		
		ProtocoloBibliotecaCompartilhada.setTipoBibliotecaPinpad(2);

		return SUCCESS;
	}
}
