/*
 * Defines the generic cancellation flow as a graph of named steps. The constructors write the
 * transaction number, the operation type and, when given, the integration request into the shared
 * Contexto, and initialize then registers every step with its outgoing routes. Each Action pairs a
 * key with a micro-operation class, and each ActionForward maps one result label of that step
 * either to another action's key or to an inherited STATE_ terminal constant. The graph starts at
 * capturaDataTransacao, collects the transaction data, and branches on how the customer is
 * identified (card, phone, CPF or none). It then gathers the amount and financing details, runs
 * the card or chip steps, and finishes with a final communication check, while a separate pair of
 * actions is registered as the end action.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaAutorizacaoCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDDD;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaData1Parcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataAgendamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDigitoVerificadorTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaMatriculaSupervisor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNsuTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTelefonePin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoFinanciamentoDebito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCancelamentoSemLog;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FMenuDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1GCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaFluxoCancelamentoGenerico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeConfirmacaoTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeDadosCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMenuDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinFluxoEMVFull;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinFormaCapturaTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaValorCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaLeituraCartaoCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaProdutoCancelamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTipoFinanciamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTransacaoSemLog;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Everything the graph wiring relies on, including the STATE_ terminal constants, addAction,
 * setKey and the start and end key setters, comes from Process. This class only adds constructors
 * that prime the shared context and the initialize method that builds the routes.
 */
