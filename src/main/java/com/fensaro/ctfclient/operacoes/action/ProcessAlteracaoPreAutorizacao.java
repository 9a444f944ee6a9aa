/*
 * Builds the step graph for a pre-authorization change as a table of named Actions. Each Action
 * ties a step key to a micro-operation class and maps that class's result codes to the next step
 * key or to a terminal STATE_ constant inherited from Process. The constructor fills the shared
 * Contexto singleton before any step runs, so micro-operations that read the context see this
 * operation type, the integration input and the transaction identifiers. initialize() registers
 * the steps. The main path reads the amount and the card, sends 1F, checks pinpad cryptography and
 * card type, and captures the original pre-authorization's data, financing and fees. It then runs
 * chip or PIN handling, sends the request, finishes the chip and checks the response, and undoes
 * the operation on some chip outcomes.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoVoucherCtah;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNsuAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroTerminalOriginal;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoConfirmacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaEmbarque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaServico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValorIntegracao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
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

/**
 * Routing is defined only by the literal result strings in each ActionForward. SUCESS and SUCCESS
 * both appear, and a result code with no forward registered for that step has no target in this
 * table.
 */
public class ProcessAlteracaoPreAutorizacao extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Process key passed to setKey in initialize().
	 */
	public static final String KEY = "412";

	/**
	 * Writes into the global Contexto instead of fields of this object, so whatever context is
	 * current at construction time is the one the steps of this process will share.
	 */
	public ProcessAlteracaoPreAutorizacao(ProcessConstructorArguments args, EntradaCTFClientCtrl entradaCTFClientController) {
		super(args);
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_ALTERACAO_PRE_AUT.getDescription());
		Contexto.getContexto().setEntradaIntegracao(entradaCTFClientController);
		// The same EntradaApiTefC held by the context is modified in place, so the two values set
		// below travel with the context rather than with this Process.
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		entradaApiTefC.setNumeroTransacao(entradaCTFClientController.getNumeroTransacao());
		// The integrator's origin code is stored as the transaction identification on the TEF
		// input.
		entradaApiTefC.setIdentificacaoTransacao(entradaCTFClientController.getCodigoOrigemTransacao());
	}

	@Override
	public void initialize() {
		setKey(KEY);
		setDescription("Alteração Pré-Autorização");

		// Entry step, as set by setStartKeyAction below. Both SUCCESS and UNECESSARY go to card
		// reading, so an amount that needs no reading does not stop the flow.
		Action act = new Action("leituraValorIntegracao", MicLeituraValorIntegracao.class);
		act.addActionForward(new ActionForward("SUCCESS", "subProcessLeituraCartao"));
		act.addActionForward(new ActionForward("UNECESSARY", "subProcessLeituraCartao"));
		addAction(act);

		// Card reading is the common restart point for later steps. REFAZER_LEITURA_CARTAO, ERRO
		// from trataResposta1F, ERRO_NOT_VALID, the 21-year date error and the chip fallback all
		// come back here. Both user-cancel codes end in the internal cancel state.
		act = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		act.addActionForward(new ActionForward("SUCESS", "envio1f"));
		act.addActionForward(new ActionForward("FILLED", "envio1f"));
		act.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		act.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		act.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(act);

		// Sends the 1F message. REFAZER_LEITURA_CARTAO and SOLICITA_CARGA_TABELA both loop back to
		// card reading. Plain and generic errors go to two different response checks that share
		// one class but have their own forwards.
		act = new Action("envio1f", MicEnvio1FPreAutorizacao.class);
		act.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		act.addActionForward(new ActionForward("ERRO", "trataResposta1F"));
		act.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		act.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		act.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(act);

		// Either outcome of the generic 1F error check leaves the process through STATE_REDIRECT.
		act = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		act.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		act.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(act);

		// A successful check after a 1F error resumes at the pinpad check as if 1F had succeeded.
		// ERRO re-reads the card, and ERRO_RETURN_AC ends with the integrator error state.
		act = new Action("trataResposta1F", MicVerificaComunicacaoCTF.class);
		act.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		act.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		act.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(act);

		// All three routes converge on joinCardVerificaCarga: directly for NOT_REQUIRED, otherwise
		// after the DUKPT or 3DES step.
		act = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		act.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		act.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
		act.addActionForward(new ActionForward("NOT_REQUIRED", "joinCardVerificaCarga"));
		addAction(act);

		// An ERROR here still continues to joinCardVerificaCarga. A 3DES ERROR in the next step
		// ends in STATE_ERROR instead.
		act = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		act.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCarga"));
		act.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		act.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		act.addActionForward(new ActionForward("ERROR", "joinCardVerificaCarga"));
		addAction(act);

		act = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		act.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCarga"));
		act.addActionForward(new ActionForward("SUCCESS_3DES", "joinCardVerificaCarga"));
		act.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinCardVerificaCarga"));
		act.addActionForward(new ActionForward("NOT_REQUIRED", "joinCardVerificaCarga"));
		act.addActionForward(new ActionForward("NO_PINPAD", "joinCardVerificaCarga"));
		act.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(act);

		// Branches on how the card was entered. For example, a magnetic card goes straight to
		// captura4UltimosDigito, a chip card first passes the table-load check, and a typed card
		// first goes through the expiry step.
		act = new Action("joinCardVerificaCarga", MicJoinCartao.class);
		act.addActionForward(new ActionForward("SUCESS_CHIPCARD", "verificaCargaTabela"));
		act.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "verificaCargaTabela"));
		act.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		act.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		act.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		act.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		addAction(act);

		// CARGA_TABELA leaves the process through STATE_REDIRECT. Only SUCESS continues into data
		// capture.
		act = new Action("verificaCargaTabela", MicVerificaCargaTabela1F.class);
		act.addActionForward(new ActionForward("CARGA_TABELA", STATE_REDIRECT));
		act.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		addAction(act);

		// Shows the pattern used by most capture steps: a plain invalid-input code re-runs the
		// same step, while the _AC variant ends in STATE_ERROR_INTEGRATOR_AC. The 21YEAR date
		// error instead restarts card reading.
		act = new Action("verificaVencimento", MicVencimentoCartao.class);
		act.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		act.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		act.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		act.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		act.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		act.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		act.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		act.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(act);

		// ERRO_NOT_VALID restarts card reading instead of re-asking for the digits.
		act = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		act.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		act.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		act.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		act.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		addAction(act);

		// ERRO_IS_REQUIRED moves forward like a success. INVALID_LENGTH and USERCANCEL_MOTIVO
		// re-run this same step, and only USERCANCEL cancels.
		act = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		act.addActionForward(new ActionForward("SUCESS", "capturaCodigoAutorizacao"));
		act.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoAutorizacao"));
		act.addActionForward(new ActionForward("FILLED", "capturaCodigoAutorizacao"));
		act.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		act.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		act.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		act.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
		addAction(act);

		// The step key capturaCodigoAutorizacao is what other forwards refer to. It runs
		// MicCapturaNsuAutorizacao, and INVALID_CODIGO re-runs it.
		act = new Action("capturaCodigoAutorizacao", MicCapturaNsuAutorizacao.class);
		act.addActionForward(new ActionForward("SUCESS", "capturaDataPreAutorizacao"));
		act.addActionForward(new ActionForward("FILLED", "capturaDataPreAutorizacao"));
		act.addActionForward(new ActionForward("UNECESSARY", "capturaDataPreAutorizacao"));
		act.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		act.addActionForward(new ActionForward("INVALID_CODIGO", "capturaCodigoAutorizacao"));
		addAction(act);

		// Captures the date of the pre-authorization being changed. INVALID_DATE re-runs the step,
		// and INVALID_DATE_AC ends with the integrator error.
		act = new Action("capturaDataPreAutorizacao", MicCapturaDataTransacao.class);
		act.addActionForward(new ActionForward("SUCESS", "capturaCodigoPreAutorizacao"));
		act.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoPreAutorizacao"));
		act.addActionForward(new ActionForward("FILLED", "capturaCodigoPreAutorizacao"));
		act.addActionForward(new ActionForward("INVALID_DATE", "capturaDataPreAutorizacao"));
		act.addActionForward(new ActionForward("INVALID_DATE_AC", STATE_ERROR_INTEGRATOR_AC));
		act.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(act);

		// INVALID_CODIGO re-runs this step. This step has no UNECESSARY forward.
		act = new Action("capturaCodigoPreAutorizacao", MicCapturaCodigoPreAutorizacao.class);
		act.addActionForward(new ActionForward("SUCESS", "capturaNumeroTerminalOriginal"));
		act.addActionForward(new ActionForward("FILLED", "capturaNumeroTerminalOriginal"));
		act.addActionForward(new ActionForward("INVALID_CODIGO", "capturaCodigoPreAutorizacao"));
		act.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(act);

		// SUCCESS, FILLED and NOT_REQUIRED all lead to the financing step. Only USER_CANCEL ends
		// the process.
		act = new Action("capturaNumeroTerminalOriginal", MicCapturaNumeroTerminalOriginal.class);
		act.addActionForward(new ActionForward("SUCCESS", "leituraTipoFinanciamentoPreAutorizacao"));
		act.addActionForward(new ActionForward("FILLED", "leituraTipoFinanciamentoPreAutorizacao"));
		act.addActionForward(new ActionForward("NOT_REQUIRED", "leituraTipoFinanciamentoPreAutorizacao"));
		act.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(act);

		// Cash sales and a prefilled financing type skip installments and go to
		// leituraTaxaEmbarque. Both deferred financing kinds go to capturaNumeroParcela, which
		// rejoins at leituraTaxaEmbarque, so every non-error path reaches the fee steps.
		act = new Action("leituraTipoFinanciamentoPreAutorizacao", MicLeituraTipoFinanciamentoCredito.class);
		act.addActionForward(new ActionForward("SUCESS_AVISTA", "leituraTaxaEmbarque"));
		act.addActionForward(new ActionForward("SUCESS_APRAZOLOJISTA", "capturaNumeroParcela"));
		act.addActionForward(new ActionForward("SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcela"));
		act.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));
		act.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		act.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(act);

		// Boarding fee, then service fee, then voucher, in that order. TAX_EXCEED re-runs the
		// step, and TAX_EXCEED_AC ends with the integrator error.
		act = new Action("leituraTaxaEmbarque", MicLeituraTaxaEmbarque.class);
		act.addActionForward(new ActionForward("SUCESS", "leituraTaxaServico"));
		act.addActionForward(new ActionForward("FILLED", "leituraTaxaServico"));
		act.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaEmbarque"));
		act.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		act.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(act);

		// Same retry and _AC rule as the boarding fee. The next step is voucher capture.
		act = new Action("leituraTaxaServico", MicLeituraTaxaServico.class);
		act.addActionForward(new ActionForward("SUCESS", "capturaVoucherCtah"));
		act.addActionForward(new ActionForward("FILLED", "capturaVoucherCtah"));
		act.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaServico"));
		act.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		act.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(act);

		// Reached only from the financing step, although it is registered after the fee steps.
		// PARCELA_INVALIDA re-asks for the installment count, and the _AC variant ends with the
		// integrator error.
		act = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		act.addActionForward(new ActionForward("SUCCESS", "leituraTaxaEmbarque"));
		act.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));
		act.addActionForward(new ActionForward("NOT_REQUIRED", "leituraTaxaEmbarque"));
		act.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
		act.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		act.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(act);

		// Every non-cancel result continues to the card-type join that precedes chip or PIN
		// handling.
		act = new Action("capturaVoucherCtah", MicCapturaCodigoVoucherCtah.class);
		act.addActionForward(new ActionForward("SUCCESS", "joinCartaoGoOnChip"));
		act.addActionForward(new ActionForward("FILLED", "joinCartaoGoOnChip"));
		act.addActionForward(new ActionForward("UNECESSARY", "joinCartaoGoOnChip"));
		act.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(act);

		// MicJoinPin is registered twice, here and as joinCartaoFinishChip, each with its own
		// forwards. Chip and contactless EMV cards go to the chip step, and the other entry types
		// go to PIN reading.
		act = new Action("joinCartaoGoOnChip", MicJoinPin.class);
		act.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		act.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		act.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		act.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		act.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		act.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(act);

		// NOTREQUIRED continues like SUCESS. ERROR_FALLBACK asks for the card to be removed and
		// then restarts card reading.
		act = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		act.addActionForward(new ActionForward("SUCESS", "envioPreAutorizacao"));
		act.addActionForward(new ActionForward("NOTREQUIRED", "envioPreAutorizacao"));
		act.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		act.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		act.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		act.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		addAction(act);

		// Only SUCESS has a forward, and it leads back to subProcessLeituraCartao.
		act = new Action("removeCardErro", MicRemoveCardErro.class);
		act.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		addAction(act);

		// USERCANCEL here maps to the internal cancel state, unlike the capture steps, which use
		// STATE_USER_CANCEL.
		act = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		act.addActionForward(new ActionForward("SUCESS", "envioPreAutorizacao"));
		act.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		act.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		act.addActionForward(new ActionForward("NOTREQUIRED", "envioPreAutorizacao"));
		addAction(act);

		// Both SUCESS and ERROR go to joinCartaoFinishChip, so chip cards reach finishChip
		// whatever the send result. ERROR_TRANS_JA_EFETUADA skips straight to the response check.
		act = new Action("envioPreAutorizacao", MicEnvioTransacaoPreAutorizacao.class);
		act.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		act.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		act.addActionForward(new ActionForward("ERROR_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		addAction(act);

		// Second card-type join after sending. Chip and contactless EMV cards go to finishChip,
		// and the other types go directly to the response check.
		act = new Action("joinCartaoFinishChip", MicJoinPin.class);
		act.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		act.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		act.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "trataRespostaSolicitacao"));
		act.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "trataRespostaSolicitacao"));
		act.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "trataRespostaSolicitacao"));
		act.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(act);

		// Offline approval goes on to envioConfPreAutorizacaoOff. A card decline or UNECESSARY
		// goes through trataRespostaCartao and the message step to the undo step. ERRO_FINISH_CHIP
		// goes to the undo step directly. A host decline with resend takes the reenvio branch, and
		// the remaining outcomes go to the response check.
		act = new Action("finishChip", MicFinishChip.class);
		act.addActionForward(new ActionForward("SUCESS_APROVADA", "trataRespostaSolicitacao"));
		act.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "envioConfPreAutorizacaoOff"));
		act.addActionForward(new ActionForward("NOTREQUIRED", "trataRespostaSolicitacao"));
		act.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));
		act.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		act.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "trataRespostaSolicitacao"));
		act.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "trataRespostaSolicitacao"));
		act.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "trataRespostaSolicitacaoReenvioNegadaHost"));
		act.addActionForward(new ActionForward("UNECESSARY", "trataRespostaCartao"));
		act.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		addAction(act);

		// Reuses MicEnvioTransacaoPreAutorizacao under a second key. All three of its results lead
		// to trataRespostaSolicitacao.
		act = new Action("envioConfPreAutorizacaoOff", MicEnvioTransacaoPreAutorizacao.class);
		act.addActionForward(new ActionForward("SUCESS", "trataRespostaSolicitacao"));
		act.addActionForward(new ActionForward("ERROR", "trataRespostaSolicitacao"));
		act.addActionForward(new ActionForward("ERROR_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		addAction(act);

		// Both outcomes go to the message step, so the finish-chip message is shown whether or not
		// the communication check succeeds.
		act = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		act.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		act.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		addAction(act);

		// Its single forward leads to the undo of the current transaction.
		act = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		act.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(act);

		// Final check on the normal path: SUCESS ends in STATE_SUCESS and ERRO in
		// STATE_ERROR_INTEGRATOR_AC.
		act = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);
		act.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		act.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(act);

		// Only ERRO is forwarded. It leads to resending the pre-authorization confirmation, whose
		// only mapped result, SUCESS, ends in STATE_SUCESS.
		act = new Action("trataRespostaSolicitacaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);
		act.addActionForward(new ActionForward("ERRO", "reenvioNegadaHostConfirmacaoPreAutorizacao"));
		addAction(act);
		act = new Action("reenvioNegadaHostConfirmacaoPreAutorizacao", MicEnvioTransacaoConfirmacaoPreAutorizacao.class);
		act.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		addAction(act);

		// A successful undo ends the process in STATE_SUCESS. An undo error ends in STATE_ERROR.
		act = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		act.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		act.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(act);

		// The flow begins at the amount-reading step registered first above.
		setStartKeyAction("leituraValorIntegracao");

		// Card-removal end step. Only chip and the two contactless results lead to removal, and
		// magnetic or typed entries have no forward here.
		act = new Action("joinRemoveCard", MicJoinCartao.class);
		act.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		act.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "removeCardFinally"));
		act.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "removeCardFinally"));
		addAction(act);

		// Registered without forwards.
		act = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(act);
		// joinRemoveCard is registered as the end action, separate from the start key set above.
		setEndKeyAction("joinRemoveCard");

	}
}
