/*
 * Chooses between the private label à vista and a prazo plans and stores the choice in Contexto.
 * When the integration input controls the installment count, that count decides the plan directly.
 * Otherwise, or when the plan the count points to is not allowed by the TEF output, the plan comes
 * from the allowed options, by menu if both are allowed. Only the count-driven a prazo path copies
 * the installment count into the TEF input.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Vector;

public class MicLeituraTipoFinanciamentoCreditoPrivateLabel {

	/**
	 * Result codes of execute; TIPO_INVALIDO_AC reports an installment count below one from the
	 * integration.
	 */
	public static final String ERROR = "ERROR";
	public static final String TIPO_INVALIDO_AC = "TIPO_INVALIDO_AC";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String SUCESS_AVISTA = "SUCESS_AVISTA";
	public static final String FILLED_APRAZOADMINISTRADO = "FILLED_APRAZOADMINISTRADO";
	public static final String FILLED_AVISTA = "FILLED_AVISTA";
	public static final String SUCESS_APRAZOADMINISTRADO = "SUCESS_APRAZOADMINISTRADO";
	public static final String SUCESS_APRAZOLOJISTA = "SUCESS_APRAZOLOJISTA";

	public MicLeituraTipoFinanciamentoCreditoPrivateLabel() {
	}

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {

		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		EntradaCTFClientCtrl entradaCtfClientC = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		boolean permiteAvista = saidaApiTefC.isPedePlanoAVista();
		boolean permiteAdministradora = saidaApiTefC.isPedePlanoAdministradora();
		
		// A count of 1 with à vista allowed gives PRIVATELABEL_AVISTA, and a count of 3 with
		// administradora allowed gives PRIVATELABEL_APRAZO with 3 installments; a count of 1 or
		// more whose plan is not allowed falls through to the menu.
		if(entradaCtfClientC != null && entradaCtfClientC.isNumeroParcelasCtrl()) {
			int numParcelas = entradaCtfClientC.getNumeroParcelas();
			if(numParcelas == 1) {
				if (permiteAvista) {
					Contexto.getContexto().setPlano(Plano.PRIVATELABEL_AVISTA);
					return SUCESS_AVISTA;
				} 
			}else if(numParcelas <= 1) {
				Contexto.getContexto().setErroIntegracao(
						new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, 
								i18n.getMessage("LEITIPFINCREPRILAB_OPERATION_NOT_ALLOWED")));
				return TIPO_INVALIDO_AC;	
			}else {
				if (permiteAdministradora) {
					Contexto.getContexto().setPlano(Plano.PRIVATELABEL_APRAZO);
					// The count is written to the TEF input only on this path; the menu paths
					// below leave it unchanged.
					entradaApiTefC.setNumeroParcelas(numParcelas);
					return SUCESS_APRAZOADMINISTRADO;
				} 
			}
		}
		
		Vector<String> itensMenu = new Vector<String>();
		if (permiteAvista) itensMenu.add(i18n.getMessage("LEITIPFINCREPRILAB_MENU_AVISTA"));
		if (permiteAdministradora) itensMenu.add(i18n.getMessage("LEITIPFINCREPRILAB_MENU_ADMINISTRADORA"));
		ControladorPerifericos controladorPerifericos = process.getPerifericos();

		// No allowed plan clears the plan and returns ERROR without recording an integration
		// error.
		if (itensMenu.size() == 0) {
			Contexto.getContexto().setPlano(null);
			return ERROR;
		} else if(itensMenu.size() == 1) {
			// A single allowed option is taken without prompting.
			if (permiteAvista) {
				Contexto.getContexto().setPlano(Plano.PRIVATELABEL_AVISTA);
				return SUCESS_AVISTA;
			} else if (permiteAdministradora) {
				Contexto.getContexto().setPlano(Plano.PRIVATELABEL_APRAZO);
				return SUCESS_APRAZOADMINISTRADO;
			}
		} else {	
			LayoutMenu layoutMenu = new LayoutMenu(i18n.getMessage("LEITIPFINCREPRILAB_TITLE"), true);

			int chave = 1;
			for (int i = 0; i < itensMenu.size(); i++) {		
				layoutMenu.addItem(new ItemMenu(itensMenu.get(i), String.valueOf(chave++)));
			}

			// -1 means the operator cancelled; otherwise the value is the 1-based key, so with
			// both allowed key 2 reads index 1, the administradora entry.
			int opcao = controladorPerifericos.imprimeMenu(layoutMenu);
			if (opcao == -1) {  
				return USERCANCEL;
			}

			ItemMenu item = layoutMenu.getItens().get(opcao - 1);
			// Entries are matched by localized text, not by position.
			if (item.getTexto().equals(i18n.getMessage("LEITIPFINCREPRILAB_MENU_AVISTA"))) {
				Contexto.getContexto().setPlano(Plano.PRIVATELABEL_AVISTA);
				return SUCESS_AVISTA;
			} else if (item.getTexto().equals(i18n.getMessage("LEITIPFINCREPRILAB_MENU_ADMINISTRADORA"))) {
				Contexto.getContexto().setPlano(Plano.PRIVATELABEL_APRAZO);
				return SUCESS_APRAZOADMINISTRADO;
			}	
		}
		// Fallback when no branch returned a result.
		return ERROR;
	}

}
