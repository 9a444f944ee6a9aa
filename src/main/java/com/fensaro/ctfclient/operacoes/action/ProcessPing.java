/*
 * Runs a ping transaction with two actions. The ping request is sent first, and both its outcomes
 * go to a communication check. That check ends in STATE_SUCESS or STATE_ERROR.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoPing;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;

public class ProcessPing extends com.fensaro.ctfclient.operacoes.Process {

    public ProcessPing(ProcessConstructorArguments args) {
        // All construction input goes to the base Process through the arguments object.
        super(args);
    }

    public void initialize() {
        setKey("Ping");
        setDescription("Transação Ping");
        Action action = null;
        ActionForward actionForward = null;

        action = new Action("solicitacaoPing", MicSolicitacaoPing.class);
        actionForward = new ActionForward("SUCCESS", "trataRespostaSolicitacao");
        action.addActionForward(actionForward);
        // A failed ping is not final; the communication check that follows decides the end state.
        actionForward = new ActionForward("ERROR", "trataRespostaSolicitacao");
        action.addActionForward(actionForward);
        addAction(action);

        action = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);
        // This check reports SUCESS, while the ping step reports SUCCESS, so each forward uses its
        // own step's spelling.
        actionForward = new ActionForward("SUCESS", STATE_SUCESS);
        action.addActionForward(actionForward);

        actionForward = new ActionForward("ERRO", STATE_ERROR);
        action.addActionForward(actionForward);

        addAction(action);

        setStartKeyAction("solicitacaoPing");
    }

}
