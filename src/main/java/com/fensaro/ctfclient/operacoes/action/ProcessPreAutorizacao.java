/*
 * Wires a credit pre-authorization ("Pré-Autorização") as a table of named actions, each bound to
 * a micro-operation class, whose forwards map result names to the next action key or to a terminal
 * STATE_ constant inherited from Process. The constructors first write the operation type,
 * transaction number and integration input into the shared Contexto, and initialize then builds
 * the table. The main path reads the amount and the card, sends the 1F pre-authorization, checks
 * pinpad encryption, captures card data, financing, installments, fees and voucher, runs
 * go-on-chip or PIN reading, sends the transaction and finishes the chip before a final
 * communication check. Card problems loop back to card reading, and chip denials end in undoing
 * the current operation.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoVoucherCtah;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorEntrada;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicForcaRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaEmbarque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaServico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessPreAutorizacao extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Passed to setKey in initialize, so changing this value changes the key this process is
	 * registered under.
	 */
	public final static String KEY = "PRE";

	/**
	 * Every other constructor chains to this one, directly or through the int constructor, so the
	 * operation type in the shared Contexto is always written first, as the description of
	 * OP_PRE_AUT_CRED.
	 */
	public ProcessPreAutorizacao() {
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_PRE_AUT_CRED.getDescription());
	}

	/**
	 * Chaining through this(int) writes the operation type and transaction number before the input
	 * object is stored. The argument of this(...) is evaluated before any constructor body runs,
	 * so a null entradaIntegracao throws a NullPointerException before Contexto is touched.
	 */
	public ProcessPreAutorizacao(EntradaCTFClientCtrl entradaIntegracao) {
		this(entradaIntegracao.getNumeroTransacao());
		Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
		// Copies the transaction value into the context's API input; the next line stores the
		// origin code of the transaction as its identification.
		Contexto.getContexto().getEntradaApiTefC().setValorTransacao(entradaIntegracao.getValorTransacao());
		Contexto.getContexto().getEntradaApiTefC().setIdentificacaoTransacao(entradaIntegracao.getCodigoOrigemTransacao());;

	}

	/**
	 * Stores only the transaction number after the base constructor, so the value and
	 * identification in the context's API input are not set by this path.
	 */
	public ProcessPreAutorizacao(int numeroTransacao) {
		this();
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);;
	}

	/**
	 * Sets key and description, then registers the whole flow. Each Action pairs a key with a
	 * micro-operation class, and each ActionForward pairs a result name with a target. Result
	 * names are plain strings, so "SUCESS" and "SUCCESS", or "USERCANCEL" and "USER_CANCEL", are
	 * different keys. Each action has to list the exact spelling its micro-operation returns.
	 * Targets must be keys registered in this table or STATE_ constants.
	 */
	@Override
	public void initialize() {

		setKey(ProcessPreAutorizacao.KEY);
		setDescription("Pré-Autorização");

		// Start of the flow, as set by setStartKeyAction further down. INVALID_NUMBER loops back
		// to this same action so the amount is asked again. SUCESS and FILLED both move on to card
		// reading.
		Action action = new Action("leituraValor", MicLeituraValor.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Card reading is the re-entry point for most retry paths below, including card-data
		// errors, chip fallback and card removal. Renaming this key means updating every one of
		// those forwards. Both cancel results end in the internal cancel state, not in
		// STATE_USER_CANCEL.
		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "envio1FPreAutorizacao"));
		action.addActionForward(new ActionForward("FILLED", "envio1FPreAutorizacao"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);

		// UNECESSARY moves on to the pinpad check just as SUCESS does. A plain ERRO goes to a
		// communication check that can rejoin the flow. ERRO_TRANSGENERICA goes to a separate
		// check whose outcomes both redirect. REFAZER_LEITURA_CARTAO and SOLICITA_CARGA_TABELA
		// both send the flow back to card reading.
		action = new Action("envio1FPreAutorizacao", MicEnvio1FPreAutorizacao.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "verificaComunicao1FGenerica"));
		action.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(action);

		//Início erro transação genérica
		action = new Action("verificaComunicao1FGenerica", MicVerificaComunicacaoCTF.class);
		// Both outcomes end in STATE_REDIRECT, so after a generic-transaction error the
		// pre-authorization does not continue in this table.
		action.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		action.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(action);
		//Fim erro transação genérica

		action = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		// Chooses the encryption path: DUKPT, 3DES, or none. All three converge on
		// joinCardVerificaCarga.
		action.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		action.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "joinCardVerificaCarga"));
		addAction(action);
		
		// A DUKPT ERROR still continues to joinCardVerificaCarga; only the two cancel results stop
		// the flow here. This action uses SUCCESS and USER_CANCEL spelled with a C and an
		// underscore.
		action = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		action.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERROR", "joinCardVerificaCarga"));
		addAction(action);
		
		// Unlike the DUKPT path, a 3DES ERROR ends in STATE_ERROR. Every other listed result,
		// including NO_PINPAD, continues to joinCardVerificaCarga.
		action = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		action.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("SUCCESS_3DES", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinCardVerificaCarga"));		
		action.addActionForward(new ActionForward("NOT_REQUIRED", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("NO_PINPAD", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// Branches on the card entry type. Chip, both contactless variants and magnetic cards go
		// straight to the last-four-digit capture. A typed card first passes the expiry check.
		// This is one of three MicJoinCartao actions; each uses the same result names but sends
		// them to different targets.
		action = new Action("joinCardVerificaCarga", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		addAction(action);

		//MICRO VERIFICA COMUNICAÇÃO
		action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("ERRO", "joinCartaoErro"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		//FIM MICRO
		
		action = new Action("joinCartaoErro", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCard"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERROR", "removeCard"));
		addAction(action);
		
		// Leads into the ordinary removal step, which in turn returns to card reading.
		action = new Action("forcaRemoveCard", MicForcaRemoveCard.class);
		action.addActionForward(new ActionForward("SUCESS", "removeCard"));
		addAction(action);

		// Its only forward, SUCESS, returns to card reading.
		action = new Action("removeCard", MicRemoveCard.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		addAction(action);

		// Expiry check for typed cards. ERRO_INVALID_DATA asks again here, while
		// ERRO_INVALID_DATA_21YEAR restarts card reading. Each _AC variant ends in
		// STATE_ERROR_INTEGRATOR_AC instead of retrying. The capture steps below follow the same
		// pattern: a local retry result paired with an _AC counterpart that ends the flow.
		action = new Action("verificaVencimento", MicVencimentoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// ERRO_NOT_VALID restarts card reading rather than asking for the digits again. UNECESSARY
		// continues like SUCESS.
		action = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);


		// ERRO_IS_REQUIRED continues to the financing type just like SUCESS. USERCANCEL_MOTIVO
		// returns to this step instead of cancelling; only plain USERCANCEL cancels.
		action = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		action.addActionForward(new ActionForward("SUCESS", "leituraTipoFinanciamentoPreAutorizacao"));
		action.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "leituraTipoFinanciamentoPreAutorizacao"));
		action.addActionForward(new ActionForward("FILLED", "leituraTipoFinanciamentoPreAutorizacao"));
		action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
        addAction(action);

		// The two AVISTA results skip the installment steps and go directly to
		// leituraTaxaEmbarque. The APRAZO, ADMINISTRADORA and LOJISTA results first pass through
		// capturaNumeroParcela, capturaValorEntrada and capturaValorParcelas.
		action = new Action("leituraTipoFinanciamentoPreAutorizacao", MicLeituraTipoFinanciamentoPreAutorizacao.class);
		action.addActionForward(new ActionForward("SUCESS_AVISTA", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("SUCESS_APRAZO", "capturaNumeroParcela"));
		action.addActionForward(new ActionForward("SUCCESS_ADMINISTRADORA", "capturaNumeroParcela"));
		action.addActionForward(new ActionForward("SUCCESS_LOJISTA", "capturaNumeroParcela"));
		action.addActionForward(new ActionForward("FILLED_AVISTA", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("FILLED_APRAZO", "capturaNumeroParcela"));
		action.addActionForward(new ActionForward("ERROR_FINANCIAMENTO_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		// First of three chained installment steps. Each step lists a pass-through result
		// (NOT_REQUIRED or UNECESSARY) that leads to the next step, plus a retry result for
		// invalid input.
		action = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		action.addActionForward(new ActionForward("SUCCESS", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("FILLED", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		action = new Action("capturaValorEntrada", MicCapturaValorEntrada.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaValorParcelas"));
		action.addActionForward(new ActionForward("FILLED", "capturaValorParcelas"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaValorParcelas"));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Last installment step. Every result that is not an error or a cancel joins the AVISTA
		// path at leituraTaxaEmbarque.
		action = new Action("capturaValorParcelas", MicCapturaValorParcela.class);
		action.addActionForward(new ActionForward("SUCESS", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("UNECESSARY", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID", "capturaValorParcelas"));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);


		// TAX_EXCEED repeats this step; the service-fee step below does the same with its own key.
		action = new Action("leituraTaxaEmbarque", MicLeituraTaxaEmbarque.class);
		action.addActionForward(new ActionForward("SUCESS", "leituraTaxaServico"));
		action.addActionForward(new ActionForward("FILLED", "leituraTaxaServico"));
		action.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaEmbarque"));
		action.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		action = new Action("leituraTaxaServico", MicLeituraTaxaServico.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaVoucherCtah"));
		action.addActionForward(new ActionForward("FILLED", "capturaVoucherCtah"));
		action.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaServico"));
		action.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Every listed result except USER_CANCEL leads to joinCartaoGoOnChip.
		action = new Action("capturaVoucherCtah", MicCapturaCodigoVoucherCtah.class);
		action.addActionForward(new ActionForward("SUCCESS", "joinCartaoGoOnChip"));
		action.addActionForward(new ActionForward("FILLED", "joinCartaoGoOnChip"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinCartaoGoOnChip"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Second branch on entry type, this time through MicJoinPin. Chip and contactless EMV take
		// the go-on-chip path. Contactless stripe, magnetic and typed cards take PIN reading
		// followed by additional-information capture. Both paths end at
		// envioTransacaoPreAutorizacao.
		action = new Action("joinCartaoGoOnChip", MicJoinPin.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);


		// ERROR_FALLBACK goes through removeCardErro, whose only forward restarts card reading.
		action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		action.addActionForward(new ActionForward("SUCESS", "envioTransacaoPreAutorizacao"));
		action.addActionForward(new ActionForward("NOTREQUIRED", "envioTransacaoPreAutorizacao"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		addAction(action);

		action = new Action("removeCardErro", MicRemoveCardErro.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		addAction(action);

		// NOTREQUIRED continues like SUCESS. USERCANCEL here ends in the internal cancel state.
		action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("NOTREQUIRED", "capturaInformacoesAdicionais"));
		addAction(action);

		action = new Action("capturaInformacoesAdicionais", MicCapturaInformacoesAdicionais.class);
		action.addActionForward(new ActionForward("SUCESS", "envioTransacaoPreAutorizacao"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "envioTransacaoPreAutorizacao"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		addAction(action);

		// Main send of the transaction. SUCESS and ERROR both continue to statistics, so
		// joinCartaoFinishChip is reached either way. ERROR_TRANS_JA_EFETUADA skips to the final
		// communication check. CREDITO_REFERIDO asks for positive confirmation first.
		action = new Action("envioTransacaoPreAutorizacao", MicEnvioTransacaoPreAutorizacao.class);
		action.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERROR", "estatisticaVerificaComunicacao"));
		//No caso da transação já ter sido efetuada anteriormente
		action.addActionForward(new ActionForward("ERROR_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("CREDITO_REFERIDO", "capturaConfirmacaoPositiva"));
		addAction(action);

		// SUCESS sends the transaction again through envioTransacaoPreAutorizacao. This table
		// keeps no counter on that cycle, so it repeats as long as the send keeps returning
		// CREDITO_REFERIDO and confirmation keeps succeeding. NOT_REQUIRED skips ahead to
		// statistics.
		action = new Action("capturaConfirmacaoPositiva", MicCapturaConfirmacaoPositiva.class);
		action.addActionForward(new ActionForward("SUCESS", "envioTransacaoPreAutorizacao"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);

		// Every listed outcome goes to joinCartaoFinishChip, so this step does not affect the
		// route.
		action = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
		addAction(action);

		// Third branch on entry type. Only chip and contactless EMV run finishChip; the other
		// types go straight to the final communication check.
		action = new Action("joinCartaoFinishChip", MicJoinPin.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// Approvals, ERRO and SUCESS_NEGADA_HOST all end at the final communication check.
		// SUCESS_NEGADA_CARTAO and UNECESSARY pass through trataRespostaCartao and the message
		// display before the operation is undone. ERRO_FINISH_CHIP undoes the operation directly.
		// NEGADA_CARTAO_OFF sends the transaction again under a separate key.
		// SUCCESS_NEGADA_HOST_REENVIO enters the resend path.
		action = new Action("finishChip", MicFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		action.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "envioTransPreAutorizacaoOff"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "verificaComunicaoReenvioNegadaHost"));
		action.addActionForward(new ActionForward("UNECESSARY", "trataRespostaCartao"));
		action.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		addAction(action);
		
		// Same send class registered under a second key. Here every listed result, including
		// CREDITO_REFERIDO, goes to the final check, so the confirmation cycle of the main send is
		// not entered again.
		action = new Action("envioTransPreAutorizacaoOff", MicEnvioTransacaoPreAutorizacao.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("CREDITO_REFERIDO", "verificaComunicaoSolicitacao"));
		addAction(action);

		// Runs the communication check class, but both outcomes lead to the message display, so
		// the route does not depend on its result.
		action = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		action.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		addAction(action);

		// Its only forward leads to undoing the current operation.
		action = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(action);
		
		// Final check. It is one of three routes to STATE_SUCESS; the others are the host resend
		// and the undo step.
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);

		// Only ERRO is routed: a failed check leads to resending the transaction denied by the
		// host.
		action = new Action("verificaComunicaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("ERRO", "reenvioTransacaoNegadaHostPreAutorizacao"));
		addAction(action);
		
		// Only SUCESS is routed, ending in STATE_SUCESS.
		action = new Action("reenvioTransacaoNegadaHostPreAutorizacao", MicEnvioTransacaoPreAutorizacao.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		addAction(action);
		
		// A successful undo ends in STATE_SUCESS rather than STATE_ERROR, so a card-denied or
		// failed chip finish that is undone without error reaches the success state.
		action = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// The start key is set after the main table is built and before the closing actions are
		// added.
		setStartKeyAction("leituraValor");

		// Closing sequence, named as the end key below. Only a chip card is routed on to
		// removeCardFinally.
		action = new Action("joinRemoveCard", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		addAction(action);

		// Registered with no forwards, so it is the last step of the closing sequence.
		action = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(action);

		setEndKeyAction("joinRemoveCard");

	}

}
