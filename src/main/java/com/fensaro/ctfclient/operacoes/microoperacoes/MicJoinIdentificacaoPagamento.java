/*
 * Maps the payment identification code of the API input in the shared context to a route key for
 * the next step.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicJoinIdentificacaoPagamento {
   
    public static final String SUCCESS_CARTAO = "SUCCESS_CARTAO";
    public static final String SUCCESS_CODIGO_BARRAS = "SUCCESS_CODIGO_BARRAS";
    public static final String ERROR = "ERROR";

    public String execute(Process process) {

        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        // Code 1 routes to card and 2 to barcode; any other value leaves the switch and returns
        // ERROR. The input object must be set, or this dereference throws.
        switch (entradaApiTefC.getIdentificacaoPagamento()) {
            case 1:
                return SUCCESS_CARTAO;
            case 2:
                return SUCCESS_CODIGO_BARRAS;
            default:
                break;            
        }
        return ERROR;
    }
    
}
