package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;

/**
 * Exibe a mensagem de display recebida no Pinpad.
 */
public class MicExibeMensagemPinpad {

    public static final String SUCCESS = "SUCCESS";
    public static final String SUCCESS_BLANK_MESSAGE = "SUCCESS_BLANK_MESSAGE";

    /**
     * Exibe a mensagem de display recebida no Pinpad.
     * 
     * @param processo
     * @return SUCCESS ou SUCCESS_BLANK_MESSAGE se a mensagem estiver em branco
     * @throws ExcecaoApiAc
     */
    public String execute(Process processo) throws ExcecaoApiAc {
        try {
            PinEMV pin = processo.getPerifericos().getPin();
            String linhas[] = Contexto.getContexto().getSaidaApiTefC()
                    .getMensagemDisplayPin().split("#");

            String linha = "";
            // Two segments give a 32-character string, one pinpad line per segment.
            for (int i = 0; i < linhas.length; i++) {
                //Garante alinhamento com display do pinpad (16 caracteres)
                linha += StringUtil.completaString(linhas[i], 16, ' ', false);
            }
            // A message of only spaces is not sent to the pinpad, and no 1.5 s pause happens. The
            // caller gets SUCCESS_BLANK_MESSAGE instead.
            if (linha.trim().length() > 0) {
                pin.setMsgDisplay(linha);
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return SUCCESS;
            } else {
                return SUCCESS_BLANK_MESSAGE;
            }
        } catch (ExcecaoPerifericos ex) {
            // Any peripheral failure reaches the caller as a new ExcecaoApiAc that does not carry
            // the original exception.
            throw new ExcecaoApiAc();
        }
    }

}
