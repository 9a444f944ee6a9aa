/*
 * Builds a two-step process under key 800: authentication first, and terminal configuration only
 * after authentication returns SUCCESS. A cancel or error in either step ends the process.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicAutenticacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConfigurarTerminal;

public class ProcessConfigurarTerminal extends com.fensaro.ctfclient.operacoes.Process {
	@Override
	public void initialize() {
		setKey("800");
		setDescription("Configuracao do terminal");
		setStartKeyAction("autenticacao");
		
		Action autenticacao = new Action("autenticacao", MicAutenticacao.class);
		autenticacao.addActionForward(new ActionForward("SUCCESS", "configTerminal"));
		autenticacao.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		autenticacao.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		
		addAction(autenticacao);
	
		Action configTerminal = new Action("configTerminal", MicConfigurarTerminal.class);
		// These outcome labels come from MicConfigurarTerminal's own constants rather than from
		// string literals, so they stay the same as that class's labels.
		configTerminal.addActionForward(new ActionForward(MicConfigurarTerminal.OK, STATE_SUCESS));
		configTerminal.addActionForward(new ActionForward(MicConfigurarTerminal.ERRO, STATE_ERROR));
		configTerminal.addActionForward(new ActionForward(MicConfigurarTerminal.CANCELADO_USUARIO, STATE_USER_CANCEL));
		
		addAction(configTerminal);


	}

}
