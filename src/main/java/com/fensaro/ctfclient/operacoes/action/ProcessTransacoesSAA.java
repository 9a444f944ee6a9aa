package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataVencimentoCartaoPresente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcelaPlanoPagamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FTransacoesSAA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoin1FOperacoesSAA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinDataVencimentoCartaoPresenteOperacoesSAA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinLeituraCartaoOperacoesSAA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinNumeroParcelasOperacoesSAA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPreparaLeituraMinoniaEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoTransacoesSAA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;

/**
 * ProcessTransacoesSAA
 *
 * Process que executa transações SAA
 */
public class ProcessTransacoesSAA extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Construtor
	 * 
	 * @param tipoOperacao
	 */
	public ProcessTransacoesSAA(String tipoOperacao) {
		// Only the operation type is set. Transaction number, value and receipt stay as they
		// already are in the shared context.
		super();
		Contexto.getContexto().setTipoOperacao(tipoOperacao);
	}

	/**
	 * @see initialize()
	 */
	@Override
	public void initialize() {

		// Both variables are reused for every step, so each action must be passed to addAction
		// before it is reassigned.
		Action action = null;
		ActionForward forward = null;
		
		//	Configura chave do processo
		this.setKey("SAA");      
		
		//	Configura descrição do processo
		this.setDescription("Opera\u00e7\u00f5es SAA");

       	// 	Cria objeto action
       	action = new Action("leituraValor", MicLeituraValor.class);

       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("INVALID_NUMBER", "leituraValor");
       	// An invalid value reruns value entry; no retry limit is set here.
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("SUCESS", "joinNumeroParcelasOperacoesSAA");
       	action.addActionForward(forward);
      	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("FILLED", "joinNumeroParcelasOperacoesSAA");
       	// Whether the value was typed or already filled, the next step decides if installments are
       	// asked.
       	action.addActionForward(forward);
       	
        //  Processa código de erro da action
        action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));

       	//  Processa código de erro de usuário cancelou
       	action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
       	
       	//	Adiciona Action ao process
       	this.addAction(action);
       	
       	//	Cria objeto action
       	action = new Action("joinNumeroParcelasOperacoesSAA", MicJoinNumeroParcelasOperacoesSAA.class);
      	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward(MicJoinNumeroParcelasOperacoesSAA.LER_NUMERO_PARCELAS, "capturaNumeroParcelaPlanoPagamento");
       	// The forward keys are constants of the micro-operation class, so they match the results
       	// it returns.
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward(MicJoinNumeroParcelasOperacoesSAA.NAO_LER_NUMERO_PARCELAS, "joinLeituraCartaoOperacoesSAA");
       	action.addActionForward(forward);
       	
       	//	Adiciona Action ao process
       	this.addAction(action);
		
       	//	Cria objeto action
       	action = new Action("capturaNumeroParcelaPlanoPagamento", MicCapturaNumeroParcelaPlanoPagamento.class);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("SUCCESS", "joinLeituraCartaoOperacoesSAA");
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("FILLED", "joinLeituraCartaoOperacoesSAA");
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcelaPlanoPagamento");
       	// An invalid installment count asks again.
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
       	action.addActionForward(forward);
		
       	//	Adiciona Action ao process
       	this.addAction(action);
	
       	//	Cria objeto action
       	action = new Action("joinLeituraCartaoOperacoesSAA", MicJoinLeituraCartaoOperacoesSAA.class);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward(MicJoinLeituraCartaoOperacoesSAA.READ_CARD, "subProcessLeituraCartao");
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward(MicJoinLeituraCartaoOperacoesSAA.READ_CARTAO_ASSOCIADO, "Join1FOperacoesSAA");
       	// An associated card and the no-card case both skip the physical card read and go straight
       	// to the 1F decision.
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward(MicJoinLeituraCartaoOperacoesSAA.NO_CARD, "Join1FOperacoesSAA");
       	action.addActionForward(forward);    	
       	
       	//	Adiciona Action ao process
       	this.addAction(action);
       	
       	// 	Cria objeto action
       	action = new Action("Join1FOperacoesSAA", MicJoin1FOperacoesSAA.class);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("EXECUTAR_1F", "solicita1F");
       	action.addActionForward(forward);
      	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("NAO_EXECUTAR_1F", "solicitacaoTransacoesSAA");
       	// Skipping 1F also skips the expiry date and PIN steps and goes straight to the request.
       	action.addActionForward(forward);
       	
       	//	Adiciona Action ao process
       	this.addAction(action);
       	
   		//	Cria objeto action
   		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS", "solicita1F");
		// After a card read, 1F is always requested, but the 1F decision step is bypassed.
		action.addActionForward(forward);
   		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("FILLED", "solicita1F");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL);
		action.addActionForward(forward);
		
 		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL);
		action.addActionForward(forward);   		
		
		//  Cria ActionForward e adiciona à Action
		forward = new ActionForward("ERRO", STATE_ERROR);
		action.addActionForward(forward);
		
		//	Adiciona Action ao processo
		this.addAction(action);
		
		//	Cria objeto action
		action = new Action("solicita1F", MicEnvio1FTransacoesSAA.class);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS", "joinDataVencimentoCartaoPresenteOperacoesSAA");
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("UNECESSARY", "joinDataVencimentoCartaoPresenteOperacoesSAA");
		// Sent or not needed, 1F continues to the expiry date decision.
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("ERRO", "verificaComunicao1F");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica");
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("LEITURA_MINONIA_EMV", "preparaLeituraMinoniaEMV");
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao");
		action.addActionForward(forward);
		
		//	Adiciona Action ao processo
		this.addAction(action);		
		
		//	Cria objeto action
		action = new Action("preparaLeituraMinoniaEMV", MicPreparaLeituraMinoniaEMV.class);
		action.addActionForward(new ActionForward("SUCCESS", "subProcessLeituraCartao"));
		this.addAction(action);
		
		//	Cria objeto action
		action = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		action.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		this.addAction(action);
		
		//	Cria objeto action
		action = new Action("joinDataVencimentoCartaoPresenteOperacoesSAA", MicJoinDataVencimentoCartaoPresenteOperacoesSAA.class);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("LER_DATA_VENCIMENTO", "capturaDataVencimentoCartaoPresente");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("NAO_LER_DATA_VENCIMENTO", "subProcessLeituraPin");
		// When no expiry date is needed, control goes straight to PIN entry.
		action.addActionForward(forward);
		
		//	Adiciona Action ao processo
		this.addAction(action); 
		
		//	Cria objeto action
		action = new Action("capturaDataVencimentoCartaoPresente", MicCapturaDataVencimentoCartaoPresente.class);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCCESS", "subProcessLeituraPin");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("FILLED", "subProcessLeituraPin");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("INVALID_DATE", "capturaDataVencimentoCartaoPresente");
		// An invalid date asks again; a cancel ends with 3.
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(forward);
		
		//	Adiciona Action ao processo
		this.addAction(action);
		
		//	Cria objeto action
		action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS", "subProcessLeituraPin");
		// Unlike the generic process, a good communication check here continues to PIN entry;
		// errors end with 6.
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC);
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		
		//	Adiciona Action ao processo
		this.addAction(action);

       	//	Cria objeto action
       	action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);

       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("SUCESS", "solicitacaoTransacoesSAA");
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("NOTREQUIRED", "solicitacaoTransacoesSAA");
       	// PIN is optional: NOTREQUIRED continues the same way as a read PIN.
       	action.addActionForward(forward);

       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL);
       	// A cancel during PIN entry ends with 5, the same code used for cancels during card
       	// reading.
       	action.addActionForward(forward);
       	
       	//  Cria ActionForward e adiciona à Action
       	forward = new ActionForward("ERRO", STATE_ERROR);
       	action.addActionForward(forward);
       	
       	//	Adiciona Action ao processo
       	this.addAction(action);
       	
       	//	Cria objeto action
       	action = new Action("solicitacaoTransacoesSAA", MicSolicitacaoTransacoesSAA.class);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("SUCCESS", "verificaComunicaoSolicitacao");
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("ERROR", "verificaComunicaoSolicitacao");
       	// Success or error, the request result is passed through the communication check, and that
       	// check alone gives the final code.
       	action.addActionForward(forward);
       	
       	//	Adiciona Action ao processo
       	this.addAction(action);
      	
       	//	Cria objeto action
       	action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
      	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("SUCESS", STATE_SUCESS);
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC);
       	// A success after the request ends the process with 0, an error with 6.
       	action.addActionForward(forward);
       	
       	//	Adiciona Action ao processo
       	this.addAction(action);

       	//	Configura chave do processo inicial
       	this.setStartKeyAction("leituraValor");
	
		//	Cria objeto action
		action = new Action("joinRemoveCard", MicJoinCartao.class);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_CHIPCARD", "removeCardFinally");
		// Only a chip card or an error leads to the final removal; other card results have no
		// forward in this closing step.
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("ERROR", "removeCardFinally");
		action.addActionForward(forward);

		//	Adiciona Action ao processo
		this.addAction(action);

		//	Cria objeto action
		action = new Action("removeCardFinally", MicRemoveCard.class);

		//	Adiciona Action ao processo
		this.addAction(action);

		//	Configura chave do processo final
		this.setEndKeyAction("joinRemoveCard");
	}
}
