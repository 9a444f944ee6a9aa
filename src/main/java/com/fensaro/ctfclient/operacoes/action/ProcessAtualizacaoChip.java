/*
 * Builds the step graph for a chip update. The card is read and must be a chip card, a 1F message
 * is sent and pinpad cryptography is checked. The chip is then processed, the update request is
 * sent and the chip transaction is finished before a final communication check. Several outcomes
 * loop back to subProcessLeituraCartao, so the card is read again instead of the operation ending.
 * The constructor stores the operation type in the shared Contexto, and initialize registers the
 * steps with subProcessLeituraCartao as the start action and joinRemoveCard as the end action.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FAtualizacaoChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExigeCartaoChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoAtualizacaoChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;

@SuppressWarnings("deprecation")
public class ProcessAtualizacaoChip extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessAtualizacaoChip(ProcessConstructorArguments construtorArgs) {
		super(construtorArgs);
		// Sets the chip update operation type in the shared context at construction time.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_ATUALIZACAO_CHIP.getDescription());
	}

	@Override
	public void initialize() {

		setKey("283");
		setDescription("Atualização de Chip");

		Action subProcessLeituraCartao = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		subProcessLeituraCartao.addActionForward(new ActionForward("SUCESS", "exigeCartaoChip"));
		subProcessLeituraCartao.addActionForward(new ActionForward("FILLED", "exigeCartaoChip"));
		// Both cancel outcomes end in the internal cancel state, not in STATE_USER_CANCEL.
		subProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(subProcessLeituraCartao);

		Action exigeCartaoChip = new Action("exigeCartaoChip", MicExigeCartaoChip.class);
		exigeCartaoChip.addActionForward(new ActionForward("SUCCESS", "solicita1F"));
		// A card that fails the chip requirement sends the flow back to card reading rather than
		// to an error state.
		exigeCartaoChip.addActionForward(new ActionForward("ERROR", "subProcessLeituraCartao"));
		addAction(exigeCartaoChip);

		Action solicita1F = new Action("solicita1F", MicEnvio1FAtualizacaoChip.class);
		solicita1F.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		solicita1F.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"));
		solicita1F.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		solicita1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		// Table load requests and read-again requests both restart at card reading, so the 1F is
		// sent again only after a new read.
		solicita1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		solicita1F.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		addAction(solicita1F);

		// Both outcomes of the generic 1F response check lead to STATE_REDIRECT.
		Action trataResposta1FGenerica = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		trataResposta1FGenerica.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		trataResposta1FGenerica.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(trataResposta1FGenerica);

		Action verificaTrocaPinpad = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		// Chooses the cryptography path: the DUKPT subprocess, the 3DES check, or neither. All
		// three paths rejoin at joinVerificaCartao unless they cancel or fail.
		verificaTrocaPinpad.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		verificaTrocaPinpad.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
		verificaTrocaPinpad.addActionForward(new ActionForward("NOT_REQUIRED", "joinVerificaCartao"));
		addAction(verificaTrocaPinpad);

		Action subProcessCriptografiaDUKPT = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		subProcessCriptografiaDUKPT.addActionForward(new ActionForward("SUCCESS", "joinVerificaCartao"));
		subProcessCriptografiaDUKPT.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		subProcessCriptografiaDUKPT.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// An ERROR from the DUKPT subprocess still continues to joinVerificaCartao, whereas an
		// ERROR from the 3DES check ends in STATE_ERROR.
		subProcessCriptografiaDUKPT.addActionForward(new ActionForward("ERROR", "joinVerificaCartao"));
		addAction(subProcessCriptografiaDUKPT);

		Action verificacaoCriptografia3DES = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		verificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS", "joinVerificaCartao"));
		verificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS_3DES", "joinVerificaCartao"));
		verificacaoCriptografia3DES.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinVerificaCartao"));
		verificacaoCriptografia3DES.addActionForward(new ActionForward("NOT_REQUIRED", "joinVerificaCartao"));
		// Five outcomes, including NO_PINPAD and contingency cryptography, all continue the same
		// way, so the 3DES check stops the flow only on ERROR.
		verificacaoCriptografia3DES.addActionForward(new ActionForward("NO_PINPAD", "joinVerificaCartao"));
		verificacaoCriptografia3DES.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(verificacaoCriptografia3DES);

		Action joinVerificaCartao = new Action("joinVerificaCartao", MicJoinCartao.class);
		// Only SUCESS_CHIPCARD leads on to chip processing; ERROR sends the flow to
		// STATE_REDIRECT.
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		joinVerificaCartao.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		addAction(joinVerificaCartao);
		
		Action verificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		verificaComunicao1F.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		// A passed check resumes at the pinpad check, the same step a successful 1F leads to. ERRO
		// restarts from card reading, and ERRO_RETURN_AC ends the flow.
		verificaComunicao1F.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicao1F);

		Action subProcessGoOnChip = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		subProcessGoOnChip.addActionForward(new ActionForward("SUCESS", "solicitacaoAtualizacaoChip"));
		subProcessGoOnChip.addActionForward(new ActionForward("NOTREQUIRED", "solicitacaoAtualizacaoChip"));
		subProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessGoOnChip.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		// ERROR_FALLBACK goes to removeCardErro, whose only forward, SUCESS, returns to card
		// reading.
		subProcessGoOnChip.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		addAction(subProcessGoOnChip);

		Action removeCardErro = new Action("removeCardErro", MicRemoveCardErro.class);
		removeCardErro.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		addAction(removeCardErro);

		Action solicitacaoAtualizacaoChip = new Action("solicitacaoAtualizacaoChip", MicSolicitacaoAtualizacaoChip.class);
		solicitacaoAtualizacaoChip.addActionForward(new ActionForward("SUCCESS", "estatisticaVerificaComunicacao"));
		// The update request moves to the statistics communication check on both SUCCESS and
		// ERROR. Every outcome of that check leads to joinCartaoFinishChip, so the request result
		// does not change the path.
		solicitacaoAtualizacaoChip.addActionForward(new ActionForward("ERROR", "estatisticaVerificaComunicacao"));
		addAction(solicitacaoAtualizacaoChip);

		Action estatisticaVerificaComunicacao = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		estatisticaVerificaComunicacao.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		estatisticaVerificaComunicacao.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		estatisticaVerificaComunicacao.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
		addAction(estatisticaVerificaComunicacao);

		// This join step uses MicJoinPin rather than MicJoinCartao, and only its SUCESS_CHIPCARD
		// outcome reaches finishChip.
		Action joinCartaoFinishChip = new Action("joinCartaoFinishChip", MicJoinPin.class);
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		joinCartaoFinishChip.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(joinCartaoFinishChip);

		Action finishChip = new Action("finishChip", MicFinishChip.class);
		// Approved, host-denied, unnecessary and ERRO outcomes all converge on
		// verificaComunicaoSolicitacao, which alone decides between STATE_SUCESS and
		// STATE_ERROR_INTEGRATOR_AC for them. A host denial that needs a resend, and
		// ERRO_FINISH_CHIP, branch to their own steps.
		finishChip.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "verificaComunicaoReenvioNegadaHost"));
		finishChip.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		addAction(finishChip);

		Action exibeMensagemFinishChip = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		exibeMensagemFinishChip.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(exibeMensagemFinishChip);

		Action verificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		verificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicaoSolicitacao);

		setStartKeyAction("subProcessLeituraCartao");
		
		// No forward above targets joinRemoveCard or removeCardFinally; they are reached through
		// the end action set below. Both outcomes of this join go to removeCardFinally, which
		// registers no forwards.
		Action joinRemoveCard = new Action("joinRemoveCard", MicJoinCartao.class);
		joinRemoveCard.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		joinRemoveCard.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		addAction(joinRemoveCard);

		Action removeCardFinally = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(removeCardFinally);
		
		setEndKeyAction("joinRemoveCard");
	}
}
