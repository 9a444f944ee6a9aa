/*
 * Builds the loyalty-points redemption operation as a graph of named steps. Each Action pairs a
 * string key with a micro-operation class, and its ActionForwards map a result name to the key of
 * the next step or to one of the base class's STATE_ constants. The constructor loads the shared
 * Contexto singleton with the operation type and the caller's input before any step runs.
 * initialize registers the steps and names "leituraValor" as the first step and "joinRemoveCard"
 * as the end step.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutoDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FResgateFidelidade;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoResgateFidelidade;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Only the constructor and initialize are defined here; the steps are registered through setKey,
 * setDescription, addAction, setStartKeyAction and setEndKeyAction from the Process base class.
 */
public class ProcessResgateFidelidade extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Writes to the process-wide Contexto rather than to fields, so the micro-operations built
	 * later read the same operation type, input object, transaction number and value.
	 */
	public ProcessResgateFidelidade(EntradaCTFClientCtrl entrada) {
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_RESGATE_FIDELIDADE.getDescription());	
		Contexto.getContexto().setEntradaIntegracao(entrada);	
		// The number and value are copied from the caller's input into the object returned by
		// getEntradaApiTefC, so the steps read them from there.
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entrada.getNumeroTransacao());
		Contexto.getContexto().getEntradaApiTefC().setValorTransacao(entrada.getValorTransacao());		
	}


	@Override
	public void initialize() {
		setKey("252");
		setDescription("Resgate de Fidelidade");

		// *** 1. Leitura de Valor
		Action action = new Action("leituraValor", MicLeituraValor.class);
		// INVALID_NUMBER points back to "leituraValor", so the value is asked for again until it
		// is valid, filled, cancelled or fails with ERROR_AC.
		action.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		
		// *** 2. Leitura Cartão
		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		action.addActionForward(new ActionForward("FILLED", "solicita1F"));
		// A cancel during card reading ends in STATE_USER_CANCEL_INTERNAL, while a cancel during
		// value entry ends in STATE_USER_CANCEL.
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// This step forwards "ERRO"; a result name with no matching forward here has no next step
		// declared.
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));		
		addAction(action);
		
		// *** 3. Solicita Primeira Fase ***
		action = new Action("solicita1F", MicEnvio1FResgateFidelidade.class);
		// The first-phase request leads to product capture, whether it succeeded or was not
		// needed.
		action.addActionForward(new ActionForward("SUCESS", "capturaProduto"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaProduto"));
		// A failed first phase goes to a communication check, which either continues to card
		// validation or sends the flow back to card reading.
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		// SOLICITA_CARGA_TABELA restarts at card reading, from this step and from the resend in
		// "solicita1FProduto".
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(action);

		
//		***captura de produto***
		action = new Action("capturaProduto", MicCapturaProdutoDinamico.class);
		action.addActionForward(new ActionForward("PRODUTO_SELECIONADO", "solicita1FProduto"));
		action.addActionForward(new ActionForward("PRODUTO_DEFAULT", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("CANCELADO_USUARIO", STATE_USER_CANCEL));
		addAction(action);
		
		
//		REENVIA 1F POS SELEÇÃO DE PRODUTO
		action = new Action("solicita1FProduto", MicEnvio1FResgateFidelidade.class);
		action.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicao1FProduto"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		addAction(action);
		
		// *** Verifica Comunicação (após enviado primeira fase) ***
		action = new Action("verificaComunicao1FProduto", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));		
		action.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// *** 4. Leitura e validação Cartão (pode não passar pela captura do pin porque o cartao pode ser tipado) ***
		action = new Action("joinVerificaCartao", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		addAction(action);
		
		// *** Verifica Comunicação (após enviado primeira fase) = verifica ***
		action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));		
		action.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		//********** Verificar se o cartão está vencido

		action = new Action("verificaVencimento", MicVencimentoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		// Each plain error code repeats the expiry prompt, and each code ending in _AC ends in the
		// integrator error state. ERRO_INVALID_DATA_21YEAR restarts at card reading.
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento")); 
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC)); 
		addAction(action);
		
		// ***** Captura os 4 ultimos digitos
		action = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		// An invalid last-four-digits entry restarts at card reading, and the _AC variant ends the
		// operation.
		action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		// *** Captura código de segurança
		action = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		action.addActionForward(new ActionForward("FILLED", "joinCartao"));
		action.addActionForward(new ActionForward("SUCESS", "joinCartao"));
		// INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all repeat this step; only
		// USERCANCEL and INVALID_LENGTH_AC leave the flow from here.
		action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
		addAction(action);

		//Segunda Fase
		// *** 4. Leitura (do cartao antes de capturar o pin) ***
		action = new Action("joinCartao", MicJoinPin.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		// *** 6. GO ON CHIP
		action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitaResgateFidelidade"));
		action.addActionForward(new ActionForward("NOTREQUIRED", "solicitaResgateFidelidade"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		// ERROR_FALLBACK goes to card removal and then back to card reading, so the card can be
		// read again.
		action.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		addAction(action);
		
		// Only SUCESS is forwarded, and it leads back to "subProcessLeituraCartao".
		action = new Action("removeCardErro", MicRemoveCardErro.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		addAction(action);
		// *** 7. Leitura do pin
		action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		// A PIN that was read or not required leads to the redemption request, the same target as
		// the chip step.
		action.addActionForward(new ActionForward("SUCESS", "solicitaResgateFidelidade"));
		action.addActionForward(new ActionForward("NOTREQUIRED", "solicitaResgateFidelidade"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);

		// *** 7.4 Transação Resgate de fidelidade	
		action = new Action("solicitaResgateFidelidade", MicSolicitacaoResgateFidelidade.class);
		action.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "estatisticaVerificaComunicacao"));
		action.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao")); 
		action.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao")); //Transação já foi concluída pelo autorizador
		action.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));	
		addAction(action);
		
		// All three results lead to the same key, so this step never changes the route.
		action = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
		addAction(action);

		// *** 8. Leitura do cartão após transação
		action = new Action("joinCartaoFinishChip", MicJoinPin.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
		// A typed card has no chip to finish and, like stripe cards, goes to the final
		// communication check.
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR)); 
		addAction(action);

		// ** 9. Finish Chip
		action = new Action("finishChip", MicFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		action.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));	
		action.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		addAction(action);
		
		// Reuses the communication check class; success and error both lead to showing the chip
		// message, so the result does not change the route.
		action = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		action.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip")); 
		addAction(action);

		// The message step has a single forward, and it ends in undoing the current transaction.
		action = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao")); 
		addAction(action);
		
		// *** Verifica Comunicação após a solicitação
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));		
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));

		addAction(action);		
		
		// 10. Desfazimento da Operação
		action = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		// This step matches the result names "SUCCESS" and "ERROR" exactly as written here.
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);
		
		// The start key must match a registered action key; "leituraValor" is step 1 above.
		setStartKeyAction("leituraValor");

		// Card join used for the closing card removal: a chip card and an error both lead to
		// "removeCardFinally"; no other result is forwarded.
		action = new Action("joinRemoveCard", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		action.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		addAction(action);
		
		// Registered with no forwards, so no next step is declared after card removal.
		addAction(new Action("removeCardFinally", MicRemoveCard.class));
		
		// "joinRemoveCard" is named as the end key and is registered only after the start key is
		// set.
		setEndKeyAction("joinRemoveCard");

	}

}
