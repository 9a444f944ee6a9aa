/*
 * Fills the address complement in the shared TEF request. The value comes from integration input
 * when its flag is on, is forced empty for multi-terminal requests, and otherwise is read from the
 * keypad. SUCCESS_BLANK lets the caller tell the forced-empty case from a real entry.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaComplemento {
	public static final String SUCESS = "SUCESS";
	public static final String SUCCESS_BLANK = "SUCCESS_BLANK";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String FILLED = "FILLED";
	
	@SuppressWarnings("static-access")
	public String execute(Process processo) throws  ExcecaoNaoLocal {
        Process op = processo;
        InternacionalizacaoUtil message_i18n = InternacionalizacaoUtil.getInstance();
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

        String complemento = entradaApiTefC.getComplemento();
        // Any non-null complement, including "", counts as filled.
        if( complemento != null) {
        	return FILLED;
        }
        
        if (Contexto.getContexto().getEntradaIntegracao() != null){
 	        if (Contexto.getContexto().getEntradaIntegracao().isComplementoCtrl()) {
 	        	entradaApiTefC.setComplemento(Contexto.getContexto().getEntradaIntegracao().getComplemento());
 	        	return SUCESS;
 	        } else if ( Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()) {
 	        	entradaApiTefC.setComplemento("");
 	        	return SUCCESS_BLANK;
 	        }
        }
        
        ControladorPerifericos perifericos = op.getPerifericos();
    	LayoutDisplay d = new LayoutDisplay(message_i18n.getMessage("CAPCOM_TITLE"));
        EventoTeclado evento = (EventoTeclado) perifericos.
    			capturaDado(d, ConstantesApiAc.CAP_COMPLEMENTO_ENDERECO);
        // Cancelling returns before the request is changed.
        if (evento.getTeclaFinalizadora().equals("VOLTA")) {
            return USER_CANCEL;
        }
        // Only the typed suffix is kept and it is not trimmed; an empty entry is stored as "" and
        // reported as SUCESS.
        int tamanhoDigitado = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
        complemento = evento.getStringLida().substring(tamanhoDigitado) ;
        entradaApiTefC.setComplemento(complemento);
        return SUCESS;

    }	
}
