/*
 * Defines the associate card identification operation as a graph of named actions. Each action is
 * bound to a micro-operation class, and its ActionForward entries route each result string either
 * to another action key or to an inherited STATE_ constant. Control starts at card reading, sends
 * the 1F request, classifies the card, asks for identification and checks communication before
 * ending in STATE_SUCESS or an error state. Most reading and 1F failures loop back to card reading
 * instead of ending the run, and joinRemoveCard is registered as the end action.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FIdentificacaoAssociado;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinErroIdentificacaoAssociado;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPreparaLeituraMinoniaEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoIdentificacaoAssociado;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;

/**
 * The base class is written fully qualified because the simple name Process would otherwise
 * resolve to java.lang.Process, which every Java file imports implicitly.
 */
public class ProcessIdentificacaoAssociado extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessIdentificacaoAssociado(ProcessConstructorArguments args) {
		super(args);
		// The operation type is written into the object returned by Contexto.getContexto(), not
		// into this process, so it is whatever the last constructed process stored there.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_IDENTIFICACAO_CARTAO_ASSOCIADO.getDescription());
	}

	@Override
	public void initialize() {
		// Key and description are set on every call to initialize, so calling it again only
		// rewrites them with the same values.
		setKey("301");
		setDescription("Identificacao Associado");

		/*
		 * SubProcess Leitura Cartao
		 */
		Action actionSubProcessLeituraCartao = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		// Forward names are literal strings that must match the micro-operation's result exactly,
		// so "SUCESS" here and "SUCCESS" on other actions are different keys.
		actionSubProcessLeituraCartao.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		// FILLED takes the same route as SUCESS, so either reading outcome continues to the 1F
		// request.
		actionSubProcessLeituraCartao.addActionForward(new ActionForward("FILLED", "solicita1F"));
		// Both cancel spellings end the run in STATE_USER_CANCEL_INTERNAL rather than
		// STATE_USER_CANCEL.
		actionSubProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		actionSubProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// A reading error is not final: it goes to joinErroIdentificacaoAssociado, which can send
		// control back to reading.
		actionSubProcessLeituraCartao.addActionForward(new ActionForward("ERRO", "joinErroIdentificacaoAssociado"));
		this.addAction(actionSubProcessLeituraCartao);

		Action actionJoinErroIdentificacaoAssociado = new Action("joinErroIdentificacaoAssociado", MicJoinErroIdentificacaoAssociado.class);
		// SUCCESS_DIGITADO restarts card reading, so this error join can loop indefinitely; only
		// ERROR leaves the graph.
		actionJoinErroIdentificacaoAssociado.addActionForward(new ActionForward("SUCCESS_DIGITADO", "subProcessLeituraCartao"));
		actionJoinErroIdentificacaoAssociado.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(actionJoinErroIdentificacaoAssociado);

		/*
		 * Solicita 1F
		 */
		Action actionSolicita1F = new Action("solicita1F", MicEnvio1FIdentificacaoAssociado.class);
		actionSolicita1F.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		// UNECESSARY is treated the same as a successful 1F and continues to card classification.
		actionSolicita1F.addActionForward(new ActionForward("UNECESSARY", "joinVerificaCartao"));
		// A plain 1F error first checks communication, while ERRO_TRANSGENERICA goes to a handler
		// whose every outcome is STATE_REDIRECT.
		actionSolicita1F.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		actionSolicita1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		// A table-load request and REFAZER_LEITURA_CARTAO both restart reading, so the card is
		// read again before the next 1F attempt.
		actionSolicita1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		// The EMV path runs preparaLeituraMinoniaEMV, and that action's only forward returns to
		// subProcessLeituraCartao for a fresh read.
		actionSolicita1F.addActionForward(new ActionForward("LEITURA_MINONIA_EMV", "preparaLeituraMinoniaEMV"));
		actionSolicita1F.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		this.addAction(actionSolicita1F);

		/*
		 * Prepara Leitura Minonia EMV
		 */
		Action actionPreparaLeituraMinoniaEMV = new Action("preparaLeituraMinoniaEMV", MicPreparaLeituraMinoniaEMV.class);
		actionPreparaLeituraMinoniaEMV.addActionForward(new ActionForward("SUCCESS", "subProcessLeituraCartao"));
		this.addAction(actionPreparaLeituraMinoniaEMV);

		/*
		 * Trata Resposta 1F
		 */
		Action actionTrataResposta1FGenerica = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		// Both outcomes lead to STATE_REDIRECT, so the result of this check never changes the
		// route.
		actionTrataResposta1FGenerica.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		actionTrataResposta1FGenerica.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		this.addAction(actionTrataResposta1FGenerica);

		/*
		 * Join Verifica Cartao, identifica o tipo de cartao e define o fluxo
		 */
		Action actionJoinVerificaCartao = new Action("joinVerificaCartao", MicJoinCartao.class);
		// Chip, magnetic and typed cards all converge on the same identification request; only
		// ERROR leaves through STATE_REDIRECT.
		actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "solicitacaoIdentificacaoAssociado"));
		actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "solicitacaoIdentificacaoAssociado"));
		actionJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "solicitacaoIdentificacaoAssociado"));
		actionJoinVerificaCartao.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		this.addAction(actionJoinVerificaCartao);

		/*
		 * Verifica a comunicacao apos falha no 1F antes de remover o cartao
		 */
		Action actionVerificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		// If communication is confirmed after a 1F failure, control continues to card
		// classification as though 1F had succeeded.
		actionVerificaComunicao1F.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		// ERRO moves to the card-removal branch, and ERRO_RETURN_AC ends in
		// STATE_ERROR_INTEGRATOR_AC.
		actionVerificaComunicao1F.addActionForward(new ActionForward("ERRO", "joinCartaoErro"));
		actionVerificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(actionVerificaComunicao1F);

		/*
		 * JoinCartao, identifica o tipo de cartao e remove de acordo com cada caso
		 */
		Action actionJoinCartaoErro = new Action("joinCartaoErro", MicJoinCartao.class);
		// A chip card, or an unclassifiable card, passes through removeCard before a new read.
		actionJoinCartaoErro.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCard"));
		// Magnetic and typed cards have nothing to remove, so they return straight to reading.
		actionJoinCartaoErro.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartao"));
		actionJoinCartaoErro.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartao"));
		actionJoinCartaoErro.addActionForward(new ActionForward("ERROR", "removeCard"));
		this.addAction(actionJoinCartaoErro);

		Action actionRemoveCard = new Action("removeCard", MicRemoveCard.class);
		// removeCard has a single forward, back to the start action, which closes the retry loop.
		actionRemoveCard.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		this.addAction(actionRemoveCard);

		/*
		 * Solicitacao Identificacao Associado
		 */
		Action actionSolicitacaoIdentificacaoAssociado = new Action("solicitacaoIdentificacaoAssociado", MicSolicitacaoIdentificacaoAssociado.class);
		// Both outcomes continue to statistics, so the final status is decided later by
		// verificaComunicaoSolicitacao.
		actionSolicitacaoIdentificacaoAssociado.addActionForward(new ActionForward("SUCCESS", "estatisticaVerificaComunicacao"));
		actionSolicitacaoIdentificacaoAssociado.addActionForward(new ActionForward("ERROR", "estatisticaVerificaComunicacao"));
		this.addAction(actionSolicitacaoIdentificacaoAssociado);

		Action actionEstatisticaVerificaComunicacao = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		// All three statistics outcomes, including ERROR, reach the same communication check.
		actionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
		actionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
		actionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		this.addAction(actionEstatisticaVerificaComunicacao);

		Action actionVerificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		// This is the only route in the graph to STATE_SUCESS; a communication error here ends in
		// STATE_ERROR_INTEGRATOR_AC.
		actionVerificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		actionVerificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(actionVerificaComunicaoSolicitacao);

		/*
		 * Define Actions
		 */
		this.setStartKeyAction("subProcessLeituraCartao");

		// This end action reuses MicJoinCartao but forwards only chip cards and ERROR to
		// removeCardFinally.
		Action actionJoinRemoveCard = new Action("joinRemoveCard", MicJoinCartao.class);
		actionJoinRemoveCard.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		actionJoinRemoveCard.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		this.addAction(actionJoinRemoveCard);

		// removeCardFinally registers no forwards, so in this graph nothing follows it.
		Action actionRemoveCardFinally = new Action("removeCardFinally", MicRemoveCard.class);
		this.addAction(actionRemoveCardFinally);

		// joinRemoveCard is named as the end action, separate from the start action set above.
		this.setEndKeyAction("joinRemoveCard");
	}
}
