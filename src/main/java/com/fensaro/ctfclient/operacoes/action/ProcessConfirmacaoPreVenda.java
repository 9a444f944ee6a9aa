/*
 * Runs a single pre-sale confirmation. The constructor passes its arguments to the base Process
 * and stores the integration input in the shared context. initialize registers a confirmation
 * action and a communication check. A SUCCESS from the confirmation ends in STATE_SUCESS at once,
 * ERROR detours through the check, and ERROR_AC goes straight to the integrator error state.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConfirmaOperacaoPreVenda;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConfirmacaoPreVenda extends com.fensaro.ctfclient.operacoes.Process {

    /**
     * Construtor do Process
     *
     * @param processConstructorArguments
     * @param entrada
     */
    public ProcessConfirmacaoPreVenda(
            final ProcessConstructorArguments processConstructorArguments,
            final EntradaCTFClientCtrl entrada) {
        // Java requires super to come first, so the base Process is built from the constructor
        // arguments before the integration input is put into the context.
        super(processConstructorArguments);
        Contexto.getContexto().setEntradaIntegracao(entrada);
    }

    /**
     * Inicializar o Process.
     */
    @Override
    public void initialize() {

        setKey("279");
        setDescription("Confirmação de pré-venda");

        // *******************************************************************
        // *************** MICRO OPERACAO TRANSMITIR CONFIRMACAO *************
        // *******************************************************************
        Action acao = new Action("confirmacao",
                MicConfirmaOperacaoPreVenda.class);

        // CTF RETORNOU 0 - OPERACAO EXECUTADA COM SUCESSO
        ActionForward successor = new ActionForward("SUCCESS",
                STATE_SUCESS);
        acao.addActionForward(successor);

        // CTF RETORNOU OUTRO CODIGO DIFERENTE DE 0
        successor = new ActionForward("ERROR", "verificaComunicacao");
        acao.addActionForward(successor);

        // CTF RETORNOU UMA EXCESSAO
        successor = new ActionForward("ERROR_AC",
                STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);

        addAction(acao);
        // *******************************************************************
        // ********* FIM DA MICRO OPERACAO TRANSMITIR CONFIRMACAO *************
        // *******************************************************************

        // *******************************************************************
        // ******************** VERIFICA ERRO COMUNICACAO ACTION *******************
        // *******************************************************************
        acao = new Action("verificaComunicacao", MicVerificaComunicacaoCTF.class);

        // CTF RETORNOU 0 - OPERACAO EXECUTADA COM SUCESSO
        successor = new ActionForward("SUCESS", STATE_SUCESS);
        // Both terminal states are reachable from this check. It has no forward back to the
        // confirmation, so the transmission is not retried.
        acao.addActionForward(successor);

        successor = new ActionForward("ERRO",
                STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);

        addAction(acao);
        // *******************************************************************
        // ******************** FIM VERIFICA ERRO COMUNICACAO ACTION *******************
        // *******************************************************************

        // *********************************************************************
        // ********* DEFINE A ACAO INICIAL *************************
        // *********************************************************************
        setStartKeyAction("confirmacao");
    }


}
