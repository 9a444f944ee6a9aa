/*
 * Requests a receipt reprint from the authorizer. execute shows a waiting message, sets operation
 * F7 with no consulted operation and records the PIN pad type, plus the serial and GetInfo result
 * for EMV pads. It then stamps the timeout and client date and sends the request with the
 * context's identity. On failure it clears the print type, transaction date and NSU and returns
 * FAIL; otherwise it copies the chip final data to the input.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Date;

public class MicSolicitaReimpressao {

    // Retornos
    public static final String SUCESS = "SUCESS";
    public static final String FAIL = "FAIL";
    public static final String USER_CANCEL = "USER_CANCEL";

    public String execute(final Process process) throws ExcecaoNaoLocal, ExcecaoPerifericos, ExcecaoApiAc {

        final InternacionalizacaoUtil messageSource = InternacionalizacaoUtil.getInstance();
        final ControladorPerifericos peri = process.getPerifericos();

        peri.imprimeDisplay(new LayoutDisplay(messageSource.getMessage("SOLREI_REQUEST")));

        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        entradaApiTefC.setOperacao("F7");

        entradaApiTefC.setOperacaoConsultada(null);

        // Three cases: an EMV pad reports its info and is marked PIN_EMV, any other pad is marked
        // PIN_PPVISA, and no pad is sent as "**".
        if (peri.getPin() != null) {
            if (peri.getPin().isBibliotecaEMV()) {
                SaidaGetInfoEMV saidaEMV = peri.getPin().getInfo();
                entradaApiTefC.setNumeroSeriePin(saidaEMV.getNumSeriePinpad());
                entradaApiTefC.setRetornoGetInfo(saidaEMV.getRetorno());
                entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_EMV);
            } else {
                entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_PPVISA);
            }
        } else {
            entradaApiTefC.setTipoPin("**");
        }

        final Date start = new Date();
        // The timeout is read from the previous reply still held in the context, so it must be
        // taken before the new reply overwrites the context below.
        entradaApiTefC.setTimeoutCtf(Contexto.getContexto().getSaidaApiTefC().getTimeOutCTF());
        entradaApiTefC.setDataCliente(start);

        final SaidaApiTefC saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

        Contexto.getContexto().setSaidaApiTefC(saida);

        // Resets the print type to 0 and clears the date and NSU on the shared input, so they no
        // longer hold values from before this request.
        if (saida.getRetorno() != 0) {
            Contexto.getContexto().setTipoImpressao(0);
            entradaApiTefC.setDataTransacao(null);
            entradaApiTefC.setNsuCtf(0);

            return FAIL;
        }

        entradaApiTefC.setDadosFinaisChip(saida.getDadosFinaisChip());
        return SUCESS;
    }
}
