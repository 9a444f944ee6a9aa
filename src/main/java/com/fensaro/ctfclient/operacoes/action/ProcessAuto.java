/*
 * Builds the routing table for the process registered under key "287" and description "Auto". Each
 * Action pairs a step name with a micro-operation class, and maps each result code to the name of
 * the next step or to a terminal state constant from the base Process. Control starts at
 * leituraValor. It passes through card reading, the 1F send, the pinpad cryptography checks and
 * card-type branching, then the captures, the PIN or chip step and the request. It ends in
 * response handling or undo. joinRemoveCard is set as the end action.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionaisPrevias;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutoServicoConvenioCombustivel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaQuantidadeAuto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FAuto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicHabilitaConsultaDadosEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinAuto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinFluxoChipNaoEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinTagsGenericCommand;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraConsultaDadosEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoAuto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;

/**
 * Only the constructor and initialize are defined here. Executing the steps and looking up the
 * forwards is left to the base Process.
 */
public class ProcessAuto extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Stores the operation type in the context returned by Contexto.getContexto(), not in this
	 * instance. Any code that reads that shared context later sees the value passed here.
	 */
	public ProcessAuto(final ProcessConstructorArguments processConstructorArguments, final String tipoOperacao) {
		super(processConstructorArguments);
		Contexto.getContexto().setTipoOperacao(tipoOperacao);
	}

	@Override
	public void initialize() {
		// The key and description identify this process to the base class. Every forward below
		// refers to steps by the string names given to each Action, so renaming a step means
		// changing every forward that targets it.
		this.setKey("287");
		this.setDescription("Auto");

		// Key Action : LEITURA DE VALOR
		Action action = new Action("leituraValor", MicLeituraValor.class);
		// SUCESS and FILLED both continue to card reading. A step can be reached either by
		// entering a value or by having it already filled, and both lead to the same next step.
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
		// An invalid amount routes back to this same step, so the amount is asked for again until
		// a valid one is given or the user cancels.
		action.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		// Codes ending in AC go to STATE_ERROR_INTEGRATOR_AC instead of retrying. The same pattern
		// appears in the expiry, last-digits and security-code steps below.
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Key Action : LEITURA CARTAO
		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		// This is the target of most retry paths: the 1F send, the error join, card removal, the
		// 21-year expiry error, last-digits validation and the fallback removal all route back
		// here.
		action.addActionForward(new ActionForward("SUCESS", "envio1FAuto"));
		action.addActionForward(new ActionForward("FILLED", "envio1FAuto"));
		// Both cancel codes from card reading end in STATE_USER_CANCEL_INTERNAL. By contrast,
		// USERCANCEL from the amount step ends in STATE_USER_CANCEL.
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);

		// Key Action : ENVIO 1F
		action = new Action("envio1FAuto", MicEnvio1FAuto.class);
		// SUCESS and UNECESSARY both go on to the join. A skipped 1F send therefore continues
		// exactly like a completed one.
		action.addActionForward(new ActionForward("SUCESS", "joinAutoTagsGenericCommand"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinAutoTagsGenericCommand"));
		// A plain error does not end the process. It goes to a communication check that can still
		// resume the normal path.
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		// Both of these codes re-enter card reading, so the card is read again before 1F is sent
		// again.
		action.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(action);

		// Verifica a comunicação após erro no envio 1F
		action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		// The same class is registered under four step names in this table, and each name has its
		// own forwards. Here SUCESS resumes at the join that follows a successful 1F send.
		action.addActionForward(new ActionForward("SUCESS", "joinAutoTagsGenericCommand"));
		action.addActionForward(new ActionForward("ERRO", "joinCartaoErro"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// Join que verifica o tipo do cartão inserido
		action = new Action("joinCartaoErro", MicJoinCartao.class);
		// Only a chip card detours through removeCard, and so does an ERROR. Every other card type
		// returns straight to card reading.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCard"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERROR", "removeCard"));
		addAction(action);

		// Ação para remoção do cartão
		action = new Action("removeCard", MicRemoveCard.class);
		// This removal step has a single forward, back to card reading. Any other code it returns
		// has no route in this table.
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		addAction(action);

		// Trata a resposta genérica do envio 1F
		action = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		// Both outcomes of the generic 1F response check end in STATE_REDIRECT, so this branch
		// never rejoins the main flow.
		action.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
		action.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(action);

		// Key Action : LIB AUTO - JOIN
		action = new Action("joinAutoTagsGenericCommand", MicJoinAuto.class);
		// The same join class is used again later as joinAuto. At that point
		// SUCCESS_CONSULTA_SALDO goes to the additional-info capture instead of the pinpad check.
		action.addActionForward(new ActionForward("SUCCESS_AUTO", "joinTagsGenericCommand"));
		action.addActionForward(new ActionForward("SUCCESS_CONSULTA_SALDO", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// LIB Generica - JOIN
		action = new Action("joinTagsGenericCommand", MicJoinTagsGenericCommand.class);
		// BLANK starts a loop. For example, envio1FAuto → joinAutoTagsGenericCommand
		// (SUCCESS_AUTO) → here (BLANK) → habilitaConsultaDadosEMV → leituraConsultaDadosEMV
		// (SUCCESS) → envio1FAuto again. The loop repeats until this join returns UNECESSARY or
		// FILLED.
		action.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("FILLED", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("BLANK", "habilitaConsultaDadosEMV"));
		addAction(action);

		// Key Action : HABILITA - CONSULTA - DADOS - EMV
		action = new Action("habilitaConsultaDadosEMV", MicHabilitaConsultaDadosEMV.class);
		// This enabling step only leads on to the EMV data read or to STATE_ERROR.
		action.addActionForward(new ActionForward("SUCCESS", "leituraConsultaDadosEMV"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// Key Action : LEITURA CONSULTA DADOS EMV
		action = new Action("leituraConsultaDadosEMV", MicLeituraConsultaDadosEMV.class);
		// SUCCESS returns to envio1FAuto, which closes the loop started by BLANK in
		// joinTagsGenericCommand.
		action.addActionForward(new ActionForward("SUCCESS", "envio1FAuto"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// Key Action : VERIFICA TROCA PINPAD
		action = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		// Three outcomes pick the cryptography path. Every non-error path through them meets again
		// at joinCardVerificaCarga.
		action.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		action.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "joinCardVerificaCarga"));
		addAction(action);

		// Key Action : SUB PROCESS CRIPTOGRAFIA DUKPT
		action = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		action.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// An ERROR from the DUKPT sub-process continues to the card join like SUCCESS. Only the
		// cancel codes stop this branch.
		action.addActionForward(new ActionForward("ERROR", "joinCardVerificaCarga"));
		addAction(action);

		// Key Action : VERIFICACAO CRIPTOGRAFIA 3DES
		action = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		// Success, contingency, not-required and no-pinpad results all converge on the card join.
		action.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("SUCCESS_3DES", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA",
				"joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "joinCardVerificaCarga"));
		action.addActionForward(new ActionForward("NO_PINPAD", "joinCardVerificaCarga"));
		// In the 3DES branch, ERROR ends the process with STATE_ERROR, unlike the DUKPT branch
		// above.
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// Join que verifica o tipo do cartão inserido
		action = new Action("joinCardVerificaCarga", MicJoinCartao.class);
		// This registers MicJoinCartao a second time, with different forwards. Read and
		// contactless cards go straight to last-digits capture, while a typed card first passes
		// through the expiry check.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		// An ERROR from this join ends in STATE_REDIRECT rather than STATE_ERROR.
		action.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		addAction(action);

		// Key Action : DATA DE VENCIMENTO DO CARTÃO
		action = new Action("verificaVencimento", MicVencimentoCartao.class);
		// SUCESS, FILLED and UNECESSARY all lead to last-digits capture, so the expiry check can
		// be skipped without changing the path.
		action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		// An invalid date retries this step. Its AC counterpart ends the process with
		// STATE_ERROR_INTEGRATOR_AC.
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		// The 21-year error does not retry the date. It sends the flow back to card reading, or
		// ends in the integrator state for the AC variant.
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// Key Action : CAPTURA 4 ULTIMOS DIGITOS
		action = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		// A failed last-digits check goes back to card reading, not to this step. Only the AC
		// variant ends the process.
		action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// Key Action : CAPTURA CODIGO DE SEGURANCA
		action = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		// ERRO_IS_REQUIRED still continues to verificaConsulta, the same as SUCESS and FILLED.
		action.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
		action.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "verificaConsulta"));
		action.addActionForward(new ActionForward("FILLED", "verificaConsulta"));
		action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		// USERCANCEL_MOTIVO loops back to this step. Only plain USERCANCEL ends the process.
		action.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
		addAction(action);
		
		// VERIFICA FLUXO - CONSULTA - AUTO
		action = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
		// IS_SEARCH ends in STATE_SUCESS right away. In that case none of the capture, PIN,
		// request or finish-chip steps below run.
		action.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
		action.addActionForward(new ActionForward("IS_NOT_SEARCH", "capturaInformacoesAdicionaisPrevias"));
		addAction(action);

		// Key Action : CAPTURA DE INFORMACOES ADICIONAIS PREVIAS
		action = new Action("capturaInformacoesAdicionaisPrevias",
				MicCapturaInformacoesAdicionaisPrevias.class);
		// Whether the previous info was captured or not required, the flow continues to joinAuto.
		action.addActionForward(new ActionForward("SUCESS", "joinAuto"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "joinAuto"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		addAction(action);

		// SUB PROCESSO - CAPTURA INFORMACOES AUTO JOIN
		action = new Action("joinAuto", MicJoinAuto.class);
		// SUCCESS_AUTO adds the product and quantity captures. SUCCESS_CONSULTA_SALDO skips both
		// and goes straight to the additional-info capture.
		action.addActionForward(new ActionForward("SUCCESS_AUTO",
				"capturaProdutoServicoConvenioCombustivel"));
		action.addActionForward(new ActionForward("SUCCESS_CONSULTA_SALDO",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);
		
		// Key Action : CAPTURA PRODUTO SERVICO CONVENIO COMBUSTIVEL
		action = new Action("capturaProdutoServicoConvenioCombustivel",
				MicCapturaProdutoServicoConvenioCombustivel.class);
		// Only SUCCESS leads to quantity capture. SUCCESS_BLANK and UNECESSARY skip quantity and
		// go to the additional-info capture.
		action.addActionForward(new ActionForward("SUCCESS",
				"capturaQuantidadeAuto"));
		action.addActionForward(new ActionForward("SUCCESS_BLANK",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("UNECESSARY",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);
		
		// Key Action : CAPTURA QUANTIDADE AUTO
		action = new Action("capturaQuantidadeAuto", MicCapturaQuantidadeAuto.class);
		// Every non-cancel result continues to the additional-info capture, so quantity capture
		// cannot loop.
		action.addActionForward(new ActionForward("SUCCESS",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("FILLED",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("UNECESSARY",
				"capturaInformacoesAdicionais"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		
		// Key Action : CAPTURA DE INFORMACOES ADICIONAIS - AUTO
		action = new Action("capturaInformacoesAdicionais", MicCapturaInformacoesAdicionais.class);
		// The card-type join that follows decides between the chip path and the PIN path.
		action.addActionForward(new ActionForward("SUCESS",
				"joinCartaoGoOnChip"));
		action.addActionForward(new ActionForward("NOT_REQUIRED",
				"joinCartaoGoOnChip"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(action);

		// Join utilizado após ingresso de senha
		action = new Action("joinCartaoGoOnChip", MicJoinPin.class);
		// Chip and contactless EMV cards go to the go-on-chip sub-process. Contactless stripe,
		// magnetic and typed cards go to PIN reading. Both paths reach solicitacaoAuto.
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// Key Action : SUB PROCESS GO ON CHIP
		action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		// SUCESS and NOTREQUIRED both continue to the request, so the chip step can be skipped
		// without changing the next step.
		action.addActionForward(new ActionForward("SUCESS", "solicitacaoAuto"));
		action.addActionForward(new ActionForward("NOTREQUIRED", "solicitacaoAuto"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL",
				STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		// A fallback error routes through removeCardErro back to card reading, which restarts the
		// card-dependent part of the flow.
		action.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		addAction(action);

		// Retirada de cartão por fallback
		action = new Action("removeCardErro", MicRemoveCardErro.class);
		// This is the only forward for the fallback removal, and it goes back to card reading.
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		addAction(action);

		// Key Action : SUB PROCESS LEITURA PIN
		action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		// The PIN path reaches the same request step as the chip path. Its cancels end in
		// STATE_USER_CANCEL_INTERNAL.
		action.addActionForward(new ActionForward("SUCESS", "solicitacaoAuto"));
		action.addActionForward(new ActionForward("NOTREQUIRED", "solicitacaoAuto"));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		addAction(action);

		// Key Action : SOLICITACAO AUTO
		action = new Action("solicitacaoAuto", MicSolicitacaoAuto.class);
		// The request's result does not pick the next step here. Both SUCCESS and ERROR go to the
		// statistics communication check.
		action.addActionForward(new ActionForward("SUCCESS", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERROR", "estatisticaVerificaComunicacao"));
		addAction(action);
		
		// ESTATISTICA - VERIFICA COMUNICACAO
		action = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		// All three outcomes lead to the same card join, so the statistics step never changes the
		// route.
		action.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
		addAction(action);

		// JOIN que verifica o tipo do cartao que foi inserido
		action = new Action("joinCartaoFinishChip", MicJoinPin.class);
		// Chip and contactless EMV cards go on to the non-EMV check before finish chip. The other
		// card types go straight to the response check.
		action.addActionForward(
				new ActionForward("SUCESS_CHIPCARD", "joinFluxoChipNaoEMVFinishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
				"joinFluxoChipNaoEMVFinishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
				"trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
				"trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD",
				"trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV",
				"joinFluxoChipNaoEMVFinishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA",
				"trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// JOIN que verifica o fluxo não EMV do FINISHCHIP
		action = new Action("joinFluxoChipNaoEMVFinishChip",
				MicJoinFluxoChipNaoEMV.class);
		// Only SUCCESS_EMV runs finishChip. A chip flow that is not EMV skips it and goes to the
		// response check.
		action.addActionForward(
				new ActionForward("SUCCESS_EMV", "finishChip"));
		action.addActionForward(
				new ActionForward("SUCCESS_NOT_EMV", "trataRespostaSolicitacao"));
		addAction(action);

		// Key Action : FINISH CHIP
		action = new Action("finishChip", MicFinishChip.class);
		// Approved, host-denied, unnecessary and generic error results go to the response check.
		// Card-denied results go through trataRespostaCartao, and ERRO_PIN_PAD ends with
		// STATE_ERROR.
		action.addActionForward(
				new ActionForward("SUCESS_APROVADA", "trataRespostaSolicitacao"));
		action.addActionForward(
				new ActionForward("ERRO", "trataRespostaSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_PIN_PAD", STATE_ERROR));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO",
				"trataRespostaCartao"));
		action.addActionForward(new ActionForward("NEGADA_CARTAO_OFF",
				"trataRespostaCartao"));
		action.addActionForward(new ActionForward("NEGADA_CARTAO_OFF",
				"trataRespostaCartao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST",
				"trataRespostaSolicitacao"));
		action.addActionForward(
				new ActionForward("UNECESSARY", "trataRespostaSolicitacao"));
		// A finish-chip failure goes directly to the undo of the current transaction, without
		// showing the finish-chip message.
		action.addActionForward(
				new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		addAction(action);

		// action : VERIFICA COMUNICAÇÃO PARA EXIBIR A MENSAGEM DE CARTÃO
		// INVALIDO
		action = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		// Both communication outcomes show the finish-chip message, which then leads to the undo
		// step.
		action.addActionForward(
				new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		action.addActionForward(
				new ActionForward("ERRO", "exibeMensagemFinishChip"));
		addAction(action);

		// action : EXIBE MENSAGEM FINISH CHIP
		action = new Action("exibeMensagemFinishChip",
				MicExibeMensagemFinishChip.class);
		// After the message is shown, the flow always reaches the undo step, so a card-denied
		// result never ends in the response check.
		action.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(action);

		// action : VERIFICA RESPOSTA
		action = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);
		// Here an ERRO ends in STATE_ERROR_INTEGRATOR_AC, not STATE_ERROR.
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// Key Action : Desfazimento de Operação Transação Corrente
		action = new Action("desfazimentoOperacao",
				MicDesfazimentoOperacaoTransacaoCorrente.class);
		// A successful undo ends in STATE_SUCESS, the same terminal state as an approved response.
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// This sets the entry step by name. No forward in the table targets joinRemoveCard, so
		// that step is reached only because it is set as the end action below.
		this.setStartKeyAction("leituraValor");

		// Key Action : Remoção do cartão
		action = new Action("joinRemoveCard", MicJoinCartao.class);
		// This is the third registration of MicJoinCartao. Only SUCESS_CHIPCARD and ERROR have
		// routes here, and both lead to the final card removal.
		action.addActionForward(
				new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		action.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		addAction(action);

		// removeCardFinally registers no forwards, so the routing here gives it no next step.
		action = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(action);

		// The end action is set by name, so the joinRemoveCard name here must match the Action
		// name registered above.
		this.setEndKeyAction("joinRemoveCard");
	}
}
