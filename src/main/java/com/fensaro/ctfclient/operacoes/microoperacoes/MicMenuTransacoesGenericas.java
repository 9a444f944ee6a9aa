/*
 * Picks the generic operation type for the current transaction. If the context already holds a
 * non-blank type, it returns FILLED without showing anything; otherwise it shows a three-item menu
 * and stores the chosen OperationEnum description as the context's operation type. A menu result
 * of -1 returns USER_CANCEL and leaves the type unset.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicMenuTransacoesGenericas {
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";

	/**
	 * Literal title, unlike the item labels, which come from the internationalization messages.
	 */
	private static final String MSG_TITLE = "SELECIONE A OPERACAO"; 


	public String execute(Process process) throws ExcecaoNaoLocal {
		
		InternacionalizacaoUtil intern = InternacionalizacaoUtil.getInstance();

		//verifica se o tipo da operacao ja foi preenchido
		if (Contexto.getContexto().getTipoOperacao() != null 
				&& !Contexto.getContexto().getTipoOperacao().trim().equals("")){
			//tipo de operacao já preenchido
			return MicMenuTransacoesGenericas.FILLED;
		}

		ControladorPerifericos perifericos = process.getPerifericos();

		LayoutMenu menu = new LayoutMenu(MicMenuTransacoesGenericas.MSG_TITLE, true);
		
		// Item codes "1" to "3" line up with the switch cases that map the selection to an
		// operation.
		menu.addItem(new ItemMenu(intern.getMessage("MENTRAGEN_OPCAO_CREDITO_GENERICO"), 
				"1"));

		menu.addItem(new ItemMenu(intern.getMessage("MENTRAGEN_OPCAO_DEBITO_GENERICO"), 
				"2"));

		menu.addItem(new ItemMenu(intern.getMessage("MENTRAGEN_OPCAO_OUTRAS_TRANSACOES"), 
				"3"));
		

		//imprime menu
		int opcao = perifericos.imprimeMenu(menu);
		// -1 is the cancel result of imprimeMenu, checked before the switch so no type is stored.
		if (opcao == -1){
			return MicMenuTransacoesGenericas.USER_CANCEL;
		}
		else{
			switch(opcao){
			case 1: 
				Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CREDITO_GENERICO.getDescription());
				break;
			case 2:
				Contexto.getContexto().setTipoOperacao(OperationEnum.OP_DEBITO_GENERICO.getDescription());
				break;
			case 3:
				Contexto.getContexto().setTipoOperacao(OperationEnum.OP_OUTRAS_TRANSACOES.getDescription());
				break;
			}
			
		}


		return MicMenuTransacoesGenericas.SUCESS;
	}
}
