/*
 * Builds the step graph for a first-purchase credit operation. Each Action pairs a step name with
 * a micro-operation class and maps that class's result codes either to another step name or to a
 * terminal state constant inherited from Process. The constructor records the operation type in
 * the shared context returned by Contexto.getContexto(). initialize() then registers the steps.
 * The main path reads the value, reads the card, sends the 1F request, checks pinpad encryption
 * and captures purchase details. It then branches on card type into chip or PIN handling, sends
 * the transaction and runs finish-chip and response handling. Execution starts at leituraValor,
 * and joinRemoveCard is registered as the end action.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoVoucherCtah;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCompraSaque;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaEmissaoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroCiclos;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConsultaFinanciamento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCredito;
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
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;

public class ProcessCreditoPrimeiraCompra extends com.fensaro.ctfclient.operacoes.Process{
	/**
	 * Step key for this process, handed to setKey in initialize().
	 */
	public static final String KEY = "1";

	
	/**
	 * Sets the operation type when the object is created, so the shared context carries it before
	 * initialize() has built any step.
	 */
	public ProcessCreditoPrimeiraCompra(){
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CREDITO_PRIMEIRA_COMPRA
		 .getDescription());
	}

	@Override
	public void initialize() {
		setKey(KEY);
		setDescription("Cartão Crédito");
		
		Action a;

		// First step, as set by setStartKeyAction below. INVALID_NUMBER targets this same step, so
		// an invalid value re-runs the value read.
		a = new Action("leituraValor", MicLeituraValor.class);
		a.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartaoCredito"));
		a.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartaoCredito"));
		a.addActionForward(new ActionForward("INVALID_NUMBER",  "leituraValor"));		
		a.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		a.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(a);

		// Card reading is re-entered from several places: after the value read, after
		// envio1fCredito asks for a new read or a table load, after preparaLeituraMinoniaEMV,
		// after trataResposta1F reports ERRO, and after removeCardErro. Cancels here go to the
		// internal cancel state, not STATE_USER_CANCEL.
		a = new Action("subProcessLeituraCartaoCredito", MicSubProcessLeituraCartao.class);
		a.addActionForward(new ActionForward("SUCESS", "envio1fCredito"));
		a.addActionForward(new ActionForward("FILLED", "envio1fCredito"));
		a.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		a.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		a.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(a);

		// SUCESS and UNECESSARY both continue to the pinpad check. ERRO and ERRO_TRANSGENERICA go
		// to two steps that share MicVerificaComunicacaoCTF but route its results differently.
		a = new Action("envio1fCredito", MicEnvio1FCredito.class);
		a.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));		
		a.addActionForward(new ActionForward("UNECESSARY", "verificaTrocaPinpad"));
		a.addActionForward(new ActionForward("ERRO", "trataResposta1F"));
		a.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		a.addActionForward(new ActionForward("LEITURA_MINONIA_EMV", "preparaLeituraMinoniaEMV"));
		a.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO", "subProcessLeituraCartaoCredito"));
		a.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartaoCredito"));
		addAction(a);	
		
		// Only a SUCCESS result is routed, and it returns to card reading.
		a = new Action("preparaLeituraMinoniaEMV", MicPreparaLeituraMinoniaEMV.class);
		a.addActionForward(new ActionForward("SUCCESS", "subProcessLeituraCartaoCredito"));
		addAction(a);	
		
		// Both outcomes end in STATE_REDIRECT, so for the generic 1F error this step's result
		// doesn't change where the process goes.
		a = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		a.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));		
		a.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
		addAction(a);

		// After a 1F error, SUCESS resumes at the pinpad check as if the 1F had succeeded. ERRO
		// sends the flow back to read the card again.
		a = new Action("trataResposta1F", MicVerificaComunicacaoCTF.class);
		a.addActionForward(new ActionForward("SUCESS", "verificaTrocaPinpad"));		
		a.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartaoCredito"));
		a.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(a);	
	
		// Chooses the encryption path. DUKPT, 3DES and not-required all converge on
		// formataIdentificacaoPagamentoFatura.
		a = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		a.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));	
		a.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));		
		a.addActionForward(new ActionForward("NOT_REQUIRED", "formataIdentificacaoPagamentoFatura"));
		addAction(a);
		
		// An ERROR from the DUKPT step still continues to formatting, while an ERROR from the 3DES
		// step below ends in STATE_ERROR.
		a = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		a.addActionForward(new ActionForward("SUCCESS", "formataIdentificacaoPagamentoFatura"));	
		a.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));		
		a.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));		
		a.addActionForward(new ActionForward("ERROR", "formataIdentificacaoPagamentoFatura"));
		addAction(a);
		
		// Every success variant, NOT_REQUIRED and NO_PINPAD lead to the same formatting step.
		a = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		a.addActionForward(new ActionForward("SUCCESS", "formataIdentificacaoPagamentoFatura"));	
		a.addActionForward(new ActionForward("SUCCESS_3DES", "formataIdentificacaoPagamentoFatura"));	
		a.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "formataIdentificacaoPagamentoFatura"));	
		a.addActionForward(new ActionForward("NOT_REQUIRED", "formataIdentificacaoPagamentoFatura"));		
		a.addActionForward(new ActionForward("NO_PINPAD", "formataIdentificacaoPagamentoFatura"));	
		a.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(a);
		
		// SUCCESS and UNECESSARY both lead to the card join, and ERROR_AC ends in the integrator
		// error state.
		a = new Action("formataIdentificacaoPagamentoFatura", MicFormataIdentificacaoPagamentoFatura.class);
		a.addActionForward(new ActionForward("SUCCESS", "joinCardVerificaCarga"));	
		a.addActionForward(new ActionForward("UNECESSARY", "joinCardVerificaCarga"));	
		a.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(a);
		
		// Only the typed-card result continues, to capturaEmissaoCartao. ERROR redirects, and
		// other card-type results have no forward here.
		a = new Action("joinCardVerificaCarga", MicJoinCartao.class);
		a.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "capturaEmissaoCartao"));		
		a.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		addAction(a);
		
		// ERRO_INVALID_DATA re-runs this step, while the _AC variant ends in the integrator error
		// state. Plain codes loop back to re-prompt and their _AC twins end the flow; the same
		// pattern holds for installments, both fees and cycle count.
		a = new Action("capturaEmissaoCartao", MicCapturaEmissaoCartao.class);
		a.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));		
		a.addActionForward(new ActionForward("FILLED", "verificaConsulta"));	
		a.addActionForward(new ActionForward("UNECESSARY", "verificaConsulta"));
		a.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));	
		a.addActionForward(new ActionForward("ERRO_INVALID_DATA", "capturaEmissaoCartao"));	
		a.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(a);
		
		// IS_SEARCH ends the process in STATE_SUCESS right here, skipping financing, chip, PIN and
		// transaction sending. Only IS_NOT_SEARCH goes on.
		a = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
		a.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));		
		a.addActionForward(new ActionForward("IS_NOT_SEARCH", "leituraTipoFinanciamentoCredito"));
		addAction(a);
		
		// The two installment-based results go to capturaNumeroParcela. SUCESS_AVISTA and FILLED
		// skip installments and go to capturaCompraSaque. Both branches rejoin at
		// leituraTaxaEmbarque.
		a = new Action("leituraTipoFinanciamentoCredito", MicLeituraTipoFinanciamentoCredito.class);
		a.addActionForward(new ActionForward("SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcela"));		
		a.addActionForward(new ActionForward("SUCESS_APRAZOLOJISTA", "capturaNumeroParcela"));	
		a.addActionForward(new ActionForward("SUCESS_AVISTA", "capturaCompraSaque"));
		a.addActionForward(new ActionForward("FILLED", "capturaCompraSaque"));	
		a.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));	
		a.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));	
		addAction(a);
		
		a = new Action("capturaCompraSaque", MicCapturaCompraSaque.class);
		a.addActionForward(new ActionForward("SUCESS", "leituraTaxaEmbarque"));		
		a.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));	
		a.addActionForward(new ActionForward("INVALID_NUMBER", "capturaCompraSaque"));	
		a.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));	
		a.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));	
		addAction(a);
		
		// NOT_REQUIRED continues like a captured value. PARCELA_INVALIDA repeats this step and
		// PARCELA_INVALIDA_AC ends in the integrator error state.
		a = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		a.addActionForward(new ActionForward("SUCCESS", "leituraTaxaEmbarque"));		
		a.addActionForward(new ActionForward("FILLED", "leituraTaxaEmbarque"));	
		a.addActionForward(new ActionForward("NOT_REQUIRED", "leituraTaxaEmbarque"));	
		a.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));	
		a.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));	
		a.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));	
		addAction(a);
		
		// TAX_EXCEED repeats this fee read and TAX_EXCEED_AC ends in the integrator error state;
		// leituraTaxaServico below uses the same routing.
		a = new Action("leituraTaxaEmbarque", MicLeituraTaxaEmbarque.class);
		a.addActionForward(new ActionForward("SUCESS", "leituraTaxaServico"));		
		a.addActionForward(new ActionForward("FILLED", "leituraTaxaServico"));	
		a.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaEmbarque"));	
		a.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));	
		a.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));	
		addAction(a);
		
		a = new Action("leituraTaxaServico", MicLeituraTaxaServico.class);
		a.addActionForward(new ActionForward("SUCESS", "capturaInformacoesAdicionais"));		
		a.addActionForward(new ActionForward("FILLED", "capturaInformacoesAdicionais"));	
		a.addActionForward(new ActionForward("TAX_EXCEED", "leituraTaxaServico"));	
		a.addActionForward(new ActionForward("TAX_EXCEED_AC", STATE_ERROR_INTEGRATOR_AC));	
		a.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));	
		addAction(a);
		
		// Besides the plain cancel, USER_CANCEL_INTERNAL has its own target, the internal cancel
		// state.
		a = new Action("capturaInformacoesAdicionais", MicCapturaInformacoesAdicionais.class);
		a.addActionForward(new ActionForward("SUCESS", "consultaFinanciamento"));		
		a.addActionForward(new ActionForward("NOT_REQUIRED", "consultaFinanciamento"));	
		a.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));	
		a.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		addAction(a);
		
		// SUCESS and UNECESSARY both lead to the cycle-count capture, and ERRO ends in
		// STATE_ERROR.
		a = new Action("consultaFinanciamento", MicConsultaFinanciamento.class);
		a.addActionForward(new ActionForward("SUCESS", "capturaNumCiclos"));		
		a.addActionForward(new ActionForward("UNECESSARY", "capturaNumCiclos"));	
		a.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));	
		a.addActionForward(new ActionForward("ERRO", STATE_ERROR));	
		addAction(a);
		
		a = new Action("capturaNumCiclos", MicCapturaNumeroCiclos.class);
		a.addActionForward(new ActionForward("SUCESS", "capturaCodigoPreAutorizacao"));		
		a.addActionForward(new ActionForward("FILLED", "capturaCodigoPreAutorizacao"));	
		a.addActionForward(new ActionForward("NUMERO_INVALIDO", "capturaNumCiclos"));	
		a.addActionForward(new ActionForward("NUMERO_INVALIDO_AC", STATE_ERROR_INTEGRATOR_AC));	
		a.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));	
		addAction(a);
		
		// INVALID_CODIGO repeats this step. It has no _AC twin, so an invalid code always
		// re-prompts here.
		a = new Action("capturaCodigoPreAutorizacao", MicCapturaCodigoPreAutorizacao.class);
		a.addActionForward(new ActionForward("SUCESS", "capturaVoucherCtah"));		
		a.addActionForward(new ActionForward("FILLED", "capturaVoucherCtah"));	
		a.addActionForward(new ActionForward("INVALID_CODIGO", "capturaCodigoPreAutorizacao"));	
		a.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));	
		addAction(a);
		
		// Success, filled and unnecessary all move on to the card-type branch before the
		// transaction.
		a = new Action("capturaVoucherCtah", MicCapturaCodigoVoucherCtah.class);
		a.addActionForward(new ActionForward("SUCCESS", "joinCartaoGoOnChip"));		
		a.addActionForward(new ActionForward("FILLED", "joinCartaoGoOnChip"));	
		a.addActionForward(new ActionForward("UNECESSARY", "joinCartaoGoOnChip"));	
		a.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));	
		addAction(a);
		
		// MicJoinPin is used here to branch on card type. Chip and contactless EMV go to the EMV
		// check, while magnetic, typed and contactless stripe go straight to PIN reading.
		a = new Action("joinCartaoGoOnChip", MicJoinPin.class);
		a.addActionForward(new ActionForward("SUCESS_CHIPCARD", "joinFluxoChipNaoEMVGoOnChip"));		
		a.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));	
		a.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		a.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "joinFluxoChipNaoEMVGoOnChip"));
		a.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));		
		a.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(a);
		
		// SUCCESS_EMV runs the chip processing and SUCCESS_NOT_EMV falls back to PIN reading.
		a = new Action("joinFluxoChipNaoEMVGoOnChip", MicJoinFluxoChipNaoEMV.class);
		a.addActionForward(new ActionForward("SUCCESS_EMV", "subProcessGoOnChip"));
		a.addActionForward(new ActionForward("SUCCESS_NOT_EMV", "subProcessLeituraPin"));
		addAction(a);
		
		// ERROR_FALLBACK goes to removeCardErro, which sends the flow back to card reading, so a
		// failed chip read restarts from the card read. Cancels here end in the internal cancel
		// state.
		a = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		a.addActionForward(new ActionForward("SUCESS", "envioTrasacaoCredito"));		
		a.addActionForward(new ActionForward("NOTREQUIRED", "envioTrasacaoCredito"));	
		a.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));	
		a.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));	
		a.addActionForward(new ActionForward("ERRO", STATE_ERROR));	
		a.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));	
		addAction(a);
		
		a = new Action("removeCardErro", MicRemoveCardErro.class);
		a.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartaoCredito"));	
		addAction(a);
		
		// PIN reading and chip processing converge at envioTrasacaoCredito, and NOTREQUIRED also
		// continues there.
		a = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		a.addActionForward(new ActionForward("SUCESS", "envioTrasacaoCredito"));		
		a.addActionForward(new ActionForward("ERRO", STATE_ERROR));	//olhar o fluxo ao clicar em Cancelar
		a.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		a.addActionForward(new ActionForward("NOTREQUIRED", "envioTrasacaoCredito"));
		addAction(a);
		
		// SUCESS and ERRO both go to the statistics step. CREDITO_REFERIDO asks for positive
		// confirmation, whose SUCESS sends the transaction again, so a referral can loop through
		// these two steps.
		a = new Action("envioTrasacaoCredito", MicEnvioTrasacaoCredito.class);
		a.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));		
		a.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));	
		a.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));	
		a.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "trataRespostaSolicitacao"));	
		a.addActionForward(new ActionForward("CREDITO_REFERIDO", "capturaConfirmacaoPositiva"));	
		addAction(a);
		
		// NOT_REQUIRED skips the resend and moves on to statistics.
		a = new Action("capturaConfirmacaoPositiva", MicCapturaConfirmacaoPositiva.class);
		a.addActionForward(new ActionForward("SUCESS", "envioTrasacaoCredito"));		
		a.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));	
		a.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));		
		a.addActionForward(new ActionForward("NOT_REQUIRED", "estatisticaVerificaComunicacao"));
		a.addActionForward(new ActionForward("ERRO", STATE_ERROR));	
		addAction(a);
		
		// All three outcomes lead to joinCartaoFinishChip, so the statistics result never changes
		// the path.
		a = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		a.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));		
		a.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));	
		a.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));	
		addAction(a);
		
		// Same class as joinCartaoGoOnChip, registered under another name so its results route
		// differently. Chip and contactless EMV go toward finishChip, and the other card types go
		// straight to response handling.
		a = new Action("joinCartaoFinishChip", MicJoinPin.class);
		a.addActionForward(new ActionForward("SUCESS_CHIPCARD", "joinFluxoChipNaoEMVFinishChip"));		
		a.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "trataRespostaSolicitacao"));		
		a.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "trataRespostaSolicitacao"));
		a.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "joinFluxoChipNaoEMVFinishChip"));
		a.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "trataRespostaSolicitacao"));
		a.addActionForward(new ActionForward("ERROR", STATE_ERROR));		
		addAction(a);
		
		// Only EMV cards run finishChip; non-EMV chip cards go directly to response handling.
		a = new Action("joinFluxoChipNaoEMVFinishChip", MicJoinFluxoChipNaoEMV.class);
		a.addActionForward(new ActionForward("SUCCESS_EMV", "finishChip"));		
		a.addActionForward(new ActionForward("SUCCESS_NOT_EMV", "trataRespostaSolicitacao"));		
		addAction(a);
		
		
		// Routes the finish-chip outcome. Offline approval and offline card decline are sent
		// through envioTrasacaoCreditoOff. An online card decline shows a message and then undoes
		// the transaction. ERRO_FINISH_CHIP undoes it directly. A host decline needing a resend
		// takes its own branch, and the remaining results go to trataRespostaSolicitacao.
		a = new Action("finishChip", MicFinishChip.class);
		a.addActionForward(new ActionForward("SUCESS_APROVADA", "trataRespostaSolicitacao"));		
		a.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "envioTrasacaoCreditoOff"));	
		a.addActionForward(new ActionForward("NOTREQUIRED", "trataRespostaSolicitacao"));	
		a.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));
		a.addActionForward(new ActionForward("ERRO_PIN_PAD", STATE_ERROR));	
		a.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));		
		a.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "envioTrasacaoCreditoOff"));
		a.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "trataRespostaSolicitacao"));
		a.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "trataRespostaSolicitacaoReenvioNegadaHost"));
		a.addActionForward(new ActionForward("UNECESSARY", "trataRespostaSolicitacao"));
		a.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		addAction(a);
		
		// Same class as envioTrasacaoCredito under a separate name. Its results go to response
		// handling instead of statistics and the finish-chip branch, which keeps the offline send
		// from looping back into finishChip.
		a = new Action("envioTrasacaoCreditoOff", MicEnvioTrasacaoCredito.class);
		a.addActionForward(new ActionForward("SUCESS", "trataRespostaSolicitacao"));		
		a.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));	
		a.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));	
		a.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "trataRespostaSolicitacao"));	
		// This referral goes to capturaConfirmacaoPositiva, whose SUCESS targets
		// envioTrasacaoCredito rather than this offline step.
		a.addActionForward(new ActionForward("CREDITO_REFERIDO", "capturaConfirmacaoPositiva"));	
		addAction(a);
		
		// Both outcomes show the finish-chip message, so the communication check only runs for its
		// side effects here.
		a = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		a.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));		
		a.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));		
		addAction(a);
		
		// After the message the flow always reaches desfazimentoOperacao.
		a = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		a.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(a);
		
		// Convergence point for most endings. SUCESS continues to the monetary redemption display,
		// while ERRO ends in the integrator error state.
		a = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);
		a.addActionForward(new ActionForward("SUCESS", "exibeValorResgateMonetario"));
		a.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(a);
		
		// SUCCESS and UNECESSARY both end in STATE_SUCESS.
		a = new Action("exibeValorResgateMonetario", MicExibeValorResgateMonetario.class);
		a.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		a.addActionForward(new ActionForward("UNECESSARY", STATE_SUCESS));
		addAction(a);
		
		// Only ERRO is routed, and it leads to the resend of the host-declined transaction.
		a = new Action("trataRespostaSolicitacaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);
		a.addActionForward(new ActionForward("ERRO", "reenvioNegadaHostTrasacaoCredito"));
		addAction(a);
		
		// Only SUCESS is routed from the resend, ending in STATE_SUCESS.
		a = new Action("reenvioNegadaHostTrasacaoCredito", MicEnvioTrasacaoCredito.class);
		a.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		addAction(a);
		
		// Reached after a card decline or a finish-chip error. SUCCESS ends in the same
		// STATE_SUCESS as an approved transaction, and ERROR ends in STATE_ERROR.
		a = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		a.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		a.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(a);
		
		// Steps reached by no forward in this graph are registered after this call. joinRemoveCard
		// is reached as the end action, not through any forward.
		setStartKeyAction("leituraValor");
		
		// The chip-card result and ERROR both lead to card removal. Other card types have no
		// forward from here.
		a = new Action("joinRemoveCard", MicJoinCartao.class);
		a.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));		
		a.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		addAction(a);
		
		// Registered with no forwards, so it is the last step run.
		a = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(a);
		
		// Names the end action; joinRemoveCard then leads to removeCardFinally.
		setEndKeyAction("joinRemoveCard");
	}
}
