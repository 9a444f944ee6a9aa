/*
 * Builds the confirmation process under key 006, which tries to confirm the operation and checks
 * communication when confirmation fails. The integration constructor fills the shared Contexto;
 * the Date constructor passes its date to the superclass.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConfirmaOperacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import java.util.Date;

public class ProcessConfirmacao extends com.fensaro.ctfclient.operacoes.Process {
	public ProcessConfirmacao(EntradaCTFClientCtrl integracao) {

		// The integration is stored even when it is null. The transaction identification is set
		// from its origin code only when it is non-null.
		Contexto.getContexto().setEntradaIntegracao(integracao);
		if (integracao != null) {
			Contexto.getContexto()
					.getEntradaApiTefC()
					.setIdentificacaoTransacao(
							integracao.getCodigoOrigemTransacao());
		}
	}

	/**
	 * Passes the date to the superclass constructor and writes nothing to the context.
	 */
	public ProcessConfirmacao(Date dataSharedPrefereces) {
		super(dataSharedPrefereces);
	}

	@Override
	public void initialize() {
		setKey("006");
		setDescription("Processo de Confirmação");

		// Confirma operação.
		Action act_confirmacao = new Action("confirmacao",
				MicConfirmaOperacao.class);
		act_confirmacao.addActionForward(new ActionForward("SUCESS",
				STATE_SUCESS));
		// A failed confirmation does not end the process directly; the communication check decides
		// the final state.
		act_confirmacao.addActionForward(new ActionForward("FAIL",
				"verificaComunicacao"));
		addAction(act_confirmacao);

		Action actVerificaComunicao = new Action("verificaComunicacao",
				MicVerificaComunicacaoCTF.class);
		actVerificaComunicao.addActionForward(new ActionForward("SUCESS",
				STATE_SUCESS));
		// A communication error ends in STATE_ERROR_INTEGRATOR_AC rather than STATE_ERROR.
		actVerificaComunicao.addActionForward(new ActionForward("ERRO",
				STATE_ERROR_INTEGRATOR_AC));
		addAction(actVerificaComunicao);
		setStartKeyAction("confirmacao");

	}
}
