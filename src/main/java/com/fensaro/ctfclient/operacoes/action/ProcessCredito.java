/*
 * Defines the credit card sale as a table of named steps. initialize registers each step with the
 * micro-operation class that runs it. It also gives each step a map from the result strings that
 * step can return to the name of the next step or to a STATE_ end constant. Control starts at
 * validaSplitPagamento and reads the amount and the card, then runs the first send and the pinpad
 * encryption checks. It then gathers card and sale data, runs PIN or chip processing, sends the
 * authorization, finishes the chip and handles the response, with card removal set as the end
 * step. Constructors write the operation type into the shared context returned by
 * Contexto.getContexto(), and steps refer to each other only by name string, so renaming a step
 * means updating every forward that targets it.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoVoucherCtah;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCompraSaque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpfPadraoFalse;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaEmissaoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaMatriculaOperador;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaMatriculaSupervisor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroCiclos;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroItem;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroPlanoPrivateLabel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaToken;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConsultaFinanciamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoCreditoIATA;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTrasacaoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeValorResgateMonetario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFormataIdentificacaoPagamentoFatura;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinFluxoChipNaoEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaEmbarque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaServico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPreparaLeituraMinoniaEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCrediario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCreditoCelular;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaSplitPagamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Extends the base Process, from which addAction, setStartKeyAction, setEndKeyAction and the
 * STATE_ end names used by the forwards below are inherited.
 */
public class ProcessCredito extends com.fensaro.ctfclient.operacoes.Process {
	
	/**
	 * Public and static, so it can be read without an instance; initialize passes it to setKey.
	 */
	public static final String KEY = "1";
	
	/**
	 * Uses the description of OperationEnum.OP_CREDITO as the operation type written into the
	 * context.
	 */
	public ProcessCredito() {
		this(OperationEnum.OP_CREDITO.getDescription());
	}
	
	/**
	 * Writes the given name into the shared context at construction, so the process constructed
	 * last decides the context's operation type while this same step table is reused.
	 */
	public ProcessCredito(String operacao) {
		Contexto.getContexto().setTipoOperacao(operacao);
	}

	/**
	 * Copies transaction number, coupon number and origin code from entrada into the context's
	 * EntradaApiTefC, then sets the operation type. entrada and the EntradaApiTefC must be non-null, or
	 * a NullPointerException is thrown before the operation type is set.
	 */
	public ProcessCredito(EntradaCTFClientCtrl entrada, String operacao) {
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		entradaApiTefC.setNumeroTransacao(entrada.getNumeroTransacao());
		entradaApiTefC.setValorTransacao(entradaApiTefC.getValorTransacao());
		entradaApiTefC.setNumeroCupom(entrada.getNumeroCupom());
		// The origin code from entrada is stored under the transaction identification field on the
		// context side.
		entradaApiTefC.setIdentificacaoTransacao(entrada.getCodigoOrigemTransacao());
		Contexto.getContexto().setTipoOperacao(operacao);
	}

	@Override
	public void initialize() {
		setKey(KEY);
		setDescription("Cartão Crédito");
		
		// The first step comes from the overridable createActionSplitPagamento. Whatever it
		// returns must still be named validaSplitPagamento, because setStartKeyAction below starts
		// the flow by that name.
		addAction(createActionSplitPagamento());
	
		// INVALID_NUMBER re-enters leituraValor itself, so the amount is asked again with no retry
		// limit. SUCESS and FILLED both move on to card reading.
		Action action1 = new Action("leituraValor", MicLeituraValor.class);
		action1.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartaoCredito"));
		action1.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartaoCredito"));
		action1.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		
		// Many steps below pair a retry result with an _AC variant: the plain code loops back to
		// the same step, while the _AC code ends the process in STATE_ERROR_INTEGRATOR_AC. Here
		// the lone ERROR_AC ends it the same way.
		action1.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action1.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action1);

