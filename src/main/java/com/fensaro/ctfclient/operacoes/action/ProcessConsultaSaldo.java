/*
 * Defines the balance-inquiry flow as a graph of named steps: each Action binds a key to a
 * micro-operation class, and each ActionForward maps one result name of that step to the next key
 * or to a STATE_ constant that ends the flow. The constructor loads the integration input,
 * transaction number and operation type into the shared Contexto singleton, and initialize()
 * builds the graph. The path runs from reading the card to a first-phase send and optional product
 * choice, then card-type checks, security data, chip or PIN handling, the balance request, chip
 * finishing or undo, and a final communication check. joinRemoveCard is set as the closing step.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutoDinamico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FConsultaSaldo;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaSaldo;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConsultaSaldo extends com.fensaro.ctfclient.operacoes.Process{

	/**
	 * Calls the no-argument Process constructor implicitly, then writes into the Contexto
	 * singleton rather than into fields of this object, so these values are shared through the
	 * context and not held by the instance.
	 */
	public ProcessConsultaSaldo(EntradaCTFClientCtrl entradaCtfClintCtrl, String descricaoOperacao) {
		
		// Passo o dados de entrada para o contexto
		Contexto.getContexto().setEntradaIntegracao(entradaCtfClintCtrl);

		// Seta o numero da transacao
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entradaCtfClintCtrl.getNumeroTransacao());

		// Stored as given. The key and description set in initialize() are fixed, so this argument
		// is the only per-call label of the operation.
		Contexto.getContexto().setTipoOperacao(descricaoOperacao);
	}
	
	@Override
	public void initialize() {
		// One key covers both codes 250 and 251, and the graph below never branches on which one
		// applies.
		setKey("250-251");
		setDescription("Consulta saldo crédito ou débito");

		// Start step, named by setStartKeyAction below. SUCESS and FILLED both continue to the
		// first-phase send, the two cancel results end at STATE_USER_CANCEL_INTERNAL, and ERRO
		// ends at STATE_ERROR. Several later steps send the flow back here to read the card again.
		Action subProcessLeituraCartao = new Action("subProcessLeituraCartao",MicSubProcessLeituraCartao.class);
		subProcessLeituraCartao.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		subProcessLeituraCartao.addActionForward(new ActionForward("FILLED", "solicita1F"));
		subProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(subProcessLeituraCartao);
		
		// First-phase send before any product is chosen. SOLICITA_CARGA_TABELA restarts from the
		// card read. ERRO goes to a communication check whose SUCESS jumps to joinVerificaCartao,
		// skipping product capture entirely.
		Action solicitaPrimeiraFase = new Action("solicita1F",MicEnvio1FConsultaSaldo.class);
		solicitaPrimeiraFase.addActionForward(new ActionForward("SUCESS","capturaProduto"));
		solicitaPrimeiraFase.addActionForward(new ActionForward("UNECESSARY","capturaProduto"));
		solicitaPrimeiraFase.addActionForward(new ActionForward("ERRO","verificaComunicao1F"));
		solicitaPrimeiraFase.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA","subProcessLeituraCartao"));
		addAction(solicitaPrimeiraFase);
		
		// PRODUTO_SELECIONADO triggers a second first-phase send with the chosen product, while
		// PRODUTO_DEFAULT skips it and goes straight to the card-type split. CANCELADO_USUARIO
		// ends at STATE_USER_CANCEL, not the internal cancel state.
		Action capturaProduto = new Action("capturaProduto", MicCapturaProdutoDinamico.class);
		capturaProduto.addActionForward(new ActionForward("PRODUTO_SELECIONADO","solicita1FProduto"));
		capturaProduto.addActionForward(new ActionForward("PRODUTO_DEFAULT","joinVerificaCartao"));
		capturaProduto.addActionForward(new ActionForward("CANCELADO_USUARIO",STATE_USER_CANCEL));
		addAction(capturaProduto);
		
		// Same class as solicita1F under a different key, so its results can route differently:
		// here success goes to the card-type split, and errors use their own communication check.
		Action solicitaPrimeiraFaseProduto = new Action("solicita1FProduto",MicEnvio1FConsultaSaldo.class);
		solicitaPrimeiraFaseProduto.addActionForward(new ActionForward("SUCESS","joinVerificaCartao"));
		solicitaPrimeiraFaseProduto.addActionForward(new ActionForward("UNECESSARY","joinVerificaCartao"));
		solicitaPrimeiraFaseProduto.addActionForward(new ActionForward("ERRO","verificaComunicao1FProduto"));
		solicitaPrimeiraFaseProduto.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA","subProcessLeituraCartao"));
		addAction(solicitaPrimeiraFaseProduto);
		
		// Mirrors verificaComunicao1F: ERRO restarts from the card read and ERRO_RETURN_AC ends
		// the flow.
		Action verificaComunicao1FProduto = new Action("verificaComunicao1FProduto", MicVerificaComunicacaoCTF.class);
		verificaComunicao1FProduto.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		verificaComunicao1FProduto.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		verificaComunicao1FProduto.addActionForward(new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicao1FProduto);		
		
		// Splits by card type. Typed cards must pass the expiry check first, while chip, both
		// contactless kinds and magnetic cards go straight to the last-four-digits capture. ERROR
		// ends at STATE_REDIRECT.
		Action joinVerificaCartao = new Action("joinVerificaCartao", MicJoinCartao.class);
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD","captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD","verificaVencimento"));
		joinVerificaCartao.addActionForward(new ActionForward("ERROR",STATE_REDIRECT));
		addAction(joinVerificaCartao);
		
		Action verificaComunicao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		verificaComunicao1F.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		verificaComunicao1F.addActionForward(new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicao1F);
		
		// ERRO_INVALID_DATA repeats this step, while ERRO_INVALID_DATA_21YEAR restarts from the
		// card read. Each of these has an _AC variant that ends at STATE_ERROR_INTEGRATOR_AC
		// instead. SUCESS, FILLED and UNECESSARY all continue to the same next step.
		Action verificaVencimento = new Action("verificaVencimento", MicVencimentoCartao.class);
		verificaVencimento.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		verificaVencimento.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		verificaVencimento.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		verificaVencimento.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		verificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaVencimento);
		
		// ERRO_NOT_VALID restarts from the card read, while its _AC variant ends the flow instead
		// of looping.
		Action captura4UltimosDigito = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		captura4UltimosDigito.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		captura4UltimosDigito.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		captura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		captura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID_AC",STATE_ERROR_INTEGRATOR_AC));
		captura4UltimosDigito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(captura4UltimosDigito);
		
		// INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all repeat this capture. The
		// mapped ways out are FILLED, SUCESS, INVALID_LENGTH_AC and USERCANCEL.
		Action capturaCodigoSeguranca = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		capturaCodigoSeguranca.addActionForward(new ActionForward("FILLED", "joinCartao"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS", "joinCartao"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaCodigoSeguranca.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
		addAction(capturaCodigoSeguranca);
		
		// Second split by card type, this time for PIN handling. Chip and contactless EMV go to
		// the chip subprocess, while contactless stripe, magnetic and typed cards go to PIN
		// reading. Both paths rejoin at solicitaConsultaSaldo.
		Action joinCartao = new Action("joinCartao", MicJoinPin.class);
		joinCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD","subProcessGoOnChip"));
		joinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","subProcessGoOnChip"));
		joinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD","subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		addAction(joinCartao);
		
		// ERROR_FALLBACK is the only result in the graph that leads to removeCardErro, which then
		// returns to the card read.
		Action subProcessGoOnChip =  new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		subProcessGoOnChip.addActionForward(new ActionForward("SUCESS", "solicitaConsultaSaldo"));
		subProcessGoOnChip.addActionForward(new ActionForward("NOTREQUIRED", "solicitaConsultaSaldo"));
		subProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessGoOnChip.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		subProcessGoOnChip.addActionForward(new ActionForward("ERROR_FALLBACK","removeCardErro"));
		addAction(subProcessGoOnChip);
		
		// Maps only SUCESS, which leads back to the start step.
		Action removeCardErro =  new Action("removeCardErro", MicRemoveCardErro.class);
		removeCardErro.addActionForward(new ActionForward("SUCESS","subProcessLeituraCartao"));	
		addAction(removeCardErro);
		
		// Unlike the chip subprocess, this step maps no USERCANCEL_INTERNAL or ERROR_FALLBACK
		// result.
		Action subProcessLeituraPin =  new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		subProcessLeituraPin.addActionForward(new ActionForward("SUCESS", "solicitaConsultaSaldo"));
		subProcessLeituraPin.addActionForward(new ActionForward("NOTREQUIRED", "solicitaConsultaSaldo"));
		subProcessLeituraPin.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraPin.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(subProcessLeituraPin);		
	
		// SUCESS, ERRO_REJEITADO_AUTORIZADORA and ERRO all pass through the statistics step and
		// the chip-finish split. ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO skip both and go
		// straight to the final communication check.
		Action solicitaEnvioConsultaSaldo =  new Action("solicitaConsultaSaldo", MicSolicitacaoConsultaSaldo.class);
		solicitaEnvioConsultaSaldo.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
		solicitaEnvioConsultaSaldo.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "estatisticaVerificaComunicacao"));
		solicitaEnvioConsultaSaldo.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));
		solicitaEnvioConsultaSaldo.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
		solicitaEnvioConsultaSaldo.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
		addAction(solicitaEnvioConsultaSaldo);
		
		// All three mapped results lead to the same key, so the outcome of this step does not
		// change the route.
		Action estatisticaVerificaComunicao = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		estatisticaVerificaComunicao.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		estatisticaVerificaComunicao.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		estatisticaVerificaComunicao.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
		addAction(estatisticaVerificaComunicao);
		
		// MicJoinPin again, under its own key, to pick the closing step by card type. Only chip
		// and contactless EMV run finishChip. Only ERROR ends with 1.
		Action joinCartaoFinish = new Action("joinCartaoFinishChip", MicJoinPin.class);
		joinCartaoFinish.addActionForward(new ActionForward("SUCESS_CHIPCARD","finishChip"));
		joinCartaoFinish.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","finishChip"));
		joinCartaoFinish.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","verificaComunicaoSolicitacao"));
		joinCartaoFinish.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","verificaComunicaoSolicitacao"));
		joinCartaoFinish.addActionForward(new ActionForward("SUCESS_TYPEDCARD","verificaComunicaoSolicitacao"));
		joinCartaoFinish.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		addAction(joinCartaoFinish);
		
		// Card denials (SUCESS_NEGADA_CARTAO, NEGADA_CARTAO_OFF) pass through trataRespostaCartao
		// and exibeMensagemFinishChip before the undo, while ERRO_FINISH_CHIP goes to the undo
		// directly. The remaining mapped results, host denial and ERRO among them, go to the final
		// communication check.
		Action subProcessFinishChip =  new Action("finishChip", MicFinishChip.class);
		subProcessFinishChip.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
		subProcessFinishChip.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "verificaComunicaoSolicitacao"));
		subProcessFinishChip.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		subProcessFinishChip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		subProcessFinishChip.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "trataRespostaCartao"));
		subProcessFinishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
		subProcessFinishChip.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		subProcessFinishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP","desfazimentoOperacao"));
		addAction(subProcessFinishChip);
		
		// Reuses the communication-check class under another key. Both of its results lead to the
		// message step, so its outcome does not alter the path.
		Action trataRespostaCartao = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		trataRespostaCartao.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		trataRespostaCartao.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		addAction(trataRespostaCartao);
		
		Action exibeMensagemFinishChip = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		exibeMensagemFinishChip.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		addAction(exibeMensagemFinishChip);
		
		// Final check reached from several steps: SUCESS ends at STATE_SUCESS and ERRO at
		// STATE_ERROR_INTEGRATOR_AC.
		Action verificaComunicacaoSolicitacao =  new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		verificaComunicacaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		verificaComunicacaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(verificaComunicacaoSolicitacao);	
		
		// Its forwards use the names SUCCESS and ERROR, not the SUCESS/ERRO spelling used by most
		// steps here. SUCCESS ends at STATE_SUCESS, so a card-denied run that is undone still
		// reaches the success state.
		Action desfazimentoOperacao =  new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		desfazimentoOperacao.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		desfazimentoOperacao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(desfazimentoOperacao);			
		
		// The start key names an action already registered above. The closing actions are added
		// after it.
		setStartKeyAction("subProcessLeituraCartao");
		
		// Closing step, named by setEndKeyAction below rather than by any forward. Only
		// SUCESS_CHIPCARD and ERROR lead to removeCardFinally, and no other card type is mapped
		// here.
		Action joinRemoveCard = new Action("joinRemoveCard", MicJoinCartao.class);
		joinRemoveCard.addActionForward(new ActionForward("SUCESS_CHIPCARD","removeCardFinally"));
		joinRemoveCard.addActionForward(new ActionForward("ERROR","removeCardFinally"));			
		addAction(joinRemoveCard);
				
		// Registered with no forwards, so nothing is mapped after it.
		Action removeCardFinally = new Action("removeCardFinally", MicRemoveCard.class);
		addAction(removeCardFinally);		
		
		setEndKeyAction("joinRemoveCard");
	}
}
