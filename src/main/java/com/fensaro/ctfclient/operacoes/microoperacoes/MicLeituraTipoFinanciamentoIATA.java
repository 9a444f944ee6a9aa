/*
 * Chooses the financing plan for an IATA transaction and stores it as the Plano in the shared
 * Contexto. It returns a step name that tells the caller which way the flow went. Three enable
 * flags from the context's SaidaApiTefC decide which plans are allowed. When the integration input
 * carries a specific IATA operation code, that code picks the plan directly. Otherwise the allowed
 * plans are shown on the terminal menu, or one is picked automatically if it is the only one
 * allowed, while a plan already in the context is kept and reported as FILLED.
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

import java.util.Vector;

/**
 * Microoperação para leitura do tipo de financiamento (à vista, administradora ou financiado pelo lojista)
 */
public class MicLeituraTipoFinanciamentoIATA {

    /**
     * Caso o tipo de financiamento marcado seja à vista.
     */
    public static final String SUCESS_AVISTA = "SUCESS_AVISTA";

    /**
     * Caso o tipo de financiamento marcado seja empréstimo na administradora do cartão.
     */
    public static final String SUCESS_APRAZOADMINISTRADO = "SUCESS_APRAZOADMINISTRADO";

    /**
     * Caso o tipo de financiamento marcado seja financiado pelo lojista.
     */
    public static final String SUCESS_APRAZOLOJISTA = "SUCESS_APRAZOLOJISTA";

    /**
     * Caso o usuário cancele o fluxo na leitura do tipo de financiamento
     */
    public static final String USER_CANCEL = "USER_CANCEL";

    /**
     * Caso já exista um plano marcado no contexto.
     */
    public static final String FILLED = "FILLED";
    
    /**
     * Caso ocorra algum erro inesperado ou na tentativa de não ocorrer nem o passo SUCESS_XXX nem o USER_CANCEL,
     * indicando algum erro no fluxo.
     */
    public static final String ERROR = "ERROR";
    
