/*
 * Defines the bypass flow (key "630") as named actions whose outcome strings forward to further
 * actions or to inherited terminal states. Construction stores the integration input and
 * transaction number in the shared Contexto. When the input is present, construction also copies
 * the coupon number and, depending on their control flags, the original CTF NSU and reference
 * date. initialize() then wires the flow: read the integration value, wait on the output,
 * optionally read the financing type and instalments, then capture the card by chip or PIN, send
 * the bypass request and, on error, check CTF communication. A path with no output skips straight
 * to the request.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinSaida;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValorIntegracao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoBypass;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Classe responsável por manter a execução das Microoperações de um processo de Bypass
 * 
 */
public class ProcessBypass extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Construtor utilizado para se realizar a chamada de uma Solicitação de Bypass
	 * 
	 * @param processConstructorArguments
	 * @param entradaIntegracao
	 * @param numeroTransacao
	 */
	public ProcessBypass(ProcessConstructorArguments processConstructorArguments, EntradaCTFClientCtrl entradaIntegracao, int numeroTransacao) {
		// This delegates with a null card-query process, so both constructors share one body.
		this(processConstructorArguments, entradaIntegracao, numeroTransacao, null);
	}

	/**
	 * Construtor que recebe também o processo de consulta de cartão
	 * 
	 * @param processConstructorArguments
	 * @param entradaIntegracao
	 * @param numeroTransacao
	 * @param processConsultaCartao
	 */
	public ProcessBypass(ProcessConstructorArguments processConstructorArguments, EntradaCTFClientCtrl entradaIntegracao, int numeroTransacao, ProcessConsultaCartao processConsultaCartao) {

		// The superclass is built first, and after that the shared API input object is fetched
		// once and filled in place.
		super(processConstructorArguments);

		EntradaApiTefC entradaTransacao = Contexto.getContexto().getEntradaApiTefC();

		// The integration input is stored even when it is null. The field copies below are
		// guarded, so a null input leaves coupon, NSU and date untouched and sets only the
		// transaction number.
		Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
		entradaTransacao.setNumeroTransacao(numeroTransacao);

		if (entradaIntegracao != null) {
			entradaTransacao.setNumeroCupom(entradaIntegracao.getNumeroCupom());

			// The CTF NSU is copied as the original transaction's NSU only when its control flag
			// is set. Otherwise any earlier value in the shared object is left as it was.
			if (entradaIntegracao.isNsuCTFCtrl())
				entradaTransacao.setNsuCtfTransacaoOriginal(entradaIntegracao.getNsuCTF());
			
			// The reference date likewise replaces the transaction date only when its control flag
			// says a date was supplied.
			if (entradaIntegracao.isDataReferenciaCtrl()) {
				entradaTransacao.setDataTransacao(entradaIntegracao.getDataReferencia());
			}

		}

		// The operation type is set last, after every field taken from the integration input.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_BYPASS.getDescription());

	}

	/**
	 * Método que irá inicializar as microoperações de Bypass
	 */
	@Override
	public void initialize() {

		// The key and description are fixed strings handed to the inherited Process machinery.
		String key = "630";
		setKey(key);
		setDescription("Bypass");

		// Action captura Valor Integração
		Action action = new Action("leituraValorIntegracao", MicLeituraValorIntegracao.class);
		// SUCCESS and UNECESSARY both go to the output join, so this read never ends the process
		// by itself.
		ActionForward actionForward = new ActionForward("SUCCESS", "joinSaida");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("UNECESSARY", "joinSaida");
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action Join aguardando o retorno da saída
		action = new Action("joinSaida", MicJoinSaida.class);
		// If the output is null, control jumps straight to the bypass request, skipping the
		// financing, instalment and card/PIN steps. If it is not null, the full capture path is
		// taken.
		actionForward = new ActionForward("SAIDA_NOT_NULL", "leituraTipoFinanciamentoCredito");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("SAIDA_NULL", "solicitacaoBypass");
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action Leitura Tipo Financiamento Crédito
		action = new Action("leituraTipoFinanciamentoCredito", MicLeituraTipoFinanciamentoCredito.class);
		// Both deferred-payment types go through instalment capture. Cash payment and FILLED go
		// directly to card capture. For example, SUCESS_AVISTA leads to joinCartaoGoOnChip; then
		// SUCESS_CHIPCARD leads to subProcessGoOnChip; then SUCESS leads to solicitacaoBypass;
		// then SUCESS ends in STATE_SUCESS.
		actionForward = new ActionForward("SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcela");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("SUCESS_APRAZOLOJISTA", "capturaNumeroParcela");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("SUCESS_AVISTA", "joinCartaoGoOnChip");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "joinCartaoGoOnChip");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USERCANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);
		actionForward = new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC);
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action captura número parcela
		action = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		actionForward = new ActionForward("SUCCESS", "joinCartaoGoOnChip");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "joinCartaoGoOnChip");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("NOT_REQUIRED", "joinCartaoGoOnChip");
		action.addActionForward(actionForward);
		// PARCELA_INVALIDA re-runs this same action to ask again. PARCELA_INVALIDA_AC instead ends
		// the process in the integrator error state.
		actionForward = new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC);
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);

		super.addAction(action);

		// JoinPin para captura do cartão
		action = new Action("joinCartaoGoOnChip", MicJoinPin.class);
		// The card type picks the sub-process: chip cards go through GoOnChip, while magnetic and
		// typed cards go through PIN reading. ERROR does not end the flow; it still sends the
		// bypass request.
		actionForward = new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("ERROR", "solicitacaoBypass");
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action Go On Chip
		action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		actionForward = new ActionForward("SUCESS", "solicitacaoBypass");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("NOTREQUIRED", "solicitacaoBypass");
		action.addActionForward(actionForward);
		// USERCANCEL and USERCANCEL_INTERNAL both map to the internal cancel state here, unlike
		// the capture steps, which use STATE_USER_CANCEL.
		actionForward = new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL);
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL);
		action.addActionForward(actionForward);
		actionForward = new ActionForward("ERRO", STATE_ERROR);
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action Leitura PIN
		action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		actionForward = new ActionForward("SUCESS", "solicitacaoBypass");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("ERRO", STATE_ERROR);
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL);
		action.addActionForward(actionForward);
		// NOTREQUIRED continues to the request just as SUCESS does, so a card that needs no PIN is
		// not treated as a failure.
		actionForward = new ActionForward("NOTREQUIRED", "solicitacaoBypass");
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action Envia Solicitação para o CTF
		action = new Action("solicitacaoBypass", MicSolicitacaoBypass.class);
		actionForward = new ActionForward("SUCESS", STATE_SUCESS);
		action.addActionForward(actionForward);
		// A failed request is not final. It forwards to the communication check, which can still
		// end in STATE_SUCESS.
		actionForward = new ActionForward("ERROR", "verificaComunicaoCTF");
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action verifica comunicação com o CTF
		action = new Action("verificaComunicaoCTF", MicVerificaComunicacaoCTF.class);
		actionForward = new ActionForward("SUCESS", STATE_SUCESS);
		action.addActionForward(actionForward);
		// ERRO and ERRO_RETURN_AC both end in the integrator error state.
		actionForward = new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC);
		action.addActionForward(actionForward);
		actionForward = new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC);
		action.addActionForward(actionForward);

		super.addAction(action);

		// The flow starts at the integration value read, and this name must match the first
		// registered action exactly.
		setStartKeyAction("leituraValorIntegracao");

	}

}
