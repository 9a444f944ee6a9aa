package com.fensaro.ctfclient.operacoes.microoperacoes;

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
 * Microoperação para leitura do tipo de financiamento para uma transação de préautorização
 */
public class MicLeituraTipoFinanciamentoPreAutorizacao {
    /**
     * Caso o usuário selecione se deseja que a transação seja realizada a vista.
     */
    public static final String SUCCESS_AVISTA = "SUCESS_AVISTA";
    
    /**
     * Caso o usuário selecione se deseja que a transação seja realizada com o financiamento pelo crediário do lojista.
     */
    public static final String SUCCESS_LOJISTA = "SUCCESS_LOJISTA";
    
    
    /**
     * Caso o usuário selecione se deseja que a transação seja realizada com o financiamento pela administradora.
     */
    public static final String SUCCESS_ADMINISTRADORA = "SUCCESS_ADMINISTRADORA";
    

    /**
     * Caso o usuário selecione se deseja que a transação seja realizada com pagamento parcelado.
     */
    public static final String SUCCESS_APRAZO = "SUCESS_APRAZO";
    

    /**
     * Caso o usuário cancele o fluxo na seleção do menu.
     */
    public static final String USER_CANCEL = "USER_CANCEL";

    /**
     * Caso o plano a prazo (CDC) já esteja preenchido.
     */
    public static final String FILLED_APRAZO = "FILLED_APRAZO";
    
    /**
     * Caso o plano à vista já esteja preenchido.
     */
    public static final String FILLED_AVISTA = "FILLED_AVISTA";

    
    /**
     * Caso ocorra algum erro inesperado ou na tentativa de não ocorrer nem o passo SUCESS_XXX nem o USER_CANCEL.
     * Indicando algum erro no fluxo.
     */
    public static final String ERROR = "ERROR";
    
    /**
     * Caso o financiamento não seja permitido ou o plano preenchido não seja válido, erro a ser informado ao AC.
     */
    public static final String ERROR_FINANCIAMENTO_AC = "ERROR_FINANCIAMENTO_AC";

