/*
 * Defines the Envio Facil process as two steps: a pending-transaction check, then the Envio Facil
 * operation. The constructor puts the integration input on the shared context before initialize
 * builds the steps, so it is set before either one runs.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTefIPVerificaPendencia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTefIpOperacaoEnvioFacil;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Funcoes Envio Facil.
 * 
 */
public class ProcessTefIpEnvioFacil extends Process{
	
	public ProcessTefIpEnvioFacil(EntradaCTFClientCtrl entrada){
		super();
		Contexto.getContexto().setEntradaIntegracao(entrada);
	}

	@Override
	public void initialize() {
		
		setKey("903");
		setDescription("TEF-IP (Funcoes Envio Facil)");
		
		Action validaTransacaoPendenteAction = new Action("validaTransacaoPendente",  MicTefIPVerificaPendencia.class);
		// SUCCESS, CONFIRMED and NOT_CONFIRMED all lead on to the Envio Facil operation, so only
		// USER_CANCEL or ERROR from the pending check stops the flow.
		validaTransacaoPendenteAction.addActionForward(new ActionForward("SUCCESS", "operacaoEnvioFacil"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("CONFIRMED", "operacaoEnvioFacil"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("NOT_CONFIRMED", "operacaoEnvioFacil"));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		validaTransacaoPendenteAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(validaTransacaoPendenteAction);
		
		Action operacaoEnvioFacilAction = new Action("operacaoEnvioFacil", MicTefIpOperacaoEnvioFacil.class);
		// Every outcome of the operation ends the process, in one of five terminal states:
		// success, error, user cancel, internal user cancel or integrator error.
		operacaoEnvioFacilAction.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		operacaoEnvioFacilAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		operacaoEnvioFacilAction.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		operacaoEnvioFacilAction.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		operacaoEnvioFacilAction.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(operacaoEnvioFacilAction);
		
		// The entry step is the pending check, so it always comes first.
		this.setStartKeyAction("validaTransacaoPendente");
		
	}

}
