/*
 * The static execute returns SUCCESS on every call. It does not read the process, the context or
 * any device.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;

public class MicCapturaRenavam {

    public static final String FILLED = "FILLED";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String SUCCESS = "SUCCESS";

    public static String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {

        return MicCapturaRenavam.SUCCESS;
    }

}
