/*
 * Builds the bill-payment process as a table of named actions, each binding a micro-operation
 * class to forwards that map a result code to the next action key or to a terminal STATE_
 * constant. The constructors write the transaction number, coupon, value, generic flag and
 * integration input into the shared Contexto, fix the plan to AVISTA and clear document-value
 * confirmation. initialize wires barcode capture and validation, a 1F send, a pinpad encryption
 * check and the choice of payment type. Cash goes straight to the document values, while debit
 * first reads and checks the card. After the values, a second join on payment type sends cash to
 * the payment request and debit through taxes, financing, PIN or chip steps, the request and the
 * chip finish. Every result whose name ends in _AC forwards to STATE_ERROR_INTEGRATOR_AC.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicAddPagamentoConta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoBarras;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCompraSaque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataVencimento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoFinanciamentoDebito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoPagamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorAcrescimo;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorDesconto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorDocumento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FPagamentoContas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinTipoPagamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaEmbarque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaServico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoPagamentoContas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaCodigoBarras;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaCargaTabela1F;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTipoFinanciamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import java.math.BigDecimal;

/**
 * <P>
 * Processo de pagamento de contas: captura e validação do código de barras,
 * escolha do tipo de pagamento (dinheiro ou débito), captura dos valores do
 * documento e envio da solicitação de pagamento.
 */
public class ProcessPagamentoContas extends com.fensaro.ctfclient.operacoes.Process {
	/**
	 * Construtor
	 */
	public ProcessPagamentoContas() {

	}

	/**
	 * Construtor
	 * 
	 * @param pEntradaIntegracao
	 *            entrada
	 * @param pTransacaoGenerica
	 *            flag
	 */
	public ProcessPagamentoContas(EntradaCTFClientCtrl pEntradaIntegracao,
			boolean pTransacaoGenerica) {
		// Delegates to the five-argument constructor with null-safe defaults: with a null input
		// the number becomes 0, the coupon "" and the value BigDecimal.ZERO, and the integration
		// entry in the context is left as it was.
		this(pEntradaIntegracao, pEntradaIntegracao != null ? pEntradaIntegracao
						.getNumeroTransacao() : 0,
				pEntradaIntegracao != null ? pEntradaIntegracao
						.getNumeroCupom() : "", pTransacaoGenerica,
				pEntradaIntegracao != null ? pEntradaIntegracao
						.getValorTransacao() : BigDecimal.ZERO);
	}

	/**
	 * Construtor
	 * 
	 * @param pEntradaIntegracao
	 *            entrada Integração
	 * @param pNumeroTransacao
	 *            número transação
	 * @param pNumeroCupom
	 *            número cupom
	 * @param pTransacaoGenerica
	 *            flag
	 * @param pValorTransacao
	 *            valor
	 */
	public ProcessPagamentoContas(EntradaCTFClientCtrl pEntradaIntegracao,
			int pNumeroTransacao, String pNumeroCupom,
			boolean pTransacaoGenerica, BigDecimal pValorTransacao) {

		// The guard keeps a null input from overwriting whatever integration entry the context
		// already holds; the remaining values are always written, even when they are the defaults
		// passed by the other constructor.
		if (pEntradaIntegracao != null) {
			Contexto.getContexto().setEntradaIntegracao(pEntradaIntegracao);
		}
		// These values go into the object returned by the static Contexto.getContexto(), not into
		// fields of this class, which declares none; constructing a process therefore changes that
		// context as a side effect.
		Contexto.getContexto().getEntradaApiTefC()
				.setNumeroTransacao(pNumeroTransacao);
		Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(pNumeroCupom);
		Contexto.getContexto().setTransacaoGenerica(pTransacaoGenerica);
		Contexto.getContexto().getEntradaApiTefC()
				.setValorTransacao(pValorTransacao);
		// The plan is fixed to AVISTA here, which matches verificaFinanciamento below, whose only
		// forward is PLANO_AVISTA.
		Contexto.getContexto().setPlano(Plano.AVISTA);
		// Cleared on every construction, so a document-value confirmation flag set by an earlier
		// process does not carry into this one.
		Contexto.getContexto().setConfirmaValorDocumento(false);

	}

