/*
 * Runs the pending-transaction query as a two-step graph: the query micro operation, then a
 * communication check that sets the final state. The constructor stores the operation type and the
 * integration input in the shared Contexto after super() returns.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConsultaPendencias;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Consulta das transacoes pendentes do terminal (NSUs devolvidos ao integrador).
 */
public class ProcessConsultaPendencia extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessConsultaPendencia(EntradaCTFClientCtrl entrada) {
		super();
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONSULTA_PENDENCIAS.getDescription());
		Contexto.getContexto().setEntradaIntegracao(entrada);
	}

	@Override
	public void initialize() {
		setKey("PEND");
		setDescription("Consulta Pendências");

		Action action = new Action("consultaPendencias", MicConsultaPendencias.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaComunicacaoSolicitacao"));
		// UNECESSARY ends at once with success and skips the communication check.
		action.addActionForward(new ActionForward("UNECESSARY", STATE_SUCESS));
		// Success and error both go to the check, so the check alone decides between success and
		// the integrator error state.
		action.addActionForward(new ActionForward("ERROR", "verificaComunicacaoSolicitacao"));
		addAction(action);

		action = new Action("verificaComunicacaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		setStartKeyAction("consultaPendencias");
	}
}
