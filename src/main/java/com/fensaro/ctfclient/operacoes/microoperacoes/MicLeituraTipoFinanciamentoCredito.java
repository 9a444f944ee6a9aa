/*
 * Chooses the credit financing plan for a transaction, stores it in the shared Contexto and
 * returns a result string naming the outcome. execute reads which plans the TEF output allows: à
 * vista, administradora, lojista, and crediário when a minimum installment count is present. It
 * then keeps a plan already in the context, derives the plan from the integration's operation
 * code, or asks the operator on a menu through the peripherals. The operation lists below decide
 * which of these paths an operation takes, and every success path sets the plan before returning.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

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

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class MicLeituraTipoFinanciamentoCredito {

	/**
	 * Result codes of execute; SUCESS_ and SUCCESS_ values report which plan was stored, FILLED
	 * values report that a plan was already present.
	 */
	public static final String ERROR = "ERROR";
	public static final String FILLED = "FILLED";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String FILLED_CREDIARIO = "FILLED_CREDIARIO";
	public static final String SUCCESS_CREDIARIO = "SUCCESS_CREDIARIO";
	public static final String SUCESS_AVISTA = "SUCESS_AVISTA";
	public static final String SUCESS_APRAZOLOJISTA = "SUCESS_APRAZOLOJISTA";
	public static final String SUCESS_APRAZOADMINISTRADO = "SUCESS_APRAZOADMINISTRADO";

	/**
	 * Operations that do not imply a plan; for these, or when there is no integration input, the
	 * plan comes from the allowed options, by menu if there is more than one.
	 */
	private static final List<Integer> operacoesExcludentes = Arrays.asList(
			OperationEnum.OP_CREDITO_GENERICO.getKey(), 
			OperationEnum.OP_CANCELAMENTO_GENERICO.getKey(), 
			OperationEnum.OP_CANCELAMENTO_DIGITADO.getKey(), 
			OperationEnum.OP_CONFIRMACAO_PRE_AUT_GENERICO.getKey(), 
			OperationEnum.OP_BYPASS.getKey(), 
			OperationEnum.OP_CREDITO_4ALL.getKey(),
			OperationEnum.OP_PAGAMENTO_FATURA_CARTAO_CREDITO.getKey(),
			OperationEnum.OP_PAGAMENTO_CONTA_BANCARIA.getKey(),
			OperationEnum.OP_PAGAMENTO_CONTA_CONCESSIONARIA.getKey()
	);
	
	/**
	 * Operations that imply the à vista plan; they succeed only when the TEF output allows it.
	 */
	private static final List<Integer> operacoesAhVista = Arrays.asList(
			OperationEnum.OP_CREDITO.getKey(),
			OperationEnum.OP_CRED_DIGITADO.getKey(), 
			OperationEnum.OP_CRED_DIGITADO_PRIMEIRA_COMPRA.getKey(), 
			OperationEnum.OP_CONFIRMACAO_PRE_AUT.getKey(), 
			OperationEnum.OP_CONFIRMACAO_PRE_AUT_DIGITADO.getKey(),
			OperationEnum.OP_VENDA_PBM_GETNET_AVISTA.getKey(),
			OperationEnum.OP_ALTERACAO_PRE_AUT.getKey()
	);
	
	/**
	 * Operations that imply the administradora plan, matched by the with-interest operation codes.
	 */
	private static final List<Integer> operacoesAdministradora = Arrays.asList(
			OperationEnum.OP_CRED_PARC_COM_JUROS.getKey(), 
			OperationEnum.OP_CRED_DIGITADO_PARC_COM_JUROS.getKey(), 
			OperationEnum.OP_CRED_DIGITADO_PRIMEIRA_COMPRA_PARC_C_JRS.getKey(), 
			OperationEnum.OP_CONFIRMACAO_PRE_AUT_COM_JUROS.getKey(), 
			OperationEnum.OP_CONFIRMACAO_PRE_AUT_DIGITADO_COM_JUROS.getKey(),
			OperationEnum.OP_VENDA_PBM_GETNET_COM_JUROS.getKey()
	);
	
	/**
	 * Operations that imply the lojista plan, matched by the without-interest codes; unlike the
	 * other lists this one is held per instance.
	 */
	private final List<Integer> operacoesLojista = Arrays.asList(
			OperationEnum.OP_CRED_PARC_SEM_JUROS.getKey(), 	
			OperationEnum.OP_CRED_DIGITADO_PARC_SEM_JUROS.getKey(), 
			OperationEnum.OP_CRED_DIGITADO_PRIMEIRA_COMPRA_PARC_S_JRS.getKey(), 
			OperationEnum.OP_CONFIRMACAO_PRE_AUT_SEM_JUROS.getKey(), 
			OperationEnum.OP_CONFIRMACAO_PRE_AUT_DIGITADO_SEM_JUROS.getKey(),
			OperationEnum.OP_VENDA_PBM_GETNET_SEM_JUROS.getKey()
	);		

	public MicLeituraTipoFinanciamentoCredito() {
	}

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		
		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		EntradaCTFClientCtrl entradaCtfClientC = Contexto.getContexto().getEntradaIntegracao();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		boolean permiteAvista = saidaApiTefC.isPedePlanoAVista();
		boolean permiteLojista = saidaApiTefC.isPedePlanoLojista();
		boolean permiteAdministradora = saidaApiTefC.isPedePlanoAdministradora();
		// Crediário has no flag of its own; it is offered whenever a minimum installment count is
		// present.
		boolean permiteCrediario = saidaApiTefC.getMinParcelas() != null;
		
		// A plan already in the context short-circuits everything, so a repeated run does not
		// prompt again; crediário gets its own code.
		if (Contexto.getContexto().getPlano() != null) {
			return (Contexto.getContexto().getPlano() == Plano.CREDIARIO) ? FILLED_CREDIARIO : FILLED;
		}
		
		// No integration input, or an operation from the excluded list, goes to the interactive
		// choice; any other operation code fixes the plan in the else branch.
		if (entradaCtfClientC == null || operacoesExcludentes.contains(entradaCtfClientC.getOperacao())) {
			// Menu entries are added in a fixed order: à vista, administradora, lojista,
			// crediário.
			Vector<String> itensMenu = new Vector<String>();
			if (permiteAvista) itensMenu.add(i18n.getMessage("LEITIPFIN_MENU_AVISTA"));
			if (permiteAdministradora) itensMenu.add(i18n.getMessage("LEITIPFIN_MENU_ADMINISTRADORA"));
			if (permiteLojista) itensMenu.add(i18n.getMessage("LEITIPFIN_MENU_FINANCIADO_LOJISTA"));
			if (permiteCrediario) itensMenu.add(i18n.getMessage("LEITIPFINCRE_MENU_CREDIARIO"));
			ControladorPerifericos controladorPerifericos = process.getPerifericos();
			
			// With nothing allowed the plan is cleared and ERROR returned without recording an
			// integration error.
			if (itensMenu.size() == 0) {
				Contexto.getContexto().setPlano(null);
				return ERROR;
			} else if(itensMenu.size() == 1) {
				
				// With exactly one option it is taken without showing the menu; this flag chain
				// follows the order in which entries were added.
				if (permiteAvista) {
					Contexto.getContexto().setPlano(Plano.AVISTA);
					return SUCESS_AVISTA;
				} else if (permiteAdministradora) {
					Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
					return SUCESS_APRAZOADMINISTRADO;
				} else if (permiteLojista) {
					Contexto.getContexto().setPlano(Plano.LOJISTA);
					return SUCESS_APRAZOLOJISTA;
				} else if (permiteCrediario) {
					Contexto.getContexto().setPlano(Plano.CREDIARIO);
					return SUCCESS_CREDIARIO;
				}
			} else {	
				LayoutMenu layoutMenu = new LayoutMenu(i18n.getMessage("LEITIPFIN_TITLE"), true);
	
				// Keys run from 1, so with only à vista and crediário allowed the menu shows key
				// "1" for à vista and key "2" for crediário.
				int chave = 1;
				for (int i = 0; i < itensMenu.size(); i++) {		
					layoutMenu.addItem(new ItemMenu(itensMenu.get(i), String.valueOf(chave++)));
				}
				
				// -1 from imprimeMenu is treated as cancel; any other value is the 1-based key of
				// the chosen entry.
				int opcao = controladorPerifericos.imprimeMenu(layoutMenu);
				if (opcao == -1) {  
					return USERCANCEL;
				}
				
				// The key becomes a list index; picking 2 in the example above reads index 1, the
				// crediário entry.
				ItemMenu item = layoutMenu.getItens().get(opcao - 1);
				
				// The plan is matched by comparing the entry text with the same localized
				// messages, since an entry's position depends on which flags were set.
				if (item.getTexto().equals(i18n.getMessage("LEITIPFIN_MENU_AVISTA"))) {
					Contexto.getContexto().setPlano(Plano.AVISTA);
					return SUCESS_AVISTA;
				} else if (item.getTexto().equals(i18n.getMessage("LEITIPFIN_MENU_FINANCIADO_LOJISTA"))) {
					Contexto.getContexto().setPlano(Plano.LOJISTA);
					return SUCESS_APRAZOLOJISTA;
				} else if (item.getTexto().equals(i18n.getMessage("LEITIPFIN_MENU_ADMINISTRADORA"))) {
					Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
					return SUCESS_APRAZOADMINISTRADO;
				} else if (item.getTexto().equals(i18n.getMessage("LEITIPFINCRE_MENU_CREDIARIO"))) {
						Contexto.getContexto().setPlano(Plano.CREDIARIO);
						return SUCCESS_CREDIARIO;		
				}	
			}
		} else {
			// The operation code picks one candidate plan, which is set only when the TEF output
			// allows it; a disallowed plan or an unlisted code falls through to the check below.
			if (operacoesAhVista.contains(entradaCtfClientC.getOperacao())) {
				if (permiteAvista) {
					Contexto.getContexto().setPlano(Plano.AVISTA);
					return SUCESS_AVISTA;
				}
			} else if (operacoesLojista.contains(entradaCtfClientC.getOperacao())) {
				
				if (permiteLojista) {
					Contexto.getContexto().setPlano(Plano.LOJISTA);
					return SUCESS_APRAZOLOJISTA;
				}		
			} else if (operacoesAdministradora.contains(entradaCtfClientC.getOperacao())) {				
				if (permiteAdministradora) {
					Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
					return SUCESS_APRAZOADMINISTRADO;
				}	
			}
			// Reaching here with no plan means the operation is not permitted; the integration
			// error carries OPERACAO_NAO_PERMITIDA and a localized message.
			if (Contexto.getContexto().getPlano() == null) {
				Contexto.getContexto().setErroIntegracao(
						new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, 
						i18n.getMessage("LEITIPFIN_OPERATION_NOT_ALLOWED")));
				return ERROR;
			}
		} 
		// Fallback when no branch above returned, such as a menu entry whose text matches none of
		// the messages.
		return ERROR;
	}

}
