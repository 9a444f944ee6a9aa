/*
 * Builds the state graph for the credit-transfer withdrawal and its simulation. Each Action binds
 * a key to a micro-operation class, and each ActionForward maps one result string of that
 * micro-operation either to the key of the next action or to a terminal STATE_ constant. The path
 * runs from the amount, through card reading, the 1F request, product, card data, security code
 * and financing choice, to PIN or chip entry, the withdrawal request, chip finishing and a final
 * communication check. The constructor must fill the shared Contexto before the flow runs, since
 * the steps take the transaction data from there.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaFinanciamentoSaque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutoDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FSaqueTransferencia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoSaqueTransferencia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessSaqueTransferencia extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * ctrl must not be null: its getters are called with no check, so a null argument throws
	 * NullPointerException before any state is set.
	 */
	public ProcessSaqueTransferencia(EntradaCTFClientCtrl ctrl, String tipoOperacao){
		
		// Contexto.getContexto() returns the context that the later micro-operations also use, so
		// every value set here is visible to them.
		ContextoCTFClient contexto = Contexto.getContexto();
		contexto.setEntradaIntegracao(ctrl);
		// Copies the transaction number and amount into the TEF input object of the context, in
		// addition to storing ctrl itself.
		contexto.getEntradaApiTefC().setNumeroTransacao(ctrl.getNumeroTransacao());
		contexto.getEntradaApiTefC().setValorTransacao(ctrl.getValorTransacao());
		contexto.setTipoOperacao(tipoOperacao);
	}

	@Override
	public void initialize() {
		// The key holds two operation codes in one comma-separated string, and the description
		// likewise lists two names separated by a comma.
		this.setKey("247, 249");//Saque Transferencia de Credito
		this.setDescription("Saque Transferencia de Crédito, Simulação Saque Transferencia de Crédito");
		
        Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
        // INVALID_NUMBER forwards to this same action, so a bad amount repeats the read until
        // another result comes back.
        leituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
        // SUCESS and FILLED both lead to card reading, so an amount that was typed and one that
        // was already supplied take the same path.
        leituraValor.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
        leituraValor.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
        // The result strings are matched exactly as written, and spellings differ between actions
        // (SUCESS here, SUCCESS in capturaNumeroParcela), so a renamed result in a micro-operation
        // needs the matching forward renamed too.
        leituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        leituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(leituraValor);

        Action subProcessLeituraCartao = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
        subProcessLeituraCartao.addActionForward(new ActionForward("SUCESS", "solicita1F"));
        subProcessLeituraCartao.addActionForward(new ActionForward("FILLED", "solicita1F"));
        // Both cancel results end in the internal cancel state, while a cancel during the amount
        // read ends in STATE_USER_CANCEL.
        subProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        subProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        subProcessLeituraCartao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(subProcessLeituraCartao);

        Action solicita1F = new Action("solicita1F", MicEnvio1FSaqueTransferencia.class);
        solicita1F.addActionForward(new ActionForward("SUCESS", "capturaProduto"));
        solicita1F.addActionForward(new ActionForward("UNECESSARY", "capturaProduto"));
        // When sending 1F fails, the flow does not stop: it goes to a communication check, and
        // that check can still continue to joinVerificaCartao.
        solicita1F.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
        // SOLICITA_CARGA_TABELA loops back to card reading, so the card is read again and 1F is
        // resent.
        solicita1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
        addAction(solicita1F);

        Action capturaProduto = new Action("capturaProduto", MicCapturaProdutoDinamico.class);
        capturaProduto.addActionForward(new ActionForward("PRODUTO_SELECIONADO", "solicita1FProduto"));
        // PRODUTO_DEFAULT skips the second 1F send and goes straight to the card-type branch.
        capturaProduto.addActionForward(new ActionForward("PRODUTO_DEFAULT", "joinVerificaCartao"));
        capturaProduto.addActionForward(new ActionForward("CANCELADO_USUARIO", STATE_USER_CANCEL));
        addAction(capturaProduto);

        // Reuses the 1F micro-operation under a second key, so that after a product is chosen its
        // errors go to verificaComunicao1FProduto instead of verificaComunicao1F.
        Action solicita1FProduto = new Action("solicita1FProduto", MicEnvio1FSaqueTransferencia.class);
        solicita1FProduto.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
        solicita1FProduto.addActionForward(new ActionForward("UNECESSARY", "joinVerificaCartao"));
        solicita1FProduto.addActionForward(new ActionForward("ERRO", "verificaComunicao1FProduto"));
        solicita1FProduto.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
        addAction(solicita1FProduto);

        Action verificaComunicao1FProduto = new Action("verificaComunicao1FProduto", MicVerificaComunicacaoCTF.class);
        verificaComunicao1FProduto.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
        // A failed check goes back to card reading rather than ending, and only ERRO_RETURN_AC
        // ends in the integrator error state.
        verificaComunicao1FProduto.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
        verificaComunicao1FProduto.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaComunicao1FProduto);

        // Branches on how the card was entered. Every read card goes to the last-four-digits step,
        // and only a typed card first goes to verificaVencimento for an expiry check.
        Action joinVerificaCartao = new Action("joinVerificaCartao", MicJoinCartao.class);
        joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
        joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
        joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
        joinVerificaCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
        joinVerificaCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
        joinVerificaCartao.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
        addAction(joinVerificaCartao);
        
        // Same micro-operation and forwards as verificaComunicao1FProduto, reached when the first
        // 1F send fails.
        Action verificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
        verificaComunicao1F.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
        verificaComunicao1F.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
        verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaComunicao1F);

        Action verificaVencimento = new Action("verificaVencimento", MicVencimentoCartao.class);
        verificaVencimento.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
        verificaVencimento.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
        verificaVencimento.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
        verificaVencimento.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        // An invalid date repeats this step, while the _AC variant ends in the integrator error
        // state instead.
        verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
        verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
        // The 21-year date error restarts from card reading instead of asking for the date again.
        verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
        verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaVencimento);

        Action captura4UltimosDigito = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
        captura4UltimosDigito.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
        captura4UltimosDigito.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
        // A last-four-digits mismatch restarts from card reading, and the _AC variant ends the
        // flow.
        captura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
        captura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
        captura4UltimosDigito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        addAction(captura4UltimosDigito);

        Action capturaCodigoSeguranca = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
        capturaCodigoSeguranca.addActionForward(new ActionForward("FILLED", "financiamentoSaque"));
        capturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS", "financiamentoSaque"));
        // INVALID_LENGTH and ERRO_IS_REQUIRED both repeat this step, and so does
        // USERCANCEL_MOTIVO, while plain USERCANCEL ends the flow.
        capturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
        capturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
        capturaCodigoSeguranca.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
        capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
        addAction(capturaCodigoSeguranca);
        
        // Splits the flow: FILLED, UNECESSARY and SAQUE_AVISTA go to PIN/chip entry, while
        // SIMULACAO and SAQUE_PARCELADO first ask for the number of installments.
        Action financiamentoSaque = new Action("financiamentoSaque", MicCapturaFinanciamentoSaque.class);
        financiamentoSaque.addActionForward(new ActionForward("FILLED", "joinCartao"));
        financiamentoSaque.addActionForward(new ActionForward("UNECESSARY", "joinCartao"));
        financiamentoSaque.addActionForward(new ActionForward("SIMULACAO", "capturaNumeroParcela"));
        financiamentoSaque.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        financiamentoSaque.addActionForward(new ActionForward("SAQUE_AVISTA", "joinCartao"));
        financiamentoSaque.addActionForward(new ActionForward("SAQUE_PARCELADO", "capturaNumeroParcela"));
        financiamentoSaque.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
        addAction(financiamentoSaque);
        
        // Each success-like result (FILLED, SUCCESS, NOT_REQUIRED) continues to joinCartao, and an
        // invalid installment count repeats this step.
        Action capturaNumeroParcela = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
        capturaNumeroParcela.addActionForward(new ActionForward("FILLED", "joinCartao"));
        capturaNumeroParcela.addActionForward(new ActionForward("SUCCESS", "joinCartao"));
        capturaNumeroParcela.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartao"));
        capturaNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
        capturaNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
        capturaNumeroParcela.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        addAction(capturaNumeroParcela);
        
        
        // Branches again on card type, now to choose PIN entry: chip and contactless EMV cards go
        // to the chip process, while contactless stripe, magnetic and typed cards go to the PIN
        // read.
        Action joinCartao = new Action("joinCartao", MicJoinPin.class);
        joinCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
        joinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
        joinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
        joinCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
        joinCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
        joinCartao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(joinCartao);
        
        Action subProcessGoOnChip = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
        subProcessGoOnChip.addActionForward(new ActionForward("SUCESS", "solicitaSaqueTransferencia"));
        subProcessGoOnChip.addActionForward(new ActionForward("NOTREQUIRED", "solicitaSaqueTransferencia"));
        subProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        subProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
        subProcessGoOnChip.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        // ERROR_FALLBACK does not end the flow: removeCardErro runs and the card is read again
        // from subProcessLeituraCartao.
        subProcessGoOnChip.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
        addAction(subProcessGoOnChip);
        
        // Has a single forward, so only a SUCESS result leads on from this step.
        Action removeCardErro = new Action("removeCardErro", MicRemoveCardErro.class);
        removeCardErro.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
        addAction(removeCardErro);
        
        // Same targets as subProcessGoOnChip, but without the USERCANCEL_INTERNAL or
        // ERROR_FALLBACK forwards.
        Action subProcessLeituraPin = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
        subProcessLeituraPin.addActionForward(new ActionForward("SUCESS", "solicitaSaqueTransferencia"));
        subProcessLeituraPin.addActionForward(new ActionForward("NOTREQUIRED", "solicitaSaqueTransferencia"));
        subProcessLeituraPin.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        subProcessLeituraPin.addActionForward(new ActionForward("ERRO", STATE_ERROR));
        addAction(subProcessLeituraPin);
        
        // Approved, rejected and generic-error results all go through the statistics step, but
        // ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO skip statistics and chip finishing and go
        // directly to the final communication check.
        Action solicitaSaqueTransferencia = new Action("solicitaSaqueTransferencia", MicSolicitacaoSaqueTransferencia.class);
        solicitaSaqueTransferencia.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
        solicitaSaqueTransferencia.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "estatisticaVerificaComunicacao"));
        solicitaSaqueTransferencia.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));
        solicitaSaqueTransferencia.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
        solicitaSaqueTransferencia.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
        addAction(solicitaSaqueTransferencia);
        
        // Its three results all forward to joinCartaoFinishChip, so what this step returns never
        // changes the path.
        Action estatisticaVerificaComunicacao = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
        estatisticaVerificaComunicacao.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
        estatisticaVerificaComunicacao.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
        estatisticaVerificaComunicacao.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
        addAction(estatisticaVerificaComunicacao);

        // MicJoinPin runs a second time, after the request, to branch on card type again. Only
        // chip and contactless EMV cards go through finishChip, and the other card types go
        // straight to the communication check.
        Action joinCartaoFinishChip = new Action("joinCartaoFinishChip", MicJoinPin.class);
        joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
        joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
        joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
        joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
        joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
        // ERROR here ends in STATE_ERROR, after the withdrawal request has already run.
        joinCartaoFinishChip.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(joinCartaoFinishChip);

        // Most outcomes, approved or denied online or offline, end at the communication check,
        // while SUCESS_NEGADA_CARTAO and ERRO_FINISH_CHIP lead to the undo step.
        Action finishChip = new Action("finishChip", MicFinishChip.class);
        finishChip.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
        finishChip.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "verificaComunicaoSolicitacao"));
        finishChip.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
        // A card-side denial first goes through a communication check and a message display, and
        // only then to the undo step.
        finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
        finishChip.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "verificaComunicaoSolicitacao"));
        finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
        finishChip.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
        finishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
        addAction(finishChip);

        // Reuses the communication-check micro-operation, but both of its results forward to the
        // message step, so its outcome does not change the route.
        Action trataRespostaCartao = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
        trataRespostaCartao.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
        trataRespostaCartao.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
        addAction(trataRespostaCartao);

        // Always continues to the undo step once SUCESS is returned.
        Action exibeMensagemFinishChip = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
        exibeMensagemFinishChip.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
        addAction(exibeMensagemFinishChip);
        
        // Final step of the normal path: SUCESS ends in STATE_SUCESS, and ERRO ends in the
        // integrator error state.
        Action verificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
        verificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        verificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        addAction(verificaComunicaoSolicitacao);
        
        
        // Note that a successful undo ends in STATE_SUCESS, the same state as an approved
        // withdrawal.
        Action desfazimentoOperacao = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
        desfazimentoOperacao.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        desfazimentoOperacao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(desfazimentoOperacao);
        
        
		// Names leituraValor as the start key. The two actions added after this line are not
		// targets of any forward above.
		this.setStartKeyAction("leituraValor");
		
		// Reuses the card-type micro-operation for the end sequence, with only SUCESS_CHIPCARD and
		// ERROR forwarded to card removal.
		Action joinRemoveCard = new Action("joinRemoveCard", MicJoinCartao.class);
		joinRemoveCard.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		joinRemoveCard.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
        addAction(joinRemoveCard);

        
        // Registered with no forwards, so no next action is named after removal.
        Action removeCardFinally = new Action("removeCardFinally", MicRemoveCard.class);
        addAction(removeCardFinally);
        
		// joinRemoveCard is passed as the end key, making card removal a separate sequence from
		// the main graph.
		this.setEndKeyAction("joinRemoveCard");
	}

}
