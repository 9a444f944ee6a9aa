/*
 * Asks for the original terminal number only when it is missing and the previous response requests
 * it. A positive number already in EntradaApiTefC returns FILLED. If SaidaApiTefC does not ask for
 * capture, the result is NOT_REQUIRED. Otherwise the prompt repeats until a non-blank entry is
 * typed, and that entry is stored as an int; VOLTA returns USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaNumeroTerminalOriginal {
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	public static final String FILLED = "FILLED";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal{
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		
		// The FILLED check runs first, so an existing number wins even when the response does not
		// ask for capture.
		if(entrada.getNumeroTerminalOriginal() > 0)
			return FILLED;
		else if(!saida.isCapturaNumeroTerminalOriginal())
			return NOT_REQUIRED;
		
		ControladorPerifericos perifericos = processo.getPerifericos();
		int tamanhoDado = 0;
		String dadoDigitado = null;
		while(tamanhoDado == 0) { 
			EventoTeclado evento = (EventoTeclado)perifericos.capturaDado(new LayoutDisplay(internacionalizacao.getMessage("CAPNUMTERORI_TITLE")), ConstantesApiAc.CAP_NUM_TERMINAL_ORIGINAL);
			if (evento.getTeclaFinalizadora().equals("VOLTA")){
				return USER_CANCEL;
			}
			// Takes the last getNumCaracteresDigitados characters and trims them, so an entry of
			// only spaces has length 0 and the loop prompts again.
			dadoDigitado = evento.getStringLida().substring(evento.getStringLida().length() - evento.getNumCaracteresDigitados()).trim();
			tamanhoDado = dadoDigitado.length();
		}
		entrada.setNumeroTerminalOriginal(Integer.parseInt(dadoDigitado));
		return SUCCESS;
	}
}
