/*
 * Lets the user pick which receipt copies to print and stores the choice in the context as an int
 * array. Options already set are kept and FILLED is returned, except during
 * ProcessReimpressaoComprovante, where the menu is always shown. A menu result of -1 returns
 * USERCANCEL. Result 0 stores {2}, 1 stores {1} and 2 stores {1,2}. Any other value leaves the
 * options unchanged and still returns SUCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.action.ProcessReimpressaoComprovante;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;

public class MicCapturaOpcoesImpressao {
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USERCANCEL";
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal,ExcecaoPerifericos{
		if(Contexto.getContexto().getOpcoesImpressao() != null && !(Contexto.getContexto().getSubProcess() instanceof ProcessReimpressaoComprovante))
			return FILLED;

		ControladorPerifericos perifericos = process.getPerifericos();
		
		LayoutMenu menu = new LayoutMenu("SELECIONE VIA(S) COMPROVANTE",true);
		menu.addItem(new ItemMenu("VIA LOJISTA","1"));
		menu.addItem(new ItemMenu("VIA PORTADOR","2"));
		menu.addItem(new ItemMenu("TODOS","3"));
		
		int opcao = perifericos.imprimeMenu(menu);
		if(opcao == -1)
			return USER_CANCEL;
		
		switch (opcao) {
			case 0:
				Contexto.getContexto().setOpcoesImpressao(new int[]{2});
				break;
			case 1:
				Contexto.getContexto().setOpcoesImpressao(new int[]{1});
				break;
			case 2:
				Contexto.getContexto().setOpcoesImpressao(new int[]{1,2});
				break;
		}
		
		return SUCESS;
	}

}
