/*
 * Defines the card-sale process as two steps: a pending-transaction check, then the card
 * operation. The constructor places the integration input on the shared context before initialize
 * runs, so it is set before either step starts.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTefIPOperacaoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTefIPVerificaPendencia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Funcoes TEF-Discado Venda com cartao.
 * 
 */
public class ProcessTefIPVendaCartao extends Process{
	
	public ProcessTefIPVendaCartao(EntradaCTFClientCtrl entrada){
		super();
		Contexto.getContexto().setEntradaIntegracao(entrada);
	}

	@Override
	public void initialize() {
		
		setKey("902");
		setDescription("TEF-Discado (Venda com cartão)");
		
		Action validaTransacaoPendenteAction = new Action("validaTransacaoPendente",  MicTefIPVerificaPendencia.class);
		// SUCCESS, CONFIRMED and NOT_CONFIRMED all continue to the card operation, so the sale
		// goes ahead whether or not a pending transaction was confirmed. Only USER_CANCEL and
		// ERROR end the process.
		validaTransacaoPendenteAction.addActionForward(new ActionForward("SUCCESS", "operacaoCartao"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("CONFIRMED", "operacaoCartao"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("NOT_CONFIRMED", "operacaoCartao"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(validaTransacaoPendenteAction);
		
		Action operacaoCartaoAction = new Action("operacaoCartao", MicTefIPOperacaoCartao.class);
		// The card operation maps each outcome to a terminal state: success, error, user cancel,
		// internal cancel or integrator error.
		operacaoCartaoAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		operacaoCartaoAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		operacaoCartaoAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		operacaoCartaoAction.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		operacaoCartaoAction.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(operacaoCartaoAction);
		
		// Starting at the pending check makes it run before every card operation.
		this.setStartKeyAction("validaTransacaoPendente");
		
	}

}
