/*
 * Defines process 012 as a single step: MicVerificaUltimoComprovante runs first, and its SUCCESS
 * or ERROR result is mapped to the process's success or error state.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;

public class ProcessUltimoComprovante extends Process
{
	public ProcessUltimoComprovante()
	{

	}

	public void initialize()
	{
		setKey("012");
		setDescription("Reimpressao do ultimo comprovante");
		// Must name the action registered below.
		setStartKeyAction("verificaUltimoComprovante");

		//0 - Verifica ultimo comprovante
		Action action = new Action("verificaUltimoComprovante",	MicVerificaUltimoComprovante.class);
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));

		super.addAction(action);
	}

}
