/*
 * Shows the CTF's message lines, then a two-item menu; item 1 returns SUCCESS_NOVA_TENTATIVA and
 * item 2 returns SUCCESS_RECUSADO.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicQuestionaReenvioConvenioCombustivel {

	public static String SUCCESS_NOVA_TENTATIVA = "SUCCESS_NOVA_TENTATIVA";
	public static String SUCCESS_RECUSADO = "SUCCESS_RECUSADO";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);


	public String execute(Process process) throws ExcecaoNaoLocal {

		//obtem internacionalizacao
		InternacionalizacaoUtil intern = InternacionalizacaoUtil.getInstance();
		
		ControladorPerifericos perifericos = process.getPerifericos();

		//captura saida de dados do CTF
		SaidaApiTefC saidaApi = Contexto.getContexto().getSaidaApiTefC();

		LayoutDisplay layout = new LayoutDisplay(2);
		
		//adicionar linhas do CTF
		for (int i=0; i<saidaApi.getDisplayCTF().length; i++){
			// Each CTF display entry may hold several lines separated by '#': "A#B" adds two
			// lines.
			String[] arrayLinhas = saidaApi.getDisplayCTF()[i].split("#");
			for (int j=0; j<arrayLinhas.length; j++){
				layout.addLinha(new Linha(arrayLinhas[j]));
			}
		}

		// The delay of 1500 is set on the layout before it is printed, ahead of the menu.
		layout.setDelay(1500L);
		
		perifericos.imprimeDisplay(layout);


		//monta menu
		LayoutMenu menu = new LayoutMenu(intern.getMessage("QUEREECONCOM_TITLE"), true);

		menu.addItem(new ItemMenu(intern.getMessage("QUEREECONCOM_SIM"), "1"));
		menu.addItem(new ItemMenu(intern.getMessage("QUEREECONCOM_NAO"), "2"));


		//imprime menu
		int opcao;
		// A cancel result of -1 shows the menu again, so the operator cannot leave without
		// choosing an item.
		do {
			opcao = perifericos.imprimeMenu(menu);
		} while(opcao == -1);


		//verifica opcao
		switch (opcao){
		//nova tentativa
		case 1: 
			return SUCCESS_NOVA_TENTATIVA;

			//Recusar
		case 2:
			return SUCCESS_RECUSADO;

		// Any other code logs and throws IllegalAccessError, an Error rather than an Exception, so
		// catch (Exception) blocks do not stop it.
		default:
			logger.error("Opção inválida: " + opcao);
			throw new IllegalAccessError();
		}
	}
}
