/*
 * Checks that in ProcessTransacoesSAA the LEITURA_MINONIA_EMV forward of the solicita1F action
 * names an action that the same process defines, so following it does not land on a missing
 * action.
 */
package com.fensaro.ctfclient.operacoes.action;

import static org.junit.Assert.assertNotNull;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;

import org.junit.Test;

public class ProcessTransacoesSAATest {

    @Test
    public void leituraMinoniaEmvDo1FSegueParaUmaActionDoProcesso() {
        Contexto.setContexto(new ContextoCTFClient(new IdentApiTefC(), new EntradaApiTefC(), new SaidaApiTefC()));
        Process process = new ProcessTransacoesSAA("SAA");

        // the 1F answer asks for the EMV read: ProcessManager goes on to the action that the forward names
        String destino = process.getAction("solicita1F").getActionForward("LEITURA_MINONIA_EMV").getActionKey();
        // The forward's key is used as the failure message, so a failure names the missing action.
        assertNotNull(destino, process.getAction(destino));
    }
}
