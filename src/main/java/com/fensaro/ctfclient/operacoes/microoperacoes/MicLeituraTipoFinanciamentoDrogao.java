/*
 * Chooses the financing plan among à vista, administradora and lojista, as allowed by the TEF
 * output, stores it in Contexto and returns a result string. A plan already in the context is
 * kept. Otherwise a single allowed plan is taken directly, and two or more are offered on a menu
 * through the peripherals. Unlike the credit variant it ignores the integration's operation code
 * and offers no crediário.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Vector;

public class MicLeituraTipoFinanciamentoDrogao {

	public static final String ERROR = "ERROR";
	public static final String FILLED = "FILLED";
	/**
	 * The cancel code here is USER_CANCEL, a different string from the USERCANCEL used by the
	 * other financing readers.
	 */
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String SUCESS_AVISTA = "SUCESS_AVISTA";
	public static final String SUCESS_APRAZOLOJISTA = "SUCESS_APRAZOLOJISTA";
	public static final String SUCESS_APRAZOADMINISTRADO = "SUCESS_APRAZOADMINISTRADO";

	public MicLeituraTipoFinanciamentoDrogao() {
	}

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {

		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		boolean permiteAvista = saidaApiTefC.isPedePlanoAVista();
		boolean permiteLojista = saidaApiTefC.isPedePlanoLojista();
		boolean permiteAdministradora = saidaApiTefC.isPedePlanoAdministradora();
		
		// A plan set earlier returns FILLED without prompting.
		if (Contexto.getContexto().getPlano() != null) return FILLED;
		
		// Entries are added in the order à vista, administradora, lojista, so with all three
		// allowed lojista gets key 3.
		Vector<String> itensMenu = new Vector<String>();
		if (permiteAvista) itensMenu.add(i18n.getMessage("LEITIPFINIAT_MENU_AVISTA"));
		if (permiteAdministradora) itensMenu.add(i18n.getMessage("LEITIPFINIAT_MENU_ADMINISTRADORA"));
		if (permiteLojista) itensMenu.add(i18n.getMessage("LEITIPFINIAT_MENU_FINANCIADO_LOJISTA"));
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
			
		// No allowed plan clears the plan and returns ERROR.
		if (itensMenu.size() == 0) {
			Contexto.getContexto().setPlano(null);
			return ERROR;
		} else if(itensMenu.size() == 1) {
			
			if (permiteAvista) {
				Contexto.getContexto().setPlano(Plano.AVISTA);
				return SUCESS_AVISTA;
			} else if (permiteAdministradora) {
				Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
				return SUCESS_APRAZOADMINISTRADO;
			} else if (permiteLojista) {
				Contexto.getContexto().setPlano(Plano.LOJISTA);
				return SUCESS_APRAZOLOJISTA;
			}
		} else {	
			LayoutMenu layoutMenu = new LayoutMenu(i18n.getMessage("LEITIPFINIAT_TITLE"), true);

			int chave = 1;
			for (int i = 0; i < itensMenu.size(); i++) {		
				layoutMenu.addItem(new ItemMenu(itensMenu.get(i), String.valueOf(chave++)));
			}
			
			// -1 is treated as cancel; any other value is the 1-based key, turned into a list
			// index below.
			int opcao = controladorPerifericos.imprimeMenu(layoutMenu);
			if (opcao == -1) {  
				return USER_CANCEL;
			}
			
			ItemMenu item = layoutMenu.getItens().get(opcao - 1);
			
			// The plan is matched by entry text against the same localized messages, since
			// positions depend on which flags were set.
			if (item.getTexto().equals(i18n.getMessage("LEITIPFINIAT_MENU_AVISTA"))) {
				Contexto.getContexto().setPlano(Plano.AVISTA);
				return SUCESS_AVISTA;
			} else if (item.getTexto().equals(i18n.getMessage("LEITIPFINIAT_MENU_FINANCIADO_LOJISTA"))) {
				Contexto.getContexto().setPlano(Plano.LOJISTA);
				return SUCESS_APRAZOLOJISTA;
			} else if (item.getTexto().equals(i18n.getMessage("LEITIPFINIAT_MENU_ADMINISTRADORA"))) {
				Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
				return SUCESS_APRAZOADMINISTRADO;
			}	
		}
		// Fallback when no branch returned a result.
		return ERROR;
	}
}
