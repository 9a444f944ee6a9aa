/*
 * Runs a card query as a chain of named steps: read the card, send a 1F request, optionally
 * capture a product and send 1F again, join on how the card was entered, check expiry only for
 * typed cards, then capture the last four digits and the security code before ending in
 * STATE_SUCESS. Each ActionForward pairs a result name with the key of the next action or a STATE_
 * constant, so the whole flow is the graph built in initialize. Read, communication and validation
 * failures mostly send control back to subProcessLeituraCartao, so the flow can loop until a step
 * reaches a terminal state. The constructor records its inputs on the shared Contexto.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutoDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FConsultaCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicForcaRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConsultaCartao extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * super runs first, then the integration input, transaction number and operation description
	 * are written through Contexto.getContexto() rather than kept in fields; getEntradaApiTefC()
	 * must return a non-null object or the second setter call throws a NullPointerException.
	 */
	public ProcessConsultaCartao(ProcessConstructorArguments processConstructorArguments, EntradaCTFClientCtrl entradaCTFClientCtrl, int numeroTransacao) {
		super(processConstructorArguments);
		Contexto.getContexto().setEntradaIntegracao(entradaCTFClientCtrl);
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONSULTA_CARTAO.getDescription());
	}

	@Override
	public void initialize() {
		setKey("629");
		setDescription("Consulta Cartao");
		
		// SUCESS and FILLED lead to the same 1F request, and both cancel results end in the
		// internal cancel state rather than STATE_USER_CANCEL.
		Action action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		action.addActionForward(new ActionForward("FILLED", "solicita1F"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);
		
		// UNECESSARY counts as success here, and SOLICITA_CARGA_TABELA goes back to the card read,
		// so a table load request restarts the whole flow.
		action = new Action("solicita1F", MicEnvio1FConsultaCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaProduto"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaProduto"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(action);
		
		// A selected product triggers a second 1F request, while PRODUTO_DEFAULT skips it and goes
		// straight to the card-type join; cancelling here uses STATE_USER_CANCEL.
		action = new Action("capturaProduto", MicCapturaProdutoDinamico.class);
		action.addActionForward(new ActionForward("PRODUTO_SELECIONADO", "solicita1FProduto"));
		action.addActionForward(new ActionForward("PRODUTO_DEFAULT", "joinCartaoVerificaVencimento"));
		action.addActionForward(new ActionForward("CANCELADO_USUARIO", STATE_USER_CANCEL));
		addAction(action);
		
		// Uses the same micro-operation class as solicita1F under a different key, so its ERRO
		// goes to verificaComunicao1FProduto instead and a working link skips product capture
		// rather than asking again.
		action = new Action("solicita1FProduto", MicEnvio1FConsultaCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "joinCartaoVerificaVencimento"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinCartaoVerificaVencimento"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1FProduto"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(action);
		
		// Unlike verificaComunicao1F, an ERRO here goes straight back to the card read without any
		// card removal step.
		action = new Action("verificaComunicao1FProduto",MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS","joinCartaoVerificaVencimento"));
		action.addActionForward(new ActionForward("ERRO","subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		// After a failed first 1F, a working communication goes on to product capture, while
		// ERRO rereads the card and ERRO_RETURN_AC ends with 6.
		action = new Action("verificaComunicao1F",MicVerificaComunicacaoCTF.class);
		// ERRO passes through joinCartaoErro, so a chip card is removed before the reread.
		action.addActionForward(new ActionForward("SUCESS","capturaProduto"));
		action.addActionForward(new ActionForward("ERRO","joinCartaoErro"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		// Chip cards and ERROR go through removeCard first; contactless, magnetic and typed
		// entries return to the card read directly.
		action = new Action("joinCartaoErro", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCard"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERROR", "removeCard"));
		addAction(action);
		
		action = new Action("forcaRemoveCard", MicForcaRemoveCard.class);
		action.addActionForward(new ActionForward("SUCESS", "removeCard"));
		addAction(action);
		
		// Has a single forward, so after removal the flow always restarts at the card read.
		action = new Action("removeCard", MicRemoveCard.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		addAction(action);
		
		// Only a typed card goes through the expiry check; every other successful entry type goes
		// straight to the last-four-digit capture.
		action = new Action("joinCartaoVerificaVencimento", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERROR", "removeCard"));
		addAction(action);
		
		// ERRO_INVALID_DATA repeats this same step, while ERRO_INVALID_DATA_21YEAR rereads the
		// card; each _AC variant ends in STATE_ERROR_INTEGRATOR_AC instead.
		action = new Action("verificaVencimento", MicVencimentoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		// ERRO_NOT_VALID restarts from the card read rather than asking for the digits again.
		action = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		// Last step: INVALID_LENGTH and USERCANCEL_MOTIVO both re-run this same capture, so only
		// USERCANCEL or INVALID_LENGTH_AC leave without success.
		action = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("FILLED", STATE_SUCESS));
		action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
		addAction(action);
		
		// Must name a key registered by addAction above; subProcessLeituraCartao is also the
		// target most error paths return to.
		setStartKeyAction("subProcessLeituraCartao");
	}
	
}
