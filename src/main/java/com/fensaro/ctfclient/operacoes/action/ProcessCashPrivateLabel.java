/*
 * Builds the Cash Private Label operation as a graph of named actions, and records the transaction
 * number, amount, operation type and integration input in the shared Contexto before the graph
 * runs. Each Action binds a key to a micro-operation class, and each ActionForward sends one
 * outcome label either to another action's key or to a STATE_ constant that ends the flow. The
 * flow reads the amount and the card, sends a first-phase request, checks the pinpad and its
 * encryption, and routes by card type. It then captures the last four digits, the security code
 * and the installment number, reads the PIN or runs the chip, and sends the Cash Private Label
 * request. After the request it finishes the chip or undoes the operation, and joinRemoveCard is
 * registered as the end action.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCashPrivateLabel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCashPrivateLabel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaCargaTabela1F;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessCashPrivateLabel extends com.fensaro.ctfclient.operacoes.Process {
	/**
	 * Used when an integration input is available; the amount and the integration object come from
	 * it and go into the shared Contexto, in addition to what the numeric constructor stores.
	 */
	public ProcessCashPrivateLabel(
			EntradaCTFClientCtrl entradaIntegracao, int tipoTransação) {
		// The delegated constructor runs first, so the transaction number and operation type are
		// already in the context, or the type has been rejected, before the amount is written.
		this(entradaIntegracao.getNumeroTransacao(), tipoTransação);
		Contexto.getContexto().getEntradaApiTefC()
				.setValorTransacao(entradaIntegracao.getValorTransacao());
		Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
	}

	/**
	 * Sets the transaction number unconditionally, then picks the operation description from
	 * tipoTransação.
	 */
	public ProcessCashPrivateLabel(int numTransacao, int tipoTransação) {
		Contexto.getContexto().getEntradaApiTefC()
				.setNumeroTransacao(numTransacao);
		// For example, 1 stores the OP_CASH_PRIVATE_LABEL_ROTATIVO_OU_PARC description and 2
		// stores OP_CONSULTA_CASH_PRIVATE_LABEL. Any other value, such as 3, throws
		// IllegalArgumentException after the transaction number has already been put in the
		// context.
		if (1 == tipoTransação) {
			Contexto.getContexto().setTipoOperacao(
					OperationEnum.OP_CASH_PRIVATE_LABEL_ROTATIVO_OU_PARC
							.getDescription());
		} else if (2 == tipoTransação) {
			Contexto.getContexto().setTipoOperacao(
					OperationEnum.OP_CONSULTA_CASH_PRIVATE_LABEL
							.getDescription());
		} else
			throw new IllegalArgumentException(
					"Tipo de transação não esperado");
	}

	@Override
	public void initialize() {
		// The key and description identify this process. The graph below starts at leituraValor,
		// as set near the end of this method.
		setKey("167");
		setDescription("Cash Private Label");

		/**
		 * Realiza a captura do valor da transação.
		 */
		Action actLeituraValor = new Action("leituraValor", MicLeituraValor.class);
		// An invalid amount re-enters the same action, so the amount is asked for again until a
		// valid value, a cancel or an integrator error is returned.
		actLeituraValor.addActionForward(new ActionForward("INVALID_NUMBER",
				"leituraValor"));
		actLeituraValor.addActionForward(new ActionForward("SUCESS",
				"subProcessLeituraCartao"));
		actLeituraValor.addActionForward(new ActionForward("FILLED",
				"subProcessLeituraCartao"));

		// The _AC outcomes here and in later actions lead to STATE_ERROR_INTEGRATOR_AC instead of
		// retrying in place, unlike their plain counterparts.
		actLeituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		actLeituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));

		addAction(actLeituraValor);

		/**
		 * Faz a leitura do cartão utilizado na transação.
		 */
		Action actSubProcessLeituraCartao = new Action(
				"subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		// Both SUCESS and FILLED continue to the first-phase request, so an amount typed by the
		// user and one supplied beforehand follow the same path.
		actSubProcessLeituraCartao.addActionForward(new ActionForward("SUCESS",
				"solicita1F"));
		actSubProcessLeituraCartao.addActionForward(new ActionForward("FILLED",
				"solicita1F"));
		// During card reading, an ordinary USERCANCEL is mapped to the internal cancel state, not
		// to STATE_USER_CANCEL.
		actSubProcessLeituraCartao.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		actSubProcessLeituraCartao.addActionForward(new ActionForward(
				"USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		actSubProcessLeituraCartao.addActionForward(new ActionForward("ERRO",
				STATE_ERROR));
		addAction(actSubProcessLeituraCartao);

		/**
		 * Action...: Solicita1F. Solicitação da primeira fase da transação.
		 */
		Action actSolicita1F = new Action("solicita1F",
				MicEnvio1FCashPrivateLabel.class);
		// A successful first phase goes to the pinpad-change check. A failure first goes through a
		// communication check before the flow either continues or returns to card reading.
		actSolicita1F.addActionForward(new ActionForward("SUCESS",
				"verificaTrocaPinpad"));
		actSolicita1F.addActionForward(new ActionForward("ERRO",
				"verificaComunicao1F"));
		// When a table load is requested, the flow goes back to card reading instead of moving on.
		actSolicita1F.addActionForward(new ActionForward(
				"SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(actSolicita1F);

		Action actVerificaComunicao1F = new Action("verificaComunicao1F",
				MicVerificaComunicacaoCTF.class);
		actVerificaComunicao1F.addActionForward(new ActionForward("SUCESS",
				"verificaTrocaPinpad"));
		// If communication fails after the first phase, the card is read again. ERRO_RETURN_AC
		// ends with the integrator error instead.
		actVerificaComunicao1F.addActionForward(new ActionForward("ERRO",
				"subProcessLeituraCartao"));

		actVerificaComunicao1F.addActionForward(new ActionForward(
				"ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(actVerificaComunicao1F);

		Action actVerificaTroca = new Action("verificaTrocaPinpad",
				MicVerificaTrocaPinpad.class);
		// Three-way branch: DUKPT key handling, 3DES verification, or straight to the card-type
		// join when neither is required.
		actVerificaTroca.addActionForward(new ActionForward("VERIFY_DUKPT_3DES",
				"subProcessCriptografiaDUKPT"));
		actVerificaTroca.addActionForward(new ActionForward("VERIFY_3DES",
				"verificacaoCriptografia3DES"));
		actVerificaTroca.addActionForward(new ActionForward("NOT_REQUIRED",
				"joinVerificaCartao"));

		addAction(actVerificaTroca);

		Action actSubProcessCriptografiaDUKPT = new Action(
				"subProcessCriptografiaDUKPT",
				MicSubProcessCriptografiaDUKPT.class);
		actSubProcessCriptografiaDUKPT.addActionForward(new ActionForward(
				"SUCCESS", "joinVerificaCartao"));
		actSubProcessCriptografiaDUKPT.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		actSubProcessCriptografiaDUKPT.addActionForward(new ActionForward(
				"USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// An ERROR from the DUKPT sub-process still continues to joinVerificaCartao, so the flow
		// does not stop here.
		actSubProcessCriptografiaDUKPT.addActionForward(new ActionForward(
				"ERROR", "joinVerificaCartao"));

		addAction(actSubProcessCriptografiaDUKPT);

		Action actVerificacaoCriptografia3DES = new Action(
				"verificacaoCriptografia3DES",
				MicVerificacaoCriptografia3DES.class);
		actVerificacaoCriptografia3DES.addActionForward(new ActionForward(
				"SUCCESS", "joinVerificaCartao"));
		actVerificacaoCriptografia3DES.addActionForward(new ActionForward(
				"SUCCESS_3DES", "joinVerificaCartao"));
		actVerificacaoCriptografia3DES
				.addActionForward(new ActionForward(
						"SUCCESS_CRIPTOGRAFIA_CONTINGENCIA",
						"joinVerificaCartao"));

		actVerificacaoCriptografia3DES.addActionForward(new ActionForward(
				"NOT_REQUIRED", "joinVerificaCartao"));
		actVerificacaoCriptografia3DES.addActionForward(new ActionForward(
				"NO_PINPAD", "joinVerificaCartao"));
		// In the 3DES verification, only ERROR stops the flow. Success, contingency, not-required
		// and no-pinpad all continue to the card-type join.
		actVerificacaoCriptografia3DES.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR));

		addAction(actVerificacaoCriptografia3DES);

		// Routes by how the card was read. Chip and contactless EMV go through the table check,
		// stripe-style reads go straight to the last-four-digits capture, and a typed card first
		// has its expiry date checked.
		Action actJoinVerificaCartao = new Action("joinVerificaCartao",
				MicJoinCartao.class);

		actJoinVerificaCartao.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "verificaCargaTabela"));
		actJoinVerificaCartao.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_EMV", "verificaCargaTabela"));
		actJoinVerificaCartao.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		actJoinVerificaCartao.addActionForward(new ActionForward(
				"SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		actJoinVerificaCartao.addActionForward(new ActionForward(
				"SUCESS_TYPEDCARD", "verificaVencimento"));
		actJoinVerificaCartao.addActionForward(new ActionForward("ERROR",
				STATE_REDIRECT));

		addAction(actJoinVerificaCartao);

		// VerificaTabela1F
		Action actVerificaCargaTabela1F = new Action("verificaCargaTabela",
				MicVerificaCargaTabela1F.class);
		// CARGA_TABELA leaves the graph through STATE_REDIRECT, while SUCESS continues to the
		// last-four-digits capture.
		actVerificaCargaTabela1F.addActionForward(new ActionForward(
				"CARGA_TABELA", STATE_REDIRECT));
		actVerificaCargaTabela1F.addActionForward(new ActionForward("SUCESS",
				"captura4UltimosDigito"));

		addAction(actVerificaCargaTabela1F);

		Action actVerificaVencimento = new Action("verificaVencimento",
				MicVencimentoCartao.class);
		actVerificaVencimento.addActionForward(new ActionForward("SUCESS",
				"captura4UltimosDigito"));
		actVerificaVencimento.addActionForward(new ActionForward("FILLED",
				"captura4UltimosDigito"));

		actVerificaVencimento.addActionForward(new ActionForward("UNECESSARY",
				"captura4UltimosDigito"));
		actVerificaVencimento.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		// An invalid expiry date is asked for again. The 21YEAR variant sends the flow back to
		// card reading, and both _AC forms end with the integrator error.
		actVerificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA", "verificaVencimento"));
		actVerificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		actVerificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));

		actVerificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_21YEAR_AC",
				STATE_ERROR_INTEGRATOR_AC));

		addAction(actVerificaVencimento);

		Action actCapturata4UltimosDigito = new Action(
				"captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		actCapturata4UltimosDigito.addActionForward(new ActionForward("SUCESS",
				"capturaCodigoSeguranca"));
		actCapturata4UltimosDigito.addActionForward(new ActionForward(
				"UNECESSARY", "capturaCodigoSeguranca"));
		// If the last four digits do not match, the card is read again. UNECESSARY skips straight
		// to the security code.
		actCapturata4UltimosDigito.addActionForward(new ActionForward(
				"ERRO_NOT_VALID", "subProcessLeituraCartao"));
		actCapturata4UltimosDigito.addActionForward(new ActionForward(
				"ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		actCapturata4UltimosDigito.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));

		addAction(actCapturata4UltimosDigito);

		Action actCapturaCodigoSeguranca = new Action("capturaCodigoSeguranca",
				MicCapturaCodigoSeguranca.class);
		actCapturaCodigoSeguranca.addActionForward(new ActionForward("FILLED",
				"capturaNumeroParcela"));
		actCapturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS",
				"capturaNumeroParcela"));
		// Wrong length, a missing required code and USERCANCEL_MOTIVO all re-enter
		// capturaCodigoSeguranca. Only USERCANCEL and INVALID_LENGTH_AC leave it without moving
		// forward.
		actCapturaCodigoSeguranca.addActionForward(new ActionForward(
				"INVALID_LENGTH", "capturaCodigoSeguranca"));
		actCapturaCodigoSeguranca.addActionForward(new ActionForward(
				"INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		actCapturaCodigoSeguranca.addActionForward(new ActionForward(
				"ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
		actCapturaCodigoSeguranca.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));
		actCapturaCodigoSeguranca.addActionForward(new ActionForward(
				"USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));

		addAction(actCapturaCodigoSeguranca);

		Action actCapturaNumeroParcela = new Action("capturaNumeroParcela",
				MicCapturaNumeroParcela.class);
		actCapturaNumeroParcela.addActionForward(new ActionForward("FILLED",
				"joinCartao"));
		actCapturaNumeroParcela.addActionForward(new ActionForward("SUCCESS",
				"joinCartao"));
		actCapturaNumeroParcela.addActionForward(new ActionForward(
				"NOT_REQUIRED", "joinCartao"));
		// An invalid installment number is asked for again. FILLED, SUCCESS and NOT_REQUIRED all
		// continue to joinCartao.
		actCapturaNumeroParcela.addActionForward(new ActionForward(
				"PARCELA_INVALIDA", "capturaNumeroParcela"));
		actCapturaNumeroParcela.addActionForward(new ActionForward(
				"PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		actCapturaNumeroParcela.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));

		addAction(actCapturaNumeroParcela);

		// This second card-type join uses MicJoinPin. Chip and contactless EMV run the chip
		// sub-process, while stripe-style and typed cards go to PIN reading; both branches meet
		// again at solicitaCashPrivateLabel.
		Action actJoinCartao = new Action("joinCartao", MicJoinPin.class);
		actJoinCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD",
				"subProcessGoOnChip"));
		actJoinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
				"subProcessGoOnChip"));
		actJoinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
				"subProcessLeituraPin"));
		actJoinCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
				"subProcessLeituraPin"));
		actJoinCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD",
				"subProcessLeituraPin"));
		actJoinCartao.addActionForward(new ActionForward("ERROR",
				STATE_ERROR));

		addAction(actJoinCartao);
		// prossegue somente se o cartao for cartao chip
		Action actSubProcessGoOnChip = new Action("subProcessGoOnChip",
				MicSubProcessGoOnChip.class);
		actSubProcessGoOnChip.addActionForward(new ActionForward("SUCESS",
				"solicitaCashPrivateLabel"));
		actSubProcessGoOnChip.addActionForward(new ActionForward("NOTREQUIRED",
				"solicitaCashPrivateLabel"));
		actSubProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL_INTERNAL));
		actSubProcessGoOnChip.addActionForward(new ActionForward(
				"USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		actSubProcessGoOnChip.addActionForward(new ActionForward("ERRO",
				STATE_ERROR));
		// Fluxo alternativo CARTAO CHIP
		actSubProcessGoOnChip.addActionForward(new ActionForward(
				"ERROR_FALLBACK", "removeCardErro"));
		addAction(actSubProcessGoOnChip);

		// Reached only through the chip sub-process's ERROR_FALLBACK outcome. After card removal
		// the flow restarts card reading, which lets a different read method be used.
		Action actRemoveCardErro = new Action("removeCardErro",
				MicRemoveCardErro.class);
		actRemoveCardErro.addActionForward(new ActionForward("SUCESS",
				"subProcessLeituraCartao"));
		addAction(actRemoveCardErro);

		Action actSubProcessLeituraPin = new Action("subProcessLeituraPin",
				MicSubProcessLeituraPin.class);
		actSubProcessLeituraPin.addActionForward(new ActionForward("SUCESS",
				"solicitaCashPrivateLabel"));
		actSubProcessLeituraPin.addActionForward(new ActionForward("NOTREQUIRED",
				"solicitaCashPrivateLabel"));
		actSubProcessLeituraPin.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL_INTERNAL));
		actSubProcessLeituraPin.addActionForward(new ActionForward("ERRO",
				STATE_ERROR));

		addAction(actSubProcessLeituraPin);

		// Solicitação do cash private label
		Action actSolicitareCPL = new Action("solicitaCashPrivateLabel",
				MicSolicitacaoCashPrivateLabel.class);
		// SUCESS and ERRO both go on to the statistics and communication step.
		// ERRO_TRANS_JA_EFETUADA skips the chip finish and goes straight to the final
		// communication check.
		actSolicitareCPL.addActionForward(new ActionForward("SUCESS",
				"estatisticaVerificaComunicacao"));
		actSolicitareCPL.addActionForward(new ActionForward("ERRO",
				"estatisticaVerificaComunicacao"));
		actSolicitareCPL.addActionForward(new ActionForward(
				"ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));

		addAction(actSolicitareCPL);

		Action actEstatistica_Verifica_Comunicacao = new Action(
				"estatisticaVerificaComunicacao",
				MicEstatisticaVerificaComunicacaoCTF.class);
		actEstatistica_Verifica_Comunicacao.addActionForward(new ActionForward(
				"SUCESS", "joinCartaoFinishChip"));
		actEstatistica_Verifica_Comunicacao.addActionForward(new ActionForward(
				"ERROR", "joinCartaoFinishChip"));
		actEstatistica_Verifica_Comunicacao
				.addActionForward(new ActionForward("UNECESSARY",
						"joinCartaoFinishChip"));

		addAction(actEstatistica_Verifica_Comunicacao);

		// The same MicJoinPin class as joinCartao, with different forwards. Chip and contactless
		// EMV cards finish the chip, and the other card types go directly to the final
		// communication check.
		Action actJoinCartaoFinishChip = new Action("joinCartaoFinishChip",
				MicJoinPin.class);
		actJoinCartaoFinishChip.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "finishChip"));
		actJoinCartaoFinishChip.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_EMV", "finishChip"));
		actJoinCartaoFinishChip.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
		actJoinCartaoFinishChip.addActionForward(new ActionForward(
				"SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
		actJoinCartaoFinishChip.addActionForward(new ActionForward(
				"SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
		actJoinCartaoFinishChip.addActionForward(new ActionForward("ERROR",
				STATE_ERROR));

		addAction(actJoinCartaoFinishChip);

		Action actFinish_Chip = new Action("finishChip", MicFinishChip.class);

		// Finishing the chip has several outcomes. Approval, a host denial, a general error and
		// UNECESSARY reach the final communication check. A card denial goes through
		// trataRespostaCartao and a message before the undo, and ERRO_FINISH_CHIP undoes the
		// operation directly.
		actFinish_Chip.addActionForward(new ActionForward("SUCESS_APROVADA",
				"verificaComunicaoSolicitacao"));
		actFinish_Chip.addActionForward(new ActionForward("ERRO",
				"verificaComunicaoSolicitacao"));
		actFinish_Chip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO",
				"trataRespostaCartao"));
		actFinish_Chip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST",
				"verificaComunicaoSolicitacao"));
		// A host denial that asks for a resend takes a separate path that checks communication and
		// then repeats the Cash Private Label request.
		actFinish_Chip.addActionForward(new ActionForward(
				"SUCCESS_NEGADA_HOST_REENVIO",
				"verificaComunicaoSolicitacaoReenvioNegadaHost"));
		actFinish_Chip.addActionForward(new ActionForward("UNECESSARY",
				"verificaComunicaoSolicitacao"));

		actFinish_Chip.addActionForward(new ActionForward("ERRO_FINISH_CHIP",
				"desfazimentoOperacao"));

		addAction(actFinish_Chip);

		// This reuses MicVerificaComunicacaoCTF under another key. Both of its outcomes lead to
		// showing the finish-chip message.
		Action actTrataRespostaCartao = new Action("trataRespostaCartao",
				MicVerificaComunicacaoCTF.class);
		actTrataRespostaCartao.addActionForward(new ActionForward("SUCESS",
				"exibeMensagemFinishChip"));
		actTrataRespostaCartao.addActionForward(new ActionForward("ERRO",
				"exibeMensagemFinishChip"));
		addAction(actTrataRespostaCartao);

		Action actExibeMensagemFinishChip = new Action(
				"exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		// After the message is shown, the flow always undoes the current transaction.
		actExibeMensagemFinishChip.addActionForward(new ActionForward("SUCESS",
				"desfazimentoOperacao"));

		addAction(actExibeMensagemFinishChip);

		Action actVerificaComunicaoSolicitacaoReenvioNegadaHost = new Action(
				"verificaComunicaoSolicitacaoReenvioNegadaHost",
				MicVerificaComunicacaoCTF.class);
		// Only ERRO is forwarded here. It triggers a second request through the same
		// MicSolicitacaoCashPrivateLabel class, and that request's SUCESS ends in STATE_SUCESS.
		actVerificaComunicaoSolicitacaoReenvioNegadaHost
				.addActionForward(new ActionForward("ERRO",
						"reenvioNegaHostSolicitaCashPrivateLabel"));

		addAction(actVerificaComunicaoSolicitacaoReenvioNegadaHost);

		Action actReenvioNegaHostSolicitaCashPrivateLabel = new Action(
				"reenvioNegaHostSolicitaCashPrivateLabel",
				MicSolicitacaoCashPrivateLabel.class);
		actReenvioNegaHostSolicitaCashPrivateLabel
				.addActionForward(new ActionForward("SUCESS",
						STATE_SUCESS));
		addAction(actReenvioNegaHostSolicitaCashPrivateLabel);

		// The common exit for most paths: its outcome decides whether the process ends in
		// STATE_SUCESS or STATE_ERROR.
		Action actVerifica_Comunicacao_Solicitacao = new Action(
				"verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		actVerifica_Comunicacao_Solicitacao
				.addActionForward(new ActionForward("SUCESS",
						STATE_SUCESS));
		actVerifica_Comunicacao_Solicitacao
				.addActionForward(new ActionForward("ERRO",
						STATE_ERROR));

		addAction(actVerifica_Comunicacao_Solicitacao);

		Action actDesfazimentoOperacao = new Action("desfazimentoOperacao",
				MicDesfazimentoOperacaoTransacaoCorrente.class);

		// The undo action's outcome, not the original request, decides the final state. A
		// successful undo therefore ends in STATE_SUCESS.
		actDesfazimentoOperacao.addActionForward(new ActionForward("SUCCESS",
				STATE_SUCESS));
		actDesfazimentoOperacao.addActionForward(new ActionForward("ERROR",
				STATE_ERROR));
		addAction(actDesfazimentoOperacao);

		// The start key names the first action of the flow, which is the amount capture.
		setStartKeyAction("leituraValor");

		// Registered as the end action. Only a chip-card result from MicJoinCartao leads to
		// removeCardFinally, which has no forwards of its own.
		Action act_join_card_Remove = new Action("joinRemoveCard",
				MicJoinCartao.class);
		act_join_card_Remove.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "removeCardFinally"));
		addAction(act_join_card_Remove);

		Action act_remove_cardFinally = new Action("removeCardFinally",
				MicRemoveCard.class);
		addAction(act_remove_cardFinally);

		setEndKeyAction("joinRemoveCard");
	}
}
