/*
 * Always returns SUCCESS without reading the context, prompting the user or changing any
 * transaction data.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;

public class MicCapturaPedido
{
    public static final String SUCCESS = "SUCCESS";
    public static final String FILLED = "FILLED";
    public static final String NOT_REQUIRED = "NOT_REQUIRED";
    public static final String USER_CANCEL = "USER_CANCEL";
    
    public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoNaoLocal
    {        
        return MicCapturaPedido.SUCCESS;
    }
}
