/*
 * Builds the state machine for a prepaid card recharge. The constructor puts the operation type,
 * the integration input and its transaction number and amount into the shared Contexto singleton.
 * initialize registers named actions, each bound to a micro-operation class, whose forwards map a
 * result string to the next action key or to a STATE_ constant. The flow reads the amount and the
 * card, then sends a 1F and optionally picks a product. It branches on how the card was entered to
 * collect expiry, last digits, security code and PIN or chip data. It then sends the recharge
 * request and finishes the chip, undoes the operation or checks communication. Data that passes
 * between steps lives in Contexto, not in fields of this class.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutoDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FRecargaCartaoPrePago;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoRecargaCartaoPrePago;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessRecargaCartaoPrePago extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessRecargaCartaoPrePago(EntradaCTFClientCtrl parEntradaCTFClientCtrl) {
		super();
		// Stores the enum's description, not the enum itself, as the operation type in Contexto.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_RECARGA_CARTAO_PREPAGO.getDescription());
		Contexto.getContexto().setEntradaIntegracao(parEntradaCTFClientCtrl);
		// Only the transaction number and amount are copied into the TEF API entry here; other
		// integration fields stay reachable through the entrada integracao set on the line above.
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(parEntradaCTFClientCtrl.getNumeroTransacao());
		Contexto.getContexto().getEntradaApiTefC().setValorTransacao(parEntradaCTFClientCtrl.getValorTransacao());
	}

	public void initialize() {
		// The key and description identify this process; the description text is kept as written.
		setKey("252");
		setDescription("Resgate de Fidelidade");
		/* 0 */
		Action action = new Action("leituraValor", MicLeituraValor.class);
		// INVALID_NUMBER forwards to this same action, so the amount is asked again until a valid
		// one arrives or the user cancels; SUCESS and FILLED both go on to card reading.
		action.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(action);
		/* 1 */
		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		action.addActionForward(new ActionForward("FILLED", "solicita1F"));
		// Both cancel results end at STATE_USER_CANCEL_INTERNAL, unlike the amount step, whose
		// USERCANCEL ends at STATE_USER_CANCEL.
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));

		this.addAction(action);

		/* 2 */
		action = new Action("solicita1F", MicEnvio1FRecargaCartaoPrePago.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaProduto"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaProduto"));
		// On ERRO the communication check runs; if it succeeds, the flow goes straight to
		// joinVerificaCartao and skips product capture.
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		// SOLICITA_CARGA_TABELA restarts the flow at card reading, so the card is read again after
		// the table load.
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		this.addAction(action);

		/* 3 */
		action = new Action("capturaProduto", MicCapturaProdutoDinamico.class);
		action.addActionForward(new ActionForward("PRODUTO_SELECIONADO", "solicita1FProduto"));
		// A default product skips the second 1F and goes directly to the card-type branch.
		action.addActionForward(new ActionForward("PRODUTO_DEFAULT", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("CANCELADO_USUARIO", STATE_USER_CANCEL));
		this.addAction(action);

		/* 4 */
		action = new Action("solicita1FProduto", MicEnvio1FRecargaCartaoPrePago.class);
		action.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1FProduto"));
		// As in solicita1F, a table-load request returns the flow to card reading.
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		this.addAction(action);

		/* 5 */
		action = new Action("verificaComunicao1FProduto", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);

		/* 6 */
		action = new Action("joinVerificaCartao", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		this.addAction(action);

		/* 7 */
		action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);

		/* 8 */
		action = new Action("verificaVencimento", MicVencimentoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		// ERRO_INVALID_DATA asks for the date again, and ERRO_INVALID_DATA_21YEAR restarts card
		// reading. Each _AC variant ends at STATE_ERROR_INTEGRATOR_AC instead of retrying.
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));

		this.addAction(action);

		/* 9 */
		action = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		// An invalid last-four check restarts card reading; its _AC variant ends the process at
		// STATE_ERROR_INTEGRATOR_AC.
		action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(action);

		/* 10 */
		action = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		action.addActionForward(new ActionForward("FILLED", "joinCartao"));
		action.addActionForward(new ActionForward("SUCESS", "joinCartao"));
		// INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all run this step again; only
		// USERCANCEL leaves the process, and INVALID_LENGTH_AC ends it with an integrator error.
		action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
		this.addAction(action);

		/* 11 */
		action = new Action("joinCartao", MicJoinPin.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(action);

		/* 12 */
		action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitaRecargaCartaoPrePago"));
		action.addActionForward(new ActionForward("NOTREQUIRED", "solicitaRecargaCartaoPrePago"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		// ERROR_FALLBACK sends the flow through removeCardErro, whose only forward returns to card
		// reading, so the card can be presented again.
		action.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		this.addAction(action);

		/* 13 */
		action = new Action("removeCardErro", MicRemoveCardErro.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		this.addAction(action);

		/* 14 */
		action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitaRecargaCartaoPrePago"));
		action.addActionForward(new ActionForward("NOTREQUIRED", "solicitaRecargaCartaoPrePago"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(action);

		/* 15 */
		action = new Action("solicitaRecargaCartaoPrePago", MicSolicitacaoRecargaCartaoPrePago.class);
		// Success, authorizer rejection and generic ERRO all pass through the statistics step and
		// the chip-finish branch. ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO skip both and go
		// straight to the final communication check.
		action.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
		this.addAction(action);

		/* 16 */
		action = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		// Every result of the statistics step leads to the same join, so its outcome never changes
		// the path.
		action.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));

		this.addAction(action);

		/* 17 */
		action = new Action("joinCartaoFinishChip", MicJoinPin.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(action);

		/* 18 */
		action = new Action("finishChip", MicFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		// Only card denial and ERRO_FINISH_CHIP lead to undoing the transaction. Card denial first
		// runs trataRespostaCartao and shows a message through exibeMensagemFinishChip. All other
		// chip results go to the final communication check.
		action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		action.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		this.addAction(action);

		/* 19 */
		action = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		// Both results of this check lead to the message step, so its outcome does not change the
		// path.
		action.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		action.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		this.addAction(action);

		/* 20 */
		action = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		this.addAction(action);

		/* 21 */
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		// This is the shared final check of the main flow: SUCESS ends at STATE_SUCESS and ERRO
		// ends at STATE_ERROR_INTEGRATOR_AC.
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);

		/* 22 */
		action = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		// After an undo, the flow ends at STATE_SUCESS or STATE_ERROR instead of going back
		// through the communication check.
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(action);
		// The flow starts at the amount step. The two actions registered after this line are not
		// the target of any forward above; joinRemoveCard is tied in only as the end action.
		this.setStartKeyAction("leituraValor");

		/* 23 */
		action = new Action("joinRemoveCard", MicJoinCartao.class);
		// Only a chip-card result or an error has a forward to removeCardFinally; other entry
		// types have none here.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		action.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		this.addAction(action);

		// removeCardFinally has no forwards, so it is the last step of the end sequence.
		action = new Action("removeCardFinally", MicRemoveCard.class);
		this.addAction(action);

		// Seta tela final.
		this.setEndKeyAction("joinRemoveCard");

	}
}
