package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;

/**
 * Quando esta função é executada, o operador é quesitonado se deseja realmente
 * sair do programa de automação. 
 * 
 * Possíveis retornos:
 * USER_CANCEL: para  retornar ao processo chamador
 * RETRY: para chamar novamente esta função
 * 
 * Em caso do usuário optar por sair, a aplicação é encerrada 
 *
 */
public class MicQuestionaSaida {
	
	public static final String RETRY = "RETRY";
	public static final String USER_CANCEL = "USER_CANCEL";

	public String execute(Process process) throws ExcecaoNaoLocal {
		
		ControladorPerifericos perifericos = process.getPerifericos();
		int escolha;

		//cria menu
		LayoutMenu layout = new LayoutMenu("FINALIZAR SISTEMA?", true);
		layout.addItem(new ItemMenu("SIM", "1"));
		layout.addItem(new ItemMenu("NAO", "2"));
		
		//imprime
		escolha = perifericos.imprimeMenu(layout);

		//verifica retorno
		if (escolha == -1)
			return MicQuestionaSaida.RETRY;
		
		switch(escolha){
		case 1: 
			// Ends the JVM; nothing after this runs for option 1.
			System.exit(0);
			break;
		case 2: return MicQuestionaSaida.USER_CANCEL;
		// Any other choice asks again.
		default: return MicQuestionaSaida.RETRY;
		}

		// Needed only because case 1 breaks out of the switch; Java requires a return on that
		// path.
		return MicQuestionaSaida.USER_CANCEL;
	}
}
