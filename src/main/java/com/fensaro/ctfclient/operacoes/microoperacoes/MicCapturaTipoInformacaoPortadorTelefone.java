/*
 * Picks whether the mobile phone holder's account is identified by phone number or by CPF. It
 * returns a status and stores nothing. When SaidaApiTefC does not request CPF capture, the phone
 * path is returned without a menu. Otherwise an untitled menu offers both: -1 returns USER_CANCEL,
 * and any result other than 1 or 2 throws IllegalArgumentException.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Microoperacão responsável apenas por capturar qual o tipo de informação utilizada para 
 * identificação da conta do portador do telefone celular.
 */
public class MicCapturaTipoInformacaoPortadorTelefone
{
	public static final String SUCCESS_TELEFONE = "SUCCESS_TELEFONE";
	public static final String SUCCESS_CPF = "SUCCESS_CPF";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	public String execute(final com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal
	{
		InternacionalizacaoUtil strings 		   = InternacionalizacaoUtil.getInstance();

		boolean capturaCPF = Contexto.getContexto().getSaidaApiTefC().isCapturaCPF();

		if (!capturaCPF) {
			return SUCCESS_TELEFONE;
		}

		ControladorPerifericos controladorPerifericos = processo.getPerifericos(); 
		
		// Built with the no-argument constructor, so this menu has no title, unlike the other
		// capture menus.
		LayoutMenu layout = new LayoutMenu();
		layout.addItem(new ItemMenu(strings.getMessage("CAPTIPINFPORTEL_TELEFONE"), "1"));
		layout.addItem(new ItemMenu(strings.getMessage("CAPTIPINFPORTEL_CPF"), "2"));
		
		int tipoCada = controladorPerifericos.imprimeMenu(layout);
		if (tipoCada == -1)
		{
			return USER_CANCEL;
		}
		
		switch (tipoCada)
		{
			// Telefone.
			case 1:
				return SUCCESS_TELEFONE;
			// CPF.
			case 2:
				return SUCCESS_CPF;
				default:
				// An unexpected menu result surfaces as a runtime exception, not as a status
				// string.
				throw new IllegalArgumentException("Tipo de informação do portador do telefone inválida");
		}

	}
}
