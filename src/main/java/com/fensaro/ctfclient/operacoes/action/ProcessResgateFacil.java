/*
 * Defines the flow for the Resgate Facil purchase and statement operations as keyed steps bound to
 * micro-operation classes. Each step is built as an Action, given forwards from outcome strings to
 * the next key or to a terminal state, and then registered. The flow checks whether an amount is
 * needed, reads it if so, captures the CPF, sends the 1F message and checks communication. It then
 * reads the PIN and requests the redemption, looping through additional-information capture when
 * asked. The constructor stores the transaction number in the shared context obtained from
 * Contexto.getContexto().
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCreditoCombustivel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoResgateFacil;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaValor;

public class ProcessResgateFacil extends com.fensaro.ctfclient.operacoes.Process{

	/**
	 * Writing to the shared context happens at construction, so creating an instance changes that
	 * state even before or without running the flow.
	 */
	public ProcessResgateFacil(int numeroTransacao) {
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
	}

	@Override
	public void initialize() {

		
		// A single literal key covers both operation codes, 330 and 331.
		setKey("330/331");
		setDescription("Resgate Facil - Compra / Extrato");
		
		// This is the entry step, named in setStartKeyAction. NAO_REQUERIDO skips amount reading
		// and goes straight to CPF capture.
		Action action = new Action("verificaValor", MicVerificaValor.class);
		action.addActionForward(new ActionForward("REQUERIDO","leituraValor"));
		action.addActionForward(new ActionForward("NAO_REQUERIDO","capturaCpf"));
		addAction(action);
		
		// INVALID_NUMBER repeats the read. ERROR_AC ends the flow in the integrator AC error
		// state.
		action = new Action("leituraValor", MicLeituraValor.class);
		action.addActionForward(new ActionForward("INVALID_NUMBER","leituraValor"));
		action.addActionForward(new ActionForward("SUCESS","capturaCpf"));
		action.addActionForward(new ActionForward("FILLED","capturaCpf"));
		action.addActionForward(new ActionForward("ERROR_AC",STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		addAction(action);
		
		action = new Action("capturaCpf", MicCapturaCpf.class);
		action.addActionForward(new ActionForward("SUCCESS","solicita1F"));
		action.addActionForward(new ActionForward("FILLED","solicita1F"));
		action.addActionForward(new ActionForward("UNECESSARY","solicita1F"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"));
		action.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		// SUCESS, UNECESSARY and ERRO all go to the same communication check, so the result of the
		// 1F send is judged there. Only ERRO_TRANSGENERICA takes a separate path.
		action = new Action("solicita1F",MicEnvio1FCreditoCombustivel.class); 
		action.addActionForward(new ActionForward("SUCESS", "verificaComunicao1F"));
		action.addActionForward(new ActionForward("UNECESSARY", "verificaComunicao1F"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica")); 
		addAction(action);
		
		// Both outcomes end in STATE_REDIRECT, so this step decides nothing about where the flow
		// goes next.
		action = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		action.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(action);
		
		// This reuses the same micro-operation class as the steps at 151 and 181, under a
		// different key with its own forwards.
		action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitaResgateFacil"));
		action.addActionForward(new ActionForward("NOTREQUIRED", "solicitaResgateFacil"));
		// A user cancel during PIN reading ends in STATE_USER_CANCEL_INTERNAL, not
		// STATE_USER_CANCEL.
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);
		
		// INFORMACOES_ADICIONAIS sends the flow to capture extra data, which forwards back here,
		// so the request is issued again afterwards. This loop continues for as long as that
		// outcome is returned.
		action = new Action("solicitaResgateFacil", MicSolicitacaoResgateFacil.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("INFORMACOES_ADICIONAIS", "capturaInformacoesAdicionais"));
		addAction(action);
		
		action = new Action("capturaInformacoesAdicionais", MicCapturaInformacoesAdicionais.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitaResgateFacil"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "solicitaResgateFacil"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		// A failed check maps ERRO to STATE_ERROR_INTEGRATOR_AC rather than STATE_ERROR.
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		setStartKeyAction("verificaValor");
	}
}
