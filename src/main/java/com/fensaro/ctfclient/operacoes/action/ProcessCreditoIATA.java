/*
 * Builds the state graph for an IATA credit card sale, where each named Action binds a
 * micro-operation class to a map from outcome strings to the next action name or a terminal STATE_
 * constant. The constructors first seed the shared Contexto singleton with the transaction number
 * and operation type. When built from an integration input, they also store that input and copy
 * its amount, for the micro-operations to read later. initialize registers the actions and names
 * "leituraValor" as the start. The main path runs through amount, card read, 1F query, pinpad key
 * check, card data capture, financing type, installments, fees, PIN or chip processing,
 * authorization, chip finish and response handling. It also registers a separate end chain that
 * starts at "joinRemoveCard".
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorEntradaIATA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCreditoIATA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoCreditoIATA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaEmbarque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaServico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoIATA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessCreditoIATA extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Key applied to this process by initialize through setKey.
	 */
	public static final String KEY = "2";

	/**
	 * Builds the process from an integration input. The this(...) call must come first, so the
	 * transaction number and operation type are stored in Contexto before the input object and its
	 * amount are.
	 */
	public ProcessCreditoIATA(EntradaCTFClientCtrl entrada) {
		this(entrada.getNumeroTransacao());
		Contexto.getContexto().setEntradaIntegracao(entrada);
		// Copies the amount into the same EntradaApiTefC object that the delegated constructor has
		// just given the transaction number, so both values sit together in the context.
		Contexto.getContexto().getEntradaApiTefC().setValorTransacao(entrada.getValorTransacao());

	}

	/**
	 * Sets only the transaction number and operation type. It leaves the integration input and
	 * amount in Contexto as they were.
	 */
	public ProcessCreditoIATA(int transactionNumber) {
		super();
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(transactionNumber);
		// Stores the description string of OP_CRED_IATA rather than the enum constant itself.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CRED_IATA.getDescription());
	}

	@Override
	public void initialize() {

		setKey(KEY);
		setDescription("Crédito IATA");

		// Outcome keys must match, letter for letter, the strings returned by each
		// micro-operation. Some actions use "SUCESS" and others "SUCCESS", so the spelling is kept
		// per action. A retry outcome such as INVALID_NUMBER points back to the same action to
		// prompt again. Its "_AC" counterparts, where present elsewhere, end at
		// STATE_ERROR_INTEGRATOR_AC.
		Action action = new Action("leituraValor", MicLeituraValor.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartaoCredito"));
		action.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartaoCredito"));
		action.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Card read is the re-entry point for many later failures: the 1F table-load request, an
		// 1F communication error, an expiry over 21 years, invalid last digits and a chip fallback
		// all route back here.
		action = new Action("subProcessLeituraCartaoCredito", MicSubProcessLeituraCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "envio1fCredito"));
		action.addActionForward(new ActionForward("FILLED", "envio1fCredito"));
		// Here both USERCANCEL and USERCANCEL_INTERNAL end at the internal cancel state, while a
		// cancel at the amount prompt ends at STATE_USER_CANCEL.
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);

		// The 1F query splits its failures. ERRO goes to trataResposta1F, which may still
		// continue, and ERRO_TRANSGENERICA goes to trataResposta1FGenerica. SOLICITA_CARGA_TABELA
		// sends the flow back to read the card again.
		action = new Action("envio1fCredito", MicEnvio1FCreditoIATA.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("ERRO", "trataResposta1F"));
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartaoCredito"));
		addAction(action);

		// Both outcomes lead to STATE_REDIRECT, so the result of this check does not change where
		// the flow goes.
		action = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		action.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(action);

		// Reuses MicVerificaComunicacaoCTF with different forwards, because routing depends on the
		// action name and not on the class. On SUCESS the flow goes on to the pinpad check as if
		// the 1F query had worked. On ERRO it restarts the card read.
		action = new Action("trataResposta1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartaoCredito"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// All three key-check outcomes meet again at joinCardVerificaCarga. Only the DUKPT and
		// 3DES branches run an extra step first.
		action = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		action.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		action.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "joinCardVerificaCarga"));
		addAction(action);

		// An ERROR in the DUKPT step still continues to joinCardVerificaCarga, unlike the 3DES
		// step, whose ERROR ends at STATE_ERROR.
		action = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		action.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERROR", "joinCardVerificaCarga"));
		addAction(action);

		// Every outcome here except ERROR, including NO_PINPAD and the contingency result,
		// continues to joinCardVerificaCarga.
		action = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		action.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("SUCCESS_3DES", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("NOT_REQUIRED","joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("NO_PINPAD","joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		addAction(action);

		// Dispatches on how the card was entered. A typed card first goes through the expiry
		// check, and chip, contactless and magnetic cards go straight to the last-four-digits
		// capture.
		action = new Action("joinCardVerificaCarga", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		addAction(action);

		// ERRO_INVALID_DATA prompts again, and the _AC variant ends at the integrator error. The
		// 21-year case restarts the card read instead of prompting again.
		action = new Action("verificaVencimento", MicVencimentoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC",STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR","subProcessLeituraCartaoCredito"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC",STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// ERRO_NOT_VALID goes back to card read rather than prompting again, so a mismatch makes
		// the user present the card anew.
		action = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartaoCredito"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC",STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// ERRO_IS_REQUIRED continues to verificaConsulta exactly like SUCESS and FILLED.
		// USERCANCEL_MOTIVO loops back to this capture, while a plain USERCANCEL ends the process.
		action = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
		action.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "verificaConsulta"));
		action.addActionForward(new ActionForward("FILLED", "verificaConsulta"));
		action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("INVALID_LENGTH_AC",STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_MOTIVO","capturaCodigoSeguranca"));
		addAction(action);

		// IS_SEARCH ends at STATE_SUCESS right after card data capture, skipping financing, fees,
		// PIN or chip processing and authorization.
		action = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
		action.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
		action.addActionForward(new ActionForward("IS_NOT_SEARCH", "leituraTipoFinanciamentoIATA"));
		addAction(action);

		// Installment plans, whether run by the issuer or the merchant, go through installment
		// count and down payment. A cash sale, or a type already filled in, skips straight to the
		// boarding tax. ERROR ends at the integrator error state rather than STATE_ERROR.
		action = new Action("leituraTipoFinanciamentoIATA", MicLeituraTipoFinanciamentoIATA.class);
		action.addActionForward(new ActionForward("SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcela"));
		action.addActionForward(new ActionForward("SUCESS_APRAZOLOJISTA", "capturaNumeroParcela"));
		action.addActionForward(new ActionForward("SUCESS_AVISTA", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Valid, pre-filled and not-required outcomes all continue to the down payment capture.
		// PARCELA_INVALIDA prompts again.
		action = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		action.addActionForward(new ActionForward("SUCCESS", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("FILLED", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Every non-error outcome here converges on leituraTaxaEmbarque, which is also where a
		// cash sale arrives from leituraTipoFinanciamentoIATA.
		action = new Action("capturaValorEntrada", MicCapturaValorEntradaIATA.class);
		action.addActionForward(new ActionForward("SUCCESS", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("UNECESSARY", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		// TAX_EXCEED prompts again for the boarding tax, and TAX_EXCEED_AC ends at the integrator
		// error.
		action = new Action("leituraTaxaEmbarque", MicLeituraTaxaEmbarque.class);
		action.addActionForward(new ActionForward("SUCESS", "leituraTaxaServico"));
		action.addActionForward(new ActionForward("FILLED", "leituraTaxaServico"));
		action.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		// Same retry and _AC pattern as the boarding tax. On success it moves to the card-type
		// dispatch before authorization.
		action = new Action("leituraTaxaServico", MicLeituraTaxaServico.class);
		action.addActionForward(new ActionForward("SUCESS", "joinCartaoGoOnChip"));
		action.addActionForward(new ActionForward("FILLED", "joinCartaoGoOnChip"));
		action.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaServico"));
		action.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Uses MicJoinPin to branch on card type. Chip and contactless EMV go to GoOnChip and then
		// straight to authorization. Contactless stripe, magnetic and typed cards go through PIN
		// read and additional information.
		action = new Action("joinCartaoGoOnChip", MicJoinPin.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// NOTREQUIRED also goes to authorization. ERROR_FALLBACK sends the flow through
		// removeCardErro and back to card read, so the user can present the card another way.
		action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		action.addActionForward(new ActionForward("SUCESS", "envioTransacaoCreditoIATA"));
		action.addActionForward(new ActionForward("NOTREQUIRED", "envioTransacaoCreditoIATA"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		addAction(action);
		
		// Only SUCESS is mapped, leading back to card read after the card is removed.
		action = new Action("removeCardErro", MicRemoveCardErro.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartaoCredito"));
		addAction(action);

		// NOTREQUIRED skips PIN entry but still passes through additional information before
		// authorization.
		action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("NOTREQUIRED", "capturaInformacoesAdicionais"));
		addAction(action);
		
		// Both NOT_REQUIRED and SUCESS lead to authorization. The two cancel outcomes end at
		// different terminal states.
		action = new Action("capturaInformacoesAdicionais", MicCapturaInformacoesAdicionais.class);
		action.addActionForward(new ActionForward("SUCESS", "envioTransacaoCreditoIATA"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "envioTransacaoCreditoIATA"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		addAction(action);

		// Online authorization. SUCESS and ERRO both continue to the statistics step, so the
		// outcome is judged later in trataRespostaSolicitacao. CREDITO_REFERIDO asks for positive
		// confirmation, and ERRO_TRANS_JA_EFETUADA jumps straight to response handling.
		action = new Action("envioTransacaoCreditoIATA", MicEnvioTransacaoCreditoIATA.class);
		action.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("CREDITO_REFERIDO", "capturaConfirmacaoPositiva"));
		action.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		
		addAction(action);
		
		// Shared by the online and offline send actions. SUCESS always returns to the online
		// envioTransacaoCreditoIATA, so a referred credit may loop between send and confirmation.
		// NOT_REQUIRED skips to statistics.
		action = new Action("capturaConfirmacaoPositiva", MicCapturaConfirmacaoPositiva.class);
		action.addActionForward(new ActionForward("SUCESS", "envioTransacaoCreditoIATA"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);
		
		// All three outcomes lead to joinCartaoFinishChip, so the statistics result never alters
		// the path.
		action = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
		addAction(action);
		
		// Second MicJoinPin dispatch. Here chip and contactless EMV go to finishChip, and the
		// other card types skip chip finishing and go to response handling.
		action = new Action("joinCartaoFinishChip", MicJoinPin.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// Routes the chip finish result. Offline approval and offline card denial resend through
		// envioTransacaoCreditoIATAOff. A card denial or UNECESSARY shows a message and then
		// undoes the transaction. ERRO_FINISH_CHIP undoes it directly, and a host denial flagged
		// for resend takes the resend path.
		action = new Action("finishChip", MicFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS_APROVADA", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "envioTransacaoCreditoIATAOff"));
		action.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_PIN_PAD", STATE_ERROR));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		action.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "envioTransacaoCreditoIATAOff"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "trataRespostaSolicitacaoReenvioNegadaHost"));
		action.addActionForward(new ActionForward("UNECESSARY", "trataRespostaCartao"));
		action.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		addAction(action);
		
		// Reuses the send class under another name for the offline case. Unlike the online action,
		// its ERRO, ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO all go straight to
		// trataRespostaSolicitacao instead of through statistics.
		action = new Action("envioTransacaoCreditoIATAOff", MicEnvioTransacaoCreditoIATA.class);
		action.addActionForward(new ActionForward("SUCESS", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("CREDITO_REFERIDO", "capturaConfirmacaoPositiva"));
		addAction(action);
		
		// Both outcomes lead to the message display, so the communication check here does not
		// change the path to the undo.
		action = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		action.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		addAction(action);
		
		// After the chip message is shown, the flow always moves on to undo the current
		// transaction.
		action = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(action);

		// The final verdict for most paths. SUCESS ends at STATE_SUCESS, and ERRO ends at the
		// integrator error state rather than STATE_ERROR.
		action = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);		
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		// Only an ERRO outcome is mapped, and it leads to resending the host-denied transaction.
		action = new Action("trataRespostaSolicitacaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);	
		action.addActionForward(new ActionForward("ERRO", "reenvioNegadaHostTransacaoCreditoIATA"));
		addAction(action);
		
		// Third use of the send class. Only SUCESS is mapped, ending at STATE_SUCESS.
		action = new Action("reenvioNegadaHostTransacaoCreditoIATA", MicEnvioTransacaoCreditoIATA.class);		
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		addAction(action);
		
		// Reached after a card denial, a not-needed finish or a finish error. A successful undo
		// ends at STATE_SUCESS, and a failed one ends at STATE_ERROR.
		action = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);
		
		// Names the entry point of the main graph by its action key.
		setStartKeyAction("leituraValor");
		// End chain: only a chip card or ERROR leads on to removeCardFinally, and no other card
		// type is mapped here.
		action = new Action("joinRemoveCard", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		action.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		addAction(action);
		
		// Last step of the end chain. It has no forwards, so nothing follows it.
		action = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(action);
		// The end action is the card-type check, not the removal itself, so removal only happens
		// through the forwards of joinRemoveCard.
		setEndKeyAction("joinRemoveCard");
	}

}