    /**
     * Fixed, untranslated text sent to the AC together with OPERACAO_NAO_PERMITIDA.
     */
    private static final String MSG_OPERATION_NOT_ALLOWED = "OPERACAO NAO PERMITIDA";

    
    /**
     * Resolves the financing plan for a pre-authorization. An installment count from the
     * integration takes precedence over a plan already in the context, and that plan takes
     * precedence over the menu.
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {

        EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        
        
        // CDC is offered only when pre-authorization financing is off and HabilitaCDC_PRE is 1.
        // The card issuer and merchant options require financing on, so CDC never appears in the
        // same menu as those two.
        boolean menuCDCHabilitado = 
                (!saidaApiTefC.isFinanciamentoPreAutHabilitado() && 
                         saidaApiTefC.getHabilitaCDC_PRE() == 1);
     
        // veficica se o numero de parcelas já esta informado 
        // caso estiver, e a forma de pagamento for cdc ja deixa selecionado o plano
        if (entradaIntegracao != null && entradaIntegracao.isNumeroParcelasCtrl()) {

            // One installment forces the cash plan, replacing any plan already in the context.
            if (entradaIntegracao.getNumeroParcelas() == 1) {
                
                Contexto.getContexto().setPlano(Plano.AVISTA);
                return SUCCESS_AVISTA;
                
            } else if (entradaIntegracao.getNumeroParcelas() > 1) {
                
                // More than one installment requires CDC; otherwise the error is stored for the
                // AC. A count of zero or less sets nothing here and falls through to the checks
                // below.
                if (menuCDCHabilitado) {
                    
                    Contexto.getContexto().setPlano(Plano.CDC);
                    return SUCCESS_APRAZO;
                    
                } else {
                    
                    Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
                            CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA,  MSG_OPERATION_NOT_ALLOWED));
                    
                    return ERROR_FINANCIAMENTO_AC;
                    
                }
            }
            
        }
        
        // verifica se o tipo de financiamento ja esta preenchido
        if (Contexto.getContexto().getPlano() != null) {
            // Only cash and CDC are accepted as a filled plan. Any other stored plan returns
            // ERROR_FINANCIAMENTO_AC.
            if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
                return FILLED_AVISTA;
            } else if (Contexto.getContexto().getPlano() == Plano.CDC) {
                return FILLED_APRAZO;
            }
            
            return ERROR_FINANCIAMENTO_AC; 
        }
     

       
        // Options are added in the order cash, CDC, card issuer, merchant, and the menu keys
        // follow this order.
        Vector<String> menuOptions = new Vector<>();
        
        InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
         
        boolean menuAVistaHabilitado = saidaApiTefC.isPedePlanoAVista();
        
        if (menuAVistaHabilitado) {
            menuOptions.add(internacionalizacaoUtil.getMessage("LEITIPFINPREAUT_MENU_AVISTA"));
        }
        
        
        if (menuCDCHabilitado) {
            menuOptions.add(internacionalizacaoUtil.getMessage("LEITIPFINPREAUT_MENU_APRAZO"));
        }
        
        boolean menuAdministradoraHabilitado = 
                (saidaApiTefC.isFinanciamentoPreAutHabilitado() && 
                        saidaApiTefC.isPedePlanoAdministradora());
        
        if (menuAdministradoraHabilitado) {            
            menuOptions.add(internacionalizacaoUtil.getMessage("LEITIPFINPREAUT_MENU_ADMINISTRADORA"));
        }
        
        boolean menuAdministradoraLojistaHabilitado = 
                (saidaApiTefC.isFinanciamentoPreAutHabilitado() && 
                        saidaApiTefC.isPedePlanoLojista());
        
        if (menuAdministradoraLojistaHabilitado) {
            menuOptions.add(internacionalizacaoUtil.getMessage("LEITIPFINPREAUT_MENU_LOJISTA"));
        }
        
        ControladorPerifericos controladorPerifericos = process.getPerifericos();
        
        // caso o menu esteja vazio não há opção a selecionar.
        if (menuOptions.size() == 0) {
            Contexto.getContexto().setPlano(null);
            return ERROR;
        }
        
        // caso tenha apenas uma opção, seleciona automaticamente.
        if (menuOptions.size() == 1) {
            if (menuAVistaHabilitado) {
                Contexto.getContexto().setPlano(Plano.AVISTA);
                return SUCCESS_AVISTA;
            } else if (menuCDCHabilitado) {
                Contexto.getContexto().setPlano(Plano.CDC);
                return SUCCESS_APRAZO;
            } else if (menuAdministradoraHabilitado) {
                Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
                return SUCCESS_ADMINISTRADORA;
            } else if (menuAdministradoraLojistaHabilitado) {
                Contexto.getContexto().setPlano(Plano.LOJISTA);
                return SUCCESS_LOJISTA;
            }
        } else {
            LayoutMenu menu = new LayoutMenu(internacionalizacaoUtil.getMessage("LEITIPFINPREAUT_TITLE"), true);
            
            // i indexes the option list and iAux is the 1-based key shown for each item.
            int i = 0;
            int iAux = 1;
            
            while (i < menuOptions.size()) {
                menu.addItem(new ItemMenu(menuOptions.get(i), String.valueOf(iAux)));
                i++;
                iAux++;
            }
            
            // -1 means the user cancelled. Any other value is the 1-based position of the chosen
            // item.
            int selected = controladorPerifericos.imprimeMenu(menu);
            
            if (selected == -1) {
                return USER_CANCEL;
            }
            // The item is mapped back to a plan by its translated text. The card issuer and
            // merchant choices set Plano.ADMINISTRADORA and Plano.LOJISTA, not the IATA plans.
            ItemMenu itemMenu = menu.getItens().get(selected - 1);
            
            // atribuindo o plano       
            if (itemMenu.getTexto().equals(internacionalizacaoUtil.getMessage("LEITIPFINPREAUT_MENU_AVISTA"))) {
                Contexto.getContexto().setPlano(Plano.AVISTA);
                return SUCCESS_AVISTA;
            } else if (itemMenu.getTexto().equals(internacionalizacaoUtil.getMessage("LEITIPFINPREAUT_MENU_APRAZO"))) {
                Contexto.getContexto().setPlano(Plano.CDC);
                return SUCCESS_APRAZO;
            } else if (itemMenu.getTexto().equals(internacionalizacaoUtil.getMessage("LEITIPFINPREAUT_MENU_ADMINISTRADORA"))) {
                Contexto.getContexto().setPlano(Plano.ADMINISTRADORA);
                return SUCCESS_ADMINISTRADORA;
            } else if (itemMenu.getTexto().equals(internacionalizacaoUtil.getMessage("LEITIPFINPREAUT_MENU_LOJISTA"))) {
                Contexto.getContexto().setPlano(Plano.LOJISTA);
                return SUCCESS_LOJISTA;
            }
        }
        
        return ERROR;
    }
}
