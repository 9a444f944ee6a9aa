/*
 * Fills the loyalty promotion code in the shared TEF request from the terminal keypad, unless a
 * code is already present. If the operator presses VOLTA, the request is left unchanged.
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

public class MicCapturaCodigoPromocao {
	public static String SUCCESS = "SUCCESS";
	public static String USER_CANCEL = "USER_CANCEL";
	public static String FILLED = "FILLED";

	
    /**
     * Captura o Codigo de Promocao - Programa de Fidelidade
    */
	@SuppressWarnings("static-access")
	public String execute(Process processo) throws  ExcecaoNaoLocal {
        Process op = processo;
        InternacionalizacaoUtil message_i18n = InternacionalizacaoUtil.getInstance();
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        
        String codigoPromocao = entradaApiTefC.getCodigoPromocaoDotz();
        // Any non-null value, including an empty string, counts as filled.
        if( codigoPromocao != null) {
        	return FILLED;
        }
        
        ControladorPerifericos perifericos = op.getPerifericos();
    	LayoutDisplay d = new LayoutDisplay(message_i18n.getMessage("CAPCODPRO_TITLE"));
        EventoTeclado evento = (EventoTeclado) perifericos.
    			capturaDado(d, ConstantesApiAc.CAP_CODIGO_PROMOCAO);
        // Cancelling returns before anything is stored, so the next call prompts again.
        if (evento.getTeclaFinalizadora().equals("VOLTA")) {
            return USER_CANCEL;
        }
        // Keeps only the characters actually typed; e.g. read "XY987" with 3 typed gives offset 2
        // and code "987".
        int tamanhoDigitado = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
        codigoPromocao = evento.getStringLida().substring(tamanhoDigitado) ;
        // An empty entry is stored as "", which makes later calls return FILLED instead of
        // prompting.
        entradaApiTefC.setCodigoPromocaoDotz(codigoPromocao);
        return SUCCESS;
    }


}
