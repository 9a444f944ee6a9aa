/*
 * Fills the RG in the API input. If the API output exists and does not ask for an RG, it returns
 * NOT_REQUIRED. If an RG is already set, it returns FILLED. If the integration input carries one,
 * it copies that value. Otherwise it prompts on the keypad until a non-empty value is accepted or
 * the back key is pressed.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaRg {

    public static final String FILLED = "FILLED";
    public static final String NOT_REQUIRED = "NOT_REQUIRED";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String SUCCESS = "SUCCESS";

    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
        InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
        EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

        // When there is no API output, this check does not skip the step and the RG is still
        // captured.
        if (saidaApiTefC != null && !saidaApiTefC.isCapturaRg()) {
            return NOT_REQUIRED;
        }

        // This runs after the requirement check, so a preset RG still returns NOT_REQUIRED when
        // the output disables capture.
        if (entradaApiTefC.getRg() != null) {
            return FILLED;
        }
        
        // The RG from the integration input is used only when its flag is set. It is then stored
        // without prompting.
        if (entradaCTFClientCtrl != null && entradaCTFClientCtrl.isRgCtrl()) {
        	entradaApiTefC.setRg(String.valueOf(entradaCTFClientCtrl.getRg()));
        	return SUCCESS;
        }

        // The loop ends only at the break after setRg succeeds or at the return for the back key.
        // An empty entry shows the prompt again.
        for (; ; ) {
            LayoutDisplay layoutDisplay = new LayoutDisplay(inter.getMessage("CAPRG_TITLE"));
            EventoTeclado evento = (EventoTeclado) process.getPerifericos().capturaDado(layoutDisplay, ConstantesApiAc.CAP_RG);
            if (evento.getTeclaFinalizadora().equals("VOLTA")) {
                return USER_CANCEL;
            }
            // The typed text is the tail of the read string, its last getNumCaracteresDigitados
            // characters.
            int pos = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
            String rg = evento.getStringLida().substring(pos);
            if (rg.length() > 0) {
                // An exception from setRg leaves the loop running, so the operator is asked again.
                try {
                    entradaApiTefC.setRg(rg);
                    break;
                } catch (Exception ex) {
                    // invalid value: capture again
                }
            }
        }

        return SUCCESS;
    }

}
