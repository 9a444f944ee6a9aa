/*
 * Builds the flow for a loan or loan simulation as a graph of named actions. Each action runs one
 * micro-operation class and maps each result string to the next action's key or to a STATE_
 * constant. The constructor copies the operation, the integration input and the transaction number
 * and value into the shared context from Contexto.getContexto(). The initialize method registers
 * the actions, starting at leituraValor. The main path reads the value and the card, checks card
 * data, captures financing details and the PIN, and requests the loan. For chip cards it then runs
 * FinishChip and undoes the operation when the card denies it.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaFinanciamentoEmprestimo;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FEmprestimo;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoEmprestimo;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * <p>
 * Processo de emprestimo / simulacao de emprestimo.
 * </p>
 * 
 * <p>
 * Faz a leitura do valor e do cartao, captura os dados de seguranca e do financiamento, le o PIN, captura a
 * confirmacao positiva e solicita o emprestimo. Em seguida realiza a estatistica e, para cartoes chip, o FinishChip,
 * desfazendo a operacao quando o cartao nega a transacao.
 * </p>
 * 
 * <p>
 * <b>Microoperações:</b>
 * <ul>
 * <li>MicLeituraValor</li>
 * <li>MicSubProcessLeituraCartao</li>
 * <li>MicEnvio1FEmprestimo</li>
 * <li>MicCapturaCodigoSeguranca</li>
 * <li>MicCapturaFinanciamentoEmprestimo</li>
 * <li>MicCapturaInformacoesAdicionais</li>
 * <li>MicCapturaConfirmacaoPositiva</li>
 * <li>MicSolicitacaoEmprestimo</li>
 * <li>MicEstatisticaVerificaComunicacaoCTF</li>
 * <li>MicFinishChip</li>
 * <li>MicDesfazimentoOperacaoTransacaoCorrente</li>
 * </ul>
 * </p>
 * 
 **/
