/*
 * Builds the state graph for a card debit sale: each Action pairs a name with a micro-operation
 * class, and each ActionForward sends one outcome name to the next action or to an inherited
 * STATE_ constant. The constructor first writes the debit operation type into the shared Contexto
 * singleton, which the micro-operations can read. initialize() then registers every step, names
 * validaSplitPagamento as the start and joinRemoveCard as the end. The main path reads the amount
 * and the card, sends the 1F request, and captures CPF and operator data. It then checks pinpad
 * encryption, card details, fees and financing plan, reads the PIN or runs the chip, and requests
 * the debit. Chip results, undo and card removal close the flow.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCompraSaque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpfPadraoFalse;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaData1Parcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataAgendamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaMatriculaOperador;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoFinanciamentoDebito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoGarantia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValor1Parcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorEntrada;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FDebito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeValorResgateMonetario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFormataIdentificacaoPagamentoFatura;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaEmbarque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTaxaServico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPreparaLeituraMinoniaEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoDebito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessParceleMais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaSplitPagamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaRespostaCompraSaque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTipoFinanciamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;

/**
 * Holds no fields of its own. All routing is kept in the action table inherited from Process, and
 * the only shared state it touches directly is the Contexto singleton.
 */
public class ProcessDebito extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Each new instance overwrites whatever operation type the shared context held before, so the
	 * debit type is in place before initialize() registers any step.
	 */
	public ProcessDebito() {
		Contexto.getContexto().setTipoOperacao(
				OperationEnum.OP_DEBITO.getDescription());
	}

	/**
	 * The order of addAction calls is not the order of the flow; only the forward names link the
	 * steps. For example, verificaComunicao1F is registered after joinVerificaCartao, yet
	 * solicita1F reaches it first. A renamed key must be renamed in every forward that points to
	 * it.
	 */
	@Override
	public void initialize() {

		// Sets the identifier and label kept by the Process base for this process.
		this.setKey("101");
		this.setDescription("Cartão Débito");

		// Validar Split de Pagamento
		this.addAction(createActionSplitPagamento());

		// Action Captura Valor
		Action action = new Action("leituraValor", MicLeituraValor.class);
		// An invalid amount loops back to the same action, so the amount is asked again; the graph
		// sets no retry limit.
		action.addActionForward(new ActionForward("INVALID_NUMBER",
				"leituraValor"));
		// Both a freshly typed amount and an already filled one lead to the card-reading
		// subprocess.
		action.addActionForward(new ActionForward("SUCESS",
				"subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("FILLED",
				"subProcessLeituraCartao"));

		// Several steps in this file have an outcome with an _AC suffix. Each one ends at
		// STATE_ERROR_INTEGRATOR_AC instead of asking again.
		action.addActionForward(new ActionForward("ERROR_AC",
				STATE_ERROR_INTEGRATOR_AC));
		// Before the card is read, a cancel ends at STATE_USER_CANCEL. The card-reading and chip
		// steps below use STATE_USER_CANCEL_INTERNAL instead.
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);

		// Action SubProcessLeituraCartao
		action = new Action("subProcessLeituraCartao",
				MicSubProcessLeituraCartao.class);
		// Whatever way the card was read, the next step is the 1F request.
		action.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		action.addActionForward(new ActionForward("FILLED", "solicita1F"));

		// Both cancel outcomes of card reading go to the internal cancel state.
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL",
				STATE_USER_CANCEL_INTERNAL));
		// A reading error ends the flow with no retry from this graph.
		action.addActionForward(new ActionForward("ERRO",
				STATE_ERROR));
		this.addAction(action);

		// SUCESS and UNECESSARY both continue. A table-load request and a reread request both
		// restart card reading. LEITURA_MINONIA_EMV passes through preparaLeituraMinoniaEMV first.
		action = new Action("solicita1F", MicEnvio1FDebito.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaCpf"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaCpf"));
		// A 1F error goes to verificaComunicao1F. On SUCESS that step resumes at
		// verificaTrocaPinpad, which skips capturaCpf and matriculaOperador. On ERRO it goes back
		// to card reading.
		action.addActionForward(new ActionForward("ERRO",
				"verificaComunicao1F"));
		// A generic transaction error is checked by trataResposta1FGenerica, which sends both of
		// its outcomes to STATE_REDIRECT.
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA",
				"trataResposta1FGenerica"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA",
				"subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("LEITURA_MINONIA_EMV",
				"preparaLeituraMinoniaEMV"));
		action.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO",
				"subProcessLeituraCartao"));
		this.addAction(action);

		// Only SUCCESS is routed from this preparation step, and it leads back to card reading.
		action = new Action("preparaLeituraMinoniaEMV",
				MicPreparaLeituraMinoniaEMV.class);
		action.addActionForward(new ActionForward("SUCCESS",
				"subProcessLeituraCartao"));
		this.addAction(action);

		// trataResposta1FGenerica
		action = new Action("trataResposta1FGenerica",
				MicVerificaComunicacaoCTF.class);
		// MicVerificaComunicacaoCTF is also used by verificaComunicao1F, trataRespostaCartao,
		// verificaComunicaoSolicitacao and verificaComunicaoReenvioNegadaHost. The action key, not
		// the class, decides where each outcome goes, so each use has its own forward table.
		action.addActionForward(new ActionForward("SUCESS",
				STATE_REDIRECT));
		action.addActionForward(new ActionForward("ERRO",
				STATE_REDIRECT));

		this.addAction(action);

		// The chained form registers the action and adds its forwards the same way as the separate
		// calls above. UNECESSARY and BYPASS skip operator capture. INVALID_CPF asks again, while
		// INVALID_CPF_AC ends at the integrator error state.
		this.addAction("capturaCpf", MicCapturaCpfPadraoFalse.class)
				.addActionForward(new ActionForward("SUCCESS", "matriculaOperador"))
				.addActionForward(new ActionForward("FILLED", "matriculaOperador"))
				.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"))
				.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL))
				.addActionForward(new ActionForward("BYPASS", "verificaTrocaPinpad"))
				.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"))
				.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		
		// Every outcome except cancel leads to the pinpad check.
		this.addAction("matriculaOperador", MicCapturaMatriculaOperador.class)
				.addActionForward(new ActionForward("NOT_REQUIRED", "verificaTrocaPinpad"))
				.addActionForward(new ActionForward("FILLED", "verificaTrocaPinpad"))
				.addActionForward(new ActionForward("SUCCESS", "verificaTrocaPinpad"))
				.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		
		//Action Verifica Troca Pinpad
		action = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		
		// Three outcomes choose the encryption path: the DUKPT subprocess, the 3DES check, or no
		// check. All three meet again at formataIdentificacaoPagamentoFatura.
		action.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		action.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
		action.addActionForward(new ActionForward("NOT_REQUIRED",  "formataIdentificacaoPagamentoFatura"));
		
		this.addAction(action);
		
		//Criptografia De Pinpad
		action = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		
		// Only the two cancel outcomes stop this subprocess. Both SUCCESS and ERROR continue to
		// the same next step.
		action.addActionForward(new ActionForward("SUCCESS", "formataIdentificacaoPagamentoFatura"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERROR","formataIdentificacaoPagamentoFatura"));
		
		this.addAction(action);
		
		action = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		
		// Five outcomes of the 3DES check continue to the same step. Only ERROR ends at
		// STATE_ERROR.
		action.addActionForward(new ActionForward("SUCCESS", "formataIdentificacaoPagamentoFatura"));
		action.addActionForward(new ActionForward("SUCCESS_3DES", "formataIdentificacaoPagamentoFatura"));
		action.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "formataIdentificacaoPagamentoFatura"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "formataIdentificacaoPagamentoFatura"));
		action.addActionForward(new ActionForward("NO_PINPAD", "formataIdentificacaoPagamentoFatura"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		
		this.addAction(action);
		
		//Action Formata Indentificação 
		action = new Action("formataIdentificacaoPagamentoFatura", MicFormataIdentificacaoPagamentoFatura.class);
		
		// Whether or not formatting was needed, the flow goes on to the card-type join.
		action.addActionForward(new ActionForward("SUCCESS",  "joinVerificaCartao"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		
		this.addAction(action);
		
		//Join com Tipo de cartão
		
		action = new Action("joinVerificaCartao", MicJoinCartao.class);
		
		// The join branches on how the card was entered. The four physical entry types go straight
		// to last-digit capture. A typed card first goes through verificaVencimento, whose success
		// outcomes then also lead to captura4UltimosDigito.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD",  "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		// An unknown card type ends at STATE_REDIRECT.
		action.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		
		this.addAction(action);

		// verificaComunicaoAutorizador1F
		action = new Action("verificaComunicao1F",
				MicVerificaComunicacaoCTF.class);
		// This step is reached only from solicita1F's ERRO outcome.
		action.addActionForward(new ActionForward("SUCESS",
				"verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("ERRO",
				"subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC",
				STATE_ERROR_INTEGRATOR_AC));

		this.addAction(action);

		// verificaVencimento
		action = new Action("verificaVencimento", MicVencimentoCartao.class);
		action.addActionForward(new ActionForward("SUCESS",
				"captura4UltimosDigito"));
		action.addActionForward(new ActionForward("FILLED",
				"captura4UltimosDigito"));
		action.addActionForward(new ActionForward("UNECESSARY",
				"captura4UltimosDigito"));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		// An invalid expiry asks again, and its _AC variant ends at the integrator error state.
		// The 21-year variant instead restarts card reading, so a new card or entry is taken.
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA",
				"verificaVencimento"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR",
				"subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC",
				STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);

		// capturaUltimosDigitosCartao
		action = new Action("captura4UltimosDigito",
				MicCaptura4UltimodigitoCartao.class);
		// Whether the digits were checked or the check was not needed, the next step is security
		// code capture.
		action.addActionForward(new ActionForward("SUCESS",
				"capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("UNECESSARY",
				"capturaCodigoSeguranca"));
		// When the typed last digits do not match, the flow restarts card reading instead of
		// asking for the digits again.
		action.addActionForward(new ActionForward("ERRO_NOT_VALID",
				"subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC",
				STATE_ERROR_INTEGRATOR_AC));

		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);

		// capturaCodigoSeguranca
		action = new Action("capturaCodigoSeguranca",
				MicCapturaCodigoSeguranca.class);
		action.addActionForward(new ActionForward("FILLED",
				"verificaConsulta"));
		action.addActionForward(new ActionForward("SUCESS",
				"verificaConsulta"));
		// INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all repeat the security code
		// capture. Only INVALID_LENGTH_AC and USERCANCEL leave it.
		action.addActionForward(new ActionForward("INVALID_LENGTH",
				"capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("INVALID_LENGTH_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_IS_REQUIRED",
				"capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_MOTIVO",
				"capturaCodigoSeguranca"));
		this.addAction(action);

		// verificaExecucaoConsulta
		action = new Action("verificaConsulta",
				MicVerificaExecucaoConsulta.class);
		// IS_SEARCH ends the whole process as a success right after the security code. It skips
		// fees, plan, PIN and the debit request.
		action.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
		action.addActionForward(new ActionForward("IS_NOT_SEARCH",
				"capturaTaxaEmbarque"));
		this.addAction(action);

		// capturaTaxaEmbarque
		action = new Action("capturaTaxaEmbarque", MicLeituraTaxaEmbarque.class);
		action.addActionForward(new ActionForward("FILLED",
				"capturaTaxaServico"));
		action.addActionForward(new ActionForward("SUCESS",
				"capturaTaxaServico"));
		// A fee above the limit loops back to the same capture. The service fee step below follows
		// the same pattern.
		action.addActionForward(new ActionForward("TAX_EXCEED",
				"capturaTaxaEmbarque"));
		action.addActionForward(new ActionForward("TAX_EXCEED_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);

		// capturaTaxaServico
		action = new Action("capturaTaxaServico", MicLeituraTaxaServico.class);
		// Both ways the service fee can be given lead to the financing type.
		action.addActionForward(new ActionForward("FILLED",
				"tipoFinanciamento"));
		action.addActionForward(new ActionForward("SUCESS",
				"tipoFinanciamento"));
		action.addActionForward(new ActionForward("TAX_EXCEED",
				"capturaTaxaServico"));
		action.addActionForward(new ActionForward("TAX_EXCEED_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);

		// tipoFinanciamento
		action = new Action("tipoFinanciamento",
				MicCapturaTipoFinanciamentoDebito.class);
		// The chosen type is checked next by verificaFinanciamento, which picks the plan branch.
		action.addActionForward(new ActionForward("FILLED",
				"verificaFinanciamento"));
		action.addActionForward(new ActionForward("SUCESS",
				"verificaFinanciamento"));
		action.addActionForward(new ActionForward("ERROR_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);

		// verificaFinanciamento
		action = new Action("verificaFinanciamento",
				MicVerificaTipoFinanciamento.class);
		// An instalment plan takes capturaNumeroParcela, then capturaData1Parcela, then
		// capturaInformacoesAdicionais.
		action.addActionForward(new ActionForward("PLANO_PARCELADO",
				"capturaNumeroParcela"));
		// A post-dated plan takes capturaDataAgendamento, then capturaTipoGarantia. The
		// suppressed-guarantee variant uses the same class under another key and skips the
		// guarantee step.
		action.addActionForward(new ActionForward("PLANO_PREDATADO",
				"capturaDataAgendamento"));
		action.addActionForward(new ActionForward(
				"PLANO_PREDATADO_SUPRIME_GARANTIA", "capturaDataAgendamentoSuprimeGarantia"));
		// A CDC plan takes capturaNumeroParcelaCDC, then capturaValorEntrada, then
		// capturaValorParcela, then capturaData1Parcela, then the additional information.
		action.addActionForward(new ActionForward("PLANO_CDC",
				"capturaNumeroParcelaCDC"));
		action.addActionForward(new ActionForward("PLANO_PARCELEMAIS",
				"subProcessParceleMais"));
		// A cash (a vista) plan asks for the purchase-with-withdrawal amount before the additional
		// information.
		action.addActionForward(new ActionForward("PLANO_AVISTA",
				"capturaCompraSaque"));

		this.addAction(action);

		// subProcessParceleMais
		action = new Action("subProcessParceleMais",
				MicSubProcessParceleMais.class);
		// On SUCCESS this subprocess ends the process directly, without passing through
		// joinCartao, solicitaDebito or finishChip in this graph.
		action.addActionForward(new ActionForward("SUCCESS",
				STATE_SUCESS));
		action.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL",
				STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERROR",
				STATE_ERROR));
		this.addAction(action);

		// capturaCompraSaque
		action = new Action("capturaCompraSaque",
				MicCapturaCompraSaque.class);
		action.addActionForward(new ActionForward("SUCESS",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("FILLED",
				"capturaInformacoesAdicionais"));
		// An invalid number loops back to the same capture.
		action.addActionForward(new ActionForward("INVALID_NUMBER",
				"capturaCompraSaque"));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR_AC",
				STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);

		// capturaNumeroParcelaCDC
		action = new Action("capturaNumeroParcelaCDC",
				MicCapturaNumeroParcela.class);
		// Uses the same class as capturaNumeroParcela under another key, so its retries stay on
		// the CDC path. NOT_REQUIRED is routed only here.
		action.addActionForward(new ActionForward("FILLED",
				"capturaValorEntrada"));
		action.addActionForward(new ActionForward("SUCCESS",
				"capturaValorEntrada"));
		action.addActionForward(new ActionForward("NOT_REQUIRED",
				"capturaValorEntrada"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA",
				"capturaNumeroParcelaCDC"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);

		// capturaValorEntrada
		action = new Action("capturaValorEntrada", MicCapturaValorEntrada.class);
		// All three outcomes lead to capturaValorParcela. An invalid value asks again, and its _AC
		// variant ends at the integrator error state.
		action.addActionForward(new ActionForward("SUCESS",
				"capturaValorParcela"));
		action.addActionForward(new ActionForward("FILLED",
				"capturaValorParcela"));

		action.addActionForward(new ActionForward("UNECESSARY",
				"capturaValorParcela"));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID",
				"capturaValorEntrada"));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID_AC",
				STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);

		// capturaValorParcela
		action = new Action("capturaValorParcela", MicCapturaValor1Parcela.class);
		// Leads to the first-instalment date. It follows the same retry and _AC pattern as the
		// down payment step.
		action.addActionForward(new ActionForward("SUCESS",
				"capturaData1Parcela"));
		action.addActionForward(new ActionForward("FILLED",
				"capturaData1Parcela"));
		action.addActionForward(new ActionForward("UNECESSARY",
				"capturaData1Parcela"));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID",
				"capturaValorParcela"));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID_AC",
				STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);

		// capturaNumeroParcela
		action = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		// No NOT_REQUIRED forward is added here, unlike the CDC variant of this class.
		action.addActionForward(new ActionForward("FILLED",
				"capturaData1Parcela"));
		action.addActionForward(new ActionForward("SUCCESS",
				"capturaData1Parcela"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA",
				"capturaNumeroParcela"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);

		// capturaData1Parcela
		action = new Action("capturaData1Parcela", MicCapturaData1Parcela.class);
		// Shared by the instalment and CDC paths, which meet here before the additional
		// information.
		action.addActionForward(new ActionForward("FILLED",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("SUCESS",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("UNECESSARY",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("INVALID_DATE",
				"capturaData1Parcela"));
		action.addActionForward(new ActionForward("INVALID_DATE_AC",
				STATE_ERROR_INTEGRATOR_AC));

		// A date beyond the allowed term asks again, and EXCEDE_PRAZO_AC ends at the integrator
		// error state.
		action.addActionForward(new ActionForward("EXCEDE_PRAZO",
				"capturaData1Parcela"));
		action.addActionForward(new ActionForward("EXCEDE_PRAZO_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);
		

		// capturaDataAgendamento
		action = new Action("capturaDataAgendamento",
				MicCapturaDataAgendamento.class);
		// Unlike the suppressed-guarantee variant, a valid date here leads to capturaTipoGarantia.
		action.addActionForward(new ActionForward("FILLED",
				"capturaTipoGarantia"));
		action.addActionForward(new ActionForward("SUCESS",
				"capturaTipoGarantia"));
		action.addActionForward(new ActionForward("INVALID_DATE",
				"capturaDataAgendamento"));
		action.addActionForward(new ActionForward("INVALID_DATE_AC",
				STATE_ERROR_INTEGRATOR_AC));

		action.addActionForward(new ActionForward("EXCEDE_PRAZO",
				"capturaDataAgendamento"));
		action.addActionForward(new ActionForward("EXCEDE_PRAZO_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);
		

		// capturaDataAgendamentoSuprimeGarantia
		action = new Action("capturaDataAgendamentoSuprimeGarantia",
				MicCapturaDataAgendamento.class);
		// Its retry outcomes loop to its own key, not to capturaDataAgendamento. This keeps the
		// flow on the path without a guarantee.
		action.addActionForward(new ActionForward("FILLED",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("SUCESS",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("INVALID_DATE",
				"capturaDataAgendamentoSuprimeGarantia"));
		action.addActionForward(new ActionForward("INVALID_DATE_AC",
				STATE_ERROR_INTEGRATOR_AC));

		action.addActionForward(new ActionForward("EXCEDE_PRAZO",
				"capturaDataAgendamentoSuprimeGarantia"));
		action.addActionForward(new ActionForward("EXCEDE_PRAZO_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);

		// capturaTipoGarantia
		action = new Action("capturaTipoGarantia", MicCapturaTipoGarantia.class);
		// Every success outcome of the guarantee capture leads to the additional information.
		action.addActionForward(new ActionForward("SUCESS",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("FILLED",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("UNECESSARY",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("INVALID_TRANSACTION_AC",
				STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);

		// capturaInformacoesAdicionais
		action = new Action("capturaInformacoesAdicionais",
				MicCapturaInformacoesAdicionais.class);
		// All plan branches except the parcele-mais subprocess and the cash path before it meet
		// here, then go on to joinCartao.
		action.addActionForward(new ActionForward("SUCESS",
				"joinCartao"));
		action.addActionForward(new ActionForward("NOT_REQUIRED",
				"joinCartao"));
		action.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL",
				STATE_USER_CANCEL_INTERNAL));
		this.addAction(action);

		// joinCartao
		action = new Action("joinCartao", MicJoinPin.class);
		// Chip and contactless EMV cards go to the chip subprocess. Contactless stripe, magnetic
		// and typed cards go to PIN reading. Both paths then reach capturaConfirmacaoPositiva.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD",
				"subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
				"subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
				"subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
				"subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD",
				"subProcessLeituraPin"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(action);

		// subProcessGoOnChip
		action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		action.addActionForward(new ActionForward("SUCESS",
				"capturaConfirmacaoPositiva"));
		action.addActionForward(new ActionForward("NOTREQUIRED",
				"capturaConfirmacaoPositiva"));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL",
				STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO",
				STATE_ERROR));
		// A chip fallback removes the card through removeCardErro and then restarts card reading.
		// This lets the card be read another way.
		action.addActionForward(new ActionForward("ERROR_FALLBACK",
		"removeCardErro"));
		this.addAction(action);

		// capturaConfirmacaoPositiva
		action = new Action("capturaConfirmacaoPositiva",
				MicCapturaConfirmacaoPositiva.class);
		// Both outcomes lead to the debit request.
		action.addActionForward(new ActionForward("SUCESS",
				"solicitaDebito"));
		action.addActionForward(new ActionForward("NOT_REQUIRED",
		"solicitaDebito"));
		action.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL",
				STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO",
				STATE_ERROR));
		this.addAction(action);

		// removeCardErro
		action = new Action("removeCardErro", MicRemoveCardErro.class);
		// Only SUCESS is routed from removeCardErro, and it leads back to card reading.
		action.addActionForward(new ActionForward("SUCESS",
				"subProcessLeituraCartao"));
		
		this.addAction(action);
		
		// subProcessLeituraPin
		action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		// The PIN path joins the chip path at the same confirmation step.
		action.addActionForward(new ActionForward("SUCESS",
				"capturaConfirmacaoPositiva"));
		action.addActionForward(new ActionForward("NOTREQUIRED",
		"capturaConfirmacaoPositiva"));
		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO",
				STATE_ERROR));
		this.addAction(action);

		// solicitaDebito
		action = new Action("solicitaDebito",
				MicSolicitacaoDebito.class);
		// SUCESS, an authorizer rejection and ERRO all go through the statistics step and the
		// purchase-with-withdrawal check. ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO skip both
		// and go straight to verificaComunicaoSolicitacao.
		action.addActionForward(new ActionForward("SUCESS",
				"estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA",
		"estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO",
				"estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA",
		"verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO",
		"verificaComunicaoSolicitacao"));
		
		this.addAction(action);

		// estatisticaVerificaComunicacao
		action = new Action("estatisticaVerificaComunicacao",
				MicEstatisticaVerificaComunicacaoCTF.class);
		// Every statistics outcome continues to the same check, so statistics never stop the sale.
		action.addActionForward(new ActionForward("SUCESS",
				"verificaCompraSaque"));
		action.addActionForward(new ActionForward("ERROR",
				"verificaCompraSaque"));
		action.addActionForward(new ActionForward("UNECESSARY",
				"verificaCompraSaque"));
		this.addAction(action);

		// verificaCompraSaque
		action = new Action("verificaCompraSaque",
				MicVerificaRespostaCompraSaque.class);
		action.addActionForward(new ActionForward("SUCCESS",
				"joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("COMPRA_SEM_SAQUE",
				"joinCartaoFinishChip"));
		// A denied response undoes the current transaction through desfazimentoOperacao.
		action.addActionForward(new ActionForward("DENIED",
				"desfazimentoOperacao"));
		action.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));
		this.addAction(action);

		// joinCartaoFinishChip
		action = new Action("joinCartaoFinishChip", MicJoinPin.class);
		// Only chip and contactless EMV cards go through finishChip. Stripe and magnetic cards go
		// straight to the final check, and so does a typed card.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD",
				"finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
				"finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
				"verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
		"verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD",
		"verificaComunicaoSolicitacao"));
		// An unknown card type here ends at STATE_ERROR.
		action.addActionForward(new ActionForward("ERROR",
		STATE_ERROR));
		this.addAction(action);

		// finishChip
		action = new Action("finishChip", MicFinishChip.class);
		// An approval goes to the final communication check. An offline approval or an offline
		// card denial first sends solicitaDebitoOff. A card denial goes through
		// trataRespostaCartao and exibeMensagemFinishChip to the undo step.
		action.addActionForward(new ActionForward("SUCESS_APROVADA",
				"verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF",
		"solicitaDebitoOff"));
		action.addActionForward(new ActionForward("ERRO",
				"verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO",
		"trataRespostaCartao"));
		action.addActionForward(new ActionForward("NEGADA_CARTAO_OFF",
		"solicitaDebitoOff"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST",
				"verificaComunicaoSolicitacao"));
		// A host denial with resend goes to verificaComunicaoReenvioNegadaHost. ERRO_FINISH_CHIP
		// undoes the transaction.
		action.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO",
		"verificaComunicaoReenvioNegadaHost"));
		action.addActionForward(new ActionForward("UNECESSARY",
				"verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_FINISH_CHIP",
		"desfazimentoOperacao"));
		
		this.addAction(action);

		// finishChipOffline
		action = new Action("solicitaDebitoOff",
				MicSolicitacaoDebito.class);
		// Reuses the debit request class, but every outcome goes to the final communication check.
		// This skips the statistics and purchase-with-withdrawal steps used after the first
		// request.
		action.addActionForward(new ActionForward("SUCESS",
				"verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA",
		"verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO",
				"verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA",
		"verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO",
		"verificaComunicaoSolicitacao"));
		
		this.addAction(action);
		
		// trataRespostaCartao
		action = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		// The card denial always shows the finish-chip message, whatever the communication check
		// returns.
		action.addActionForward(new ActionForward("SUCESS",
				"exibeMensagemFinishChip"));
		action.addActionForward(new ActionForward("ERRO",
		"exibeMensagemFinishChip"));
		
		this.addAction(action);
		

		// exibeMensagemFinishChip
		action = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		// After the message, the transaction is undone.
		action.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		
		this.addAction(action);
		

		// verificaComunicaoSolicitacao
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		// Most approved paths meet here. SUCESS shows the monetary redemption value, and ERRO ends
		// at the integrator error state.
		action.addActionForward(new ActionForward("SUCESS",
				"exibeValorResgateMonetario"));
		action.addActionForward(new ActionForward("ERRO",
		STATE_ERROR_INTEGRATOR_AC));
		
		this.addAction(action);

		// exibeValorResgateMonetario
		action = new Action("exibeValorResgateMonetario", MicExibeValorResgateMonetario.class);
		// All three outcomes, including a redemption that is not allowed, end the process as a
		// success.
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("UNECESSARY", STATE_SUCESS));
		action.addActionForward(new ActionForward("RESGATE_NAO_PERMITIDO", STATE_SUCESS));
		
		this.addAction(action);
		
		// verificaComunicaoReenvioNegadaHost
		action = new Action("verificaComunicaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);
		// Only ERRO is routed from this step, and it leads to a second debit request.
		action.addActionForward(new ActionForward("ERRO", "reenviosolicitaNegadaHostDebito"));
		
		this.addAction(action);
		
		// reenviosolicitaNegadaHostDebito
		action = new Action("reenviosolicitaNegadaHostDebito", MicSolicitacaoDebito.class);
		// Only SUCESS of the second request is routed, and it ends the process as a success.
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		
		this.addAction(action);

		// desfazimentoOperacao
		action = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		// A successful undo ends at STATE_SUCESS. A failed undo ends at STATE_ERROR.
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));

		this.addAction(action);
		
		// Define a ação inicial;
		this.setStartKeyAction("validaSplitPagamento");

		// Action Remove Cartão
		action = new Action("joinRemoveCard", MicJoinCartao.class);
		// Registered as the end action. Only a chip card or ERROR is routed, both to
		// removeCardFinally. The other entry types have no forward in this table.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD",
		"removeCardFinally"));
		action.addActionForward(new ActionForward("ERROR",
		"removeCardFinally"));
		this.addAction(action);

		// Has no forwards, so it is the last step of the end sequence.
		action = new Action("removeCardFinally", MicRemoveCard.class);
		this.addAction(action);
		
		// Define a ação final;
		this.setEndKeyAction("joinRemoveCard");

	}

	/**
	 * Builds the first step of the flow. A subclass may override this protected method, but its
	 * action must keep the key validaSplitPagamento, because initialize() names that key as the
	 * start.
	 */
	protected Action createActionSplitPagamento() {
		Action action = new Action("validaSplitPagamento", MicValidaSplitPagamento.class);
		// Both a valid split and no split needed lead to reading the amount.
		action.addActionForward(new ActionForward("SUCCESS",
				"leituraValor"));
		action.addActionForward(new ActionForward("UNNECESSARY",
				"leituraValor"));
		// A split error jumps straight to the end action joinRemoveCard, which skips the whole
		// sale.
		action.addActionForward(new ActionForward("ERROR",
				"joinRemoveCard"));
		
		return action;
	}

}
