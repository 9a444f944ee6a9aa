package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FMenuDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaProcessTransacoesGenericas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMenuDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicForcaRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicMenuTransacoesGenericas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPreparaLeituraMinoniaEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCreditoCelular;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import java.math.BigDecimal;

/**
 * ProcessTransacoesGenericas
 *
 * Process que executa transações genéricas
 */
public class ProcessTransacoesGenericas extends com.fensaro.ctfclient.operacoes.Process {

	/** Chave do processo */
	public static final String KEY = "555";

	/**
	 * Constructor
	 */
	public ProcessTransacoesGenericas() {
		// Leaves the shared context input untouched, so whatever values EntradaApiTefC already
		// holds are used as they are.
		super();
	}

	/**
	 * Carrega informações de entrada no processo
	 * 
	 * @param numeroTransacao
	 * @param valorTransacao
	 * @param numeroCupom
     * @param tipoOperacao
     * @param identificacaoTransacao
	 */
	public ProcessTransacoesGenericas(int numeroTransacao, BigDecimal valorTransacao, String numeroCupom, String tipoOperacao, int identificacaoTransacao) {
		
		super();
		
		// The context is shared, so building the process writes these inputs before initialize
		// runs and overwrites any values already there.
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		entradaApiTefC.setNumeroTransacao(numeroTransacao);
		// Only this constructor sets the transaction value; the other one leaves the value already
		// in the context as it is.
		entradaApiTefC.setValorTransacao(valorTransacao);
		entradaApiTefC.setNumeroCupom(numeroCupom);
        entradaApiTefC.setIdentificacaoTransacao(identificacaoTransacao);
		
		Contexto.getContexto().setTipoOperacao(tipoOperacao);
		
	}	

	/**
	 * Construtor do Process
	 * 
	 * @param numeroTransacao
	 * @param entradaCTFClientCtrl
     * @param tipoOperacao
	 */
	public ProcessTransacoesGenericas(int numeroTransacao, EntradaCTFClientCtrl entradaCTFClientCtrl, String tipoOperacao) {
		
		super();
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		entradaApiTefC.setNumeroTransacao(numeroTransacao);
		entradaApiTefC.setNumeroCupom(entradaCTFClientCtrl.getNumeroCupom());
        // Here the identification comes from the origin code of the control input, not from a
        // separate parameter.
        entradaApiTefC.setIdentificacaoTransacao(entradaCTFClientCtrl.getCodigoOrigemTransacao());
		
		Contexto.getContexto().setTipoOperacao(tipoOperacao);
		
	}	

