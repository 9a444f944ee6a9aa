/*
 * Turns the result held in the API output of the shared context into a route key, after logging
 * both codes at debug level.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicJoinPagamentoParcial {
    
    public static final String SUCCESS = "SUCCESS";
    public static final String SUCCESS_UTILIZANDO_SALDO = "SUCCESS_UTILIZANDO_SALDO";
    public static final String ERROR = "ERROR";
    
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class); 
    
    public String execute(Process process) {
        
        // The output must already be set; if it is null, this throws before anything is logged.
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        
        int retorno = saidaApiTefC.getRetorno();
        String codigoRespostaCTF = saidaApiTefC.getCodigoRespostaCTF();
        
        logger.debug("Código de retorno: " + retorno);
        logger.debug("Código de resposta do CTF: " + codigoRespostaCTF);

        // Only return code 0 counts as success, and the CTF response code then just picks the
        // variant. Example: 0 with "01" gives SUCCESS_UTILIZANDO_SALDO, 0 with null gives SUCCESS,
        // and 5 with "01" gives ERROR.
        if (retorno == 0) {
            if (codigoRespostaCTF != null && codigoRespostaCTF.equals("01")) {
                return SUCCESS_UTILIZANDO_SALDO;
            } else {
                return SUCCESS;                
            }
        }
        
        return ERROR;
    }
}