		// subProcessLeituraCartaoCredito is the common re-entry point. The 21YEAR expiry error,
		// invalid last four digits, a failed first send, chip fallback through removeCardErro and
		// preparaLeituraMinoniaEMV all route back here. Even plain USERCANCEL maps to
		// STATE_USER_CANCEL_INTERNAL in this step, not STATE_USER_CANCEL.
		Action action2 = new Action("subProcessLeituraCartaoCredito", MicSubProcessLeituraCartao.class);
		action2.addActionForward(new ActionForward("SUCESS", "capturaToken"));
		// SUBPROCESS_CREDITO_CELULAR leaves the card path for subProcessCreditoCelular. That step
		// ends the process directly in success, error or internal cancel and never rejoins the
		// steps below.
		action2.addActionForward(new ActionForward("SUBPROCESS_CREDITO_CELULAR", "subProcessCreditoCelular"));
		action2.addActionForward(new ActionForward("FILLED", "capturaToken"));
		action2.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action2.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action2.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action2);

		// This step uses the SUCCESS, ERROR and USER_CANCEL spellings, unlike the SUCESS, ERRO and
		// USERCANCEL of card reading. Forward keys are plain strings, and each must match the
		// result its micro-operation returns.
		Action subProcessCreditoCelularAction = new Action("subProcessCreditoCelular", MicSubProcessCreditoCelular.class);
		subProcessCreditoCelularAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		subProcessCreditoCelularAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		subProcessCreditoCelularAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL_INTERNAL));
		addAction(subProcessCreditoCelularAction);
		
		// Both listed results lead to envio1fCredito, so token capture does not branch the flow.
		Action action3 = new Action("capturaToken", MicCapturaToken.class);
		action3.addActionForward(new ActionForward("FILLED", "envio1fCredito"));
		action3.addActionForward(new ActionForward("NOT_REQUIRED", "envio1fCredito"));
		addAction(action3);
		
		// SUCESS and UNECESSARY continue to verificaTrocaPinpad. The error results go to a
		// response check below instead of ending the process here.
		Action action4 = new Action("envio1fCredito", MicEnvio1FCredito.class);
		action4.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		action4.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"));
		
		// A plain ERRO goes to trataResposta1F, whose SUCESS result still resumes at
		// verificaTrocaPinpad. The generic variant goes to trataResposta1FGenerica, which
		// redirects on either outcome.
		action4.addActionForward(new ActionForward("ERRO", "trataResposta1F"));
		action4.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		action4.addActionForward(new ActionForward("LEITURA_MINONIA_EMV", "preparaLeituraMinoniaEMV"));
		// REFAZER_LEITURA_CARTAO, SOLICITA_CARGA_TABELA and LEITURA_MINONIA_EMV (through
		// preparaLeituraMinoniaEMV) all return to card reading. From there token capture and this
		// send run again, with no counter bounding the loop.
		action4.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartaoCredito"));
		action4.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartaoCredito"));
		addAction(action4);
		
		// Runs MicPreparaLeituraMinoniaEMV, then sends control back to card reading on SUCCESS,
		// its only forward.
		Action preparaLeituraMinoniaEmvAction = new Action("preparaLeituraMinoniaEMV", MicPreparaLeituraMinoniaEMV.class);
		preparaLeituraMinoniaEmvAction.addActionForward(new ActionForward("SUCCESS", "subProcessLeituraCartaoCredito"));
		addAction(preparaLeituraMinoniaEmvAction);
		
		// Reuses MicVerificaComunicacaoCTF, as do trataResposta1F, trataRespostaCartao,
		// trataRespostaSolicitacao and trataRespostaSolicitacaoReenvioNegadaHost. Each
		// registration gives the same class its own forwards; here SUCESS and ERRO both end in
		// STATE_REDIRECT.
		Action trataResposta1FGenericaAction = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		trataResposta1FGenericaAction.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		trataResposta1FGenericaAction.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(trataResposta1FGenericaAction);
		
		// ERRO returns to card reading, which again leads through token capture and
		// envio1fCredito. ERRO_RETURN_AC ends in STATE_ERROR_INTEGRATOR_AC.
		Action action5 = new Action("trataResposta1F", MicVerificaComunicacaoCTF.class);
		action5.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));
		action5.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartaoCredito"));
		action5.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action5);
		
		// Chooses one of three encryption routes, and all three rejoin at
		// formataIdentificacaoPagamentoFatura. NOT_REQUIRED skips both encryption steps.
		Action action6 = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		action6.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		action6.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
		action6.addActionForward(new ActionForward("NOT_REQUIRED", "formataIdentificacaoPagamentoFatura"));
		addAction(action6);
		
		Action action7 = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		action7.addActionForward(new ActionForward("SUCCESS", "formataIdentificacaoPagamentoFatura"));
		action7.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action7.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// An ERROR from the DUKPT subprocess does not stop the sale: it continues to
		// formataIdentificacaoPagamentoFatura like SUCCESS. In verificacaoCriptografia3DES, by
		// contrast, ERROR ends in STATE_ERROR.
		action7.addActionForward(new ActionForward("ERROR", "formataIdentificacaoPagamentoFatura"));
		addAction(action7);
		
		// Five of its results, NO_PINPAD among them, lead to the same next step. Only ERROR ends
		// the process.
		Action verificacaoCriptografia3DesAction = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		verificacaoCriptografia3DesAction.addActionForward(new ActionForward("SUCCESS", "formataIdentificacaoPagamentoFatura"));
		verificacaoCriptografia3DesAction.addActionForward(new ActionForward("SUCCESS_3DES", "formataIdentificacaoPagamentoFatura"));
		verificacaoCriptografia3DesAction.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "formataIdentificacaoPagamentoFatura"));
		verificacaoCriptografia3DesAction.addActionForward(new ActionForward("NOT_REQUIRED", "formataIdentificacaoPagamentoFatura"));
		verificacaoCriptografia3DesAction.addActionForward(new ActionForward("NO_PINPAD", "formataIdentificacaoPagamentoFatura"));
		verificacaoCriptografia3DesAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(verificacaoCriptografia3DesAction);
		
		// SUCCESS and UNECESSARY both go to joinCardVerificaCarga. ERROR_AC is the only result
		// that ends the process here.
		Action formataIdentificacaoPagamentoFaturaAction = new Action("formataIdentificacaoPagamentoFatura", MicFormataIdentificacaoPagamentoFatura.class);
		formataIdentificacaoPagamentoFaturaAction.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCarga"));
		formataIdentificacaoPagamentoFaturaAction.addActionForward(new ActionForward("UNECESSARY", "joinCardVerificaCarga"));
		formataIdentificacaoPagamentoFaturaAction.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(formataIdentificacaoPagamentoFaturaAction);
	
		// Branches on how the card was captured. Chip, both contactless kinds and magnetic cards
		// go straight to captura4UltimosDigito, and only a typed card passes through
		// verificaVencimento first. ERROR ends in STATE_REDIRECT.
		Action action8 = new Action("joinCardVerificaCarga", MicJoinCartao.class);
		action8.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
		action8.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		action8.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		action8.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		action8.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		action8.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		addAction(action8);
		
		Action action9 = new Action("verificaVencimento", MicVencimentoCartao.class);
		action9.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		action9.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		action9.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		action9.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		// Two kinds of invalid date are handled differently. ERRO_INVALID_DATA asks again in this
		// step, while ERRO_INVALID_DATA_21YEAR drops the typed card and returns to card reading.
		// Each has an _AC variant that ends the process.
		action9.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		action9.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		action9.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartaoCredito"));
		action9.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action9);
		
		// ERRO_NOT_VALID restarts from card reading instead of asking again here, so the card is
		// read anew; its _AC variant ends the process.
		Action captura4UltimosDigitoAction = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		captura4UltimosDigitoAction.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		captura4UltimosDigitoAction.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		captura4UltimosDigitoAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		captura4UltimosDigitoAction.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartaoCredito"));
		captura4UltimosDigitoAction.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(captura4UltimosDigitoAction);
		
		Action action10 = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		action10.addActionForward(new ActionForward("SUCESS", "capturaEmissaoCartao"));
		// ERRO_IS_REQUIRED moves on to capturaEmissaoCartao exactly like SUCESS, so that result
		// does not block the flow.
		action10.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaEmissaoCartao"));
		action10.addActionForward(new ActionForward("FILLED", "capturaEmissaoCartao"));
		// INVALID_LENGTH and USERCANCEL_MOTIVO both re-enter this step, while USERCANCEL ends in
		// STATE_USER_CANCEL.
		action10.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		action10.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		action10.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action10.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
		addAction(action10);
		
		// Follows the same retry pattern as verificaVencimento: ERRO_INVALID_DATA loops here and
		// its _AC variant ends. All three passing results continue to verificaConsulta.
		Action action11 = new Action("capturaEmissaoCartao", MicCapturaEmissaoCartao.class);
		action11.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
		action11.addActionForward(new ActionForward("FILLED", "verificaConsulta"));
		action11.addActionForward(new ActionForward("UNECESSARY", "verificaConsulta"));
		action11.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action11.addActionForward(new ActionForward("ERRO_INVALID_DATA", "capturaEmissaoCartao"));
		action11.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action11);
		
		Action action12 = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
		// IS_SEARCH ends the process in STATE_SUCESS right after card data is gathered. Financing
		// type, fees, PIN and the authorization send are skipped on that path.
		action12.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
		action12.addActionForward(new ActionForward("IS_NOT_SEARCH", "leituraTipoFinanciamentoCredito"));
		addAction(action12);
		
		// Routes by financing type. The two SUCESS_APRAZO results go to capturaNumeroParcela,
		// SUCESS_AVISTA and FILLED go to capturaCompraSaque, and both crediario results leave for
		// subprocessoCrediario. The first two routes rejoin at leituraTaxaEmbarque. ERROR here
		// ends in STATE_ERROR_INTEGRATOR_AC, not STATE_ERROR.
		Action action13 = new Action("leituraTipoFinanciamentoCredito", MicLeituraTipoFinanciamentoCredito.class);
		action13.addActionForward(new ActionForward("SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcela"));
		action13.addActionForward(new ActionForward("SUCESS_APRAZOLOJISTA", "capturaNumeroParcela"));
		action13.addActionForward(new ActionForward("SUCESS_AVISTA", "capturaCompraSaque"));
		action13.addActionForward(new ActionForward("FILLED", "capturaCompraSaque"));
		action13.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action13.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		action13.addActionForward(new ActionForward("SUCCESS_CREDIARIO", "subprocessoCrediario"));
		action13.addActionForward(new ActionForward("FILLED_CREDIARIO", "subprocessoCrediario"));
		addAction(action13);
		
		// Like subProcessCreditoCelular, this branch ends the process itself and never returns to
		// the remaining steps. USER_CANCEL and USER_CANCEL_INTERNAL keep separate end states.
		Action subprocessoCrediarioAction = new Action("subprocessoCrediario", MicSubProcessCrediario.class);
		subprocessoCrediarioAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		subprocessoCrediarioAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		subprocessoCrediarioAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		subprocessoCrediarioAction.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		addAction(subprocessoCrediarioAction);
		
		// Entered from leituraTipoFinanciamentoCredito on SUCESS_AVISTA or FILLED, and re-entered
		// on its own INVALID_NUMBER.
		Action capturaCompraSaqueAction = new Action("capturaCompraSaque", MicCapturaCompraSaque.class);
		capturaCompraSaqueAction.addActionForward(new ActionForward("SUCESS", "leituraTaxaEmbarque"));
		capturaCompraSaqueAction.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));
		capturaCompraSaqueAction.addActionForward(new ActionForward("INVALID_NUMBER", "capturaCompraSaque"));
		capturaCompraSaqueAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		capturaCompraSaqueAction.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(capturaCompraSaqueAction);

		// Uses the SUCCESS and USER_CANCEL spellings. NOT_REQUIRED continues to
		// leituraTaxaEmbarque exactly like SUCCESS.
		Action action15 = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		action15.addActionForward(new ActionForward("SUCCESS", "leituraTaxaEmbarque"));
		action15.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));
		action15.addActionForward(new ActionForward("NOT_REQUIRED", "leituraTaxaEmbarque"));
		action15.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
		action15.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		action15.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action15);
		
		// TAX_EXCEED re-asks in this step and TAX_EXCEED_AC ends the process. leituraTaxaServico
		// below repeats the pattern, so leituraTaxaEmbarque always runs before it.
		Action action16 = new Action("leituraTaxaEmbarque", MicLeituraTaxaEmbarque.class);
		action16.addActionForward(new ActionForward("SUCESS", "leituraTaxaServico"));
		action16.addActionForward(new ActionForward("FILLED", "leituraTaxaServico"));
		action16.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaEmbarque"));
		action16.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		action16.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action16);
		
		Action action17 = new Action("leituraTaxaServico", MicLeituraTaxaServico.class);
		action17.addActionForward(new ActionForward("SUCESS", "capturaInformacoesAdicionais"));
		action17.addActionForward(new ActionForward("FILLED", "capturaInformacoesAdicionais"));
		action17.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaServico"));
		action17.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));
		action17.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action17);
		
		// SUCESS and NOT_REQUIRED both lead to consultaFinanciamento, and the two cancel results
		// keep separate end states.
		Action action18 = new Action("capturaInformacoesAdicionais", MicCapturaInformacoesAdicionais.class);
		action18.addActionForward(new ActionForward("SUCESS", "consultaFinanciamento"));
		action18.addActionForward(new ActionForward("NOT_REQUIRED", "consultaFinanciamento"));
		action18.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action18.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		addAction(action18);
		
		// ERRO here ends in the plain STATE_ERROR. A successful or unnecessary query leads on to
		// capturaNumeroPlano.
		Action action19 = new Action("consultaFinanciamento", MicConsultaFinanciamento.class);
		action19.addActionForward(new ActionForward("SUCESS", "capturaNumeroPlano"));
		action19.addActionForward(new ActionForward("UNECESSARY", "capturaNumeroPlano"));
		action19.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action19.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action19);
		
		// capturaNumeroPlano, capturaNumeroItem and capturaNumCiclos run in that fixed order. Each
		// has the same NUMERO_INVALIDO retry and NUMERO_INVALIDO_AC end pair.
		Action action20 = new Action("capturaNumeroPlano", MicCapturaNumeroPlanoPrivateLabel.class);
		action20.addActionForward(new ActionForward("SUCESS", "capturaNumeroItem"));
		action20.addActionForward(new ActionForward("FILLED", "capturaNumeroItem"));
		action20.addActionForward(new ActionForward("NOT_REQUIRED", "capturaNumeroItem"));
		action20.addActionForward(new ActionForward("NUMERO_INVALIDO", "capturaNumeroPlano"));
		action20.addActionForward(new ActionForward("NUMERO_INVALIDO_AC", STATE_ERROR_INTEGRATOR_AC));
		action20.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action20);
		
		Action action21 = new Action("capturaNumeroItem", MicCapturaNumeroItem.class);
		action21.addActionForward(new ActionForward("SUCESS", "capturaNumCiclos"));
		action21.addActionForward(new ActionForward("FILLED", "capturaNumCiclos"));
		action21.addActionForward(new ActionForward("NOT_REQUIRED", "capturaNumCiclos"));
		action21.addActionForward(new ActionForward("NUMERO_INVALIDO", "capturaNumeroItem"));
		action21.addActionForward(new ActionForward("NUMERO_INVALIDO_AC", STATE_ERROR_INTEGRATOR_AC));
		action21.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action21);
		
		Action action22 = new Action("capturaNumCiclos", MicCapturaNumeroCiclos.class);
		action22.addActionForward(new ActionForward("SUCESS", "capturaCodigoPreAutorizacao"));
		action22.addActionForward(new ActionForward("FILLED", "capturaCodigoPreAutorizacao"));
		action22.addActionForward(new ActionForward("NUMERO_INVALIDO", "capturaNumCiclos"));
		action22.addActionForward(new ActionForward("NUMERO_INVALIDO_AC", STATE_ERROR_INTEGRATOR_AC));
		action22.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action22);
		
		// INVALID_CODIGO re-enters the step, so the code is asked again until another result comes
		// back.
		Action action23 = new Action("capturaCodigoPreAutorizacao", MicCapturaCodigoPreAutorizacao.class);
		action23.addActionForward(new ActionForward("SUCESS", "capturaVoucherCtah"));
		action23.addActionForward(new ActionForward("FILLED", "capturaVoucherCtah"));
		action23.addActionForward(new ActionForward("INVALID_CODIGO", "capturaCodigoPreAutorizacao"));
		action23.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action23);
		
		// Every passing result, whether SUCCESS, FILLED or UNECESSARY, leads to capturaCpf.
		Action action24 = new Action("capturaVoucherCtah", MicCapturaCodigoVoucherCtah.class);
		action24.addActionForward(new ActionForward("SUCCESS", "capturaCpf"));
		action24.addActionForward(new ActionForward("FILLED", "capturaCpf"));
		action24.addActionForward(new ActionForward("UNECESSARY", "capturaCpf"));
		action24.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action24);
		
		// Registered through the chaining addAction(name, class) overload, with no separate
		// variable. SUCCESS and FILLED pass through matriculaOperador, UNECESSARY and BYPASS skip
		// straight to matriculaSupervisor, and INVALID_CPF retries this step.
		addAction("capturaCpf", MicCapturaCpfPadraoFalse.class)
				.addActionForward(new ActionForward("SUCCESS", "matriculaOperador"))
				.addActionForward(new ActionForward("FILLED", "matriculaOperador"))
				.addActionForward(new ActionForward("UNECESSARY", "matriculaSupervisor"))
				.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL))
				.addActionForward(new ActionForward("BYPASS", "matriculaSupervisor"))
				.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"))
				.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		
		// Every result except the cancel continues to matriculaSupervisor, so whether this step
		// was required does not change the route.
		addAction("matriculaOperador", MicCapturaMatriculaOperador.class)
				.addActionForward(new ActionForward("NOT_REQUIRED", "matriculaSupervisor"))
				.addActionForward(new ActionForward("FILLED", "matriculaSupervisor"))
				.addActionForward(new ActionForward("SUCCESS", "matriculaSupervisor"))
				.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		
		// All three passing results go on to joinCartaoGoOnChip, where the PIN or chip route is
		// chosen.
		Action matriculaSupervisorAction = new Action("matriculaSupervisor", MicCapturaMatriculaSupervisor.class);
		matriculaSupervisorAction.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartaoGoOnChip"));
		matriculaSupervisorAction.addActionForward(new ActionForward("FILLED", "joinCartaoGoOnChip"));
		matriculaSupervisorAction.addActionForward(new ActionForward("SUCESS", "joinCartaoGoOnChip"));
		matriculaSupervisorAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(matriculaSupervisorAction);
		
		// MicJoinPin branches by card type. Chip and contactless EMV cards go to
		// joinFluxoChipNaoEMVGoOnChip, while magnetic, typed and contactless TARJA cards go to
		// subProcessLeituraPin. The same class is registered again below as joinCartaoFinishChip,
		// with a different forward table.
		Action joinCartaoGoOnChipAction = new Action("joinCartaoGoOnChip", MicJoinPin.class);
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("SUCESS_CHIPCARD", "joinFluxoChipNaoEMVGoOnChip"));
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("SUCESS_TYPEDCARD","subProcessLeituraPin"));
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","joinFluxoChipNaoEMVGoOnChip"));
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","subProcessLeituraPin"));
		joinCartaoGoOnChipAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(joinCartaoGoOnChipAction);

		
		// A second split for chip cards: SUCCESS_EMV runs subProcessGoOnChip, and SUCCESS_NOT_EMV
		// takes the PIN route like a magnetic card. Both routes reach envioTrasacaoCredito.
		Action joinFluxoChipNaoEmvGoOnChipAction = new Action("joinFluxoChipNaoEMVGoOnChip", MicJoinFluxoChipNaoEMV.class);
		joinFluxoChipNaoEmvGoOnChipAction.addActionForward(new ActionForward("SUCCESS_EMV", "subProcessGoOnChip"));
		joinFluxoChipNaoEmvGoOnChipAction.addActionForward(new ActionForward("SUCCESS_NOT_EMV", "subProcessLeituraPin"));
		addAction(joinFluxoChipNaoEmvGoOnChipAction);
		
		Action subProcessGoOnChipAction = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		subProcessGoOnChipAction.addActionForward(new ActionForward("SUCESS", "envioTrasacaoCredito"));
		subProcessGoOnChipAction.addActionForward(new ActionForward("NOTREQUIRED", "envioTrasacaoCredito"));
		subProcessGoOnChipAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessGoOnChipAction.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessGoOnChipAction.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		// ERROR_FALLBACK goes to removeCardErro, which returns to card reading. From there the
		// whole flow from token capture repeats with the card read again.
		subProcessGoOnChipAction.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		addAction(subProcessGoOnChipAction);
		
		Action removeCardErroAction = new Action("removeCardErro", MicRemoveCardErro.class);
		removeCardErroAction.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartaoCredito"));
		addAction(removeCardErroAction);
		
		// SUCESS and NOTREQUIRED both go on to send the transaction. USERCANCEL maps to the
		// internal cancel state here.
		Action action29 = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		action29.addActionForward(new ActionForward("SUCESS", "envioTrasacaoCredito"));
		action29.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action29.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action29.addActionForward(new ActionForward("NOTREQUIRED", "envioTrasacaoCredito"));
		addAction(action29);
		
		// SUCESS and ERRO both continue through estatisticaVerificaComunicacao and chip finishing,
		// so an ERRO from the send does not end the process here. ERRO_TRANS_JA_EFETUADA and
		// ERRO_NAO_AUT_CARTAO skip chip finishing and go straight to trataRespostaSolicitacao.
		Action action30 = new Action("envioTrasacaoCredito", MicEnvioTrasacaoCredito.class);
		action30.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
		action30.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));
		action30.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		action30.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "trataRespostaSolicitacao"));
		// CREDITO_REFERIDO starts a loop. capturaConfirmacaoPositiva sends SUCESS back here, and
		// this step can return CREDITO_REFERIDO again, with no counter on the repetitions.
		action30.addActionForward(new ActionForward("CREDITO_REFERIDO", "capturaConfirmacaoPositiva"));
		addAction(action30);
		
		Action capturaConfirmacaoPositivaAction = new Action("capturaConfirmacaoPositiva", MicCapturaConfirmacaoPositiva.class);
		capturaConfirmacaoPositivaAction.addActionForward(new ActionForward("SUCESS", "envioTrasacaoCredito"));
		capturaConfirmacaoPositivaAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		capturaConfirmacaoPositivaAction.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// NOT_REQUIRED skips the resend and joins the normal path at
		// estatisticaVerificaComunicacao. SUCESS always resends through envioTrasacaoCredito, even
		// when this step was entered from envioTrasacaoCreditoOff.
		capturaConfirmacaoPositivaAction.addActionForward(new ActionForward("NOT_REQUIRED", "estatisticaVerificaComunicacao"));
		capturaConfirmacaoPositivaAction.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(capturaConfirmacaoPositivaAction);
		
		// Every listed result goes to joinCartaoFinishChip, so this statistics step does not
		// change the route.
		Action action32 = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		action32.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		action32.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		action32.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
		addAction(action32);

		// The second registration of MicJoinPin. Chip and contactless EMV cards go on toward
		// finishChip, and the other card types go directly to trataRespostaSolicitacao.
		Action joinCartaoFinishChipAction = new Action("joinCartaoFinishChip", MicJoinPin.class);
		joinCartaoFinishChipAction.addActionForward(new ActionForward("SUCESS_CHIPCARD", "joinFluxoChipNaoEMVFinishChip"));
		joinCartaoFinishChipAction.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "trataRespostaSolicitacao"));
		joinCartaoFinishChipAction.addActionForward(new ActionForward("SUCESS_TYPEDCARD","trataRespostaSolicitacao"));
		joinCartaoFinishChipAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","joinFluxoChipNaoEMVFinishChip"));
		joinCartaoFinishChipAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","trataRespostaSolicitacao"));
		joinCartaoFinishChipAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(joinCartaoFinishChipAction);
		
		// Non-EMV chip cards skip finishChip and go straight to response handling.
		Action joinFluxoChipNaoEmvFinishChipAction = new Action("joinFluxoChipNaoEMVFinishChip", MicJoinFluxoChipNaoEMV.class);
		joinFluxoChipNaoEmvFinishChipAction.addActionForward(new ActionForward("SUCCESS_EMV", "finishChip"));
		joinFluxoChipNaoEmvFinishChipAction.addActionForward(new ActionForward("SUCCESS_NOT_EMV", "trataRespostaSolicitacao"));
		addAction(joinFluxoChipNaoEmvFinishChipAction);
		
		// Maps the chip finish outcome. Approvals, ERRO and host refusals go to
		// trataRespostaSolicitacao, and both _OFF results first go to envioTrasacaoCreditoOff. A
		// card refusal goes through trataRespostaCartao and then desfazimentoOperacao, and
		// ERRO_FINISH_CHIP goes to desfazimentoOperacao directly. Only ERRO_PIN_PAD ends in
		// STATE_ERROR here.
		Action finishChipAction = new Action("finishChip", MicFinishChip.class);
		finishChipAction.addActionForward(new ActionForward("SUCESS_APROVADA", "trataRespostaSolicitacao"));
		finishChipAction.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "envioTrasacaoCreditoOff"));
		finishChipAction.addActionForward(new ActionForward("NOTREQUIRED", "trataRespostaSolicitacao"));
		finishChipAction.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));
		finishChipAction.addActionForward(new ActionForward("ERRO_PIN_PAD", STATE_ERROR));
		finishChipAction.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		finishChipAction.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "envioTrasacaoCreditoOff"));
		finishChipAction.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "trataRespostaSolicitacao"));
		// A host refusal marked for resend takes its own path:
		// trataRespostaSolicitacaoReenvioNegadaHost, then reenvioNegadaHostTrasacaoCredito, whose
		// SUCESS ends in STATE_SUCESS.
		finishChipAction.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "trataRespostaSolicitacaoReenvioNegadaHost"));
		finishChipAction.addActionForward(new ActionForward("UNECESSARY", "trataRespostaSolicitacao"));
		finishChipAction.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		addAction(finishChipAction);
		
		// All four listed results route to trataRespostaSolicitacao. That includes
		// CREDITO_REFERIDO, which the MicEnvioTrasacaoCredito send steps route to
		// capturaConfirmacaoPositiva.
		Action envioTransacaoCreditoIataOffAction = new Action("envioTransacaoCreditoIATAOff", MicEnvioTransacaoCreditoIATA.class);
		envioTransacaoCreditoIataOffAction.addActionForward(new ActionForward("SUCESS", "trataRespostaSolicitacao"));
		envioTransacaoCreditoIataOffAction.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));
		envioTransacaoCreditoIataOffAction.addActionForward(new ActionForward("CREDITO_REFERIDO", "trataRespostaSolicitacao"));
		envioTransacaoCreditoIataOffAction.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		addAction(envioTransacaoCreditoIataOffAction);

		// Reuses MicEnvioTrasacaoCredito after finishChip. Unlike envioTrasacaoCredito, its SUCESS
		// and ERRO go to trataRespostaSolicitacao directly, not back through
		// estatisticaVerificaComunicacao and joinCartaoFinishChip.
		Action envioTrasacaoCreditoOffAction = new Action("envioTrasacaoCreditoOff", MicEnvioTrasacaoCredito.class);
		envioTrasacaoCreditoOffAction.addActionForward(new ActionForward("SUCESS", "trataRespostaSolicitacao"));
		envioTrasacaoCreditoOffAction.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));
		envioTrasacaoCreditoOffAction.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		envioTrasacaoCreditoOffAction.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "trataRespostaSolicitacao"));
		envioTrasacaoCreditoOffAction.addActionForward(new ActionForward("CREDITO_REFERIDO", "capturaConfirmacaoPositiva"));
		addAction(envioTrasacaoCreditoOffAction);
		
		// On the card refusal path this check goes to exibeMensagemFinishChip whatever its result,
		// and that step then undoes the current transaction through desfazimentoOperacao.
		Action trataRespostaCartaoAction = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		trataRespostaCartaoAction.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		trataRespostaCartaoAction.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		addAction(trataRespostaCartaoAction);
		
		Action exibeMensagemFinishChipAction = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		exibeMensagemFinishChipAction.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(exibeMensagemFinishChipAction);
		
		// The response handler shared by many send and chip outcomes. SUCESS ends through
		// exibeValorResgateMonetario, and ERRO ends in STATE_ERROR_INTEGRATOR_AC.
		Action trataRespostaAutorizador = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);
		trataRespostaAutorizador.addActionForward(new ActionForward("SUCESS", "exibeValorResgateMonetario"));
		trataRespostaAutorizador.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(trataRespostaAutorizador);
		
		// All three listed results, RESGATE_NAO_PERMITIDO among them, end in STATE_SUCESS, so none
		// of its listed outcomes fails the sale.
		Action exibeValorResgateMonetarioAction = new Action("exibeValorResgateMonetario", MicExibeValorResgateMonetario.class);
		exibeValorResgateMonetarioAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		exibeValorResgateMonetarioAction.addActionForward(new ActionForward("UNECESSARY", STATE_SUCESS));
		exibeValorResgateMonetarioAction.addActionForward(new ActionForward("RESGATE_NAO_PERMITIDO", STATE_SUCESS));
		addAction(exibeValorResgateMonetarioAction);
		
		// Registered with MicVerificaComunicacaoCTF like the other response checks, but here ERRO
		// leads to a resend instead of an end state.
		Action trataRespostaSolicitacaoReenvioNegadaHostAction = new Action("trataRespostaSolicitacaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);
		trataRespostaSolicitacaoReenvioNegadaHostAction.addActionForward(new ActionForward("ERRO", "reenvioNegadaHostTrasacaoCredito"));
		addAction(trataRespostaSolicitacaoReenvioNegadaHostAction);
		
		// The third registration of MicEnvioTrasacaoCredito. On SUCESS it ends the process in
		// STATE_SUCESS without passing through response handling again.
		Action reenvioNegadaHostTrasacaoCreditoAction = new Action("reenvioNegadaHostTrasacaoCredito", MicEnvioTrasacaoCredito.class);
		reenvioNegadaHostTrasacaoCreditoAction.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		addAction(reenvioNegadaHostTrasacaoCreditoAction);
				
		// Undoes the current transaction on the card refusal and ERRO_FINISH_CHIP paths. On this
		// path STATE_SUCESS follows a successful undo, not an approved sale.
		Action desfazimentoOperacaoAction = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		desfazimentoOperacaoAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		desfazimentoOperacaoAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(desfazimentoOperacaoAction);
		
		// The start is set by name; validaSplitPagamento is the step built by
		// createActionSplitPagamento at the top of initialize.
		setStartKeyAction("validaSplitPagamento");
		
		// The card removal steps follow. The ERROR result of validaSplitPagamento jumps here
		// directly and skips the whole sale, and SUCESS_CHIPCARD and ERROR both lead to
		// removeCardFinally.
		Action joinRemoveCardAction = new Action("joinRemoveCard", MicJoinCartao.class);
		joinRemoveCardAction.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		joinRemoveCardAction.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		addAction(joinRemoveCardAction);
		
		// Registered with no forwards, so the remove-card micro-operation is the last step of this
		// chain.
		addAction(new Action("removeCardFinally", MicRemoveCard.class));

		// joinRemoveCard is set as the end action by name, after both removal steps are
		// registered.
		setEndKeyAction("joinRemoveCard");
		
	}

	// Acao inicial: valida o split de pagamento; em erro segue direto para a remocao do cartao
	protected Action createActionSplitPagamento() {
		Action actionSplitPagamento = new Action("validaSplitPagamento", MicValidaSplitPagamento.class);
		// SUCCESS and UNNECESSARY both start the sale at leituraValor. The double-N UNNECESSARY
		// here differs from the UNECESSARY used by other steps, and each key must stay exactly as
		// its micro-operation returns it.
		actionSplitPagamento.addActionForward(new ActionForward("SUCCESS", "leituraValor"));
		actionSplitPagamento.addActionForward(new ActionForward("UNNECESSARY", "leituraValor"));
		actionSplitPagamento.addActionForward(new ActionForward("ERROR", "joinRemoveCard"));
		return actionSplitPagamento;
	}

}
