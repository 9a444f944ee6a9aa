/*
 * Sets the checking account number on the API request from the integration input, from a CMC7 line
 * already on the request, or from the keypad, tried in that order. It returns FILLED, SUCESS or
 * USER_CANCEL for the caller to branch on.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.Cmc7;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaContaCorrente {
	
	public static final String FILLED 			= "FILLED";
	public static final String SUCESS 			= "SUCESS";
	public static final String USER_CANCEL 		= "USER_CANCEL";

	public String execute(Process process) throws ExcecaoNaoLocal {

		InternacionalizacaoUtil 	internacionalizacaoUtil 	= InternacionalizacaoUtil.getInstance();
		EntradaCTFClientCtrl 		entradaIntegracao 			= Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC		 		entradaApiTefC 				= Contexto.getContexto().getEntradaApiTefC();

		// A positive account on the integration input returns FILLED without copying that account
		// into the request.
		if ((entradaIntegracao != null) && (entradaIntegracao.getContaCorrente() > 0)) {
			return FILLED;
		}
		else {
			
			// This branch is reached only when there is no integration input or its account is
			// zero or less; with the control flag set, that value is copied as is.
			if ((entradaIntegracao != null) && (entradaIntegracao.isContaCorrenteCtrl())) {

				entradaApiTefC.setContaCorrente(entradaIntegracao.getContaCorrente());
				return SUCESS;
			}
			else if (entradaApiTefC.getCmc7() != null) {

				// The account is parsed from the CMC7 field on the request; a non-numeric account
				// part throws NumberFormatException.
				entradaApiTefC.setContaCorrente(Integer.parseInt(new Cmc7(entradaApiTefC.getCmc7()).getConta()));
				return SUCESS;
			}
		}
		
		String numeroConta 			= null;
		int numDigitados 			= 0;
		boolean sucesso 			= false;
		ControladorPerifericos con 	= process.getPerifericos();

		// The prompt repeats until at least one character is typed, and VOLTA cancels at any
		// prompt.
		while (!sucesso) {

			LayoutDisplay layout = new LayoutDisplay(internacionalizacaoUtil.getMessage("CAPCONCOR_TITLE"));
			EventoTeclado evento = (EventoTeclado) con.capturaDado(layout, ConstantesApiAc.CAP_NUMERO_CONTA_CORRENTE);

			if (evento.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			}

			numDigitados 		= evento.getNumCaracteresDigitados();
			// Only the last getNumCaracteresDigitados characters of the read string are the typed
			// input; a 10-character string with 4 typed starts at index 6.
			int inicio 			= evento.getStringLida().length() - evento.getNumCaracteresDigitados();
			numeroConta 		= evento.getStringLida().substring(inicio).trim();

			if (numDigitados >= 1) {
				sucesso = true;
			}
		}

		// Integer.parseInt throws on non-digits or on a number outside int range.
		entradaApiTefC.setContaCorrente(Integer.parseInt(numeroConta));
		return SUCESS;
	}

}
