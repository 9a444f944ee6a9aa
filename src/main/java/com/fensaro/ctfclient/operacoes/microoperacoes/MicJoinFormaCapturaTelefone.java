/*
 * Chooses how the phone number will be captured from the flags of the API output in the shared
 * context, and returns a route key for the next step.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicJoinFormaCapturaTelefone {

    public static final String SUCCESS_PINPAD = "SUCCESS_PINPAD";
    public static final String SUCCESS_TECLADO = "SUCCESS_TECLADO";
    public static final String ERROR = "ERROR";
    
    public String execute(Process process) {
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        // If there is no output yet, keyboard capture is the default. Pinpad is tested first, so
        // it wins when both flags are set, and neither flag gives ERROR.
        if (saidaApiTefC == null) {
            return SUCCESS_TECLADO;
        }

        if (saidaApiTefC.isCapturaTelefonePinpad()) {
            return SUCCESS_PINPAD;
        }

        if (saidaApiTefC.isCapturaTelefoneTeclado()) {
            return SUCCESS_TECLADO;
        }        

        return ERROR;
    }
}
