/*
 * Captures the voucher code when the TEF response asks for it and stores it in the shared request.
 * There are three early exits. UNECESSARY is returned when there is no response or no request for
 * the code. FILLED is returned when a code is already present. Integration input is used when
 * present. Otherwise the code is read from the keypad and trimmed before storing.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaCodigoVoucherCtah {
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String UNECESSARY = "UNECESSARY";
	public static final String FILLED = "FILLED";
	
	@SuppressWarnings("static-access")
	public String execute(Process processo) throws  ExcecaoNaoLocal {

        Process op = processo;
        InternacionalizacaoUtil message_i18n = InternacionalizacaoUtil.getInstance();
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        
        // A missing TEF response is treated the same as a response that does not ask for the code.
        if (saidaApiTefC == null || !saidaApiTefC.isCapturaCodigoVoucher()) {
        	return UNECESSARY;
        }        

        if( entradaApiTefC.getCodigoVoucherCtah() != null) {
        	return FILLED;
        }
        
        if (Contexto.getContexto().getEntradaIntegracao() != null){
 	        // The integration value is copied as given, with no trim or check; a multi-terminal
 	        // request without it returns SUCCESS and leaves the code null.
 	        if (Contexto.getContexto().getEntradaIntegracao().isCodigoVoucherCtahCtrl()) {
 	        	entradaApiTefC.setCodigoVoucherCtah(Contexto.getContexto().getEntradaIntegracao().getCodigoVoucherCtah());
 	        	return SUCCESS;
 	        } else if ( Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()) {
 	        	return SUCCESS;
 	        }
        }

        ControladorPerifericos perifericos = op.getPerifericos();

		LayoutDisplay layoutDisplay = new LayoutDisplay(message_i18n.getMessage("CAPVOU_TITLE"));

		EventoTeclado evento = (EventoTeclado)perifericos.capturaDado(layoutDisplay, ConstantesApiAc.CAP_CODIGO_VOUCHER_CTAH);

		if (evento.getTeclaFinalizadora().equals("VOLTA")) {
			return USER_CANCEL;
		}
		// Unlike the other capture steps this one trims the typed suffix, so an all-space entry is
		// stored as "" and later calls return FILLED.
		int tamanhoDigitado = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
		String codVoucher = evento.getStringLida().substring(tamanhoDigitado).trim();

		entradaApiTefC.setCodigoVoucherCtah(codVoucher);

		return SUCCESS;
	}
}
