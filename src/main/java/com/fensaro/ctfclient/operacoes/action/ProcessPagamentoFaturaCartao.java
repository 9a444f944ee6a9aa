/*
 * Builds the card invoice payment flow, which branches repeatedly on how the payment was
 * identified. The first branch chooses between card reading and barcode/document capture before
 * the 1F send. After the send, a second branch chooses between the card join and a direct
 * operation join. A final branch decides whether the correspondent-bank data is shown.
 * MicJoinIdentificacaoPagamento is registered under three names and
 * MicJoinOperacaoPagamentoFaturaCartao under two, so the same decision can route differently at
 * each stage. All paths converge on the payment request and a final communication check.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoBarras;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataVencimentoCorBan;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaIdentificacaoPagamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoPagamentoDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorDocumentoCorBan;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FPagamentoFaturaCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeDadosCorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinIdentificacaoPagamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinOperacaoPagamentoFaturaCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinTipoPagamentoDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolitacaoPagamentoFaturaCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicValidaCodigoBarras;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessPagamentoFaturaCartao extends com.fensaro.ctfclient.operacoes.Process {
	
	
	/**
	 * When entradaIntegracao is null, the integration input and transaction number in Contexto
	 * keep whatever values they already held. Document-value confirmation is always set to false,
	 * the operation type is always overwritten, and the block number is always reset to 1. The
	 * transaction number is read from entradaIntegracao itself, unlike ProcessOperacoesDrogao,
	 * which takes it as a separate argument.
	 */
	public ProcessPagamentoFaturaCartao(EntradaCTFClientCtrl entradaIntegracao, SaidaApiTefC saidaPinpadCtrl, String operationID) {
			
		if (entradaIntegracao != null){
			Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
			Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entradaIntegracao.getNumeroTransacao());
		}
		Contexto.getContexto().setConfirmaValorDocumento(false);
		Contexto.getContexto().setTipoOperacao(operationID);
		Contexto.getContexto().setNumeroBloco(1);	
		
	}
	
	@Override
	public void initialize() {
		setKey("183");
		setDescription("Pagamento de fatura do cartão");
		Action action;

		// The identification captured here drives the three later MicJoinIdentificacaoPagamento
		// registrations.
		action = new Action("capturaIdentificacaoPagamento", MicCapturaIdentificacaoPagamento.class);
		action.addActionForward(new ActionForward("SUCCESS","joinIdentificacaoPagamento"));
		action.addActionForward(new ActionForward("FILLED","joinIdentificacaoPagamento"));					
		action.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));				
		
		addAction(action);
		
		// This is the first use of the identification decision. A card goes to the consult-or-pay
		// choice, and a barcode goes to barcode capture.
		action = new Action("joinIdentificacaoPagamento", MicJoinIdentificacaoPagamento.class);
		action.addActionForward(new ActionForward("SUCCESS_CARTAO","joinOperacaoPagamentoFaturaCartaoValor"));
		action.addActionForward(new ActionForward("SUCCESS_CODIGO_BARRAS","capturaCodigoBarras"));					
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));		
		
		addAction(action);		
		
		// SUCCESS_CONSULTA skips the value prompt and reads the card straight away.
		// SUCCESS_PAGAMENTO asks for the value first.
		action = new Action("joinOperacaoPagamentoFaturaCartaoValor", MicJoinOperacaoPagamentoFaturaCartao.class);
		action.addActionForward(new ActionForward("SUCCESS_CONSULTA","subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCCESS_PAGAMENTO","leituraValor"));					
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));		
		
		addAction(action);		
		
		// INVALID_NUMBER re-enters this step, and both SUCESS and FILLED continue to card reading.
		action = new Action("leituraValor", MicLeituraValor.class);
		action.addActionForward(new ActionForward("INVALID_NUMBER","leituraValor"));
		action.addActionForward(new ActionForward("SUCESS","subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("FILLED","subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERROR_AC",STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));					
		addAction(action);		
		
		
		// Card reading is entered from the value step, from the consult branch, from solicita1F's
		// REFAZER_LEITURA_CARTAO and from the expiry check's 21YEAR outcome. Every path through it
		// leads to the 1F send.
		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		action.addActionForward(new ActionForward("SUCESS","solicita1F"));
		action.addActionForward(new ActionForward("FILLED","solicita1F"));					
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL",STATE_USER_CANCEL_INTERNAL));				
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));			
		
		addAction(action);
		
		// This begins the barcode path, which captures the code, then the document value, then the
		// due date before joining the card path at solicita1F.
		action = new Action("capturaCodigoBarras", MicCapturaCodigoBarras.class);
		action.addActionForward(new ActionForward("SUCESS","validaCodigoBarras"));
		action.addActionForward(new ActionForward("FILLED","validaCodigoBarras"));					
		action.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR_AC",STATE_ERROR_INTEGRATOR_AC));				
		addAction(action);	
		
		// INVALID_CODE, DOCUMENT_ALREADY_READ and CONTINUE_READING all return to
		// capturaCodigoBarras. The loop therefore ends only through SUCESS or UNECESSARY, or
		// through an integrator error.
		action = new Action("validaCodigoBarras", MicValidaCodigoBarras.class);
		action.addActionForward(new ActionForward("SUCESS","capturaValorDocumento"));
		action.addActionForward(new ActionForward("UNECESSARY","capturaValorDocumento"));					
		action.addActionForward(new ActionForward("INVALID_CODE","capturaCodigoBarras"));
		action.addActionForward(new ActionForward("DOCUMENT_ALREADY_READ","capturaCodigoBarras"));				
		action.addActionForward(new ActionForward("CONTINUE_READING","capturaCodigoBarras"));				
		action.addActionForward(new ActionForward("ERROR_AC",STATE_ERROR_INTEGRATOR_AC));				
		addAction(action);
		
		// CONFIRM_VALUE, INVALID_CONFIRMATION and INVALID_NUMBER all re-enter this step. Only
		// INVALID_CONFIRMATION_AC and USER_CANCEL end the process from here.
		action = new Action("capturaValorDocumento", MicCapturaValorDocumentoCorBan.class);
		action.addActionForward(new ActionForward("SUCESS","capturaDataVencimentoCorBan"));
		action.addActionForward(new ActionForward("FILLED","capturaDataVencimentoCorBan"));					
		action.addActionForward(new ActionForward("CONFIRM_VALUE","capturaValorDocumento"));
		action.addActionForward(new ActionForward("INVALID_CONFIRMATION","capturaValorDocumento"));
		action.addActionForward(new ActionForward("INVALID_CONFIRMATION_AC",STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("INVALID_NUMBER","capturaValorDocumento"));		
		action.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));				
		addAction(action);
		
		// INVALID_DATE repeats the prompt. A valid date continues to the 1F send, which is shared
		// with the card path.
		action = new Action("capturaDataVencimentoCorBan", MicCapturaDataVencimentoCorBan.class);
		action.addActionForward(new ActionForward("SUCESS","solicita1F"));
		action.addActionForward(new ActionForward("FILLED","solicita1F"));		
		action.addActionForward(new ActionForward("INVALID_DATE","capturaDataVencimentoCorBan"));		
		action.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));				
		addAction(action);
		
		// Apart from REFAZER_LEITURA_CARTAO, every outcome, including ERRO and ERRO_TRANSGENERICA,
		// continues to the second identification join. A 1F failure therefore does not stop this
		// flow, unlike ProcessOperacoesDrogao, where ERRO goes to a communication check.
		action = new Action("solicita1F", MicEnvio1FPagamentoFaturaCartao.class);
		action.addActionForward(new ActionForward("SUCESS","joinIdentificacaoPagamentoCapturaVencimento"));
		action.addActionForward(new ActionForward("UNECESSARY","joinIdentificacaoPagamentoCapturaVencimento"));					
		action.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO","subProcessLeituraCartao"));					
		action.addActionForward(new ActionForward("ERRO","joinIdentificacaoPagamentoCapturaVencimento"));
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA","joinIdentificacaoPagamentoCapturaVencimento"));
		
		addAction(action);
		
		// This is the second use of the identification decision. A card passes through the
		// card-type join, while a barcode goes directly to the operation join.
		action = new Action("joinIdentificacaoPagamentoCapturaVencimento", MicJoinIdentificacaoPagamento.class);
		action.addActionForward(new ActionForward("SUCCESS_CARTAO","joinCartao"));
		action.addActionForward(new ActionForward("SUCCESS_CODIGO_BARRAS","joinOperacaoPagamentoFaturaCartao"));					
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));
				
		addAction(action);
		
		// Only a typed card goes through the expiry check first. ERROR ends in STATE_REDIRECT,
		// which no other step in these processes uses.
		action = new Action("joinCartao", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "joinOperacaoPagamentoFaturaCartao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","joinOperacaoPagamentoFaturaCartao"));					
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","joinOperacaoPagamentoFaturaCartao"));					
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","joinOperacaoPagamentoFaturaCartao"));					
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD","verificaVencimentoCartao"));					
		action.addActionForward(new ActionForward("ERROR",STATE_REDIRECT));
				
		addAction(action);
		
		// ERRO_INVALID_DATA asks for the date again, while ERRO_INVALID_DATA_21YEAR sends the flow
		// back to card reading. Both _AC variants end with an integrator error instead.
		action = new Action("verificaVencimentoCartao", MicVencimentoCartao.class);
		action.addActionForward(new ActionForward("SUCESS","joinOperacaoPagamentoFaturaCartao"));
		action.addActionForward(new ActionForward("FILLED","joinOperacaoPagamentoFaturaCartao"));					
		action.addActionForward(new ActionForward("UNECESSARY","joinOperacaoPagamentoFaturaCartao"));					
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA","verificaVencimentoCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC",STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR","subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC",STATE_ERROR_INTEGRATOR_AC));					
				
		addAction(action);
		
		// This is the second use of the consult-or-pay decision. A consultation goes straight to
		// the payment request, and a payment first asks for the payment type.
		action = new Action("joinOperacaoPagamentoFaturaCartao", MicJoinOperacaoPagamentoFaturaCartao.class);
		action.addActionForward(new ActionForward("SUCCESS_CONSULTA","solitacaoPagamentoFaturaCartao"));
		action.addActionForward(new ActionForward("SUCCESS_PAGAMENTO","capturaTipoPagamentoDinamico"));					
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));
				
		addAction(action);
		
		action = new Action("capturaTipoPagamentoDinamico", MicCapturaTipoPagamentoDinamico.class);
		action.addActionForward(new ActionForward("SUCESS","joinTipoPagamentoDinamico"));
		action.addActionForward(new ActionForward("FILLED","joinTipoPagamentoDinamico"));					
		action.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));					
		addAction(action);
		
		// All six payment-type outcomes converge on the same next step, so the chosen type does
		// not change the route. Only ERROR ends the process.
		action = new Action("joinTipoPagamentoDinamico", MicJoinTipoPagamentoDinamico.class);
		action.addActionForward(new ActionForward("SUCESS_PAGAMENTO_DINHEIRO","joinIdentificacaoPagamentoExibeDados"));
		action.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CHEQUE","joinIdentificacaoPagamentoExibeDados"));					
		action.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CHEQUE_BANCO","joinIdentificacaoPagamentoExibeDados"));					
		action.addActionForward(new ActionForward("SUCESS_PAGAMENTO_DEBITO","joinIdentificacaoPagamentoExibeDados"));					
		action.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CREDITO","joinIdentificacaoPagamentoExibeDados"));					
		action.addActionForward(new ActionForward("SUCESS_PAGAMENTO_CARTAO_PROPRIO","joinIdentificacaoPagamentoExibeDados"));					
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));
				
		addAction(action);
		
		// This is the third use of the identification decision. A card payment skips the data
		// display, and a barcode payment shows the correspondent-bank data first.
		action = new Action("joinIdentificacaoPagamentoExibeDados", MicJoinIdentificacaoPagamento.class);
		action.addActionForward(new ActionForward("SUCCESS_CARTAO","solitacaoPagamentoFaturaCartao"));
		action.addActionForward(new ActionForward("SUCCESS_CODIGO_BARRAS","exibeDadosCorrespondenteBancario"));					
		action.addActionForward(new ActionForward("ERROR",STATE_ERROR));
				
		addAction(action);
		
		
		
		// ABORT and ABORT_INTERNAL end in different cancel states: STATE_USER_CANCEL and
		// STATE_USER_CANCEL_INTERNAL respectively.
		action = new Action("exibeDadosCorrespondenteBancario", MicExibeDadosCorrespondenteBancario.class);
		action.addActionForward(new ActionForward("SUCESS","solitacaoPagamentoFaturaCartao"));
		action.addActionForward(new ActionForward("ABORT",STATE_USER_CANCEL));					
		action.addActionForward(new ActionForward("ABORT_INTERNAL",STATE_USER_CANCEL_INTERNAL));					
			
		addAction(action);
		
		
		// Every outcome of the request, including ERROR and ERRO_TRANS_JA_EFETUADA, goes to the
		// communication check. Success or failure is therefore decided there.
		action = new Action("solitacaoPagamentoFaturaCartao", MicSolitacaoPagamentoFaturaCartao.class);
		action.addActionForward(new ActionForward("SUCCESS","verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA","verificaComunicaoSolicitacao"));					
		action.addActionForward(new ActionForward("ERROR","verificaComunicaoSolicitacao"));
				
		addAction(action);
		
		// In this process ERRO ends in STATE_ERROR_INTEGRATOR_AC, whereas the same class under the
		// same name in ProcessOperacoesDrogao maps ERRO to STATE_ERROR.
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS",STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO",STATE_ERROR_INTEGRATOR_AC));					
		addAction(action);
		
		// The flow always starts with identification capture, regardless of which constructor
		// values were set.
		setStartKeyAction("capturaIdentificacaoPagamento");

	}
}
