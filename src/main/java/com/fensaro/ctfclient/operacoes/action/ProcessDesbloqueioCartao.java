/*
 * Builds the card-unblock flow as a graph of named actions, each tied to a micro-operation class
 * and to forwards that send its result code to the next action key or to one of the inherited
 * terminal states. The constructor writes the transaction number and operation type into the
 * shared Contexto, and initialize then builds the graph. The main path reads the card, sends the
 * 1F request, captures the unblock code and CPF, and branches on card type for chip or PIN
 * handling. It then takes a positive confirmation, submits the unblock request and, for chip
 * cards, finishes the chip exchange. joinRemoveCard and removeCardFinally form a separate tail set
 * as the end action.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoDesbloqueioCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FDesbloqueioCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoDesbloqueioCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessDesbloqueioCartao extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * A null EntradaCTFClientCtrl is allowed: the transaction number in the context is then left
	 * unchanged, while the operation type is set either way. Both writes go to the object returned
	 * by Contexto.getContexto, so the values live in that shared context and not in this instance.
	 */
	public ProcessDesbloqueioCartao(ProcessConstructorArguments args, EntradaCTFClientCtrl entradDesbloqueioPinCartao) {
		super(args);
		if(entradDesbloqueioPinCartao != null)
			Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entradDesbloqueioPinCartao.getNumeroTransacao());

		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_DESBLOQUEIO_CARTAO.getDescription());

	}

	@Override
	public void initialize() {
		setKey("413");
		setDescription("Desbloqueio de cartao");

		// Start action, and also the target of every re-read loop in this graph. The 1F step on
		// SOLICITA_CARGA_TABELA or REFAZER_LEITURA_CARTAO, and removeCardErro after a chip
		// fallback, both come back here, so the chain restarts from the card read. Both cancel
		// codes go to the internal cancel state.
		Action subProcessLeituraCartao = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		subProcessLeituraCartao.addActionForward( new ActionForward("SUCESS", "solicita1F") );
		subProcessLeituraCartao.addActionForward( new ActionForward("FILLED", "solicita1F") );
		subProcessLeituraCartao.addActionForward( new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL) );
		subProcessLeituraCartao.addActionForward( new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL) );
		subProcessLeituraCartao.addActionForward( new ActionForward("ERRO", STATE_ERROR) );
		this.addAction(subProcessLeituraCartao);


		// SUCESS and UNECESSARY both go on to code capture, so a skipped 1F exchange does not stop
		// the flow. ERRO goes first to verificaComunicao1F, which can still rejoin at code capture
		// on SUCESS.
		Action envio1F = new Action("solicita1F", MicEnvio1FDesbloqueioCartao.class);
		envio1F.addActionForward(new ActionForward("SUCESS", "capturaCodigoDesbloqueioCartao"));
		envio1F.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoDesbloqueioCartao"));
		envio1F.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		envio1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		envio1F.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		this.addAction(envio1F);

		// The same MicVerificaComunicacaoCTF class also backs verificaComunicaoSolicitacao and
		// trataRespostaCartao. The action key, not the class, decides where each result leads, so
		// ERRO ends in the integrator error state here but leads to exibeMensagemFinishChip from
		// trataRespostaCartao.
		Action verificaComunicao1F  = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		verificaComunicao1F.addActionForward(new ActionForward("SUCESS", "capturaCodigoDesbloqueioCartao"));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(verificaComunicao1F);
		
		// Filled and unnecessary codes go on to CPF capture just as success does. A user cancel
		// here uses STATE_USER_CANCEL, not the internal cancel state used by the card-reading
		// steps.
		Action capturaCodigoDesbloqueioCartao  = new Action("capturaCodigoDesbloqueioCartao", MicCapturaCodigoDesbloqueioCartao.class);
		capturaCodigoDesbloqueioCartao.addActionForward(new ActionForward("SUCCESS", "capturaCpf"));
		capturaCodigoDesbloqueioCartao.addActionForward(new ActionForward("UNECESSARY", "capturaCpf"));
		capturaCodigoDesbloqueioCartao.addActionForward(new ActionForward("FILLED", "capturaCpf"));
		capturaCodigoDesbloqueioCartao.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		this.addAction(capturaCodigoDesbloqueioCartao); 
		
		Action capturaCpf  = new Action("capturaCpf", MicCapturaCpf.class);
		capturaCpf.addActionForward(new ActionForward("SUCCESS", "joinCartao"));
		capturaCpf.addActionForward(new ActionForward("FILLED", "joinCartao"));
		capturaCpf.addActionForward(new ActionForward("UNECESSARY", "joinCartao"));
		// INVALID_CPF loops back to this same action, so the CPF is asked for again; this table
		// sets no retry limit.
		capturaCpf.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"));
		capturaCpf.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		capturaCpf.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(capturaCpf);

		// Branches on card type. Chip and contactless EMV cards go to the chip sub-process, while
		// contactless stripe, magnetic and typed cards go to PIN reading; both branches meet again
		// at capturaConfirmacaoPositiva.
		Action joinCartao = new Action("joinCartao", MicJoinPin.class);
		joinCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		joinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		joinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(joinCartao);

		Action goOnChip = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		goOnChip.addActionForward( new ActionForward("SUCESS", "capturaConfirmacaoPositiva") );
		goOnChip.addActionForward( new ActionForward("NOTREQUIRED", "capturaConfirmacaoPositiva") );
		goOnChip.addActionForward( new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL) );
		goOnChip.addActionForward( new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL) );
		goOnChip.addActionForward( new ActionForward("ERRO", STATE_ERROR) );
		// ERROR_FALLBACK does not end the flow: removeCardErro sends control back on SUCESS to the
		// start action, so the card is read again.
		goOnChip.addActionForward( new ActionForward("ERROR_FALLBACK", "removeCardErro") );
		this.addAction(goOnChip);

		Action removeCardErro = new Action("removeCardErro", MicRemoveCardErro.class);
		removeCardErro.addActionForward( new ActionForward("SUCESS", "subProcessLeituraCartao") );
		this.addAction(removeCardErro);

		// Routes the same outcomes as the chip branch, except there is no USERCANCEL_INTERNAL or
		// fallback route.
		Action subProcessLeituraPin = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		subProcessLeituraPin.addActionForward( new ActionForward("SUCESS", "capturaConfirmacaoPositiva") );
		subProcessLeituraPin.addActionForward( new ActionForward("NOTREQUIRED", "capturaConfirmacaoPositiva") );
		subProcessLeituraPin.addActionForward( new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL) );
		subProcessLeituraPin.addActionForward( new ActionForward("ERRO", STATE_ERROR) );
		this.addAction(subProcessLeituraPin);

		Action capturaConfirmacaoPositiva = new Action("capturaConfirmacaoPositiva", MicCapturaConfirmacaoPositiva.class);
		capturaConfirmacaoPositiva.addActionForward(new ActionForward("SUCESS", "solicitacaoDesbloqueioCartao"));
		capturaConfirmacaoPositiva.addActionForward(new ActionForward("NOT_REQUIRED", "solicitacaoDesbloqueioCartao"));
		capturaConfirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		capturaConfirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		capturaConfirmacaoPositiva.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(capturaConfirmacaoPositiva); 

		// Success, authoriser rejection and generic error all pass through the statistics step to
		// the card-type check, so a chip card still reaches finishChip after a rejection.
		// ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO skip that and go straight to the final
		// communication check.
		Action solicitacaoDesbloqueioCartao = new Action("solicitacaoDesbloqueioCartao", MicSolicitacaoDesbloqueioCartao.class);
		solicitacaoDesbloqueioCartao.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
		solicitacaoDesbloqueioCartao.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "estatisticaVerificaComunicacao"));
		solicitacaoDesbloqueioCartao.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));
		solicitacaoDesbloqueioCartao.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
		solicitacaoDesbloqueioCartao.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
		this.addAction(solicitacaoDesbloqueioCartao);

		// All three outcomes lead to joinCartaoFinishChip, so this step never changes the route.
		Action estatisticaVerificaComunicacao = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		estatisticaVerificaComunicacao.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		estatisticaVerificaComunicacao.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		estatisticaVerificaComunicacao.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
		this.addAction(estatisticaVerificaComunicacao);

		// Final communication check. Its SUCESS and the SUCCESS of desfazimentoOperacao are the
		// only two routes to STATE_SUCESS in this graph.
		Action verificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC)); 
		this.addAction(verificaComunicaoSolicitacao);
		
		// Second card type check after the request. Only chip and contactless EMV cards run
		// finishChip; other card types go to the final communication check.
		Action joinCartaoFinishChip = new Action("joinCartaoFinishChip", MicJoinPin.class);
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
		// Example: a magnetic card goes through subProcessLeituraCartao, solicita1F,
		// capturaCodigoDesbloqueioCartao, capturaCpf, joinCartao, subProcessLeituraPin,
		// capturaConfirmacaoPositiva, solicitacaoDesbloqueioCartao, estatisticaVerificaComunicacao
		// and this action, then verificaComunicaoSolicitacao, which ends in STATE_SUCESS on
		// SUCESS.
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
		joinCartaoFinishChip.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(joinCartaoFinishChip);

		// Chip-finish outcomes split four ways. Offline approval or offline denial goes to a
		// second unblock request, and card denial goes through trataRespostaCartao and a message
		// to the undo step. ERRO_FINISH_CHIP goes straight to the undo step, and the other codes
		// go to the final communication check.
		Action finishChip = new Action("finishChip", MicFinishChip.class);
		finishChip.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "solicitacaoDesbloqueioCartaoOff"));
		finishChip.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		finishChip.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "solicitacaoDesbloqueioCartaoOff"));
		finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		this.addAction(finishChip);

		// Reuses the request micro-operation after an offline chip result, but every outcome,
		// errors included, goes straight to verificaComunicaoSolicitacao. Because it skips the
		// statistics and card-type steps, this branch cannot loop back into finishChip.
		Action solicitacaoDesbloqueioCartaoOff = new Action("solicitacaoDesbloqueioCartaoOff", MicSolicitacaoDesbloqueioCartao.class);
		solicitacaoDesbloqueioCartaoOff.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
		solicitacaoDesbloqueioCartaoOff.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "verificaComunicaoSolicitacao"));
		solicitacaoDesbloqueioCartaoOff.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		solicitacaoDesbloqueioCartaoOff.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
		solicitacaoDesbloqueioCartaoOff.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
		this.addAction(solicitacaoDesbloqueioCartaoOff);
		
		// Both outcomes lead to the card-denial message, so a failed check here does not end in an
		// error state.
		Action trataRespostaCartao = new Action("trataRespostaCartao",MicVerificaComunicacaoCTF.class);
		trataRespostaCartao.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		trataRespostaCartao.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		this.addAction(trataRespostaCartao);
		
		Action exibeMensagemFinishChip = new Action("exibeMensagemFinishChip",MicExibeMensagemFinishChip.class);
		exibeMensagemFinishChip.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		this.addAction(exibeMensagemFinishChip);

		// Undoes the current transaction after a card denial or a chip-finish error. A successful
		// undo ends in STATE_SUCESS.
		Action desfazimentoOperacao = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		desfazimentoOperacao.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		desfazimentoOperacao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(desfazimentoOperacao);
		
		this.setStartKeyAction("subProcessLeituraCartao");

		
		// Tail set as the end action. It sends a chip-card result and an error to
		// removeCardFinally, which has no forwards of its own; no other card-type code is routed
		// from here.
		Action joinLerCartao = new Action("joinRemoveCard", MicJoinCartao.class);
		joinLerCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		joinLerCartao.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		this.addAction(joinLerCartao);

		Action removeCardFinally = new Action("removeCardFinally",MicRemoveCard.class);
		this.addAction(removeCardFinally);
		
		this.setEndKeyAction("joinRemoveCard");
	}

}
