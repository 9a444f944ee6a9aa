/*
 * Switches off the card reader during a transaction flow. It reads the transaction identification
 * and the integration input from the shared Contexto, and gets the reader from the process's
 * peripheral controller. When the reader is disabled, the unexpected-event listener registered on
 * it is detached and cleared in the controller. The peripheral event handler is deactivated on
 * every path.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;

public class MicDeshabilitaLeitorCartao {

    public static final String SUCESS = "SUCESS";
    public static final String ERRO = "ERRO";
    public static final String UNECESSARY = "UNECESSARY";

    /**
     * Desabilita o leitor de cartao desde que o numero do cartao nao tenha sido informado
     *
     * @param process
     * @return SUCESS ou UNECESSARY
     * @throws ExcecaoApiAc
     */
    public String execute(Process process) throws ExcecaoApiAc {
        // The try/finally runs PerifericoEventHandler.setActive(false) on the early UNECESSARY
        // return and on any exception, not only after a successful disable.
        try {
            ControladorPerifericos perifericos = process.getPerifericos();
            // Identificacoes de transacao 1 e 2 nao exigem desabilitar o leitor
            if (((Contexto.getContexto()
                    .getEntradaApiTefC()
                    .getIdentificacaoTransacao() == 1) || (Contexto.getContexto()
                    .getEntradaApiTefC()
                    .getIdentificacaoTransacao() == 2)) ||
                    perifericos.getLeitorCartao() == null ||
                    Contexto.getContexto()
                            .getEntradaIntegracao()
                            .isNumeroCartaoCtrl() ||
                    !perifericos.getLeitorCartao()
                            .isHabilitado()) {
                // The null check on the reader comes before isHabilitado in the short-circuit
                // chain, so a missing reader never reaches that call.
                return UNECESSARY;
            }

            perifericos.getLeitorCartao()
                    .desabilita();
            // The listener is removed only when one was registered. The controller's listener and
            // its pending event are then both nulled, so no stale handler is left behind.
            if (perifericos.getEventoNaoEsperadoListener() != null) {
                perifericos.getLeitorCartao()
                        .getLeitorCartao()
                        .removeListener(perifericos.getEventoNaoEsperadoListener());
                perifericos.setEventoNaoEsperadoListener(null);
                perifericos.setEventoNaoEsperado(null);
            }
        } finally {
            PerifericoEventHandler.setActive(false);
        }
        return SUCESS;
    }
}
