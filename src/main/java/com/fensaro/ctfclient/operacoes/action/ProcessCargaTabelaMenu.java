/*
 * Defines the menu-triggered table load under key 189. The table-load subprocess runs first, a
 * success leads to disabling the PIN, and cancel or error end the process directly in the matching
 * terminal state. The flow matches ProcessCargaTabelaForcadaTest, except that an ERRO from the
 * subprocess goes straight to STATE_ERROR instead of through an automation-reply step.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesabilitaPIN;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCargaTabela;

public class ProcessCargaTabelaMenu extends com.fensaro.ctfclient.operacoes.Process  {
	public ProcessCargaTabelaMenu(final ProcessConstructorArguments constructorArguments) {
		super(constructorArguments);
	}

	@Override
	public void initialize() {
		setKey("189");
		setDescription("Carga Tabela Menu");

		//SubProcesso carga de tabela
		Action subProcessCargaTabela = new Action("subProcessCargaTabela", MicSubProcessCargaTabela.class);
		subProcessCargaTabela.addActionForward(new ActionForward("SUCESS","desabilitaPin"));
		subProcessCargaTabela.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		subProcessCargaTabela.addActionForward(new ActionForward("ERRO",STATE_ERROR));
		this.addAction(subProcessCargaTabela);

		//Envia micro desativa pin
		Action desabilitaPin = new Action("desabilitaPin", MicDesabilitaPIN.class);
		desabilitaPin.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		desabilitaPin.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(desabilitaPin);

		// Execution starts at the subprocess; desabilitaPin is reached only through its SUCESS
		// forward.
		setStartKeyAction("subProcessCargaTabela");
	}

}