    /**
     * Caso ocorra algum erro que deve ser informado ao AC
     */
    public static final String ERROR_AC = ERROR + "_AC";

    
    /**
     * Returns one of the step constants above. Each success path sets the Plano before returning,
     * and the ERROR_AC path also stores a CodigoErroIntegracao in the context.
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
        InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        // The flags are read before the FILLED check, so the SaidaApiTefC must be present in the
        // context even when a plan is already set.
        boolean menuAVistaHabilitado = saidaApiTefC.isPedePlanoAVista();
        boolean menuLojistaHabilitado = saidaApiTefC.isPedePlanoLojista();
        boolean menuAdministradoraHabilitado = saidaApiTefC.isPedePlanoAdministradora();

        
        if (Contexto.getContexto().getPlano() != null) {
            return FILLED;
        }
        EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto() .getEntradaIntegracao();
        
        // The operation code picks the plan only when the integration supplied one and it is not
        // one of the two generic IATA codes. The generic codes, a missing operation or no
        // integration input at all lead to the menu branch.
        if (entradaIntegracao != null && entradaIntegracao.isOperacaoCtrl() && entradaIntegracao.getOperacao() != OperationEnum.OP_CRED_IATA_GENERICO.getKey()
                                                                                               && entradaIntegracao.getOperacao() != OperationEnum.OP_AUT_IATA_GENERICO.getKey()) {
            
            int operacao = entradaIntegracao.getOperacao();
            // Plain IATA codes map to à vista, SEM_JUROS codes to the merchant plan and the
            // COM_JUROS credit codes to the card issuer plan. When the matching flag is off, no
            // plan is set and execution reaches the final ERROR.
            if (operacao == OperationEnum.OP_CRED_IATA.getKey() 
                    || operacao == OperationEnum.OP_CRED_DIGITADO_IATA.getKey()
                    || operacao == OperationEnum.OP_AUT_IATA.getKey()
                    || operacao == OperationEnum.OP_AUT_IATA_DIGITADO.getKey()) {
                if (menuAVistaHabilitado) {
                    Contexto.getContexto().setPlano(Plano.AVISTA);
                    return SUCESS_AVISTA;
                }
            } else if (operacao == OperationEnum.OP_CRED_IATA_SEM_JUROS.getKey()
                    || operacao == OperationEnum.OP_CRED_DIGITADO_IATA_SEM_JUROS.getKey()
                    || operacao == OperationEnum.OP_AUT_IATA_SEM_JUROS.getKey()
                    || operacao == OperationEnum.OP_AUT_IATA_DIGITADO_SEM_JUROS.getKey()) {
 
                if (menuLojistaHabilitado) {
                    Contexto.getContexto().setPlano(Plano.LOJISTA_IATA);
                    return SUCESS_APRAZOLOJISTA;
                }
            } else if (operacao == OperationEnum.OP_CRED_IATA_COM_JUROS.getKey()
                    || operacao == OperationEnum.OP_CRED_DIGITADO_IATA_COM_JUROS.getKey()) {
                
                if (menuAdministradoraHabilitado) {
                    Contexto.getContexto().setPlano(Plano.ADMINISTRADORA_IATA);
                    return SUCESS_APRAZOADMINISTRADO;
                }
            } else {
                // Any other operation code is rejected with a localized error that the caller
                // reports to the AC.
                Contexto.getContexto().setErroIntegracao( 
                        new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, 
                                internacionalizacaoUtil.getMessage("LEITIPFINIAT_OPERATION_NOT_ALLOWED")));
                return ERROR_AC;
            }
        } else {
            // Options are added in a fixed order (à vista, card issuer, merchant), and this order
            // sets their numbering on screen.
            Vector<String> menuOptions = new Vector<>();
            if (menuAVistaHabilitado) {
                menuOptions.add(internacionalizacaoUtil.getMessage("LEITIPFINIAT_MENU_AVISTA"));
            }
            if (menuAdministradoraHabilitado) {
                menuOptions.add(internacionalizacaoUtil.getMessage("LEITIPFINIAT_MENU_ADMINISTRADORA"));
            }
            if (menuLojistaHabilitado) {
                menuOptions.add(internacionalizacaoUtil.getMessage("LEITIPFINIAT_MENU_FINANCIADO_LOJISTA"));
            }
            
            ControladorPerifericos controladorPerifericos = process.getPerifericos();
            
            // With no plan enabled, the plan is cleared explicitly and the step fails.
            if (menuOptions.size() == 0) {
                Contexto.getContexto().setPlano(null);
                return ERROR;
            }
            // A single enabled plan is chosen without showing the menu. The flag checks follow the
            // same order as the list.
            if (menuOptions.size() == 1) {
                if (menuAVistaHabilitado) {
                    Contexto.getContexto().setPlano(Plano.AVISTA);
                    return SUCESS_AVISTA;
                } else if (menuAdministradoraHabilitado) {
                    Contexto.getContexto().setPlano(Plano.ADMINISTRADORA_IATA);
                    return SUCESS_APRAZOADMINISTRADO;
                } else if (menuLojistaHabilitado) {
                    Contexto.getContexto().setPlano(Plano.LOJISTA_IATA);
                    return SUCESS_APRAZOLOJISTA;
                }
            } else {
                // Items get the keys "1", "2" and so on. For example, with à vista and merchant
                // enabled, à vista is "1" and merchant is "2".
                LayoutMenu menu = new LayoutMenu(internacionalizacaoUtil.getMessage("LEITIPFINIAT_TITLE"), true);            
                
                int i = 0;
                int iAux = 1;
                
                while (i < menuOptions.size()) {
                    menu.addItem(new ItemMenu(menuOptions.get(i), String.valueOf(iAux)));  
                    i++;
                    iAux++;
                }
                
                int selected = controladorPerifericos.imprimeMenu(menu);
                // A return of -1 from the menu is taken as a user cancel. Any other value is
                // treated as the 1-based position of the chosen item.
                if (selected == -1) {
                    return USER_CANCEL;
                }
                // In the example above, choosing "2" reads index 1, which is the merchant item.
                ItemMenu itemMenu = menu.getItens().get(selected - 1);
                
                // The plan is found by comparing the item text with the same localized messages
                // used to build the menu, so both must come from the same keys.
                if (itemMenu.getTexto().equals(internacionalizacaoUtil.getMessage("LEITIPFINIAT_MENU_AVISTA"))) {
                    Contexto.getContexto().setPlano(Plano.AVISTA);
                    return SUCESS_AVISTA;
                } else  if(itemMenu.getTexto().equals(internacionalizacaoUtil.getMessage("LEITIPFINIAT_MENU_FINANCIADO_LOJISTA"))) {
                    Contexto.getContexto().setPlano(Plano.LOJISTA_IATA);
                    return SUCESS_APRAZOLOJISTA;
                } else  if(itemMenu.getTexto().equals(internacionalizacaoUtil.getMessage("LEITIPFINIAT_MENU_ADMINISTRADORA"))) {
                    Contexto.getContexto().setPlano(Plano.ADMINISTRADORA_IATA);
                    return SUCESS_APRAZOADMINISTRADO;
                }
            }
        }
        // Reached when an operation code matched but its plan was disabled, or when the chosen
        // text matched no known option.
        return ERROR;
    }
}
