/*
 * Defines the administrative-menu process as two steps: a pending-transaction check, then the
 * administrative operation. The constructor stores the integration input on the shared context, so
 * it is in place before initialize builds the steps.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTefIPOperacaoADM;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTefIPVerificaPendencia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Funcoes TEF-Discado no MODO ADM
 * 
 */
public class ProcessTefIPFuncoesADM extends Process{

	public ProcessTefIPFuncoesADM(EntradaCTFClientCtrl entrada){
		super();
		Contexto.getContexto().setEntradaIntegracao(entrada);
	}
	
	@Override
	public void initialize(){
		setKey("900");
		setDescription("TEF-Discado (Menu Administrativo)");
		
		// SUCCESS, CONFIRMED and NOT_CONFIRMED all continue to the operation, so an unconfirmed
		// pending transaction does not block it. Only USER_CANCEL and ERROR end the process at
		// this point.
		Action validaTransacaoPendenteAction = new Action("validaTransacaoPendente",  MicTefIPVerificaPendencia.class);
		validaTransacaoPendenteAction.addActionForward(new ActionForward("SUCCESS", "operacaoADM"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("CONFIRMED", "operacaoADM"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("NOT_CONFIRMED", "operacaoADM"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(validaTransacaoPendenteAction);
		
		// The operation's outcome picks the final state: success, error, one of the two cancel
		// states, or the integrator error.
		Action operacaoADMAction = new Action("operacaoADM", MicTefIPOperacaoADM.class);
		operacaoADMAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		operacaoADMAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		operacaoADMAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		operacaoADMAction.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		operacaoADMAction.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(operacaoADMAction);
		
		// Execution starts at the pending check, so the administrative operation cannot run before
		// it.
		this.setStartKeyAction("validaTransacaoPendente");
	}

}
