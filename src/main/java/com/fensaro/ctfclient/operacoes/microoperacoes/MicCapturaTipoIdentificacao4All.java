/*
 * Asks the operator, through a titled menu, whether the 4all identification uses phone (1) or CPF
 * (2), and stores that choice in EntradaApiTefC from the shared Contexto. A positive value already
 * stored skips the menu and returns FILLED. A menu result of -1 returns USER_CANCEL, and a choice
 * returns SUCCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Microoperacão responsável apenas por capturar qual o tipo de documento utilizado na identificação.
 */
public class MicCapturaTipoIdentificacao4All
{
	public static final String	FILLED		= "FILLED";
	public static final String	SUCCESS		= "SUCCESS";
	public static final String	USER_CANCEL	= "USER_CANCEL";

	public String execute(final com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal
	{
		InternacionalizacaoUtil strings = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		// Zero or negative means not yet chosen. A positive value set earlier is kept as it is.
		if (entradaApiTefC.getTipoIdentificacao4all() > 0)
		{
			return FILLED;
		}
		ControladorPerifericos controladorPerifericos = processo.getPerifericos();

		LayoutMenu layout = new LayoutMenu(strings.getMessage("CAPTIPIDE4ALL_TITLE"), true);

		layout.addItem(new ItemMenu(strings.getMessage("CAPTIPDOC_TELEFONE"), "1"));

		layout.addItem(new ItemMenu(strings.getMessage("CAPTIPDOC_CPF"), "2"));

		int opcao = controladorPerifericos.imprimeMenu(layout);
		if (opcao == -1)
		{
			return USER_CANCEL;
		}

		// Menu items carry the codes "1" and "2", and each result is stored as the same number.
		switch (opcao)
		{
		// Telefone
			case 1:
				entradaApiTefC.setTipoIdentificacao4all(1);
			break;
			// CPF
			case 2:
				entradaApiTefC.setTipoIdentificacao4all(2);
			break;
		}
		return SUCCESS;
	}
}