public class ProcessEmprestimo extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Only fills the shared context; the action graph itself is built in initialize. Every value
	 * is read from entradaCTFClient, so a null argument fails on the first getter call.
	 */
	public ProcessEmprestimo(EntradaCTFClientCtrl entradaCTFClient) {
		ContextoCTFClient contextoCTFClient = Contexto.getContexto();
		// The operation comes from the input rather than being fixed by this class, so this flow
		// runs for whichever operation the caller passed.
		contextoCTFClient.setOperacao(entradaCTFClient.getOperacao());
		Contexto.getContexto().setEntradaIntegracao(entradaCTFClient);

		// Transaction number and value go into the object returned by getEntradaApiTefC(),
		// separate from the integration input stored just above, which keeps its own copy of them.
		contextoCTFClient.getEntradaApiTefC().setNumeroTransacao(entradaCTFClient.getNumeroTransacao());
		contextoCTFClient.getEntradaApiTefC().setValorTransacao(entradaCTFClient.getValorTransacao());

	}

	@Override
	public void initialize() {
		// One key string carries both codes, 341 and 342, for this single flow.
		this.setKey("341, 342");
		this.setDescription("Empresito / Simulacao");

		/**
		 * Executa leitura de valor
		 */
		Action oActionLeituraValor = new Action("leituraValor", MicLeituraValor.class);
		// An invalid number routes back to this same action, so the value is asked for again until
		// some other result comes back.
		oActionLeituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		oActionLeituraValor.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		oActionLeituraValor.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
		// ERROR_AC ends the flow in the integrator error state instead of retrying.
		oActionLeituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		oActionLeituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(oActionLeituraValor);

		/**
		 * Executa subprocesso de leitura do cartao
		 */
		Action oActionSubProcessLeituraCartao = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		oActionSubProcessLeituraCartao.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		oActionSubProcessLeituraCartao.addActionForward(new ActionForward("FILLED", "solicita1F"));
		// Both cancel results here end in the internal cancel state, unlike a cancel during value
		// reading, which ends in STATE_USER_CANCEL.
		oActionSubProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		oActionSubProcessLeituraCartao.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		oActionSubProcessLeituraCartao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(oActionSubProcessLeituraCartao);

		/**
		 * Realiza 1F, solicitando carga de tabelas quando necessario
		 */
		Action oActionSolicita1F = new Action("solicita1F", MicEnvio1FEmprestimo.class);
		// UNECESSARY is handled exactly like success, continuing to the card-type join.
		oActionSolicita1F.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		oActionSolicita1F.addActionForward(new ActionForward("UNECESSARY", "joinVerificaCartao"));
		// An error does not end the flow: verificaComunicao1F either resumes at joinVerificaCartao
		// or sends the flow back to card reading.
		oActionSolicita1F.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
		// A table-load request returns to card reading, after which solicita1F runs again; this
		// loop repeats for as long as that result comes back.
		oActionSolicita1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		this.addAction(oActionSolicita1F);

		/**
		 * Action que verifica a comunicação respondendo sucesso ou erro ao usuário
		 */
		Action oActionVerificaCTFComunicacao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		oActionVerificaCTFComunicacao1F.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		oActionVerificaCTFComunicacao1F.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		// Only ERRO_RETURN_AC ends the flow from this check; plain ERRO retries the card reading.
		oActionVerificaCTFComunicacao1F.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(oActionVerificaCTFComunicacao1F);

		/**
		 * Realiza JOIN pelo tipo de cartao lido
		 */
		Action oJoinVerificaCartao = new Action("joinVerificaCartao", MicJoinCartao.class);
		// Chip, contactless EMV, contactless tarja and magnetic cards go straight to the
		// last-four-digit capture; only a typed card passes through the expiry check first.
		oJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
		oJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		oJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		oJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		oJoinVerificaCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		// ERROR ends in STATE_REDIRECT, a terminal state no other action in this flow uses.
		oJoinVerificaCartao.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		this.addAction(oJoinVerificaCartao);

		/**
		 * Action que realiza a validação de vencimento do cartão.
		 */
		Action oActionVerificaVencimento = new Action("verificaVencimento", MicVencimentoCartao.class);
		// SUCESS, FILLED and UNECESSARY all continue to the last-four-digit capture.
		oActionVerificaVencimento.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		oActionVerificaVencimento.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		oActionVerificaVencimento.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		oActionVerificaVencimento.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		// An invalid date asks again, while its _AC variant ends the flow; the two 21-year
		// variants instead send the flow back to card reading or end it.
		oActionVerificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		oActionVerificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		oActionVerificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR",
				"subProcessLeituraCartao"));
		oActionVerificaVencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC",
				STATE_ERROR_INTEGRATOR_AC));

		this.addAction(oActionVerificaVencimento);

		/**
		 * Action que realiza captura dos 4 ultimos dígitos do cartão
		 */
		Action oActionCaptura4UltimosDigito = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		oActionCaptura4UltimosDigito.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		oActionCaptura4UltimosDigito.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		// An invalid last-four entry restarts card reading rather than asking for the digits
		// again; the _AC variant ends the flow.
		oActionCaptura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		oActionCaptura4UltimosDigito.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		oActionCaptura4UltimosDigito.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(oActionCaptura4UltimosDigito);

		/**
		 * Action que realiza captura do CVV
		 */
		Action oActionCapturaCodigoSeguranca = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		// INVALID_LENGTH and ERRO_IS_REQUIRED ask for the code again. A cancel reported as
		// USERCANCEL_MOTIVO also returns here, while plain USERCANCEL ends the flow.
		oActionCapturaCodigoSeguranca.addActionForward(new ActionForward("FILLED", "verificaConsulta"));
		oActionCapturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
		oActionCapturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		oActionCapturaCodigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		oActionCapturaCodigoSeguranca.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
		oActionCapturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		oActionCapturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL_MOTIVO",
				"capturaCodigoSeguranca"));
		this.addAction(oActionCapturaCodigoSeguranca);

		/**
		 * Action que verifica se a operação é uma consulta, encerrando o processo nesse caso
		 */
		Action oActionVerificaConsulta = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
		// A query stops here with STATE_SUCESS, before financing, PIN, the loan request,
		// statistics or FinishChip run; a query on a chip card therefore never reaches finishChip.
		oActionVerificaConsulta.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
		oActionVerificaConsulta.addActionForward(new ActionForward("IS_NOT_SEARCH", "financiamentoEmprestimo"));
		this.addAction(oActionVerificaConsulta);

		/**
		 * Action que captura o tipo de financiamento, simulação, e verifica se o usuário escolheu a vista ou
		 * parcelado.
		 */
		Action oActionFinanciamentoEmprestimo = new Action("financiamentoEmprestimo",
				MicCapturaFinanciamentoEmprestimo.class);
		// The financing result decides whether installments are captured. SIMULACAO and PARCELADO
		// go to capturaNumeroParcela, while AVISTA, FILLED and UNECESSARY skip straight to the
		// additional-information step.
		oActionFinanciamentoEmprestimo.addActionForward(new ActionForward("FILLED", "capturaInformacoesAdicionais"));
		oActionFinanciamentoEmprestimo.addActionForward(new ActionForward("UNECESSARY",
				"capturaInformacoesAdicionais"));
		oActionFinanciamentoEmprestimo.addActionForward(new ActionForward("SIMULACAO", "capturaNumeroParcela"));
		oActionFinanciamentoEmprestimo.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		oActionFinanciamentoEmprestimo.addActionForward(new ActionForward("AVISTA", "capturaInformacoesAdicionais"));
		oActionFinanciamentoEmprestimo.addActionForward(new ActionForward("PARCELADO", "capturaNumeroParcela"));
		// ERROR here ends in the integrator error state rather than STATE_ERROR.
		oActionFinanciamentoEmprestimo.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(oActionFinanciamentoEmprestimo);

		/**
		 * Action que Captura o numero de parcelas
		 */
		Action oActionCapturaNumeroParcela = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		// Result keys here are SUCCESS, NOT_REQUIRED and USER_CANCEL. Each must match the exact
		// string MicCapturaNumeroParcela returns, since other steps spell theirs SUCESS and
		// USERCANCEL.
		oActionCapturaNumeroParcela.addActionForward(new ActionForward("FILLED", "capturaInformacoesAdicionais"));
		oActionCapturaNumeroParcela.addActionForward(new ActionForward("SUCCESS", "capturaInformacoesAdicionais"));
		oActionCapturaNumeroParcela.addActionForward(new ActionForward("NOT_REQUIRED",
				"capturaInformacoesAdicionais"));
		// An invalid installment count is asked for again; PARCELA_INVALIDA_AC ends the flow
		// instead.
		oActionCapturaNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
		oActionCapturaNumeroParcela.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		oActionCapturaNumeroParcela.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		this.addAction(oActionCapturaNumeroParcela);

		/**
		 * Action que realiza a captura das informações adicionais
		 */
		Action oActionCapturaInformacoesAdicionais = new Action("capturaInformacoesAdicionais",
				MicCapturaInformacoesAdicionais.class);
		// Both results reach joinCartao, which picks how the PIN is obtained.
		oActionCapturaInformacoesAdicionais.addActionForward(new ActionForward("SUCESS", "joinCartao"));
		oActionCapturaInformacoesAdicionais.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartao"));
		oActionCapturaInformacoesAdicionais.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		oActionCapturaInformacoesAdicionais.addActionForward(new ActionForward("USER_CANCEL_INTERNAL",
				STATE_USER_CANCEL_INTERNAL));
		this.addAction(oActionCapturaInformacoesAdicionais);

		/**
		 * Action que realiza a verificação do tipo de cartão lido
		 */
		Action oActionJoinCartao = new Action("joinCartao", MicJoinPin.class);
		// MicJoinPin is reused later by joinCartaoFinishChip with different forwards. Here, chip
		// and contactless EMV cards go to GoOnChip, while contactless tarja, magnetic and typed
		// cards go to PIN reading. Both paths meet again at capturaConfirmacaoPositiva.
		oActionJoinCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		oActionJoinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		oActionJoinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		oActionJoinCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		oActionJoinCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		oActionJoinCartao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(oActionJoinCartao);

		/**
		 * Subprocesso GoOnChip
		 */
		Action oActionSubProcessGoOnChip = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		oActionSubProcessGoOnChip.addActionForward(new ActionForward("SUCESS", "capturaConfirmacaoPositiva"));
		oActionSubProcessGoOnChip.addActionForward(new ActionForward("NOTREQUIRED", "capturaConfirmacaoPositiva"));
		oActionSubProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		oActionSubProcessGoOnChip.addActionForward(new ActionForward("USERCANCEL_INTERNAL",
				STATE_USER_CANCEL_INTERNAL));
		oActionSubProcessGoOnChip.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		// A fallback result goes through removeCardErro and back to subProcessLeituraCartao. The
		// card is read again, and solicita1F and the later steps run again before the flow returns
		// to this point.
		oActionSubProcessGoOnChip.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		this.addAction(oActionSubProcessGoOnChip);

		/**
		 * Remove cartao
		 */
		Action oActionRemoveCardErro = new Action("removeCardErro", MicRemoveCardErro.class);
		oActionRemoveCardErro.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		this.addAction(oActionRemoveCardErro);

		/**
		 * Subprocesso de Leitura do PIN
		 */
		Action oActionSubProcessLeituraPin = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		oActionSubProcessLeituraPin.addActionForward(new ActionForward("SUCESS", "capturaConfirmacaoPositiva"));
		oActionSubProcessLeituraPin.addActionForward(new ActionForward("NOTREQUIRED", "capturaConfirmacaoPositiva"));
		oActionSubProcessLeituraPin.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		// Unlike GoOnChip, PIN reading has no fallback result, and its cancel ends in the internal
		// cancel state.
		oActionSubProcessLeituraPin.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(oActionSubProcessLeituraPin);

		/**
		 * Action que realiza captura de confirmação positiva
		 */
		Action oActionCapturaConfirmacaoPositiva = new Action("capturaConfirmacaoPositiva",
				MicCapturaConfirmacaoPositiva.class);
		// SUCESS or NOT_REQUIRED leads to the loan request; both cancels and ERRO end the flow.
		oActionCapturaConfirmacaoPositiva.addActionForward(new ActionForward("SUCESS", "solicitaEmprestimo"));
		oActionCapturaConfirmacaoPositiva.addActionForward(new ActionForward("NOT_REQUIRED", "solicitaEmprestimo"));
		oActionCapturaConfirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		oActionCapturaConfirmacaoPositiva
				.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		oActionCapturaConfirmacaoPositiva.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(oActionCapturaConfirmacaoPositiva);

		/**
		 * Action que realiza a solicitação de emprestimo
		 */
		Action oActionSolicitacaoEmprestimo = new Action("solicitaEmprestimo", MicSolicitacaoEmprestimo.class);
		// Success, authorizer rejection and plain error all still pass through statistics and the
		// FinishChip branch. Only ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO skip both and go
		// straight to the final communication check.
		oActionSolicitacaoEmprestimo.addActionForward(new ActionForward("SUCESS", "estatisticaVerificaComunicacao"));
		oActionSolicitacaoEmprestimo.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA",
				"estatisticaVerificaComunicacao"));
		oActionSolicitacaoEmprestimo.addActionForward(new ActionForward("ERRO", "estatisticaVerificaComunicacao"));
		oActionSolicitacaoEmprestimo
				.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA", "verificaComunicaoSolicitacao"));
		oActionSolicitacaoEmprestimo
				.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
		this.addAction(oActionSolicitacaoEmprestimo);

		/**
		 * Action que realiza estatistica ao CTF
		 */
		Action oActionEstatisticaVerificaComunicacao = new Action("estatisticaVerificaComunicacao",
				MicEstatisticaVerificaComunicacaoCTF.class);
		// Every statistics result leads to the same next step, so a statistics failure does not
		// stop the flow.
		oActionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		oActionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("ERROR", "joinCartaoFinishChip"));
		oActionEstatisticaVerificaComunicacao.addActionForward(new ActionForward("UNECESSARY", "joinCartaoFinishChip"));
		this.addAction(oActionEstatisticaVerificaComunicacao);

		/**
		 * Action que realiza novamente o join
		 */
		Action oActionJoinCartaoFinishChip = new Action("joinCartaoFinishChip", MicJoinPin.class);
		// This second use of MicJoinPin is a new Action with its own key and forwards. Chip and
		// contactless EMV cards go to finishChip, while the other card types skip it. For example,
		// a magnetic card on an installment loan runs: value, card reading, solicita1F,
		// joinVerificaCartao, last four digits, CVV, verificaConsulta, financing, installments,
		// additional information, joinCartao, PIN, confirmation, the loan request, statistics,
		// this join, then verificaComunicaoSolicitacao.
		oActionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		oActionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		oActionJoinCartaoFinishChip
				.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
		oActionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_MAGNETICCARD",
				"verificaComunicaoSolicitacao"));
		oActionJoinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
		oActionJoinCartaoFinishChip.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(oActionJoinCartaoFinishChip);

		/**
		 * Action que realiza o FinishChip
		 */
		Action oActionFinishChip = new Action("finishChip", MicFinishChip.class);
		// FinishChip outcomes split several ways. Approval, host denial, plain error and
		// UNECESSARY go to the final check, and the two _OFF results run the loan request again. A
		// card denial passes through trataRespostaCartao and the denial message before the undo.
		// ERRO_FINISH_CHIP undoes the operation at once, without the message.
		oActionFinishChip.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
		oActionFinishChip.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "solicitaEmprestimoOff"));
		oActionFinishChip.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		oActionFinishChip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		oActionFinishChip.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "solicitaEmprestimoOff"));
		oActionFinishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
		oActionFinishChip.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		oActionFinishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		this.addAction(oActionFinishChip);

		/**
		 * Action que realiza a solicitação da operação off
		 */
		Action oActionSolicitacaoEmprestimoOff = new Action("solicitaEmprestimoOff", MicSolicitacaoEmprestimo.class);
		// MicSolicitacaoEmprestimo is reused under a new key, with all five results going straight
		// to the final check. This off request therefore never returns to statistics or finishChip
		// and cannot loop back into them.
		oActionSolicitacaoEmprestimoOff.addActionForward(new ActionForward("SUCESS", "verificaComunicaoSolicitacao"));
		oActionSolicitacaoEmprestimoOff.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA",
				"verificaComunicaoSolicitacao"));
		oActionSolicitacaoEmprestimoOff.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		oActionSolicitacaoEmprestimoOff.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA",
				"verificaComunicaoSolicitacao"));
		oActionSolicitacaoEmprestimoOff
				.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
		this.addAction(oActionSolicitacaoEmprestimoOff);

		/**
		 * Action trata resposta do cartão
		 */
		Action oActionTrataRespostaCartao = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		// Both results lead to the denial message, so the outcome of this check does not change
		// the path.
		oActionTrataRespostaCartao.addActionForward(new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		oActionTrataRespostaCartao.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		this.addAction(oActionTrataRespostaCartao);

		/**
		 * Action exibe mensagem finishChip que passará uma mensagem para o usuário dizendo que a operação foi negada
		 */
		Action oActionExibeMensagemFinishChip = new Action("exibeMensagemFinishChip",
				MicExibeMensagemFinishChip.class);
		// Once the message has been shown, the operation is undone.
		oActionExibeMensagemFinishChip.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		this.addAction(oActionExibeMensagemFinishChip);

		/**
		 * Action verifica qual foi a resposta
		 */
		Action oActionVerificaComunicoSolicitacao = new Action("verificaComunicaoSolicitacao",
				MicVerificaComunicacaoCTF.class);
		// This is the shared final step for the two direct request errors, the non-chip join
		// results, the off request and the FinishChip results other than card denial and
		// ERRO_FINISH_CHIP.
		oActionVerificaComunicoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		oActionVerificaComunicoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(oActionVerificaComunicoSolicitacao);

		/**
		 * Action que realiza o desfazimento da operação
		 */
		Action oActionDesfazimentoOperacao = new Action("desfazimentoOperacao",
				MicDesfazimentoOperacaoTransacaoCorrente.class);
		// A successful undo ends in STATE_SUCESS, the same terminal state an approved request
		// reaches here; a failed undo ends in STATE_ERROR.
		oActionDesfazimentoOperacao.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		oActionDesfazimentoOperacao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(oActionDesfazimentoOperacao);

		// Seta qual será a primeira key action a ser chamada
		this.setStartKeyAction("leituraValor");
		// No forward in the main graph targets this action; it is named by setEndKeyAction below.
		// Its only mapped results, SUCESS_CHIPCARD and ERROR, both lead to removeCardFinally.
		Action oActionJoinRemoveCard = new Action("joinRemoveCard", MicJoinCartao.class);
		oActionJoinRemoveCard.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		oActionJoinRemoveCard.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		this.addAction(oActionJoinRemoveCard);

		// No forwards are added to removeCardFinally, so the end step stops after it.
		Action oActionRemoveCardFin = new Action("removeCardFinally", MicRemoveCard.class);
		this.addAction(oActionRemoveCardFin);
		// The end step starts at the card-type join rather than directly at removeCardFinally.
		this.setEndKeyAction("joinRemoveCard");
	}
}
