/*
 * Reuses the route decision of MicJoinCartao and turns a chip result into the magnetic-stripe
 * route when the pinpad has no EMV library. All other results pass through unchanged.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicJoinPin extends MicJoinCartao{
  
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    
    public String execute(Process process) throws ExcecaoApiAc {
        String result = super.execute(process);

        if (result.equals("SUCESS_CHIPCARD")) {
            // Any exception raised while checking the pinpad, such as from a null peripheral, is
            // rethrown as ExcecaoApiAc carrying only its message.
            try {
                // Sem biblioteca EMV, o cartão chip segue o fluxo de tarja magnética
                if (!process.getPerifericos().getPin().isBibliotecaEMV()) {
                    logger.info("Fluxo CHIP -> PPVISA");
                    return "SUCESS_MAGNETICCARD";
                }
            } catch (Exception e) {
                throw new ExcecaoApiAc(e.getMessage());
            }
        }
        return result;
    }
}