public class ProcessCancelamento extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Passed to setKey in initialize as this process's identifier.
	 */
	public static final String KEY = "444";

	/**
	 * Primes the shared context before any step runs: the transaction number goes into the
	 * EntradaApiTefC held by the context, and the operation type is set to the generic
	 * cancellation description. Both writes go to the object returned by Contexto.getContexto(),
	 * not to fields of this process.
	 */
	public ProcessCancelamento(ProcessConstructorArguments arguments,
			int numeroTransacao) {
		super(arguments);
		Contexto.getContexto().getEntradaApiTefC()
				.setNumeroTransacao(numeroTransacao);
		// Default operation type. The three-argument constructor writes a new value afterwards, so
		// this one is kept only when one of the first two constructors is used.
		Contexto.getContexto().setTipoOperacao(
				OperationEnum.OP_CANCELAMENTO_GENERICO.getDescription());

	}
	
	
	/**
	 * Builds the flow from an integration request. It chains to the first constructor with the
	 * request's transaction number, then stores the request itself in the context and copies three
	 * of its fields into the API input.
	 */
	public ProcessCancelamento(ProcessConstructorArguments arguments, EntradaCTFClientCtrl entradaIntegracao) {
		this(arguments, entradaIntegracao.getNumeroTransacao());

		EntradaApiTefC entradaApi = Contexto.getContexto()
				.getEntradaApiTefC();

		// Seta os que esta na classe de integracao
		Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);

		entradaApi.setValorTransacao(entradaIntegracao.getValorTransacao());
		entradaApi.setNumeroCupom(entradaIntegracao.getNumeroCupom());
		// The field names differ: the request's origin code is stored as the transaction
		// identification.
		entradaApi.setIdentificacaoTransacao(entradaIntegracao.getCodigoOrigemTransacao());

	}

	/**
	 * Same as the integration constructor, but the caller chooses the operation type. The
	 * setTipoOperacao call must stay after this(...), because the chained first constructor sets
	 * the generic description and only the later write is kept. For example, passing type T leaves
	 * T in the context, not the generic description.
	 */
	public ProcessCancelamento(ProcessConstructorArguments arguments, EntradaCTFClientCtrl entradaIntegracao,
			String tipoOperacao) {
		this(arguments, entradaIntegracao);
		Contexto.getContexto().setTipoOperacao(tipoOperacao);
	}

	/**
	 * Registers the whole graph on this process. Forwards may name actions that are added later in
	 * this method; for example, capturaDataTransacao names capturaNsuTransacao before that action
	 * exists. Keys and labels are plain strings, so a misspelled key still compiles.
	 */
	@Override
	public void initialize() {

		this.setKey(KEY);
		this.setDescription("Cancelamento genérico");

		// First step of the flow, named in setStartKeyAction at the end. Three different success
		// labels all lead to the NSU capture, and INVALID_DATE loops back to this same action so
		// the date is asked for again.
		Action capturaDataTransacao = new Action("capturaDataTransacao",
				MicCapturaDataTransacao.class);
		capturaDataTransacao.addActionForward(new ActionForward("SUCESS",
				"capturaNsuTransacao"));
		capturaDataTransacao.addActionForward(new ActionForward("UNECESSARY",
				"capturaNsuTransacao"));
		capturaDataTransacao.addActionForward(new ActionForward("FILLED",
				"capturaNsuTransacao"));
		// Label spellings differ from step to step (USERCANCEL here, USER_CANCEL for the NSU
		// step). A forward covers only the exact string written in it.
		capturaDataTransacao.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		capturaDataTransacao.addActionForward(new ActionForward("INVALID_DATE",
				"capturaDataTransacao"));
		addAction(capturaDataTransacao);

		// INVALID_NSU retries this step, while INVALID_NSU_AC ends in the integrator error state
		// instead. Several capture steps below repeat this pairing, where the plain label retries
		// and the _AC label ends the flow.
		Action capturaNsuTransacao = new Action("capturaNsuTransacao",
				MicCapturaNsuTransacao.class);
		capturaNsuTransacao.addActionForward(new ActionForward("SUCESS",
				"leituraValor"));
		capturaNsuTransacao.addActionForward(new ActionForward("FILLED",
				"leituraValor"));
		capturaNsuTransacao.addActionForward(new ActionForward(
				"INVALID_NSU", "capturaNsuTransacao"));
		capturaNsuTransacao.addActionForward(new ActionForward(
				"INVALID_NSU_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaNsuTransacao.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));

		addAction(capturaNsuTransacao);

		// Reads the amount. INVALID_NUMBER repeats the read, ERROR_AC stops in the integrator
		// error state, and both success labels continue to envio1GCancelamento.
		Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
		leituraValor.addActionForward(new ActionForward("SUCESS",
				"envio1GCancelamento"));
		leituraValor.addActionForward(new ActionForward("FILLED",
				"envio1GCancelamento"));
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER",
				"leituraValor"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(leituraValor);

		// SUCESS and UNECESSARY both continue to the identification check, so skipping this step
		// does not change the route. ERROR hands off to trataResposta1G.
		Action envio1GCancelamento = new Action("envio1GCancelamento",
				MicEnvio1GCancelamento.class);
		envio1GCancelamento.addActionForward(new ActionForward("SUCESS",
				"verificaLeituraCartaoCancelamento"));
		envio1GCancelamento.addActionForward(new ActionForward("UNECESSARY",
				"verificaLeituraCartaoCancelamento"));
		envio1GCancelamento.addActionForward(new ActionForward("ERROR",
				"trataResposta1G"));
		addAction(envio1GCancelamento);

		// Uses MicVerificaComunicacaoCTF, as four other actions in this graph do. Only the forward
		// table differs, so the same check result leads to different places depending on which key
		// ran it. Here both mapped labels end in STATE_ERROR.
		Action trataResposta1G = new Action("trataResposta1G",
				MicVerificaComunicacaoCTF.class);
		trataResposta1G.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		trataResposta1G.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR));
		addAction(trataResposta1G);

		// Chooses how the customer is identified. CARD goes to the card-reading subprocess,
		// TELEPHONE to the phone branch and CPF to the document capture, while NOT_REQUIRED skips
		// straight to solicita1F. The success routes of all three branches meet again at
		// solicita1F.
		Action verificaLeituraCartaoCancelamento = new Action(
				"verificaLeituraCartaoCancelamento",
				MicVerificaLeituraCartaoCancelamento.class);
		verificaLeituraCartaoCancelamento.addActionForward(new ActionForward(
				"CARD", "subProcessLeituraCartao"));
		verificaLeituraCartaoCancelamento.addActionForward(new ActionForward(
				"TELEPHONE", "joinFormaCapturaTelefone"));
		verificaLeituraCartaoCancelamento.addActionForward(new ActionForward(
				"CPF", "capturaCpf"));
		verificaLeituraCartaoCancelamento.addActionForward(new ActionForward(
				"NOT_REQUIRED", "solicita1F"));
		verificaLeituraCartaoCancelamento.addActionForward(new ActionForward(
				"OPERATION_NOT_ALLOWED", STATE_ERROR_INTEGRATOR_AC));

		addAction(verificaLeituraCartaoCancelamento);

		// SUCCESS, FILLED and UNECESSARY all reach solicita1F. This step's success label is
		// spelled SUCCESS, while most steps here use SUCESS.
		Action capturaCpf = new Action("capturaCpf", MicCapturaCpf.class);
		capturaCpf.addActionForward(new ActionForward("SUCCESS", "solicita1F"));
		capturaCpf.addActionForward(new ActionForward("FILLED", "solicita1F"));
		capturaCpf.addActionForward(new ActionForward("UNECESSARY",
				"solicita1F"));
		capturaCpf.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		capturaCpf.addActionForward(new ActionForward("INVALID_CPF",
				"capturaCpf"));
		capturaCpf.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(capturaCpf);

		// Picks where the phone number is typed. SUCCESS_PINPAD goes to the PIN pad capture, and
		// SUCCESS_TECLADO goes to the area code and then the number. Both routes meet again at
		// calturaDigitoVerificadorTelefone.
		Action joinFormaCapturaTelefone = new Action(
				"joinFormaCapturaTelefone",
				MicJoinFormaCapturaTelefone.class);
		joinFormaCapturaTelefone.addActionForward(new ActionForward(
				"SUCCESS_PINPAD", "capturaTelefonePin"));
		joinFormaCapturaTelefone.addActionForward(new ActionForward(
				"SUCCESS_TECLADO", "capturaDDD"));
		joinFormaCapturaTelefone.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(joinFormaCapturaTelefone);

		// SUCESS_BLANK returns to this same step instead of moving on to capturaTelefone.
		Action capturaDDD = new Action("capturaDDD", MicCapturaDDD.class);
		capturaDDD.addActionForward(new ActionForward("SUCESS",
				"capturaTelefone"));
		capturaDDD.addActionForward(new ActionForward("SUCESS_BLANK",
				"capturaDDD"));
		capturaDDD.addActionForward(new ActionForward("FILLED",
				"capturaTelefone"));
		capturaDDD.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));

		addAction(capturaDDD);

		Action capturaTelefone = new Action("capturaTelefone",
				MicCapturaTelefone.class);
		capturaTelefone.addActionForward(new ActionForward("SUCESS",
				"calturaDigitoVerificadorTelefone"));
		capturaTelefone.addActionForward(new ActionForward("FILLED",
				"calturaDigitoVerificadorTelefone"));
		capturaTelefone.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));

		addAction(capturaTelefone);

		// INVALID_CONFIRMATION goes back to joinFormaCapturaTelefone, so the capture method is
		// chosen again. USER_CANCEL and USER_CANCEL_INTERNAL end in two different terminal states.
		Action capturaTelefonePin = new Action("capturaTelefonePin",
				MicCapturaTelefonePin.class);
		capturaTelefonePin.addActionForward(new ActionForward("SUCESS",
				"calturaDigitoVerificadorTelefone"));
		capturaTelefonePin.addActionForward(new ActionForward("FILLED",
				"calturaDigitoVerificadorTelefone"));
		capturaTelefonePin.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		capturaTelefonePin
				.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		capturaTelefonePin.addActionForward(new ActionForward(
				"USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		capturaTelefonePin.addActionForward(new ActionForward(
				"INVALID_CONFIRMATION", "joinFormaCapturaTelefone"));

		addAction(capturaTelefonePin);

		// Both phone-number captures forward to this key, and every forward uses the exact
		// spelling calturaDigitoVerificadorTelefone. All three mapped labels move on to the
		// confirmation display.
		Action calturaDigitoVerificadorTelefone = new Action(
				"calturaDigitoVerificadorTelefone",
				MicCapturaDigitoVerificadorTelefone.class);
		calturaDigitoVerificadorTelefone.addActionForward(new ActionForward(
				"SUCESS", "exibeConfirmacaoTelefone"));
		calturaDigitoVerificadorTelefone.addActionForward(new ActionForward(
				"FILLED", "exibeConfirmacaoTelefone"));
		calturaDigitoVerificadorTelefone.addActionForward(new ActionForward(
				"UNNECESSARY", "exibeConfirmacaoTelefone"));
		addAction(calturaDigitoVerificadorTelefone);

		// CONFIRM_AGAIN repeats the confirmation. USER_CANCEL and USER_CANCEL_INTERNAL both lead
		// back to capturaTelefonePin, whichever capture route was taken. Among the cancel labels,
		// only USER_CANCEL_AC ends the flow.
		Action exibeConfirmacaoTelefone = new Action(
				"exibeConfirmacaoTelefone",
				MicExibeConfirmacaoTelefone.class);
		exibeConfirmacaoTelefone.addActionForward(new ActionForward("SUCESS",
				"solicita1F"));
		exibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"UNNECESSARY", "solicita1F"));
		exibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"CONFIRM_AGAIN", "exibeConfirmacaoTelefone"));
		exibeConfirmacaoTelefone.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		exibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"USER_CANCEL", "capturaTelefonePin"));
		exibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"USER_CANCEL_INTERNAL", "capturaTelefonePin"));
		exibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"USER_CANCEL_AC", STATE_USER_CANCEL_INTERNAL));
		addAction(exibeConfirmacaoTelefone);

		// Card-reading subprocess, and the common re-read target. solicita1F, verificaTransSemLog,
		// solicita1FMenuDimamico, verificaVencimento, captura4UltimoDigitoCartao and
		// removeCardErro all route back here on specific results. ERRO loops to itself, so a
		// failed read is tried again, and both cancel labels end in STATE_USER_CANCEL_INTERNAL.
		Action subProcessLeituraCartao = new Action(
				"subProcessLeituraCartao",
				MicSubProcessLeituraCartao.class);
		subProcessLeituraCartao.addActionForward(new ActionForward("SUCESS",
				"solicita1F"));
		subProcessLeituraCartao.addActionForward(new ActionForward("FILLED",
				"solicita1F"));
		subProcessLeituraCartao.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartao.addActionForward(new ActionForward(
				"USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartao.addActionForward(new ActionForward("ERRO",
				"subProcessLeituraCartao"));

		addAction(subProcessLeituraCartao);
		
		// Main branching point after identification. SUCESS_CARD goes to the card join that checks
		// the card data, and SUCESS_NOT_CARD skips those checks and goes straight to the amount
		// capture. MENU_DINAMICO_1F switches to the dynamic-menu route, two labels send the card
		// back to be read again, and ERRO goes to trataResposta1F.
		Action solicita1F = new Action("solicita1F", MicEnvio1FCancelamento.class);
		solicita1F.addActionForward(new ActionForward("SUCESS_CARD",
				"joinCardVerificaCarga"));
		solicita1F.addActionForward(new ActionForward("SUCESS_NOT_CARD",
				"capturaValorCancelamento"));
		solicita1F.addActionForward(new ActionForward("MENU_DINAMICO_1F",
				"solicita1FMenuDimamico"));
		solicita1F.addActionForward(new ActionForward("ERRO",
				"trataResposta1F"));
		solicita1F.addActionForward(new ActionForward(
				"REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		solicita1F.addActionForward(new ActionForward(
				"SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(solicita1F);
		
		// Unlike trataResposta1G, ERRO does not end the flow here. It goes on to
		// verificaTransSemLog, which can still continue through the dynamic menu.
		Action trataResposta1F = new Action("trataResposta1F",
				MicVerificaComunicacaoCTF.class);
		trataResposta1F.addActionForward(new ActionForward("ERRO",
				"verificaTransSemLog"));
		trataResposta1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		trataResposta1F.addActionForward(new ActionForward("USER_CANCEL_1F", STATE_USER_CANCEL));
		addAction(trataResposta1F);
		
		// TRANS_SEM_LOG continues through the dynamic menu, ERROR_NOT_CARD re-reads the card, and
		// TRANS_NO_LOG ends in the integrator error state. The same class runs again later as
		// verificaFluxoTransSemLog, with a different forward table.
		Action verificaTransSemLog = new Action("verificaTransSemLog",
				MicVerificaTransacaoSemLog.class);
		verificaTransSemLog.addActionForward(new ActionForward(
				"TRANS_SEM_LOG", "solicita1FMenuDimamico"));
		verificaTransSemLog.addActionForward(new ActionForward(
				"ERROR_NOT_CARD", "subProcessLeituraCartao"));
		verificaTransSemLog.addActionForward(new ActionForward(
				"TRANS_NO_LOG", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaTransSemLog);
		
		// The Java variable is solicita1FMenuDimatico but the key is solicita1FMenuDimamico.
		// Forwards must use the key string, as solicita1F and verificaTransSemLog do.
		Action solicita1FMenuDimatico = new Action(
				"solicita1FMenuDimamico",
				MicEnvio1FMenuDinamico.class);
		solicita1FMenuDimatico.addActionForward(new ActionForward(
				"SUCESS", "exibeMenuDinamico"));
		solicita1FMenuDimatico.addActionForward(new ActionForward(
				"UNNECESSARY", "exibeMenuDinamico"));
		solicita1FMenuDimatico.addActionForward(new ActionForward(
				"ERRO", "trataResposta1FMenuDinamico"));
		solicita1FMenuDimatico.addActionForward(new ActionForward(
				"REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		addAction(solicita1FMenuDimatico);
		
		// SUCESS and UNECESSARY both continue to the product check, and INVALID_PRODUCT_AC ends in
		// the integrator error state.
		Action exibeMenuDinamico = new Action("exibeMenuDinamico",
				MicExibeMenuDinamico.class);
		exibeMenuDinamico.addActionForward(new ActionForward("SUCESS",
				"verificaProdutoCancelamento"));
		exibeMenuDinamico.addActionForward(new ActionForward("UNECESSARY",
				"verificaProdutoCancelamento"));
		exibeMenuDinamico
				.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		exibeMenuDinamico.addActionForward(new ActionForward(
				"INVALID_PRODUCT_AC", STATE_ERROR_INTEGRATOR_AC));

		addAction(exibeMenuDinamico);
		
		// Only two results are mapped: SUCESS continues to envio1FCancelamentoSemLog, and ERROR
		// ends in the integrator error state.
		Action verificaProdutoCancelamento = new Action(
				"verificaProdutoCancelamento",
				MicVerificaProdutoCancelamento.class);
		verificaProdutoCancelamento.addActionForward(new ActionForward(
				"SUCESS", "envio1FCancelamentoSemLog"));
		verificaProdutoCancelamento.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR_INTEGRATOR_AC));

		addAction(verificaProdutoCancelamento);
		
		// ERRO goes to trataRespostaCancelamentoSemLog, which sends the flow back to the very
		// first step. ERRO_TRANSGENERICA ends the flow instead.
		Action envio1FCancelamentoSemLog = new Action(
				"envio1FCancelamentoSemLog",
				MicEnvio1FCancelamentoSemLog.class);
		envio1FCancelamentoSemLog.addActionForward(new ActionForward(
				"SUCESS", "joinCartaoCancelamentoSemLog"));
		envio1FCancelamentoSemLog.addActionForward(new ActionForward(
				"UNECESSARY", "joinCartaoCancelamentoSemLog"));
		envio1FCancelamentoSemLog.addActionForward(new ActionForward(
				"ERRO", "trataRespostaCancelamentoSemLog"));
		envio1FCancelamentoSemLog.addActionForward(new ActionForward(
				"ERRO_TRANSGENERICA", STATE_ERROR_INTEGRATOR_AC));
		addAction(envio1FCancelamentoSemLog);
		
		// Branches on how the card was read. On this route every read card kind, chip and
		// contactless EMV included, goes to captura4UltimoDigitoCartao, and a typed card passes
		// verificaVencimento first. In joinCardVerificaCarga, by contrast, chip and contactless
		// EMV skip those checks. ERROR leads to STATE_REDIRECT.
		Action joinCartaoCancelamentoSemLog = new Action(
				"joinCartaoCancelamentoSemLog", MicJoinCartao.class);
		joinCartaoCancelamentoSemLog.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "captura4UltimoDigitoCartao"));
		joinCartaoCancelamentoSemLog.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_EMV", "captura4UltimoDigitoCartao"));
		joinCartaoCancelamentoSemLog.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_TARJA", "captura4UltimoDigitoCartao"));
		joinCartaoCancelamentoSemLog.addActionForward(new ActionForward(
				"SUCESS_MAGNETICCARD", "captura4UltimoDigitoCartao"));
		joinCartaoCancelamentoSemLog.addActionForward(new ActionForward(
				"SUCESS_TYPEDCARD", "verificaVencimento"));
		joinCartaoCancelamentoSemLog.addActionForward(new ActionForward(
				"ERROR", STATE_REDIRECT));
		addAction(joinCartaoCancelamentoSemLog);
		
		// Both mapped results restart the whole flow at capturaDataTransacao, so after this path
		// the date, NSU and amount are collected again from the start.
		Action trataRespostaCancelamentoSemLog = new Action(
				"trataRespostaCancelamentoSemLog",
				MicVerificaComunicacaoCTF.class);
		trataRespostaCancelamentoSemLog.addActionForward(new ActionForward(
				"SUCESS", "capturaDataTransacao"));
		trataRespostaCancelamentoSemLog.addActionForward(new ActionForward(
				"ERRO", "capturaDataTransacao"));
		addAction(trataRespostaCancelamentoSemLog);


		// ERRO ends in STATE_ERROR and ERRO_RETURN_AC ends in the integrator error state; neither
		// label retries.
		Action trataResposta1FMenuDinamico = new Action(
				"trataResposta1FMenuDinamico",
				MicVerificaComunicacaoCTF.class);
		trataResposta1FMenuDinamico.addActionForward(new ActionForward(
				"ERRO", STATE_ERROR));
		trataResposta1FMenuDinamico.addActionForward(new ActionForward(
				"ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(trataResposta1FMenuDinamico);
		
		// Reached from solicita1F on SUCESS_CARD. Chip and contactless EMV cards go straight to
		// the amount capture, magnetic and contactless stripe reads go to
		// captura4UltimoDigitoCartao, and a typed card goes to verificaVencimento first. For
		// example, a magnetic card passes through captura4UltimoDigitoCartao,
		// capturaCodigoSeguranca and verificaFluxoTransSemLog before it reaches
		// capturaValorCancelamento.
		Action joinCardVerificaCarga = new Action("joinCardVerificaCarga",
				MicJoinCartao.class);
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "capturaValorCancelamento"));
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_EMV", "capturaValorCancelamento"));
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_TARJA", "captura4UltimoDigitoCartao"));
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"SUCESS_MAGNETICCARD", "captura4UltimoDigitoCartao"));
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"SUCESS_TYPEDCARD", "verificaVencimento"));
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"ERROR", STATE_REDIRECT));
		addAction(joinCardVerificaCarga);
		
		// Both card joins send typed cards here. ERRO_INVALID_DATA asks again, and
		// ERRO_INVALID_DATA_21YEAR re-reads the card instead. Each of the two has an _AC variant
		// that ends in the integrator error state.
		Action verificaVencimento = new Action("verificaVencimento",
				MicVencimentoCartao.class);
		verificaVencimento.addActionForward(new ActionForward("SUCESS",
				"captura4UltimoDigitoCartao"));
		verificaVencimento.addActionForward(new ActionForward("FILLED",
				"captura4UltimoDigitoCartao"));
		verificaVencimento.addActionForward(new ActionForward("UNECESSARY",
				"captura4UltimoDigitoCartao"));
		verificaVencimento
				.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		verificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA", "verificaVencimento"));
		verificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		verificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		verificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));

		addAction(verificaVencimento);
		
		// ERRO_NOT_VALID sends the card back to be read rather than repeating the digit entry, and
		// ERRO_NOT_VALID_AC ends the flow.
		Action captura4UltimoDigitoCartao = new Action(
				"captura4UltimoDigitoCartao",
				MicCaptura4UltimodigitoCartao.class);
		captura4UltimoDigitoCartao.addActionForward(new ActionForward(
				"SUCESS", "capturaCodigoSeguranca"));
		captura4UltimoDigitoCartao.addActionForward(new ActionForward(
				"UNECESSARY", "capturaCodigoSeguranca"));
		captura4UltimoDigitoCartao.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));
		captura4UltimoDigitoCartao.addActionForward(new ActionForward(
				"ERRO_NOT_VALID", "subProcessLeituraCartao"));
		captura4UltimoDigitoCartao.addActionForward(new ActionForward(
				"ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(captura4UltimoDigitoCartao);
		
		// INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all loop back to this same step.
		// Plain USERCANCEL ends the flow, so the two cancel labels behave differently.
		Action capturaCodigoSeguranca = new Action("capturaCodigoSeguranca",
				MicCapturaCodigoSeguranca.class);
		capturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS",
				"verificaFluxoTransSemLog"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("FILLED",
				"verificaFluxoTransSemLog"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		capturaCodigoSeguranca.addActionForward(new ActionForward(
				"INVALID_LENGTH", "capturaCodigoSeguranca"));
		capturaCodigoSeguranca.addActionForward(new ActionForward(
				"INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaCodigoSeguranca.addActionForward(new ActionForward(
				"ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
		capturaCodigoSeguranca.addActionForward(new ActionForward(
				"USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));

		addAction(capturaCodigoSeguranca);
		
		// Second use of MicVerificaTransacaoSemLog. Here TRANS_SEM_LOG adds the authorization-code
		// capture, and ERROR_NOT_CARD and TRANS_NO_LOG both go straight to the amount capture. In
		// verificaTransSemLog those two labels re-read the card or end the flow.
		Action verificaFluxoTransSemLog = new Action(
				"verificaFluxoTransSemLog", MicVerificaTransacaoSemLog.class);
		
		verificaFluxoTransSemLog.addActionForward(new ActionForward(
				"TRANS_SEM_LOG", "capturaCodigoAutorizacao"));
		verificaFluxoTransSemLog.addActionForward(new ActionForward(
				"ERROR_NOT_CARD", "capturaValorCancelamento"));
		
		verificaFluxoTransSemLog.addActionForward(new ActionForward(
				"TRANS_NO_LOG", "capturaValorCancelamento"));
		addAction(verificaFluxoTransSemLog);
		
		// INVALID_CODIGO repeats the capture, and only SUCESS moves on to the amount.
		Action capturaCodigoAutorizacao = new Action(
				"capturaCodigoAutorizacao", 
				MicCapturaAutorizacaoCancelamento.class);
		capturaCodigoAutorizacao.addActionForward(new ActionForward(
				"SUCESS", "capturaValorCancelamento"));
		capturaCodigoAutorizacao.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		capturaCodigoAutorizacao.addActionForward(new ActionForward(
				"INVALID_CODIGO", "capturaCodigoAutorizacao"));
		
		addAction(capturaCodigoAutorizacao);

		// The amount capture is entered from several routes: solicita1F, joinCardVerificaCarga,
		// verificaFluxoTransSemLog, capturaCodigoAutorizacao, and validaValorCancelamento on a
		// partial cancellation. VERIFICAR_FINANCIAMENTO skips validation and goes straight to
		// executaFluxoCancelamento.
		Action capturaValorCancelamento = new Action(
				"capturaValorCancelamento", 
				MicCapturaValorCancelamento.class);
		capturaValorCancelamento.addActionForward(new ActionForward(
				"SUCESS", "validaValorCancelamento"));
		capturaValorCancelamento.addActionForward(new ActionForward(
				"VERIFICAR_FINANCIAMENTO", "executaFluxoCancelamento"));
		capturaValorCancelamento.addActionForward(new ActionForward(
				"UNECESSARY", "validaValorCancelamento"));
		capturaValorCancelamento.addActionForward(new ActionForward(
				"INVALID_NUMBER", "capturaValorCancelamento"));
		capturaValorCancelamento.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		capturaValorCancelamento.addActionForward(new ActionForward(
				"OPERATION_NOT_ALLOWAD", STATE_ERROR_INTEGRATOR_AC));
		
		addAction(capturaValorCancelamento);
		
		// CANCELAMENTO_PARCIAL returns to the amount capture, so the two steps repeat until
		// another label comes back. EXIBIR_DADOS_CANCELAMENTO jumps past the financing steps to
		// the data display, and ERROR restarts the whole flow at capturaDataTransacao.
		Action validaValorCancelamento = new Action(
				"validaValorCancelamento", 
				MicValidaValorCancelamento.class);
		validaValorCancelamento.addActionForward(new ActionForward(
				"CANCELAMENTO_PARCIAL", "capturaValorCancelamento"));
		validaValorCancelamento.addActionForward(new ActionForward(
				"VERIFICAR_FINANCIAMENTO", "executaFluxoCancelamento"));
		validaValorCancelamento.addActionForward(new ActionForward(
				"EXIBIR_DADOS_CANCELAMENTO", "exibeDadosCancelamento"));
		validaValorCancelamento.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		validaValorCancelamento.addActionForward(new ActionForward(
				"ERROR", 
				"capturaDataTransacao"));
		
		addAction(validaValorCancelamento);
		
		// Routes by product. Credit and debit each get their own financing-type step, while
		// PAGUE_CONTA, VOUCHER, PRE_AUTORIZACAO and CREDIARIO skip the financing steps and go
		// straight to exibeDadosCancelamento.
		Action executaFluxoCancelamento = new Action(
				"executaFluxoCancelamento", 
				MicExecutaFluxoCancelamentoGenerico.class);
		executaFluxoCancelamento.addActionForward(new ActionForward(
				"FINANCIAMENTO_CREDITO", "leituraTipoFinanciamentoCredito"));
		executaFluxoCancelamento.addActionForward(new ActionForward(
				"FINANCIAMENTO_DEBITO", "tipoFinanciamentoDebito"));
		executaFluxoCancelamento.addActionForward(new ActionForward(
				"PAGUE_CONTA", "exibeDadosCancelamento"));
		executaFluxoCancelamento.addActionForward(new ActionForward(
				"VOUCHER", "exibeDadosCancelamento"));
		executaFluxoCancelamento.addActionForward(new ActionForward(
				"PRE_AUTORIZACAO", "exibeDadosCancelamento"));
		executaFluxoCancelamento.addActionForward(new ActionForward(
				"CREDIARIO", "exibeDadosCancelamento"));
		executaFluxoCancelamento.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR_INTEGRATOR_AC));

		addAction(executaFluxoCancelamento);
		
		// FILLED and SUCESS both go to verificaFinanciamento, which then chooses the next step by
		// plan type.
		Action tipoFinanciamentoDebito = new Action(
				"tipoFinanciamentoDebito", 
				MicCapturaTipoFinanciamentoDebito.class);
		
		tipoFinanciamentoDebito.addActionForward(new ActionForward(
				"FILLED", "verificaFinanciamento"));
		tipoFinanciamentoDebito.addActionForward(new ActionForward(
				"SUCESS", "verificaFinanciamento"));
		tipoFinanciamentoDebito.addActionForward(new ActionForward(
				"ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		tipoFinanciamentoDebito.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));
		
		addAction(tipoFinanciamentoDebito);
		
		// SUCESS_APRAZOADMINISTRADO and SUCESS_APRAZOLOJISTA both go to
		// capturaNumeroParcelaCredito. SUCESS_AVISTA and FILLED skip that step and go to the
		// display.
		Action leituraTipoFinanciamentoCredito = new Action(
				"leituraTipoFinanciamentoCredito", 
				MicLeituraTipoFinanciamentoCredito.class);
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcelaCredito"));
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"SUCESS_APRAZOLOJISTA", "capturaNumeroParcelaCredito"));
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"SUCESS_AVISTA", "exibeDadosCancelamento"));
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"FILLED", "exibeDadosCancelamento"));
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));
		leituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR_INTEGRATOR_AC));
		
		addAction(leituraTipoFinanciamentoCredito);
		
		// Reached only from the debit step. PLANO_PREDATADO asks for a scheduling date, PLANO_CDC
		// asks for the installment count and then the first-installment date, and PLANO_AVISTA
		// goes straight to the display.
		Action verificaFinanciamento = new Action(
				"verificaFinanciamento", 
				MicVerificaTipoFinanciamento.class);
		verificaFinanciamento.addActionForward(new ActionForward(
				"PLANO_PARCELADO", "capturaNumeroParcela"));
		verificaFinanciamento.addActionForward(new ActionForward(
				"PLANO_PREDATADO", "capturaDataAgendamento"));
		verificaFinanciamento.addActionForward(new ActionForward(
				"PLANO_CDC", "capturaNumeroParcelaCDC"));
		verificaFinanciamento.addActionForward(new ActionForward(
				"PLANO_AVISTA", "exibeDadosCancelamento"));
		
		addAction(verificaFinanciamento);
		
		// Same class as capturaNumeroParcelaCredito, but its success labels, NOT_REQUIRED
		// included, continue to capturaData1Parcela instead of the display.
		Action capturaNumeroParcelaCDC = new Action(
				"capturaNumeroParcelaCDC", 
				MicCapturaNumeroParcela.class);
		capturaNumeroParcelaCDC.addActionForward(new ActionForward(
				"FILLED", "capturaData1Parcela"));
		capturaNumeroParcelaCDC.addActionForward(new ActionForward(
				"SUCCESS", "capturaData1Parcela"));
		capturaNumeroParcelaCDC.addActionForward(new ActionForward(
				"NOT_REQUIRED", "capturaData1Parcela"));
		capturaNumeroParcelaCDC.addActionForward(new ActionForward(
				"PARCELA_INVALIDA", "capturaNumeroParcelaCDC"));
		capturaNumeroParcelaCDC.addActionForward(new ActionForward(
				"PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaNumeroParcelaCDC.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));

		
		addAction(capturaNumeroParcelaCDC);
		
		// Both success labels go directly to exibeDadosCancelamento. PARCELA_INVALIDA repeats the
		// capture, and PARCELA_INVALIDA_AC ends the flow.
		Action capturaNumeroParcelaCredito = new Action(
				"capturaNumeroParcelaCredito", 
				MicCapturaNumeroParcela.class);
		capturaNumeroParcelaCredito.addActionForward(new ActionForward(
				"FILLED", "exibeDadosCancelamento"));
		capturaNumeroParcelaCredito.addActionForward(new ActionForward(
				"SUCCESS", "exibeDadosCancelamento"));
		capturaNumeroParcelaCredito.addActionForward(new ActionForward(
				"PARCELA_INVALIDA", "capturaNumeroParcelaCredito"));
		capturaNumeroParcelaCredito.addActionForward(new ActionForward(
				"PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaNumeroParcelaCredito.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));

		
		addAction(capturaNumeroParcelaCredito);
		
		// INVALID_DATE and EXCEDE_PRAZO each retry this step, and each _AC variant ends in the
		// integrator error state. All three success-like labels lead to the display.
		Action capturaData1Parcela = new Action(
				"capturaData1Parcela", 
				MicCapturaData1Parcela.class);
		capturaData1Parcela.addActionForward(new ActionForward(
				"FILLED", "exibeDadosCancelamento"));
		capturaData1Parcela.addActionForward(new ActionForward(
				"SUCESS", "exibeDadosCancelamento"));
		capturaData1Parcela.addActionForward(new ActionForward(
				"UNECESSARY", "exibeDadosCancelamento"));
		capturaData1Parcela.addActionForward(new ActionForward(
				"INVALID_DATE", "capturaData1Parcela"));
		capturaData1Parcela.addActionForward(new ActionForward(
				"INVALID_DATE_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaData1Parcela.addActionForward(new ActionForward(
				"EXCEDE_PRAZO", "capturaData1Parcela"));
		capturaData1Parcela.addActionForward(new ActionForward(
				"EXCEDE_PRAZO_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaData1Parcela.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));

		addAction(capturaData1Parcela);
		
		// Same forward table as capturaData1Parcela except that UNECESSARY is not mapped.
		Action capturaDataAgendamento = new Action(
				"capturaDataAgendamento", 
				MicCapturaDataAgendamento.class);
		capturaDataAgendamento.addActionForward(new ActionForward(
				"FILLED", "exibeDadosCancelamento"));
		capturaDataAgendamento.addActionForward(new ActionForward(
				"SUCESS", "exibeDadosCancelamento"));
		capturaDataAgendamento.addActionForward(new ActionForward(
				"INVALID_DATE", "capturaDataAgendamento"));
		capturaDataAgendamento.addActionForward(new ActionForward(
				"INVALID_DATE_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaDataAgendamento.addActionForward(new ActionForward(
				"EXCEDE_PRAZO", "capturaDataAgendamento"));
		capturaDataAgendamento.addActionForward(new ActionForward(
				"EXCEDE_PRAZO_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaDataAgendamento.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));

		
		addAction(capturaDataAgendamento);
		
		// The amount and financing routes meet here. SUCESS moves on to the supervisor capture,
		// and ABORT ends as a user cancel.
		Action exibeDadosCancelamento = new Action(
				"exibeDadosCancelamento", 
				MicExibeDadosCancelamento.class);
		
		exibeDadosCancelamento.addActionForward(new ActionForward(
				"SUCESS", "matriculaSupervisor"));
		exibeDadosCancelamento.addActionForward(new ActionForward(
				"ABORT", STATE_USER_CANCEL));

		addAction(exibeDadosCancelamento);
		
		// All three labels other than the cancel continue to joinCartaoGoOnChip.
		Action matriculaSupervisor = new Action(
				"matriculaSupervisor", 
				MicCapturaMatriculaSupervisor.class);
		
		matriculaSupervisor.addActionForward(new ActionForward(
				"NOT_REQUIRED", "joinCartaoGoOnChip"));
		matriculaSupervisor.addActionForward(new ActionForward(
				"FILLED", "joinCartaoGoOnChip"));
		matriculaSupervisor.addActionForward(new ActionForward(
				"SUCESS", "joinCartaoGoOnChip"));
		matriculaSupervisor.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		
		addAction(matriculaSupervisor);
		
		// Runs MicJoinPin and branches by card kind again. Chip and contactless EMV go to
		// micJoinFluxoEMVFull, while the stripe, typed and SUCCESS_NO_CARD results go to the PIN
		// subprocess.
		Action joinCartaoGoOnChip = new Action(
				"joinCartaoGoOnChip", 
				MicJoinPin.class);
		
		joinCartaoGoOnChip.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "micJoinFluxoEMVFull"));
		joinCartaoGoOnChip.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_EMV", "micJoinFluxoEMVFull"));
		joinCartaoGoOnChip.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		joinCartaoGoOnChip.addActionForward(new ActionForward(
				"SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		joinCartaoGoOnChip.addActionForward(new ActionForward(
				"SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		joinCartaoGoOnChip.addActionForward(new ActionForward(
				"SUCCESS_NO_CARD", "subProcessLeituraPin"));
		joinCartaoGoOnChip.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR));
		
		addAction(joinCartaoGoOnChip);
		
		// SUCESS and NOTREQUIRED both lead to solicitacaoCancelamento, and USERCANCEL ends in the
		// internal cancel state.
		Action subProcessLeituraPin = new Action(
				"subProcessLeituraPin", 
				MicSubProcessLeituraPin.class);
		
		subProcessLeituraPin.addActionForward(new ActionForward(
				"SUCESS", "solicitacaoCancelamento"));
		subProcessLeituraPin.addActionForward(new ActionForward(
				"NOTREQUIRED", "solicitacaoCancelamento"));
		subProcessLeituraPin.addActionForward(new ActionForward(
				"ERRO", STATE_ERROR));
		subProcessLeituraPin.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		
		addAction(subProcessLeituraPin);
		
		// SUCCESS_EMV runs the chip subprocess, and SUCCESS_NOT_EMV skips it and goes straight to
		// solicitacaoCancelamento.
		Action micJoinFluxoEMVFull = new Action(
				"micJoinFluxoEMVFull", 
				MicJoinFluxoEMVFull.class);
		
		micJoinFluxoEMVFull.addActionForward(new ActionForward(
				"SUCCESS_EMV", "subProcessGoOnChip"));
		micJoinFluxoEMVFull.addActionForward(new ActionForward(
				"SUCCESS_NOT_EMV", "solicitacaoCancelamento"));
		
		addAction(micJoinFluxoEMVFull);
		
		// ERROR_FALLBACK does not end the flow. It goes to removeCardErro, which returns to
		// subProcessLeituraCartao so the card is read again, whereas plain ERRO ends in
		// STATE_ERROR.
		Action subProcessGoOnChip = new Action(
				"subProcessGoOnChip", 
				MicSubProcessGoOnChip.class);
		
		subProcessGoOnChip.addActionForward(new ActionForward(
				"SUCESS", "solicitacaoCancelamento"));
		subProcessGoOnChip.addActionForward(new ActionForward(
				"NOTREQUIRED", "solicitacaoCancelamento"));
		subProcessGoOnChip.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessGoOnChip.addActionForward(new ActionForward(
				"USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessGoOnChip.addActionForward(new ActionForward(
				"ERRO", STATE_ERROR));
		subProcessGoOnChip.addActionForward(new ActionForward(
				"ERROR_FALLBACK", "removeCardErro"));
		
		addAction(subProcessGoOnChip);
		
		// SUCESS, its only mapped result, returns to card reading.
		Action removeCardErro = new Action(
				"removeCardErro", 
				MicRemoveCardErro.class);
		
		removeCardErro.addActionForward(new ActionForward(
				"SUCESS", "subProcessLeituraCartao"));
		
		addAction(removeCardErro);
		
		// SUCESS and ERROR both go to verificaComunicaoCTF, so the final success or failure is
		// decided there and not here.
		Action solicitacaoCancelamento = new Action(
				"solicitacaoCancelamento", 
				MicSolicitacaoCancelamento.class);
		
		solicitacaoCancelamento.addActionForward(new ActionForward(
				"SUCESS", "verificaComunicaoCTF"));
		solicitacaoCancelamento.addActionForward(new ActionForward(
				"ERROR", "verificaComunicaoCTF"));
		
		addAction(solicitacaoCancelamento);
		
		// A second MicJoinPin branch. Chip and contactless EMV go through
		// micJoinFluxoEMVFullFinishChip, and the other card kinds go straight to
		// verificaComunicaoCTF.
		Action joinCartaoGoOnChipFinishChip = new Action(
				"joinCartaoGoOnChipFinishChip", 
				MicJoinPin.class);
		joinCartaoGoOnChipFinishChip.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "micJoinFluxoEMVFullFinishChip"));
		joinCartaoGoOnChipFinishChip.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_EMV", "micJoinFluxoEMVFullFinishChip"));
		joinCartaoGoOnChipFinishChip.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_TARJA", "verificaComunicaoCTF"));
		joinCartaoGoOnChipFinishChip.addActionForward(new ActionForward(
				"SUCESS_MAGNETICCARD", "verificaComunicaoCTF"));
		joinCartaoGoOnChipFinishChip.addActionForward(new ActionForward(
				"SUCESS_TYPEDCARD", "verificaComunicaoCTF"));
		joinCartaoGoOnChipFinishChip.addActionForward(new ActionForward(
				"SUCCESS_NO_CARD", "verificaComunicaoCTF"));
		joinCartaoGoOnChipFinishChip.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR));
		
		addAction(joinCartaoGoOnChipFinishChip);
		
		// SUCCESS_EMV runs finishChip, and SUCCESS_NOT_EMV goes straight to the final check.
		Action micJoinFluxoEMVFullFinishChip = new Action(
				"micJoinFluxoEMVFullFinishChip", 
				MicJoinFluxoEMVFull.class);
		
		micJoinFluxoEMVFullFinishChip.addActionForward(new ActionForward(
				"SUCCESS_EMV", "finishChip"));
		micJoinFluxoEMVFullFinishChip.addActionForward(new ActionForward(
				"SUCCESS_NOT_EMV", "verificaComunicaoCTF"));
		
		addAction(micJoinFluxoEMVFullFinishChip);
		
		// Every mapped result, whether approved, declined or error, goes to verificaComunicaoCTF,
		// so finishChip itself never picks a terminal state.
		Action finishChip = new Action(
				"finishChip", 
				MicFinishChip.class);
		finishChip.addActionForward(new ActionForward(
				"SUCESS_APROVADA", "verificaComunicaoCTF"));
		finishChip.addActionForward(new ActionForward(
				"SUCCESS_APROVADA_OFF", "verificaComunicaoCTF"));
		finishChip.addActionForward(new ActionForward(
				"ERRO", "verificaComunicaoCTF"));
		finishChip.addActionForward(new ActionForward(
				"ERRO_PIN_PAD", "verificaComunicaoCTF"));
		finishChip.addActionForward(new ActionForward(
				"SUCESS_NEGADA_CARTAO", "verificaComunicaoCTF"));
		finishChip.addActionForward(new ActionForward(
				"NEGADA_CARTAO_OFF", "verificaComunicaoCTF"));
		finishChip.addActionForward(new ActionForward(
				"NEGADA_CARTAO_OFF", "verificaComunicaoCTF"));
		finishChip.addActionForward(new ActionForward(
				"SUCESS_NEGADA_HOST", "verificaComunicaoCTF"));
		finishChip.addActionForward(new ActionForward(
				"SUCCESS_NEGADA_HOST_REENVIO", "verificaComunicaoCTF"));
		finishChip.addActionForward(new ActionForward(
				"UNECESSARY", "verificaComunicaoCTF"));
		finishChip.addActionForward(new ActionForward(
				"ERRO_FINISH_CHIP", "verificaComunicaoCTF"));
		
		addAction(finishChip);
		
		// Last step of the main flow, and the only action here that forwards to STATE_SUCESS. ERRO
		// ends in the integrator error state.
		Action verificaComunicaoCTF = new Action("verificaComunicaoCTF",
				MicVerificaComunicacaoCTF.class);
		verificaComunicaoCTF.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		verificaComunicaoCTF.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicaoCTF);

		
		// The start is chosen by key string, which must match capturaDataTransacao exactly.
		setStartKeyAction("capturaDataTransacao");
		
		// The key joinRemoveCard differs from the variable name joinCartaoRemoveCard.
		// SUCESS_CHIPCARD and ERROR both lead to removeCardFinally.
		Action joinCartaoRemoveCard = new Action("joinRemoveCard",
				MicJoinCartao.class);
		joinCartaoRemoveCard.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "removeCardFinally"));
		joinCartaoRemoveCard.addActionForward(new ActionForward("ERROR",
				"removeCardFinally"));
		addAction(joinCartaoRemoveCard);
		
		// Registered with no forwards, so none of this step's result labels is mapped to a further
		// action or state.
		Action removeCardFinally = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(removeCardFinally);
				
		// The end action is referenced by its key, joinRemoveCard, not by the Java variable.
		setEndKeyAction("joinRemoveCard");

	}

}
