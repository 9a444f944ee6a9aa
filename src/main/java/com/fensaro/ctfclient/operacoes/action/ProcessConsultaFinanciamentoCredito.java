/*
 * Builds the step graph for a credit financing-plan query. It reads an amount, reads the card and
 * sends a 1F message. It then collects card data (expiry and issue data only for typed cards, last
 * four digits, security code), checks the plan, and captures installments, cycles and item count.
 * After PIN or on-chip handling it sends the request, finishes the chip and checks the host
 * communication. Each Action pairs a key with a micro-operation class and maps result strings
 * either to another key or to a STATE_ constant of the superclass; the constructors first put the
 * operation type and integration input into the shared Contexto.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaEmissaoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroCiclos;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroItem;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FConsultaFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicPreparaLeituraMinoniaEMV;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaPlanoConsultaFinanciamentoCredito;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConsultaFinanciamentoCredito extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Inicializar tipo operação - OP_CREDITO
	 */
	public ProcessConsultaFinanciamentoCredito() {
		// The operation type lives in the shared Contexto rather than in this object, so each new
		// instance overwrites whatever type an earlier operation left there.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CREDITO.getDescription());
	}

	/**
	 * Define a entrada de integração no contexto. 
	 * @param entrada entrada de integração, pode ser nula
	 */
	public ProcessConsultaFinanciamentoCredito(EntradaCTFClientCtrl entrada) {
		// Chaining to the no-argument constructor sets the operation type before the integration
		// input is stored.
		this();
		
		// The input is stored even when null, which replaces any input left in the context by a
		// previous operation.
		Contexto.getContexto().setEntradaIntegracao(entrada);
		if(entrada != null) {
			// The transaction number is copied into the TEF API input only when an integration
			// input exists; calling getNumeroTransacao on null would throw here.
			Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entrada.getNumeroTransacao());
		}		
	}

	@Override
	public void initialize() {
		// The start key set below must match the key of an action added in this method, here
		// leituraValor.
		this.setKey("118");
		this.setDescription("Consulta Plano Financiamento Crédito");
		this.setStartKeyAction("leituraValor");
		
		// Throughout this table a plain validation error such as INVALID_NUMBER loops back to the
		// same action so the operator can retry. Its _AC twin, such as ERROR_AC, ends in
		// STATE_ERROR_INTEGRATOR_AC instead of looping. SUCESS and FILLED both continue to card
		// reading.
		Action oAction = new Action("leituraValor", MicLeituraValor.class);
		oAction.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartaoCredito"));
		oAction.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartaoCredito"));
		oAction.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		oAction.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		oAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(oAction);
		
		// Cancelling during card reading, or getting SUBPROCESS_CREDITO_CELULAR, ends in
		// STATE_USER_CANCEL_INTERNAL. The capture steps further on use STATE_USER_CANCEL instead.
		oAction = new Action("subProcessLeituraCartaoCredito", MicSubProcessLeituraCartao.class);
		oAction.addActionForward(new ActionForward("SUCESS", "envio1fCredito"));
		oAction.addActionForward(new ActionForward("SUBPROCESS_CREDITO_CELULAR", STATE_USER_CANCEL_INTERNAL));
		oAction.addActionForward(new ActionForward("FILLED", "envio1fCredito"));
		oAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		oAction.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		oAction.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(oAction);

		// Several 1F outcomes lead back to subProcessLeituraCartaoCredito: REFAZER_LEITURA_CARTAO
		// and SOLICITA_CARGA_TABELA directly, and LEITURA_MINONIA_EMV through
		// preparaLeituraMinoniaEMV. The card can therefore be read more than once before the flow
		// goes on. The two error kinds take separate handlers.
		oAction = new Action("envio1fCredito", MicEnvio1FConsultaFinanciamentoCredito.class);
		oAction.addActionForward(new ActionForward("SUCESS", "joinCardVerificaCarga"));
		oAction.addActionForward(new ActionForward("UNECESSARY", "joinCardVerificaCarga"));
		oAction.addActionForward(new ActionForward("ERRO", "trataResposta1F"));
		oAction.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		oAction.addActionForward(new ActionForward("LEITURA_MINONIA_EMV", "preparaLeituraMinoniaEMV"));
		oAction.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartaoCredito"));
		oAction.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartaoCredito"));
		this.addAction(oAction);
		
		oAction = new Action("preparaLeituraMinoniaEMV", MicPreparaLeituraMinoniaEMV.class);
		// Only SUCCESS is mapped for this step, and it always returns to card reading.
		oAction.addActionForward(new ActionForward(("SUCCESS"),"subProcessLeituraCartaoCredito"));
		this.addAction(oAction);
		
		// Both outcomes of the generic-error check end in STATE_REDIRECT, so this branch never
		// continues the query.
		oAction = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		oAction.addActionForward(new ActionForward("SUCESS",STATE_REDIRECT));
		oAction.addActionForward(new ActionForward("ERRO",STATE_REDIRECT));
		this.addAction(oAction);
		
		// Uses the same verifier class as trataResposta1FGenerica but routes differently. SUCESS
		// continues to joinCardVerificaCarga as a successful 1F would, ERRO reads the card again,
		// and ERRO_RETURN_AC ends in the integrator error state.
		oAction = new Action("trataResposta1F", MicVerificaComunicacaoCTF.class);
		oAction.addActionForward(new ActionForward("SUCESS","joinCardVerificaCarga"));
		oAction.addActionForward(new ActionForward("ERRO","subProcessLeituraCartaoCredito"));
		oAction.addActionForward(new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC));
		this.addAction(oAction);
		
		// Branches on how the card was entered. Chip, contactless EMV, contactless stripe and
		// magnetic stripe go straight to the last-four-digits capture. A typed card first passes
		// through the expiry and issue checks below.
		oAction = new Action("joinCardVerificaCarga", MicJoinCartao.class);
		oAction.addActionForward(new ActionForward("SUCESS_CHIPCARD","captura4UltimosDigito"));
		oAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","captura4UltimosDigito"));
		oAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","captura4UltimosDigito"));
		oAction.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","captura4UltimosDigito"));
		oAction.addActionForward(new ActionForward("SUCESS_TYPEDCARD","verificaVencimento"));
		oAction.addActionForward(new ActionForward("ERROR",STATE_REDIRECT));
		this.addAction(oAction);
		
		/** AÇÕES EXCLUSIVAS PARA DIGITADO : INICIO */
			oAction = new Action("verificaVencimento", MicVencimentoCartao.class);
			// Runs only for typed cards. FILLED and UNECESSARY move on exactly like SUCESS, and an
			// invalid date loops back to this same step.
			oAction.addActionForward(new ActionForward("SUCESS","verificaEmissao"));
			oAction.addActionForward(new ActionForward("FILLED","verificaEmissao"));
			oAction.addActionForward(new ActionForward("UNECESSARY","verificaEmissao"));
			oAction.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
			oAction.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
			oAction.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC",STATE_ERROR_INTEGRATOR_AC));
			// Unlike a plain invalid date, the 21YEAR error restarts card reading instead of
			// asking for the date again.
			oAction.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartaoCredito"));
			oAction.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC",STATE_ERROR_INTEGRATOR_AC));
			this.addAction(oAction);
			
			oAction = new Action("verificaEmissao", MicCapturaEmissaoCartao.class);
			// The issue-data check follows the same retry and _AC pattern as the expiry check, and
			// every success-like result rejoins the common path at captura4UltimosDigito.
			oAction.addActionForward(new ActionForward("SUCESS","captura4UltimosDigito"));
			oAction.addActionForward(new ActionForward("FILLED","captura4UltimosDigito"));
			oAction.addActionForward(new ActionForward("UNECESSARY","captura4UltimosDigito"));
			oAction.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
			oAction.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaEmissao"));
			oAction.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC",STATE_ERROR_INTEGRATOR_AC));
			this.addAction(oAction);
		/** AÇÕES EXCLUSIVAS PARA DIGITADO: FIM */
			
		oAction = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		oAction.addActionForward(new ActionForward("SUCESS","capturaCodigoSeguranca"));
		oAction.addActionForward(new ActionForward("UNECESSARY","capturaCodigoSeguranca"));
		oAction.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		// A last-four-digits mismatch sends the flow back to card reading, not to a retry of this
		// prompt.
		oAction.addActionForward(new ActionForward("ERRO_NOT_VALID","subProcessLeituraCartaoCredito"));
		oAction.addActionForward(new ActionForward("ERRO_NOT_VALID_AC",STATE_ERROR_INTEGRATOR_AC));
		this.addAction(oAction);
		
		oAction = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		// ERRO_IS_REQUIRED and FILLED both advance to the plan check as SUCESS does.
		// INVALID_LENGTH and USERCANCEL_MOTIVO both return to this prompt.
		oAction.addActionForward(new ActionForward("SUCESS","verificaPlanoConsultaFinanciamento"));
		oAction.addActionForward(new ActionForward("ERRO_IS_REQUIRED","verificaPlanoConsultaFinanciamento"));
		oAction.addActionForward(new ActionForward("FILLED","verificaPlanoConsultaFinanciamento"));
		oAction.addActionForward(new ActionForward("INVALID_LENGTH","capturaCodigoSeguranca"));
		oAction.addActionForward(new ActionForward("INVALID_LENGTH_AC",STATE_ERROR_INTEGRATOR_AC));
		oAction.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		oAction.addActionForward(new ActionForward("USERCANCEL_MOTIVO","capturaCodigoSeguranca"));
		this.addAction(oAction);
		
		oAction = new Action("verificaPlanoConsultaFinanciamento", MicVerificaPlanoConsultaFinanciamentoCredito.class);
		// Only SUCESS, FILLED and ERROR_AC are mapped for the plan check.
		oAction.addActionForward(new ActionForward("SUCESS","capturaNumeroParcela"));
		oAction.addActionForward(new ActionForward("FILLED","capturaNumeroParcela"));
		oAction.addActionForward(new ActionForward("ERROR_AC",STATE_ERROR_INTEGRATOR_AC));
		this.addAction(oAction);
		
		oAction = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		// This step's results are spelled SUCCESS and USER_CANCEL, while neighbouring steps use
		// SUCESS and USERCANCEL. Any change to the strings a micro-operation returns has to keep
		// the spelling its own table entry uses.
		oAction.addActionForward(new ActionForward("SUCCESS","capturaNumCiclos"));
		oAction.addActionForward(new ActionForward("FILLED","capturaNumCiclos"));
		oAction.addActionForward(new ActionForward("NOT_REQUIRED","capturaNumCiclos"));
		oAction.addActionForward(new ActionForward("PARCELA_INVALIDA","capturaNumeroParcela"));
		oAction.addActionForward(new ActionForward("PARCELA_INVALIDA_AC",STATE_ERROR_INTEGRATOR_AC));
		oAction.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		this.addAction(oAction);
		
		oAction = new Action("capturaNumCiclos", MicCapturaNumeroCiclos.class);
		// The cycle count follows the same retry and _AC pattern, moving on to the item count on
		// SUCESS or FILLED.
		oAction.addActionForward(new ActionForward("SUCESS","capturaNumItem"));
		oAction.addActionForward(new ActionForward("FILLED","capturaNumItem"));
		oAction.addActionForward(new ActionForward("NUMERO_INVALIDO","capturaNumCiclos"));
		oAction.addActionForward(new ActionForward("NUMERO_INVALIDO_AC",STATE_ERROR_INTEGRATOR_AC));
		oAction.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		this.addAction(oAction);
		
		oAction = new Action("capturaNumItem", MicCapturaNumeroItem.class);
		// The item count also accepts NOT_REQUIRED as a way forward to the PIN step.
		oAction.addActionForward(new ActionForward("SUCESS","joinCartao"));
		oAction.addActionForward(new ActionForward("FILLED","joinCartao"));
		oAction.addActionForward(new ActionForward("NOT_REQUIRED","joinCartao"));
		oAction.addActionForward(new ActionForward("NUMERO_INVALIDO","capturaNumItem"));
		oAction.addActionForward(new ActionForward("NUMERO_INVALIDO_AC",STATE_ERROR_INTEGRATOR_AC));
		oAction.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		this.addAction(oAction);
		
		oAction = new Action("joinCartao", MicJoinPin.class);
		// After the PIN step, chip and contactless EMV cards go through on-chip processing.
		// Contactless stripe, magnetic stripe and typed cards skip straight to the financing
		// request.
		oAction.addActionForward(new ActionForward("SUCESS_CHIPCARD","subProcessGoOnChip"));
		oAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","subProcessGoOnChip"));
		oAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","solicitaConsultaFinanciamento"));
		oAction.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","solicitaConsultaFinanciamento"));
		oAction.addActionForward(new ActionForward("SUCESS_TYPEDCARD","solicitaConsultaFinanciamento"));
		oAction.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(oAction);
		
		oAction = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		// ERROR_FALLBACK does not end the flow. It goes through removeCardErro, whose SUCESS
		// reopens card reading, so the card is read again after a chip fallback.
		oAction.addActionForward(new ActionForward("SUCESS","solicitaConsultaFinanciamento"));
		oAction.addActionForward(new ActionForward("NOTREQUIRED","solicitaConsultaFinanciamento"));
        oAction.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        oAction.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		oAction.addActionForward(new ActionForward("ERRO",STATE_ERROR));
		oAction.addActionForward(new ActionForward("ERROR_FALLBACK","removeCardErro"));
		this.addAction(oAction);
		
		oAction = new Action("removeCardErro", MicRemoveCardErro.class);
		// removeCardErro maps only SUCESS.
		oAction.addActionForward(new ActionForward("SUCESS","subProcessLeituraCartaoCredito"));
		this.addAction(oAction);
		
		oAction = new Action("solicitaConsultaFinanciamento", MicSolicitacaoConsultaFinanciamentoCredito.class);
		// The request moves on to joinCartaoFinishChip whether it succeeds or fails. The host
		// result is judged later by verificaComunicaoSolicitacao.
		oAction.addActionForward(new ActionForward("SUCESS","joinCartaoFinishChip"));
		oAction.addActionForward(new ActionForward("ERRO","joinCartaoFinishChip"));
		this.addAction(oAction);
		
		oAction = new Action("joinCartaoFinishChip", MicJoinPin.class);
		// A second MicJoinPin registered under its own key, so the same class can route by card
		// type again. Only chip and contactless EMV cards need finishChip; the other card types go
		// straight to the communication check.
		oAction.addActionForward(new ActionForward("SUCESS_CHIPCARD","finishChip"));
		oAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","finishChip"));
		oAction.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","verificaComunicaoSolicitacao"));
		oAction.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","verificaComunicaoSolicitacao"));
		oAction.addActionForward(new ActionForward("SUCESS_TYPEDCARD","verificaComunicaoSolicitacao"));
		oAction.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(oAction);
		
		oAction = new Action("finishChip", MicFinishChip.class);
		// Only a refusal by the card, or ERRO_FINISH_CHIP, leads to undoing the current
		// transaction. Host approval, host refusal, ERRO and UNECESSARY all go on to the
		// communication check.
		oAction.addActionForward(new ActionForward("SUCESS_APROVADA","verificaComunicaoSolicitacao"));
		oAction.addActionForward(new ActionForward("ERRO","verificaComunicaoSolicitacao"));
		oAction.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO","trataRespostaCartao"));
		oAction.addActionForward(new ActionForward("SUCESS_NEGADA_HOST","verificaComunicaoSolicitacao"));
		oAction.addActionForward(new ActionForward("UNECESSARY","verificaComunicaoSolicitacao"));
		oAction.addActionForward(new ActionForward("ERRO_FINISH_CHIP","desfazimentoOperacao"));
		this.addAction(oAction);
		
		oAction = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		// After a card refusal, both outcomes show the finish-chip message, and
		// exibeMensagemFinishChip then always moves to desfazimentoOperacao.
		oAction.addActionForward(new ActionForward("SUCESS","exibeMensagemFinishChip"));
		oAction.addActionForward(new ActionForward("ERRO","exibeMensagemFinishChip"));
		this.addAction(oAction);
		
		oAction = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		oAction.addActionForward(new ActionForward("SUCESS","desfazimentoOperacao"));
		this.addAction(oAction);
		
		oAction = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		// This check decides the final state of the normal path: SUCESS ends in STATE_SUCESS, and
		// ERRO ends in STATE_ERROR_INTEGRATOR_AC.
		oAction.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		oAction.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(oAction);	
		
		oAction = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		// If the undo step returns SUCCESS, the operation ends in STATE_SUCESS even though the
		// card or the chip finish refused it.
		oAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		oAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(oAction);
		
		oAction = new Action("joinRemoveCard", MicJoinCartao.class);
		// No forward in this table names joinRemoveCard; it is the key passed to setEndKeyAction.
		// Only SUCESS_CHIPCARD and ERROR are mapped, and both lead to removeCardFinally.
		oAction.addActionForward(new ActionForward("SUCESS_CHIPCARD","removeCardFinally"));
		oAction.addActionForward(new ActionForward("ERROR","removeCardFinally"));
		this.addAction(oAction);
				
		/**
		 * Action Final
		 */
		oAction = new Action("removeCardFinally", MicRemoveCard.class);
		// removeCardFinally has no forwards, so it is the last step of the end sequence.
		this.addAction(oAction);
		
		// The end key names joinRemoveCard rather than removeCardFinally, so the end sequence
		// first checks how the card was entered before the card-removal step.
		this.setEndKeyAction("joinRemoveCard");

	}
}