	/**
	 *Método inicializador do process
	 * 
	 */
	@Override
	public void initialize() {

		// Key
		setKey("323");
		// The key is the string "323", set together with a readable description of the process.
		setDescription("Pagamento de contas");

		// Action(0)
		Action lAction = new Action("capturaCodigoBarras",
				MicCapturaCodigoBarras.class);
		// A freshly captured barcode (SUCESS) and one already supplied (FILLED) both go to
		// validation; only USER_CANCEL leaves the flow from here.
		lAction.addActionForward(new ActionForward("SUCESS", "validaCodigoBarras"));
		lAction.addActionForward(new ActionForward("FILLED", "validaCodigoBarras"));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(lAction);

		// Action(1)
		lAction = new Action("validaCodigoBarras", MicValidaCodigoBarras.class);
		// A valid or unneeded validation moves on to the 1F send; invalid, already-read or
		// continue-reading results return to capture, so the capture/validate pair repeats with no
		// retry limit set in this table.
		lAction.addActionForward(new ActionForward("SUCESS", "envio1FPagamentoContas"));
		lAction.addActionForward(new ActionForward("UNECESSARY",
				"envio1FPagamentoContas"));
		lAction.addActionForward(new ActionForward("INVALID_CODE",
				"capturaCodigoBarras"));
		lAction.addActionForward(new ActionForward("DOCUMENT_ALREADY_READ",
			"capturaCodigoBarras"));
		lAction.addActionForward(new ActionForward("CONTINUE_READING",
				"capturaCodigoBarras"));
		// ERROR_AC is the first of several results ending in _AC; each of them goes to
		// STATE_ERROR_INTEGRATOR_AC, whereas the same error without the suffix usually loops back
		// for a retry.
		lAction.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(lAction);

		// Action(2)
		lAction = new Action("envio1FPagamentoContas",
				MicEnvio1FPagamentoContas.class);
		// MicEnvio1FPagamentoContas is registered under three keys (here, solicita1FDinheiro and
		// solicita1FDebito), each with its own forwards, so the next step depends on which key
		// ran, not on the class.
		lAction.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		lAction.addActionForward(new ActionForward("UNECESSARY",
				"verificaTrocaPinpad"));
		// A failed send is not final: the communication check below forwards SUCESS to the same
		// pinpad step a successful send reaches, and only its ERRO ends the process.
		lAction.addActionForward(new ActionForward("ERRO",
				"verificaComunicao1FCodigoBarras"));
		addAction(lAction);

		// Action(3)
		lAction = new Action("verificaComunicao1FCodigoBarras",
				MicVerificaComunicacaoCTF.class);
		lAction.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		lAction.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(lAction);

		// Decision(4)
		Action lDecision = new Action("verificaTrocaPinpad",
				MicVerificaTrocaPinpad.class);
		// Three results choose the encryption path: DUKPT subprocess, 3DES check, or straight to
		// payment-type capture when none is required.
		lDecision.addActionForward(new ActionForward("VERIFY_DUKPT_3DES",
				"subProcessCriptografiaDUKPT"));
		lDecision.addActionForward(new ActionForward("VERIFY_3DES",
				"verificacaoCriptografia3DES"));
		lDecision.addActionForward(new ActionForward("NOT_REQUIRED",
				"capturaTipoPagamento"));
		addAction(lDecision);

		// Action(5)
		lAction = new Action("subProcessCriptografiaDUKPT",
				MicSubProcessCriptografiaDUKPT.class);
		// In the DUKPT subprocess, ERROR still continues to payment-type capture, while in the
		// 3DES check below ERROR ends in STATE_ERROR; only cancellations stop this branch.
		lAction.addActionForward(new ActionForward("SUCCESS", "capturaTipoPagamento"));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		lAction.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		lAction.addActionForward(new ActionForward("ERROR", "capturaTipoPagamento"));
		addAction(lAction);

		// Action(6)
		lAction = new Action("verificacaoCriptografia3DES",
				MicVerificacaoCriptografia3DES.class);
		// Five of the six 3DES results converge on payment-type capture; SUCCESS here uses a
		// different spelling from the SUCESS forwards elsewhere, and each key is kept exactly as
		// written.
		lAction.addActionForward(new ActionForward("SUCCESS", "capturaTipoPagamento"));
		lAction.addActionForward(new ActionForward("SUCCESS_3DES",
				"capturaTipoPagamento"));
		lAction.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA",
				"capturaTipoPagamento"));
		lAction.addActionForward(new ActionForward("NOT_REQUIRED",
				"capturaTipoPagamento"));
		lAction.addActionForward(new ActionForward("NO_PINPAD", "capturaTipoPagamento"));
		lAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(lAction);

		// Action(7)
		lAction = new Action("capturaTipoPagamento",
				MicCapturaTipoPagamento.class);
		// The chosen type is read by MicJoinTipoPagamento twice, here and at
		// joinTipoPagamentoTransacao, so the flow splits once before card reading and again after
		// the document values.
		lAction.addActionForward(new ActionForward("SUCESS", "joinTipoPagamento"));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(lAction);

		// Join(8)
		lDecision = new Action("joinTipoPagamento", MicJoinTipoPagamento.class);
		// Only cash and debit continue. Cheque, credit and ERROR end in STATE_ERROR, so this flow
		// supports just those two payment types.
		lDecision.addActionForward(new ActionForward("SUCESS_PAGAMENTO_DINHEIRO",
				"solicita1FDinheiro"));
		lDecision.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CHEQUE", STATE_ERROR));
		lDecision.addActionForward(new ActionForward("SUCESS_PAGAMENTO_DEBITO",
				"subProcessLeituraCartao"));
		lDecision.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CREDITO", STATE_ERROR));
		lDecision.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(lDecision);

		// Action(9)
		lAction = new Action("solicita1FDinheiro",
				MicEnvio1FPagamentoContas.class);

		// On the cash path, the second 1F send and its communication check both lead to
		// document-value capture, skipping every card step.
		lAction.addActionForward(new ActionForward("SUCESS", "capturaValorDocumento"));
		lAction.addActionForward(new ActionForward("UNECESSARY",
				"capturaValorDocumento"));
		lAction.addActionForward(new ActionForward("ERRO",
				"verificaComunicao1FDinheiro"));
		addAction(lAction);

		// Action(10)
		lAction = new Action("verificaComunicao1FDinheiro",
				MicVerificaComunicacaoCTF.class);

		lAction.addActionForward(new ActionForward("SUCESS", "capturaValorDocumento"));
		lAction.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(lAction);

		// Action(11)
		lAction = new Action("subProcessLeituraCartao",
				MicSubProcessLeituraCartao.class);
		// A card-read ERRO loops back to reading the card. Both cancel results map to the internal
		// cancel state rather than STATE_USER_CANCEL.
		lAction.addActionForward(new ActionForward("SUCESS", "solicita1FDebito"));
		lAction.addActionForward(new ActionForward("FILLED", "solicita1FDebito"));
		lAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		lAction.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		lAction.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		addAction(lAction);

		// Action(12)
		lAction = new Action("solicita1FDebito", MicEnvio1FPagamentoContas.class);
		// Both SUCESS and UNECESSARY lead to the card-type join. A generic-transaction error goes
		// to a redirect check, and a table-load request sends the flow back to card reading.
		lAction.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		lAction.addActionForward(new ActionForward("UNECESSARY",
				"joinVerificaCartao"));
		lAction.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		lAction.addActionForward(new ActionForward("ERRO_TRANSGENERICA",
				"trataResposta1FGenerica"));
		lAction.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA",
				"subProcessLeituraCartao"));
		addAction(lAction);

		// Action(13)
		lAction = new Action("trataResposta1FGenerica",
				MicVerificaComunicacaoCTF.class);
		// Both outcomes of this check end in STATE_REDIRECT, so the check runs for its own effect
		// and the result does not change the next state.
		lAction.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		lAction.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(lAction);

		// Join:(14)
		Action lJoin = new Action("joinVerificaCartao", MicJoinCartao.class);
		// Chip, contactless (EMV or stripe) and magnetic cards go directly to last-four-digit
		// capture. A typed card first goes through the expiry check, which then reaches the same
		// capture step.
		lJoin.addActionForward(new ActionForward("SUCESS_CHIPCARD",
				"captura4UltimosDigito"));
		lJoin.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
				"captura4UltimosDigito"));
		lJoin.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
				"captura4UltimosDigito"));
		lJoin.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
				"captura4UltimosDigito"));
		lJoin.addActionForward(new ActionForward("SUCESS_TYPEDCARD",
				"verificaVencimento"));
		lJoin.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		addAction(lJoin);

		// Decision(15)
		Action lDecision1 = new Action("verificaCargaTabela",
				MicVerificaCargaTabela1F.class);
		// Forwards CARGA_TABELA to STATE_REDIRECT and SUCESS to last-four-digit capture; no
		// forward in this method names verificaCargaTabela as its target.
		lDecision1.addActionForward(new ActionForward("CARGA_TABELA", STATE_REDIRECT));
		lDecision1.addActionForward(new ActionForward("SUCESS",
				"captura4UltimosDigito"));
		addAction(lDecision1);

		// Action(16)
		lAction = new Action("verificaComunicao1F",
				MicVerificaComunicacaoCTF.class);
		// After a failed debit 1F send, a successful check resumes at the card-type join as if the
		// send had worked. ERRO restarts card reading.
		lAction.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		lAction.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		lAction.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(lAction);

		// Action(17)
		lAction = new Action("verificaVencimento", MicVencimentoCartao.class);
		// An already filled or unneeded expiry counts as success. An invalid date asks again,
		// while the 21YEAR variant discards the card and reads a new one.
		lAction.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		lAction.addActionForward(new ActionForward("FILLED",
				"captura4UltimosDigito"));
		lAction.addActionForward(new ActionForward("UNECESSARY",
				"captura4UltimosDigito"));
		lAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		lAction.addActionForward(new ActionForward("ERRO_INVALID_DATA",
				"verificaVencimento"));
		lAction.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		lAction.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR",
				"subProcessLeituraCartao"));
		lAction.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(lAction);

		// Action(18)
		lAction = new Action("captura4UltimosDigito",
				MicCaptura4UltimodigitoCartao.class);
		// If the last four digits do not match, the card is read again rather than re-asking the
		// digits; the _AC variant ends in the integrator error state.
		lAction.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		lAction.addActionForward(new ActionForward("UNECESSARY",
				"capturaCodigoSeguranca"));
		lAction.addActionForward(new ActionForward("ERRO_NOT_VALID",
				"subProcessLeituraCartao"));
		lAction.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		lAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(lAction);

		// Action(19)
		lAction = new Action("capturaCodigoSeguranca",
				MicCapturaCodigoSeguranca.class);
		// Invalid length, a missing required code and USERCANCEL_MOTIVO all repeat this step; only
		// USERCANCEL leaves it.
		lAction.addActionForward(new ActionForward("FILLED", "capturaValorDocumento"));
		lAction.addActionForward(new ActionForward("SUCESS", "capturaValorDocumento"));
		lAction.addActionForward(new ActionForward("INVALID_LENGTH",
				"capturaCodigoSeguranca"));
		lAction.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		lAction.addActionForward(new ActionForward("ERRO_IS_REQUIRED",
				"capturaCodigoSeguranca"));
		lAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		lAction.addActionForward(new ActionForward("USERCANCEL_MOTIVO",
				"capturaCodigoSeguranca"));
		addAction(lAction);

		// Action(20)
		lAction = new Action("capturaValorDocumento",
				MicCapturaValorDocumento.class);
		// Both branches meet here: cash arrives from the 1F send or its check, and debit arrives
		// from the security code. CONFIRM_VALUE repeats the step, so a value is captured again
		// before moving on.
		lAction.addActionForward(new ActionForward("SUCESS", "capturaValorDesconto"));
		lAction.addActionForward(new ActionForward("FILLED", "capturaValorDesconto"));
		lAction.addActionForward(new ActionForward("CONFIRM_VALUE",
				"capturaValorDocumento"));
		lAction.addActionForward(new ActionForward("INVALID_CONFIRMATION",
				"capturaValorDocumento"));
		lAction.addActionForward(new ActionForward("INVALID_CONFIRMATION_AC", STATE_ERROR_INTEGRATOR_AC));
		lAction.addActionForward(new ActionForward("INVALID_NUMBER",
				"capturaValorDocumento"));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(lAction);

		// Action(21)
		lAction = new Action("capturaValorDesconto",
				MicCapturaValorDesconto.class);
		// Discount and surcharge use SUCCESS, not SUCESS, for their success forward. UNECESSARY
		// also advances, and an invalid number repeats the same step.
		lAction.addActionForward(new ActionForward("SUCCESS", "capturaValorAcrescimo"));
		lAction.addActionForward(new ActionForward("FILLED", "capturaValorAcrescimo"));
		lAction.addActionForward(new ActionForward("UNECESSARY",
				"capturaValorAcrescimo"));
		lAction.addActionForward(new ActionForward("INVALID_NUMBER",
				"capturaValorDesconto"));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(lAction);

		// Action(22)
		lAction = new Action("capturaValorAcrescimo",
				MicCapturaValorAcrescimo.class);
		lAction.addActionForward(new ActionForward("SUCCESS", "capturaDataVencimento"));
		lAction.addActionForward(new ActionForward("FILLED", "capturaDataVencimento"));
		lAction.addActionForward(new ActionForward("UNECESSARY",
				"capturaDataVencimento"));
		lAction.addActionForward(new ActionForward("INVALID_NUMBER",
				"capturaValorAcrescimo"));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(lAction);

		// Action(23)
		lAction = new Action("capturaDataVencimento",
				MicCapturaDataVencimento.class);
		// Every accepted due-date result leads to addPagamentoConta. CONFIRM_VALUE, a failed
		// confirmation or an invalid date repeat the capture.
		lAction.addActionForward(new ActionForward("SUCESS", "addPagamentoConta"));
		lAction.addActionForward(new ActionForward("FILLED", "addPagamentoConta"));
		lAction.addActionForward(new ActionForward("UNECESSARY", "addPagamentoConta"));
		lAction.addActionForward(new ActionForward("CONFIRM_VALUE",
				"capturaDataVencimento"));
		lAction.addActionForward(new ActionForward("INVALID_CONFIRMATION",
				"capturaDataVencimento"));
		lAction.addActionForward(new ActionForward("INVALID_DATE",
				"capturaDataVencimento"));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(lAction);

		// Action(24)
		lAction = new Action("addPagamentoConta", MicAddPagamentoConta.class);
		// SUCESS is the only forward, so this step has no error branch of its own.
		lAction.addActionForward(new ActionForward("SUCESS", "joinTipoPagamentoTransacao"));
		addAction(lAction);

		// Join(25)
		lDecision = new Action("joinTipoPagamentoTransacao",
				MicJoinTipoPagamento.class);
		// Second payment-type decision, made after the document values. Cash goes straight to its
		// payment request, while debit goes on to boarding tax, service tax and financing capture.
		lDecision.addActionForward(new ActionForward("SUCESS_PAGAMENTO_DINHEIRO",
				"solicitacaoPagamentoContasDinheiro"));
		lDecision.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CHEQUE", STATE_ERROR));
		lDecision.addActionForward(new ActionForward("SUCESS_PAGAMENTO_DEBITO",
				"capturaTaxaEmbarque"));
		lDecision.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CREDITO", STATE_ERROR));
		lDecision.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(lDecision);

		// Action(26)
		lAction = new Action("capturaTaxaEmbarque",
				MicLeituraTaxaEmbarque.class);
		// TAX_EXCEED repeats the boarding-tax capture until the amount is accepted, unless the _AC
		// variant ends the process.
		lAction.addActionForward(new ActionForward("FILLED", "capturaTaxaServico"));
		lAction.addActionForward(new ActionForward("SUCESS", "capturaTaxaServico"));
		lAction.addActionForward(new ActionForward("TAX_EXCEED",
				"capturaTaxaEmbarque"));
		lAction.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(lAction);

		// Action(27)
		lAction = new Action("capturaTaxaServico",
				MicLeituraTaxaServico.class);
		// The service tax follows the same pattern as the boarding tax and then leads to debit
		// financing-type capture.
		lAction.addActionForward(new ActionForward("FILLED", "tipoFinanciamento"));
		lAction.addActionForward(new ActionForward("SUCESS", "tipoFinanciamento"));
		lAction.addActionForward(new ActionForward("TAX_EXCEED",
				"capturaTaxaServico"));
		lAction.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(lAction);

		// Action(28)
		lAction = new Action("tipoFinanciamento",
				MicCapturaTipoFinanciamentoDebito.class);
		lAction.addActionForward(new ActionForward("FILLED", "verificaFinanciamento"));
		lAction.addActionForward(new ActionForward("SUCESS", "verificaFinanciamento"));
		lAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(lAction);

		// Decision(29)
		lDecision = new Action("verificaFinanciamento",
				MicVerificaTipoFinanciamento.class);
		// PLANO_AVISTA is the only forward, consistent with the plan the constructor always sets.
		lDecision.addActionForward(new ActionForward("PLANO_AVISTA",
				"capturaCompraSaque"));
		addAction(lDecision);

		// Action(30)
		lAction = new Action("capturaCompraSaque",
				MicCapturaCompraSaque.class);
		// INVALID_NUMBER repeats the purchase/withdrawal capture; accepted values go on to
		// additional-information capture.
		lAction.addActionForward(new ActionForward("SUCESS",
				"capturaInformacoesAdicionais"));
		lAction.addActionForward(new ActionForward("FILLED",
				"capturaInformacoesAdicionais"));
		lAction.addActionForward(new ActionForward("INVALID_NUMBER",
				"capturaCompraSaque"));
		lAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		lAction.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(lAction);

		// Action(31)
		lAction = new Action("capturaInformacoesAdicionais",
				MicCapturaInformacoesAdicionais.class);
		// Additional information and positive confirmation each continue when NOT_REQUIRED. Both
		// distinguish a user cancel from an internal cancel.
		lAction.addActionForward(new ActionForward("SUCESS",
				"capturaConfirmacaoPositiva"));
		lAction.addActionForward(new ActionForward("NOT_REQUIRED",
				"capturaConfirmacaoPositiva"));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		lAction.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		addAction(lAction);

		// Action(32)
		lAction = new Action("capturaConfirmacaoPositiva",
				MicCapturaConfirmacaoPositiva.class);
		lAction.addActionForward(new ActionForward("SUCESS", "joinCartao"));
		lAction.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartao"));
		lAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		lAction.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		lAction.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(lAction);

		// Join(33)
		lDecision = new Action("joinCartao", MicJoinPin.class);
		// The PIN step depends on the card type: chip and contactless EMV run the GoOnChip
		// subprocess, while contactless stripe, magnetic and typed cards run PIN reading. Both
		// paths end at the debit payment request.
		lDecision.addActionForward(new ActionForward("SUCESS_CHIPCARD",
				"subProcessGoOnChip"));
		lDecision.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
				"subProcessGoOnChip"));
		lDecision.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
				"subProcessLeituraPin"));
		lDecision.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
				"subProcessLeituraPin"));
		lDecision.addActionForward(new ActionForward("SUCESS_TYPEDCARD",
				"subProcessLeituraPin"));
		lDecision.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(lDecision);

		// Action(34)
		lDecision = new Action("subProcessGoOnChip",
				MicSubProcessGoOnChip.class);
		// ERROR_FALLBACK removes the card and returns to card reading, so the card checks,
		// security code and value captures run again from there.
		lDecision.addActionForward(new ActionForward("SUCESS",
				"solicitacaoPagamentoContasDebito"));
		lDecision.addActionForward(new ActionForward("NOTREQUIRED",
				"solicitacaoPagamentoContasDebito"));
		lDecision.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		lDecision.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		lDecision.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		lDecision.addActionForward(new ActionForward("ERROR_FALLBACK",
				"removeCardErro"));
		addAction(lDecision);

		// Action(35)
		lAction = new Action("removeCardErro", MicRemoveCardErro.class);
		lAction.addActionForward(new ActionForward("SUCESS",
				"subProcessLeituraCartao"));
		addAction(lAction);

		// Action(36)
		lDecision = new Action("subProcessLeituraPin",
				MicSubProcessLeituraPin.class);
		// SUCESS or NOTREQUIRED leads to the debit payment request. USERCANCEL maps to the
		// internal cancel state, and ERRO ends in STATE_ERROR.
		lDecision.addActionForward(new ActionForward("SUCESS",
				"solicitacaoPagamentoContasDebito"));
		lDecision.addActionForward(new ActionForward("NOTREQUIRED",
				"solicitacaoPagamentoContasDebito"));
		lDecision.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		lDecision.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(lDecision);

		/***********************************************************************
		 * ** FINAL **
		 **********************************************************************/
		lDecision = new Action("solicitacaoPagamentoContasDebito",
				MicSolicitacaoPagamentoContas.class);
		// Success and ERROR both pass through the statistics check. ERRO_TRANS_JA_EFETUADA skips
		// statistics and the chip finish and goes straight to the final communication check.
		lDecision.addActionForward(new ActionForward("SUCESS",
				"estatisticaVerificaComunicacao"));
		lDecision.addActionForward(new ActionForward("ERROR",
				"estatisticaVerificaComunicacao"));
		lDecision.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA",
				"verificaComunicaoSolicitacao"));
		addAction(lDecision);

		// Action(69)
		Action lAction1 = new Action("estatisticaVerificaComunicacao",
				MicEstatisticaVerificaComunicacaoCTF.class);

		// All three statistics results lead to the same join, so this step never changes the path.
		lAction1.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		lAction1.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		lAction1.addActionForward(new ActionForward("UNECESSARY",
				"joinCartaoFinishChip"));

		addAction(lAction1);

		// Action(70)
		lJoin = new Action("joinCartaoFinishChip", MicJoinPin.class);
		// Only chip and contactless EMV cards need the chip finish; the other card types go
		// directly to the final communication check.
		lJoin.addActionForward(new ActionForward("SUCESS_CHIPCARD",
				"finishChip"));
		lJoin.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
				"finishChip"));
		lJoin.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
				"verificaComunicaoSolicitacao"));
		lJoin.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
				"verificaComunicaoSolicitacao"));
		lJoin.addActionForward(new ActionForward("SUCESS_TYPEDCARD",
				"verificaComunicaoSolicitacao"));
		lJoin.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(lJoin);

		// Action(77)
		lAction = new Action("finishChip", MicFinishChip.class);
		// Approval, host denial, ERRO and UNECESSARY all lead to the final check. A card denial
		// shows a message and then undoes the operation, and ERRO_FINISH_CHIP undoes it directly.
		lAction.addActionForward(new ActionForward("SUCESS_APROVADA",
				"verificaComunicaoSolicitacao"));
		lAction.addActionForward(new ActionForward("ERRO",
				"verificaComunicaoSolicitacao"));
		lAction.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO",
				"trataRespostaCartao"));
		lAction.addActionForward(new ActionForward("SUCESS_NEGADA_HOST",
				"verificaComunicaoSolicitacao"));
		// A host denial that needs a resend goes through a communication check whose only forward
		// is ERRO, which leads to the resend request.
		lAction.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO",
				"verificaComunicaoReenvioNegadaHost"));
		lAction.addActionForward(new ActionForward("UNECESSARY",
				"verificaComunicaoSolicitacao"));
		lAction.addActionForward(new ActionForward("ERRO_FINISH_CHIP",
				"desfazimentoOperacao"));
		addAction(lAction);

		// Action(78)
		lAction = new Action("trataRespostaCartao",
				MicVerificaComunicacaoCTF.class);
		// Both results of this check lead to the message step, so the message is shown whatever
		// the check returns.
		lAction.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		lAction.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		addAction(lAction);

		// Action(79)
		lAction = new Action("exibeMensagemFinishChip",
				MicExibeMensagemFinishChip.class);
		lAction.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(lAction);

		// Action(80)
		lAction = new Action("verificaComunicaoSolicitacao",
				MicVerificaComunicacaoCTF.class);
		// On this final check, a communication failure ends in the integrator error state, not in
		// STATE_ERROR.
		lAction.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		lAction.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(lAction);

		// Action(81)
		lAction = new Action("verificaComunicaoReenvioNegadaHost",
				MicVerificaComunicacaoCTF.class);
		// ERRO is the only forward, so the resend runs only when this check reports ERRO.
		lAction.addActionForward(new ActionForward("ERRO",
				"reenvioSolicitacaoNegadaHostPCDebito"));
		addAction(lAction);

		// Action(82)
		lAction = new Action("reenvioSolicitacaoNegadaHostPCDebito",
				MicSolicitacaoPagamentoContas.class);
		// The resend reuses MicSolicitacaoPagamentoContas under another key; its only forward is
		// SUCESS, leading to STATE_SUCESS.
		lAction.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		addAction(lAction);

		// Action(79)
		lAction = new Action("desfazimentoOperacao",
				MicDesfazimentoOperacaoTransacaoCorrente.class);
		// A completed undo also ends in STATE_SUCESS, so on the card-denial and ERRO_FINISH_CHIP
		// paths the terminal state reflects the undo, not an approved payment.
		lAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		lAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(lAction);

		setStartKeyAction("leituraValor");

		// Ao final, verifica se o cartao chip foi retirado
		// Action(98)
		lJoin = new Action("joinRemoveCard", MicJoinCartao.class);
		// Chip cards and ERROR lead to card removal; this join has no forward for other card
		// types. removeCardFinally is registered with no forwards at all.
		lJoin.addActionForward(new ActionForward("SUCESS_CHIPCARD",
				"removeCardFinally"));
		lJoin.addActionForward(new ActionForward("ERROR",
				"removeCardFinally"));
		addAction(lJoin);

		// Action(197)
		addAction(new Action("removeCardFinally", MicRemoveCard.class));

		// joinRemoveCard is set as the end key and is not the target of any forward in this
		// method.
		setEndKeyAction("joinRemoveCard");

		// The cash payment request has no statistics or chip-finish steps. All three of its
		// results, including ERRO_TRANS_JA_EFETUADA, go to the same communication check.
		Action lAction2 = new Action("solicitacaoPagamentoContasDinheiro",
				MicSolicitacaoPagamentoContas.class);
		lAction2.addActionForward(new ActionForward("SUCESS",
				"verificaComunicaoCTF"));
		lAction2.addActionForward(new ActionForward("ERROR",
				"verificaComunicaoCTF"));
		lAction2.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA",
				"verificaComunicaoCTF"));
		addAction(lAction2);

		// Action(96)
		lAction2 = new Action("verificaComunicaoCTF",
						MicVerificaComunicacaoCTF.class);
		// The cash path ends like the debit path: success gives STATE_SUCESS, and a communication
		// failure gives the integrator error state.
		lAction2.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		lAction2.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(lAction2);

		// Sets barcode capture, the first action registered, as the start key; this call comes
		// after every action has been added.
		setStartKeyAction("capturaCodigoBarras");

	}
}