	/**
	 * @see initialize()
	 */
	@Override
	public void initialize() {

		//	Configura chave do processo
		this.setKey(KEY);

		//	Configura descrição do processo
		this.setDescription("Transa\u00e7\u00f5es gen\u00e9ricas");

		// Both variables are reused for every step, so each action must be passed to addAction
		// before it is reassigned.
		Action action = null;
		ActionForward forward = null;
		
		// 	Cria objeto action
		action = new Action("menuTransacoesGenericas", MicMenuTransacoesGenericas.class);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS", "leituraValor");
		// Prompted or already filled, both results move on to value entry.
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("FILLED", "leituraValor");
		action.addActionForward(forward);

		//	Adiciona Action ao processo
		this.addAction(action);
		
       	//	Cria objeto action
       	action = new Action("leituraValor", MicLeituraValor.class);

       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("SUCESS", "subProcessLeituraCartao");
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("FILLED", "subProcessLeituraCartao");
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("INVALID_NUMBER", "leituraValor");
       	// An invalid value reruns the same action, so the operator is asked again; no retry limit
       	// is set here.
       	action.addActionForward(forward);
       	
        //  Processa Action ERROR_AC
        action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));

       	//  Processa Action USERCANCEL
       	action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));

       	//	Adiciona Action ao processo
       	this.addAction(action);
       	
   		//	Cria objeto action
   		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS", "solicita1F");
		action.addActionForward(forward);
   		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("FILLED", "solicita1F");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUBPROCESS_CREDITO_CELULAR", "subProcessCreditoCelular");
		// Phone credit leaves the card flow and finishes with its own SUCCESS, ERROR and
		// USER_CANCEL results.
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL);
		action.addActionForward(forward);
		
 		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL);
		// The internal cancel ends the same way as the operator's cancel.
		action.addActionForward(forward);   		
		
		//  Cria ActionForward e adiciona à Action
		forward = new ActionForward("ERRO", STATE_ERROR);
		action.addActionForward(forward);
		
		//	Adiciona Action ao processo
		this.addAction(action);

       	//	Cria objeto action
       	action = new Action("subProcessCreditoCelular", MicSubProcessCreditoCelular.class);

       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("SUCCESS", STATE_SUCESS);
       	// These keys must match the result names each micro-operation returns, spelling included.
       	// SUCESS, SUCCESS, UNNECESSARY, UNECESSARY, USERCANCEL and USER_CANCEL all appear as
       	// written.
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("ERROR", STATE_ERROR);
       	action.addActionForward(forward);

       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL_INTERNAL);
       	action.addActionForward(forward);
       	
       	//	Adiciona Action ao processo
       	this.addAction(action);
		
		//	Cria objeto action
		action = new Action("solicita1F", MicEnvio1FMenuDinamico.class);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS", "joinCartaoVerificaVencimento");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("UNNECESSARY", "joinCartaoVerificaVencimento");
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("ERRO", "verificaComunicao1F");
		// A 1F error does not end the process here; it first goes through the communication check.
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("LEITURA_MINONIA_EMV", "preparaLeituraMinoniaEMV");
		// After the EMV read is prepared, control returns to card reading.
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao");
		// A retry and a table load both restart card reading, so this step can run more than once.
		// The process keeps no counter for it.
		action.addActionForward(forward);

		//	Adiciona Action ao processo
		this.addAction(action);
		
		// 	Cria objeto action
		action = new Action("preparaLeituraMinoniaEMV", MicPreparaLeituraMinoniaEMV.class);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCCESS", "subProcessLeituraCartao");
		action.addActionForward(forward);

		//	Adiciona Action ao processo
		this.addAction(action);
		
		//	Cria objeto action
		action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("ERRO", "joinCartaoErro");
		// The communication check forwards a plain error to card handling, while ERRO_RETURN_AC
		// goes to 6.
		action.addActionForward(forward);
		//	Cria ActionForward e adiciona à Action
        action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        
		//	Adiciona Action ao processo
		this.addAction(action);
		
		//	Cria objeto action
		action = new Action("joinCartaoErro", MicJoinCartao.class);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_CHIPCARD", "removeCard");
		// A chip card goes through removeCard first, and removeCard then returns to card reading.
		// Other entry types go straight back to reading.
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessLeituraCartao");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraCartao");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartao");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartao");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("ERROR", "removeCard");
		// An error also removes the card, so the loop back to reading always passes through
		// removal.
		action.addActionForward(forward);
		
		//	Adiciona Action ao processo
		this.addAction(action);
		
		
		//	Cria objeto action
		action = new Action("forcaRemoveCard", MicForcaRemoveCard.class);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS", "removeCard");
		action.addActionForward(forward);

		//	Adiciona Action ao processo
		this.addAction(action);
		
		
		//	Cria objeto action
		action = new Action("removeCard", MicRemoveCard.class);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS", "subProcessLeituraCartao");
		// After removal the card is read again rather than the process ending.
		action.addActionForward(forward);

		//	Adiciona Action ao processo
		this.addAction(action);
		

		//	Cria objeto action
		action = new Action("joinCartaoVerificaVencimento", MicJoinCartao.class);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_CHIPCARD", "exibeMenuDinamico");
		// MicJoinCartao is registered under three keys with different routes. Each step key must
		// stay unique, because the key, not the class, picks the route.
		action.addActionForward(forward);

		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_CONTACTLESS_EMV", "exibeMenuDinamico");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_CONTACTLESS_TARJA", "exibeMenuDinamico");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_MAGNETICCARD", "exibeMenuDinamico");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("SUCESS_TYPEDCARD", "exibeMenuDinamico");
		action.addActionForward(forward);
		
		//	Cria ActionForward e adiciona à Action
		forward = new ActionForward("ERROR", "removeCard");
		// Only an error here sends the card to removal and rereading; every card type continues to
		// the dynamic menu.
		action.addActionForward(forward);
		
		//	Adiciona Action ao processo
		this.addAction(action);
		
        // Cria objeto action
        action = new Action("exibeMenuDinamico", MicExibeMenuDinamico.class);

        // Cria ActionForward e adiciona à Action
        forward = new ActionForward("SUCESS", "executaProcessTransacoesGenericas");
        action.addActionForward(forward);

        // Cria ActionForward e adiciona à Action
        forward = new ActionForward("UNECESSARY", "executaProcessTransacoesGenericas");
        // This key is spelled UNECESSARY, while solicita1F above uses UNNECESSARY. Each must match
        // what its own micro-operation returns.
        action.addActionForward(forward);
        
        // Cria ActionForward e adiciona à Action
        forward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
        action.addActionForward(forward);

        // Cria ActionForward e adiciona à Action
        forward = new ActionForward("INVALID_PRODUCT_AC", STATE_ERROR_INTEGRATOR_AC);
        action.addActionForward(forward);

        // Adiciona Action ao processo
        this.addAction(action);

       	//	Cria objeto action
       	action = new Action("executaProcessTransacoesGenericas", MicExecutaProcessTransacoesGenericas.class);

       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("SUCCESS", STATE_SUCESS);
       	action.addActionForward(forward);

       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("ERROR", STATE_ERROR);
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("REDIRECT", "subProcessLeituraCartao");
       	// A redirect restarts card reading instead of ending the process.
       	action.addActionForward(forward);
       	
       	//	Cria ActionForward e adiciona à Action
       	forward = new ActionForward("FLUXO_NOT_FOUND", STATE_ERROR);
       	action.addActionForward(forward);

        // Cria ActionForward e adiciona à Action
        forward = new ActionForward("FLUXO_NOT_FOUND_AC", STATE_ERROR_INTEGRATOR_AC);
        // A missing flow ends with 1, or with 6 when reported with the _AC suffix.
        action.addActionForward(forward);

       	//	Adiciona Action ao processo
       	this.addAction(action);
       	
		//	Configura chave inicial do processo
		this.setStartKeyAction("menuTransacoesGenericas");
		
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
		
		//	Configura chave final do processo
		this.setEndKeyAction("joinRemoveCard");

	}

}
