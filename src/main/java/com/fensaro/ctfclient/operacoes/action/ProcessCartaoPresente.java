/*
 * Builds the gift card flow as a graph of actions, each running a micro operation and routed by
 * the exact string that operation returns. The steps are value entry, card reading, expiry date,
 * first phase, request, and a final communication check. The constructor stores the operation
 * type, integration input, transaction number and coupon in the shared Contexto only after super()
 * returns. Retry keys loop back to the same step, and the first phase can send control back to
 * card reading.
 */
package com.fensaro.ctfclient.operacoes.action;


import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataVencimentoCartaoPresente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCartaoPresente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCartaoPresente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Cartao presente (ativacao, recarga e consulta): valor, leitura do cartao, vencimento, primeira
 * fase e solicitacao.
 */
public class ProcessCartaoPresente extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessCartaoPresente(String tipoOperacao, EntradaCTFClientCtrl entrada, int numeroTransacao, String numeroCupom) {
		super();
		Contexto.getContexto().setTipoOperacao(tipoOperacao);
		Contexto.getContexto().setEntradaIntegracao(entrada);
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
		Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(numeroCupom);
	}

	@Override
	public void initialize() {
		setKey("GC");
		setDescription("Cartão Presente");

		Action action = new Action("leituraValor", MicLeituraValor.class);
		// Forward keys must match what each micro operation returns, letter for letter; this
		// action uses SUCESS, while capturaDataVencimento uses SUCCESS.
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
		// An invalid number runs leituraValor again.
		action.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);

		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaDataVencimento"));
		action.addActionForward(new ActionForward("FILLED", "capturaDataVencimento"));
		// Both cancel results from card reading end in the internal cancel state, unlike the plain
		// cancel used by value and date entry.
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);

		action = new Action("capturaDataVencimento", MicCapturaDataVencimentoCartaoPresente.class);
		action.addActionForward(new ActionForward("SUCCESS", "envio1F"));
		action.addActionForward(new ActionForward("FILLED", "envio1F"));
		// UNECESSARY moves on like success, so a date that is not needed goes straight to envio1F.
		action.addActionForward(new ActionForward("UNECESSARY", "envio1F"));
		action.addActionForward(new ActionForward("INVALID_DATE", "capturaDataVencimento"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		action = new Action("envio1F", MicEnvio1FCartaoPresente.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitacaoCartaoPresente"));
		action.addActionForward(new ActionForward("UNECESSARY", "solicitacaoCartaoPresente"));
		// A failed first phase skips the request and goes to the communication check, which
		// decides the final state.
		action.addActionForward(new ActionForward("ERRO", "verificaComunicacaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		// Both keys repeat card reading from the start, so envio1F can run again on the newly read
		// card.
		action.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(action);

		action = new Action("solicitacaoCartaoPresente", MicSolicitacaoCartaoPresente.class);
		// Success and error both pass through the check, so the request result alone never ends
		// the process.
		action.addActionForward(new ActionForward("SUCCESS", "verificaComunicacaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", "verificaComunicacaoSolicitacao"));
		addAction(action);

		action = new Action("verificaComunicacaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		setStartKeyAction("leituraValor");
	}
}
