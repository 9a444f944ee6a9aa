/*
 * Defines the cheque-operation process as two steps: a pending-transaction check, then the cheque
 * operation. The constructor stores the integration input on the shared context before initialize
 * builds the steps, so it is set before either step runs.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTefIPOperacaoCheque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTefIPVerificaPendencia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Funcoes TEF-Discado Operacoes Cheque.
 * 
 */
public class ProcessTefIPOperacoesCheque extends Process{
	
	public ProcessTefIPOperacoesCheque(EntradaCTFClientCtrl entrada){
		super();
		Contexto.getContexto().setEntradaIntegracao(entrada);
	}

	@Override
	public void initialize() {
		
		setKey("901");
		setDescription("TEF-Discado (Operação Cheque)");
		
		Action validaTransacaoPendenteAction = new Action("validaTransacaoPendente",  MicTefIPVerificaPendencia.class);
		// SUCCESS, CONFIRMED and NOT_CONFIRMED all lead to the cheque operation, so an unconfirmed
		// pending transaction does not stop the flow. USER_CANCEL and ERROR end it here.
		validaTransacaoPendenteAction.addActionForward(new ActionForward("SUCCESS", "operacaoCheque"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("CONFIRMED", "operacaoCheque"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("NOT_CONFIRMED", "operacaoCheque"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(validaTransacaoPendenteAction);
		
		// The variable name mentions a card, but the step is registered as operacaoCheque, which
		// is the name the pending check forwards to.
		Action operacaoCartaoAction = new Action("operacaoCheque", MicTefIPOperacaoCheque.class);
		operacaoCartaoAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		operacaoCartaoAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		operacaoCartaoAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		operacaoCartaoAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL_INTERNAL));
		operacaoCartaoAction.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(operacaoCartaoAction);
		
		// Execution starts with the pending check rather than the cheque operation.
		this.setStartKeyAction("validaTransacaoPendente");
		
	}

}
