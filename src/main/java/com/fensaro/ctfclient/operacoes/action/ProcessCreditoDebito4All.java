/*
 * Builds the step graph for a 4All credit or debit sale. It reads the value, chooses between
 * mobile phone and CPF identification, captures and confirms it, sends the 1F request and then
 * branches on credit or debit. Credit reads a financing type and, for the deferred types, an
 * installment count; debit goes straight to the PIN subprocess. Both paths end with the request
 * step and a communication check. The constructor writes the transaction number and operation type
 * into the shared context from Contexto.getContexto(), and initialize links named Action steps
 * through forwards from outcome names to step keys or STATE_ constants, starting at leituraValor.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTelefoneMovel;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoIdentificacao4All;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCreditoDebito4All;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeConfirmacaoIdentificacao4All;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinOperacao4All;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinTipoIdentificacao4All;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraTipoFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCreditoDebito4All;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessCreditoDebito4All extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * When entrada is null, the transaction number in the context is left untouched; the
	 * operation type is always set. Unlike ProcessCreditoCelular, no transaction value is set
	 * here.
	 */
	public ProcessCreditoDebito4All(EntradaCTFClientCtrl entrada,
			String tipoOperacao) {
		// seta o numero da transacao no bean de entrada
		if (entrada != null){
			// The transaction number is taken from entrada itself, whereas ProcessCreditoCelular
			// receives it as a separate argument.
			Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(
					entrada.getNumeroTransacao());
			
		}
		Contexto.getContexto().setTipoOperacao(tipoOperacao);
	}

	/**
	 * One key covers both operations. Which one runs is decided by the tipoOperacao passed to
	 * the constructor.
	 */
	public void initialize() {
		// tipo operacao
		this.setKey("335/336");
		this.setDescription("Crédito 4All");

		// MicLeituraValor
		Action actionLeituraValor = new Action("leituraValor",
				MicLeituraValor.class);

		// An invalid number runs leituraValor again. A read or prefilled value moves on to the
		// identification type choice.
		actionLeituraValor.addActionForward(new ActionForward(
				"INVALID_NUMBER", "leituraValor"));
		
		actionLeituraValor.addActionForward(new ActionForward(
				"SUCESS", "capturaTipoIdentificacao4All"));
		
		actionLeituraValor.addActionForward(new ActionForward(
				"FILLED", "capturaTipoIdentificacao4All"));
		
		actionLeituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));

		actionLeituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));

		this.addAction(actionLeituraValor);

		// MicCapturaTipoIdentificacao4All
		Action actionCapturaTipoIdentificacao4All =
				new Action(
						"capturaTipoIdentificacao4All",
						MicCapturaTipoIdentificacao4All.class);
		
		actionCapturaTipoIdentificacao4All.addActionForward(new ActionForward(
						"SUCCESS", "joinTipoIdentificacao4All"));
		
		actionCapturaTipoIdentificacao4All.addActionForward(new ActionForward(
				"FILLED", "joinTipoIdentificacao4All"));
		
		actionCapturaTipoIdentificacao4All.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		
		this.addAction(actionCapturaTipoIdentificacao4All);

		// MicJoinTipoIdentificacao4All
		Action actionJoinTipoIdentificacao4All =
				new Action("joinTipoIdentificacao4All",
						MicJoinTipoIdentificacao4All.class);
		
		// Telephone and CPF use separate capture steps, and both end at
		// exibeConfirmacaoIdentificacao4All. ERROR ends the process with STATE_ERROR.
		actionJoinTipoIdentificacao4All.addActionForward(new ActionForward(
				"SUCCESS_TELEFONE", "capturaTelefoneMovel"));
		
		actionJoinTipoIdentificacao4All.addActionForward(new ActionForward(
				"SUCCESS_CPF", "capturaCpf"));
		
		actionJoinTipoIdentificacao4All.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR));
		
		this.addAction(actionJoinTipoIdentificacao4All);
		
		// MicCapturaTelefoneMovel
		Action actionCapturaTelefoneMovel =
				new Action("capturaTelefoneMovel",
						MicCapturaTelefoneMovel.class);
		
		// NOT_REQUIRED skips the phone entry but still shows the confirmation.
		actionCapturaTelefoneMovel.addActionForward(new ActionForward(
				"SUCCESS", "exibeConfirmacaoIdentificacao4All"));
		
		actionCapturaTelefoneMovel.addActionForward(new ActionForward(
				"NOT_REQUIRED", "exibeConfirmacaoIdentificacao4All"));
		
		actionCapturaTelefoneMovel.addActionForward(new ActionForward(
				"FILLED", "exibeConfirmacaoIdentificacao4All"));
		
		actionCapturaTelefoneMovel.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		
		this.addAction(actionCapturaTelefoneMovel);

		// MicCapturaCpf
		Action actionCapturaCpf =
				new Action("capturaCpf",
						MicCapturaCpf.class);
		
		actionCapturaCpf.addActionForward(new ActionForward(
				"SUCCESS", "exibeConfirmacaoIdentificacao4All"));
		
		actionCapturaCpf.addActionForward(new ActionForward(
				"FILLED", "exibeConfirmacaoIdentificacao4All"));
		
		// UNECESSARY skips the CPF entry but still shows the confirmation.
		actionCapturaCpf.addActionForward(new ActionForward(
				"UNECESSARY", "exibeConfirmacaoIdentificacao4All"));
		
		actionCapturaCpf.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		
		// INVALID_CPF repeats the CPF prompt, while INVALID_CPF_AC ends with the integrator error
		// state.
		actionCapturaCpf.addActionForward(new ActionForward(
				"INVALID_CPF", "capturaCpf"));
		
		actionCapturaCpf.addActionForward(new ActionForward(
				"INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		
		this.addAction(actionCapturaCpf);
		
		// MicExibeConfirmacaoIdentificacao4All
		Action actionExibeConfirmacaoIdentificacao4All =
				new Action("exibeConfirmacaoIdentificacao4All",
						MicExibeConfirmacaoIdentificacao4All.class);
		
		actionExibeConfirmacaoIdentificacao4All.addActionForward(new ActionForward(
				"SUCCESS", "envio1FCreditoDebito4All"));
		
		// Cancelling the confirmation returns to the identification type choice, so phone and CPF
		// can be swapped. ERROR repeats this same step, and none of this step's forwards ends the
		// process.
		actionExibeConfirmacaoIdentificacao4All.addActionForward(new ActionForward(
				"USER_CANCEL", "capturaTipoIdentificacao4All"));
		
		actionExibeConfirmacaoIdentificacao4All.addActionForward(new ActionForward(
				"USER_CANCEL_INTERNAL", "capturaTipoIdentificacao4All"));
		
		actionExibeConfirmacaoIdentificacao4All.addActionForward(new ActionForward(
				"ERROR", "exibeConfirmacaoIdentificacao4All"));
		
		this.addAction(actionExibeConfirmacaoIdentificacao4All );
		
		// MicEnvio1FCreditoDebito4All
		Action actionEnvio1FCreditoDebito4All=
				new Action("envio1FCreditoDebito4All",
						MicEnvio1FCreditoDebito4All.class);
		
		actionEnvio1FCreditoDebito4All.addActionForward(new ActionForward(
				"SUCESS", "joinOperacao4AllFinanciamento"));
		
		actionEnvio1FCreditoDebito4All.addActionForward(new ActionForward(
				"UNECESSARY", "joinOperacao4AllFinanciamento"));
		
		// Both error kinds from the 1F send go to verificaComunicao1F. Both of that check's
		// forwards end in STATE_ERROR_INTEGRATOR_AC, so unlike the phone credit process no listed
		// outcome continues after a 1F failure.
		actionEnvio1FCreditoDebito4All.addActionForward(new ActionForward(
				"ERRO", "verificaComunicao1F"));
		
		actionEnvio1FCreditoDebito4All.addActionForward(new ActionForward(
				"ERRO_TRANSGENERICA", "verificaComunicao1F"));
		
		this.addAction(actionEnvio1FCreditoDebito4All );

		// verificaComunicacaoCTF1F
		Action actionVerificaComunicao1F = new Action("verificaComunicao1F",
				MicVerificaComunicacaoCTF.class);
		
		actionVerificaComunicao1F.addActionForward(new ActionForward(
				"ERRO", STATE_ERROR_INTEGRATOR_AC));
		
		actionVerificaComunicao1F.addActionForward(new ActionForward(
				"ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		
		this.addAction(actionVerificaComunicao1F);

		// MicJoinOperacao4All
		Action actionJoinOperacao4AllFinanciamento = new Action(
				"joinOperacao4AllFinanciamento",
				MicJoinOperacao4All.class);
		
		// SUCCESS_CREDITO goes on to read the financing type. SUCCESS_DEBITO skips financing and
		// installments and goes directly to subProcessLeituraPin.
		actionJoinOperacao4AllFinanciamento.addActionForward(new ActionForward(
				"SUCCESS_CREDITO", "leituraTipoFinanciamentoCredito"));
		
		actionJoinOperacao4AllFinanciamento.addActionForward(new ActionForward(
				"SUCCESS_DEBITO", "subProcessLeituraPin"));
		
		actionJoinOperacao4AllFinanciamento.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR));
		
		this.addAction(actionJoinOperacao4AllFinanciamento);
		
		// MicLeituraTipoFinanciamentoCredito
		Action actionLeituraTipoFinanciamentoCredito =
				new Action("leituraTipoFinanciamentoCredito",
						MicLeituraTipoFinanciamentoCredito.class);
		
		// The deferred types need an installment count. À vista and FILLED go directly to PIN
		// entry; in the phone credit process, by contrast, FILLED leads to capturaNumeroParcela.
		actionLeituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"SUCESS_APRAZOADMINISTRADO", "capturaNumeroParcela"));

		actionLeituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"SUCESS_APRAZOLOJISTA", "capturaNumeroParcela"));
		
		actionLeituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"SUCESS_AVISTA", "subProcessLeituraPin"));
		
		actionLeituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"FILLED", "subProcessLeituraPin"));
		
		actionLeituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));
		
		actionLeituraTipoFinanciamentoCredito.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR_INTEGRATOR_AC));
		
		this.addAction(actionLeituraTipoFinanciamentoCredito);

		// MicCapturaNumeroParcela
		Action actionCapturaNumeroParcela =
				new Action("capturaNumeroParcela",
						MicCapturaNumeroParcela.class);
		
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"SUCCESS", "subProcessLeituraPin"));
		
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"FILLED", "subProcessLeituraPin"));
		
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"NOT_REQUIRED", "subProcessLeituraPin"));
		
		// PARCELA_INVALIDA repeats this step. Every accepted outcome, NOT_REQUIRED included,
		// continues to PIN entry.
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"PARCELA_INVALIDA", "capturaNumeroParcela"));
		
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		
		actionCapturaNumeroParcela.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		
		this.addAction(actionCapturaNumeroParcela);

		// MicSubProcessLeituraPin
		Action actionSubProcessLeituraPin =
				new Action("subProcessLeituraPin",
						MicSubProcessLeituraPin.class);
		
		// NOTREQUIRED continues to the request without a PIN. A cancel during PIN entry maps to
		// STATE_USER_CANCEL_INTERNAL rather than STATE_USER_CANCEL.
		actionSubProcessLeituraPin.addActionForward(new ActionForward(
				"SUCESS", "solicitacaoCreditoDebito4All"));
		
		actionSubProcessLeituraPin.addActionForward(new ActionForward(
				"NOTREQUIRED", "solicitacaoCreditoDebito4All"));
		
		actionSubProcessLeituraPin.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		
		actionSubProcessLeituraPin.addActionForward(new ActionForward(
				"ERRO", STATE_ERROR));
		
		this.addAction(actionSubProcessLeituraPin);

		// MicSolicitacaoCreditoDebito4All
		Action actionSolicitacaoCreditoDebito4All =
				new Action("solicitacaoCreditoDebito4All",
						MicSolicitacaoCreditoDebito4All.class);
		
		// Both outcomes reach the communication check, which maps SUCESS to STATE_SUCESS and ERRO
		// to STATE_ERROR_INTEGRATOR_AC.
		actionSolicitacaoCreditoDebito4All.addActionForward(new ActionForward(
				"SUCCESS", "verificaComunicaoSolicitacao"));
		
		actionSolicitacaoCreditoDebito4All.addActionForward(new ActionForward(
				"ERROR", "verificaComunicaoSolicitacao"));
		
		this.addAction(actionSolicitacaoCreditoDebito4All);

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
