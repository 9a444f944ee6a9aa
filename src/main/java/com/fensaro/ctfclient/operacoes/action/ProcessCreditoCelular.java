/*
 * Builds the step graph for a mobile phone credit sale. It reads the value, optionally runs a
 * carrier query, captures the carrier and sends the 1F request. At verificaConsulta it either ends
 * successfully or goes on to capture the phone number by PIN pad or keyboard, confirm it, choose a
 * financing type and installment count, send the credit request and check communication. Both
 * constructors write the operation type, operator type, transaction number and value into the
 * shared context returned by Contexto.getContexto(), and the String-based one also stores the
 * integration bean and coupon number. initialize registers named Action steps, each bound to a
 * micro-operation class, and links them through forwards that map an outcome name to another step
 * key or a STATE_ constant, starting at leituraValor. Forward targets are plain strings and must
 * match a registered step key exactly, spelling included (for example
 * calturaDigitoVerificadorTelefone).
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDDD;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDigitoVerificadorTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaOperadoraTelefonia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTelefonePin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoFinanciamentoCreditoCelular;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoInformacaoPortadorTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCreditoCelular;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExecutaConsultaOperadoras;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeConfirmacaoTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinFormaCapturaTelefone;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCreditoCelular;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaConsultaOperadoras;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import java.math.BigDecimal;

public class ProcessCreditoCelular extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Delegates to the (int, BigDecimal) constructor first. Operation type, operator type,
	 * transaction number and value are therefore already in the context before the integration
	 * bean is stored and the coupon number is copied from entrada into the context's
	 * EntradaApiTefC.
	 */
	public ProcessCreditoCelular(EntradaCTFClientCtrl entrada, int numeroTransacao) {
		// entrada is dereferenced here, so a null argument throws NullPointerException before
		// any context is set.
		this(numeroTransacao, entrada.getValorTransacao());

		// seta o bean de entrada
		Contexto.getContexto().setEntradaIntegracao(entrada);
		// seta o numero do cupom no bean de entrada
		Contexto.getContexto().getEntradaApiTefC()
				.setNumeroCupom(entrada.getNumeroCupom());

	}

	/**
	 * Stores the operation type as the description of OP_CREDITO_CELULAR_AVISTA, together with the
	 * given number and value. Used on its own, this constructor never touches the integration bean
	 * or the coupon number.
	 */
	public ProcessCreditoCelular(int numeroTransacao, BigDecimal valorTransacao) {
		Contexto.getContexto().setTipoOperacao(
				OperationEnum.OP_CREDITO_CELULAR_AVISTA.getDescription());

		// The operator type is a fixed string, written again every time this process is
		// constructed.
		Contexto.getContexto().setTipoOperadora("4");

		// seta o numero da transacao
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);

		// seta o valor da transacao
		Contexto.getContexto().getEntradaApiTefC()
				.setValorTransacao(valorTransacao);

	}

	/**
	 * Steps are joined only through the key strings in their forwards, and the start key is set at
	 * the very end, after every step has been added. Adding a step means registering its Action
	 * and pointing some existing forward at its key.
	 */
	public void initialize() {
		// tipo operacao
		this.setKey("232");
		this.setDescription("Crédito celular");

		// MicLeituraValor
		Action actionLeituraValor = new Action("leituraValor",
				MicLeituraValor.class);
		// A freshly read value and a value already present in the input both lead to the same
		// carrier-query check.
		actionLeituraValor.addActionForward(new ActionForward("SUCESS",
				"verificaConsultaOperadoras"));

		// se o usuario digitou o valor no parametro de entrada.
		actionLeituraValor.addActionForward(new ActionForward("FILLED",
				"verificaConsultaOperadoras"));
		// An invalid number runs leituraValor again, so the step repeats until it reports a
		// different outcome.
		actionLeituraValor.addActionForward(new ActionForward("INVALID_NUMBER",
				"leituraValor"));
		actionLeituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));

		actionLeituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));

		this.addAction(actionLeituraValor);

		// verificaConsultaOperadoras
		Action verificaConsultaOperadoras = new Action(
				"verificaConsultaOperadoras",
				MicVerificaConsultaOperadoras.class);
		// REQUIRED runs the carrier query first, while NOT_REQUIRED skips it. Both paths meet at
		// capturaOperadoraTelefonia.
		verificaConsultaOperadoras.addActionForward(new ActionForward(
				"REQUIRED", "executaConsultaOperadoras"));
		verificaConsultaOperadoras.addActionForward(new ActionForward(
				"NOT_REQUIRED", "capturaOperadoraTelefonia"));
		this.addAction(verificaConsultaOperadoras);

		// executaConsultaOperadoras
		Action executaConsultaOperadoras = new Action(
				"executaConsultaOperadoras", MicExecutaConsultaOperadoras.class);
		executaConsultaOperadoras.addActionForward(new ActionForward(
				"SUCCESS", "capturaOperadoraTelefonia"));
		// A failed carrier query goes to a communication check. Both of that check's forwards end
		// in STATE_ERROR_INTEGRATOR_AC, so neither listed outcome returns to the flow.
		executaConsultaOperadoras.addActionForward(new ActionForward("ERROR",
				"verificaComunicacaoConsultaOperadoras"));
		this.addAction(executaConsultaOperadoras);

		// MicVerificaComunicacaoCTF is registered under three keys in this process, each with its
		// own forwards. The same check therefore ends differently depending on which request
		// failed: the carrier query, the 1F send or the credit request.
		Action actionVerificaComunicacaoConsultaOperadora = new Action(
				"verificaComunicacaoConsultaOperadoras",
				MicVerificaComunicacaoCTF.class);
		actionVerificaComunicacaoConsultaOperadora.addActionForward(new ActionForward(
				"ERRO", STATE_ERROR_INTEGRATOR_AC));
		actionVerificaComunicacaoConsultaOperadora.addActionForward(new ActionForward(
				"ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(actionVerificaComunicacaoConsultaOperadora);

		// MicCapturaOperadoraTelefonia
		Action actionCapturaOperadoraTelefonia = new Action(
				"capturaOperadoraTelefonia",
				MicCapturaOperadoraTelefonia.class);
		// SUCCESS and FILLED both continue to the 1F send, and USER_CANCEL ends the process.
		actionCapturaOperadoraTelefonia.addActionForward(new ActionForward(
				"SUCCESS", "solicita1F"));
		actionCapturaOperadoraTelefonia.addActionForward(new ActionForward(
				"FILLED", "solicita1F"));
		actionCapturaOperadoraTelefonia.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		this.addAction(actionCapturaOperadoraTelefonia);

		// MicEnvio1FCreditoCelular
		Action actionSolicita1F = new Action("solicita1F",
				MicEnvio1FCreditoCelular.class);
		// UNECESSARY skips the 1F exchange but still reaches verificaConsulta. ERRO goes through
		// verificaComunicao1F, whose SUCESS forward also leads to verificaConsulta.
		actionSolicita1F.addActionForward(new ActionForward("SUCESS",
				"verificaConsulta"));
		actionSolicita1F.addActionForward(new ActionForward("UNECESSARY",
				"verificaConsulta"));
		actionSolicita1F.addActionForward(new ActionForward("ERRO",
				"verificaComunicao1F"));
		this.addAction(actionSolicita1F);

		// verificaComunicao1F
		Action actionVerificaComunicao1F = new Action("verificaComunicao1F",
				MicVerificaComunicacaoCTF.class);
		// This is the only communication check here with a forward back into the flow, so a 1F
		// error can still reach verificaConsulta. Its ERRO ends in STATE_ERROR rather than the
		// integrator error state.
		actionVerificaComunicao1F.addActionForward(new ActionForward("SUCESS",
				"verificaConsulta"));
		actionVerificaComunicao1F.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		actionVerificaComunicao1F.addActionForward(new ActionForward(
				"ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(actionVerificaComunicao1F);

		// MicVerificaExecucaoConsulta
		Action actionVerificaConsulta = new Action("verificaConsulta",
				MicVerificaExecucaoConsulta.class);
		// IS_SEARCH ends the process with STATE_SUCESS right after the 1F exchange, skipping phone
		// capture, financing and the credit request. IS_NOT_SEARCH carries on to the phone holder
		// steps.
		actionVerificaConsulta.addActionForward(new ActionForward("IS_SEARCH",
				STATE_SUCESS));
		actionVerificaConsulta.addActionForward(new ActionForward(
				"IS_NOT_SEARCH", "capturaTipoInformacaoPortadorTelefone"));
		this.addAction(actionVerificaConsulta);

		// MicCapturaTipoInformacaoPortadorTelefone
		Action actionCapturaTipoInformacaoPortadorTelefone = new Action(
				"capturaTipoInformacaoPortadorTelefone",
				MicCapturaTipoInformacaoPortadorTelefone.class);
		// Only the telephone choice continues. SUCCESS_CPF is forwarded to STATE_ERROR, and no CPF
		// capture step is registered in this process.
		actionCapturaTipoInformacaoPortadorTelefone.addActionForward(new ActionForward(
				"SUCCESS_TELEFONE", "joinFormaCapturaTelefone"));
		actionCapturaTipoInformacaoPortadorTelefone.addActionForward(new ActionForward(
				"SUCCESS_CPF", STATE_ERROR));
		actionCapturaTipoInformacaoPortadorTelefone.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		this.addAction(actionCapturaTipoInformacaoPortadorTelefone);

		// MicJoinFormaCapturaTelefone
		Action actionJoinFormaCapturaTelefone = new Action(
				"joinFormaCapturaTelefone", MicJoinFormaCapturaTelefone.class);
		// SUCCESS_PINPAD reads the number through capturaTelefonePin. SUCCESS_TECLADO reads DDD
		// and number as two steps, capturaDDD then capturaTelefone. Both routes meet at
		// calturaDigitoVerificadorTelefone.
		actionJoinFormaCapturaTelefone.addActionForward(new ActionForward(
				"SUCCESS_PINPAD", "capturaTelefonePin"));
		actionJoinFormaCapturaTelefone.addActionForward(new ActionForward(
				"SUCCESS_TECLADO", "capturaDDD"));
		actionJoinFormaCapturaTelefone.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR));
		this.addAction(actionJoinFormaCapturaTelefone);

		// MicCapturaDDD
		Action actionCapturaDDD = new Action("capturaDDD",
				MicCapturaDDD.class);
		actionCapturaDDD
				.addActionForward(new ActionForward("SUCESS", "capturaTelefone"));
		// A blank DDD runs capturaDDD again.
		actionCapturaDDD.addActionForward(new ActionForward("SUCESS_BLANK",
				"capturaDDD"));
		actionCapturaDDD.addActionForward(new ActionForward("FILLED",
				"capturaTelefone"));
		actionCapturaDDD.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		this.addAction(actionCapturaDDD);

		// MicCapturaTelefone
		Action actionCapturaTelefone = new Action("capturaTelefone",
				MicCapturaTelefone.class);
		actionCapturaTelefone.addActionForward(new ActionForward("SUCESS",
				"calturaDigitoVerificadorTelefone"));
		actionCapturaTelefone.addActionForward(new ActionForward("FILLED",
				"calturaDigitoVerificadorTelefone"));
		actionCapturaTelefone.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));
		this.addAction(actionCapturaTelefone);

		// MicCapturaTelefonePin
		Action actionCapturaTelefonePin = new Action("capturaTelefonePin",
				MicCapturaTelefonePin.class);
		actionCapturaTelefonePin.addActionForward(new ActionForward("SUCESS",
				"calturaDigitoVerificadorTelefone"));
		actionCapturaTelefonePin.addActionForward(new ActionForward("FILLED",
				"calturaDigitoVerificadorTelefone"));
		actionCapturaTelefonePin.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		actionCapturaTelefonePin.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		actionCapturaTelefonePin.addActionForward(new ActionForward(
				"USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// An invalid confirmation or telephone repeats capturaTelefonePin. This route also maps
		// USER_CANCEL_INTERNAL to its own internal cancel state, which the keyboard route does not
		// define.
		actionCapturaTelefonePin.addActionForward(new ActionForward(
				"INVALID_CONFIRMATION", "capturaTelefonePin"));
		actionCapturaTelefonePin.addActionForward(new ActionForward(
				"INVALID_TELEPHONE", "capturaTelefonePin"));
		this.addAction(actionCapturaTelefonePin);

		// MicCapturaDigitoVerificadorTelefone
		Action actionCalturaDigitoVerificadorTelefone = new Action(
				"calturaDigitoVerificadorTelefone",
				MicCapturaDigitoVerificadorTelefone.class);
		// All three listed outcomes lead to the confirmation screen. No cancel or error forward is
		// registered for this step.
		actionCalturaDigitoVerificadorTelefone.addActionForward(new ActionForward(
				"SUCESS", "exibeConfirmacaoTelefone"));
		actionCalturaDigitoVerificadorTelefone.addActionForward(new ActionForward(
				"FILLED", "exibeConfirmacaoTelefone"));
		actionCalturaDigitoVerificadorTelefone.addActionForward(new ActionForward(
				"UNNECESSARY", "exibeConfirmacaoTelefone"));
		this.addAction(actionCalturaDigitoVerificadorTelefone);

		// MicExibeConfirmacaoTelefone
		Action actionExibeConfirmacaoTelefone = new Action(
				"exibeConfirmacaoTelefone",
				MicExibeConfirmacaoTelefone.class);
		actionExibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"SUCESS", "tipoFinanciamento"));
		actionExibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"UNNECESSARY", "tipoFinanciamento"));
		// CONFIRM_AGAIN shows the same confirmation again.
		actionExibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"CONFIRM_AGAIN", "exibeConfirmacaoTelefone"));
		actionExibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR));
		// Cancelling at confirmation, including the internal cancel, returns to
		// joinFormaCapturaTelefone so the number can be entered again. Only USER_CANCEL_AC ends
		// the process, with STATE_USER_CANCEL_INTERNAL.
		actionExibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"USER_CANCEL", "joinFormaCapturaTelefone"));
		actionExibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"USER_CANCEL_INTERNAL", "joinFormaCapturaTelefone"));
		actionExibeConfirmacaoTelefone.addActionForward(new ActionForward(
				"USER_CANCEL_AC", STATE_USER_CANCEL_INTERNAL));
		this.addAction(actionExibeConfirmacaoTelefone);

		// tipoFinanciamento
		Action actionTipoFinanciamento = new Action("tipoFinanciamento",
				MicCapturaTipoFinanciamentoCreditoCelular.class);
		// À vista goes straight to the credit request. Both deferred types and FILLED go through
		// capturaNumeroParcela. Every error variant listed here ends in STATE_ERROR_INTEGRATOR_AC.
		actionTipoFinanciamento.addActionForward(new ActionForward(
				"SUCESS_AVISTA", "solicitacaoCreditoCelular"));
		actionTipoFinanciamento.addActionForward(new ActionForward(
				"SUCESS_APRAZOLOJISTA", "capturaNumeroParcela"));
		actionTipoFinanciamento.addActionForward(new ActionForward(
				"SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcela"));
		actionTipoFinanciamento.addActionForward(new ActionForward("FILLED",
				"capturaNumeroParcela"));
		actionTipoFinanciamento.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		actionTipoFinanciamento.addActionForward(new ActionForward("ERROR_AC",
				STATE_ERROR_INTEGRATOR_AC));
		actionTipoFinanciamento.addActionForward(new ActionForward(
				"FINANCIAMENTO_INVALIDO_AC", STATE_ERROR_INTEGRATOR_AC));
		actionTipoFinanciamento.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));
		this.addAction(actionTipoFinanciamento);

		// MicCapturaNumeroParcela
		Action actionCapturaNumeroParcela = new Action("capturaNumeroParcela",
				MicCapturaNumeroParcela.class);
		// All accepted outcomes, NOT_REQUIRED included, reach the credit request. PARCELA_INVALIDA
		// repeats this step, while PARCELA_INVALIDA_AC ends with the integrator error state.
		actionCapturaNumeroParcela.addActionForward(new ActionForward("FILLED",
				"solicitacaoCreditoCelular"));
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"SUCCESS", "solicitacaoCreditoCelular"));
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"NOT_REQUIRED", "solicitacaoCreditoCelular"));
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"PARCELA_INVALIDA", "capturaNumeroParcela"));
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));

		this.addAction(actionCapturaNumeroParcela);

		// MicSolicitacaoCreditoCelular
		Action actionSolicitacaoCreditoCelular = new Action(
				"solicitacaoCreditoCelular",
				MicSolicitacaoCreditoCelular.class);
		// SUCESS and ERROR both go to the communication check. Through its forwards, that check
		// maps SUCESS to STATE_SUCESS and ERRO to STATE_ERROR_INTEGRATOR_AC.
		actionSolicitacaoCreditoCelular.addActionForward(new ActionForward(
				"SUCESS", "verificaComunicaoSolicitacao"));
		actionSolicitacaoCreditoCelular.addActionForward(new ActionForward(
				"ERROR", "verificaComunicaoSolicitacao"));
		this.addAction(actionSolicitacaoCreditoCelular);

		// verificaComunicaoSolicitacao
		Action actionVerificaComunicaoSolicitacao = new Action(
				"verificaComunicaoSolicitacao",
				MicVerificaComunicacaoCTF.class);
		actionVerificaComunicaoSolicitacao.addActionForward(new ActionForward(
				"SUCESS", STATE_SUCESS));
		actionVerificaComunicaoSolicitacao.addActionForward(new ActionForward(
				"ERRO", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(actionVerificaComunicaoSolicitacao);

		// define action inicial
		this.setStartKeyAction("leituraValor");
	}

}
