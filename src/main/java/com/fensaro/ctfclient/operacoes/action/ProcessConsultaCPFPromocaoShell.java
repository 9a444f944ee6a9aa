/*
 * Captures a CPF and then runs the Shell promotion query through two registered steps, whose
 * result codes lead to the query, back to the capture, or to a terminal state. The constructor
 * stores the integration input in the context from Contexto.getContexto() before initialize builds
 * the table.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConsultaPromocao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
* Processo de captura do CPF e consulta da promoção Shell.
*/
public class ProcessConsultaCPFPromocaoShell extends com.fensaro.ctfclient.operacoes.Process {
	
public ProcessConsultaCPFPromocaoShell (EntradaCTFClientCtrl entradaIntegracao) {
	Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
}

@Override
public void initialize() {
	
	setKey("286");
	setDescription("Consulta CPF Promoção Shell");
	
	
	// INVALID_CPF repeats the capture and INVALID_CPF_AC ends in the integrator error state, while
	// the three accepting results go on to the query.
	addAction("capturaCpf", MicCapturaCpf.class).
	addActionForward(new ActionForward("SUCCESS", "consultaPromocao")).
	addActionForward(new ActionForward("FILLED", "consultaPromocao")).
	addActionForward(new ActionForward("UNECESSARY", "consultaPromocao")).
	addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL)).
	addActionForward(new ActionForward("INVALID_CPF", "capturaCpf")).
	addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
	
	
	addAction("consultaPromocao", MicConsultaPromocao.class).
		addActionForward(new ActionForward("SUCCESS", STATE_SUCESS)).
		addActionForward(new ActionForward("ERROR", STATE_ERROR));


	setStartKeyAction("capturaCpf");

}

}
