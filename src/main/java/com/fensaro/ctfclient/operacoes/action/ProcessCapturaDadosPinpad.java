/*
 * Runs a single pinpad data capture step that ends in success, user cancel or error, after the
 * constructor puts a new SaidaApiTefC into the shared context.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDadosPinpad;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessCapturaDadosPinpad extends com.fensaro.ctfclient.operacoes.Process {


	public ProcessCapturaDadosPinpad(ProcessConstructorArguments processConstructorArguments,
			EntradaCTFClientCtrl entradaCTFClientCtrl) {

		super(processConstructorArguments);
		
		// A new SaidaApiTefC replaces whatever output object the context held, so this process
		// does not start from an earlier operation's output.
		Contexto.getContexto().setSaidaApiTefC(new SaidaApiTefC() );
		
	}

	@Override
	public void initialize() {

		setKey("908");
		setDescription("Captura dado Pinpad");

		Action capturaDado = new Action("capturaDado", MicCapturaDadosPinpad.class);
		capturaDado.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		// A capture that was not confirmed ends the same way as an explicit user cancel.
		capturaDado.addActionForward(new ActionForward("CAPTURA_NAO_CONFIRMADA", STATE_USER_CANCEL));
		capturaDado.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		capturaDado.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(capturaDado);

		setStartKeyAction("capturaDado");

	}
}
