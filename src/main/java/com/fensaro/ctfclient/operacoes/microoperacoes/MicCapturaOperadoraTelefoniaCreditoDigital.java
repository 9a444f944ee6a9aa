/*
 * Determines the authorizer code for a digital-credit phone top-up, and where it can also the
 * operator code and name, and stores them on the context's EntradaApiTefC. An authorizer code that
 * is already present returns FILLED at once. If the integration input carries an operator code,
 * that code is used in one of three ways: copied straight across in multi-terminal mode, matched
 * against the configured operators, or accepted as-is. The choice depends on web integration and
 * on whether the day-start data reports a prior operator query. Otherwise an operator list is
 * loaded from configuration or from persisted terminal data and shown as a numbered menu. Every
 * ERROR_AC path first records OPERADORA_DE_TELEFONIA_INVALIDA on the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.OperadoraTelefonia;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ConfCreditoDigital;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCreditoDigital;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorPersistencia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaOperadoraTelefoniaCreditoDigital
{
    /**
     * Result codes of execute: SUCESS when a code was set here, FILLED when one was already
     * present, USER_CANCEL when the menu was cancelled, ERROR_AC when the integration input held
     * an unusable code.
     */
    public static final String SUCESS = "SUCESS";
    public static final String FILLED = "FILLED";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String ERROR_AC = "ERROR_AC";
    
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    
    /**
     * Returns one of the result codes above; ExcecaoApiAc escapes only from the menu path, when
     * the credit-digital configuration cannot be read there.
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoApiAc
    {
        InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
        
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        
        // A non-null authorizer code means an earlier step already chose the operator, so nothing
        // is captured again and no terminal or day-start data is loaded.
        if(entrada.getCodigoAutorizadora()!= null)
        {
            return MicCapturaOperadoraTelefoniaCreditoDigital.FILLED;
        }
        
                ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
        
                EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
        
                // Without integration input the terminal is treated as single-terminal.
                boolean multiTerminal = (entradaIntegracao != null) ? entradaIntegracao.isMultiTerminal() : false;
                
                boolean multiEC = config.isMultiEC();
                
                IdentTerminal ident = null;
                
                // The terminal identity comes from the integration input only when that input
                // exists and multi-terminal or multi-EC mode applies. Otherwise it is built from
                // the configured establishment, store and terminal; for example, with
                // multiTerminal and multiEC both false the config identity is used even when
                // integration input is present.
                if(entradaIntegracao != null && (multiTerminal || multiEC))
                {
                    ident = entradaIntegracao.getIdentTerminal();
                }
                else
                {
                    ident = new IdentTerminal(config.getEstabelecimento(),config.getLoja(),config.getTerminal());
                }
                
                // The day-start data for this terminal decides, through isConsultaOperadorasCD,
                // whether operators come from configuration or from persisted query results, both
                // in the validation branch and in the menu path.
                DadosInicioDia dadosInicioDia =  ControladorInicioDia.getInstance().getDadosInicioDia(ident);
        
        
        if( Contexto.getContexto().getEntradaIntegracao() != null)
        {
            
                        //Avalia se o codigo foi inserido na entrada integracao....
                        if( Contexto.getContexto().getEntradaIntegracao().isCodigoOperadoraTelefoniaCtrl())
                        {
                            //Se for multi terminal, retorna o codigo da autorizadora atribuído na entrada integração!
                            if( Contexto.getContexto().getEntradaIntegracao().isMultiTerminal() )
                            {
                                //Atribui o código de autorizadora...
                                entrada.setCodigoAutorizadora(entradaIntegracao.getCodigoAutorizadora());
                                
                                //Atribui o código de operadora, quando informado...
                                if(entradaIntegracao.getCodigoOperadoraTelefonia() != null)
                                {
                                    entrada.setOperadora(entradaIntegracao.getCodigoOperadoraTelefonia());
                                }
                                
                                // Multi-terminal returns here without checking the code against
                                // any operator list.
                                return SUCESS;
                            }

                            // Outside multi-terminal mode this operator code is treated as an
                            // authorizer code: it is compared with getAutorizadora below and
                            // stored through setCodigoAutorizadora.
                            String codigoOperadoraTelefoniaCtrl = Contexto.getContexto().getEntradaIntegracao().getCodigoOperadoraTelefonia();

                            //Se a integração for via web ou não houver consulta prévia das operadoras, valida o código informado contra as operadoras configuradas
                            if( config.isIntegracaoWeb() || ( ! dadosInicioDia.isConsultaOperadorasCD() ) )
                            {
                                ConfCreditoDigital configCreditoDigital = null;
                                
                                try
                                {
                                    // Any exception is logged as a warning and swallowed, leaving
                                    // configCreditoDigital null so the fallback below uses the
                                    // code as given.
                                    configCreditoDigital = ControladorConfCreditoDigital.getInstance().getConfig();
                                }
                                catch (Exception e)
                                {
                                    logger.warn("N\u00e3o foi poss\u00edvel ler o configCreditoDigital.xml para a configura\u00e7\u00e3o das operadoras.");
                                }
                                
                                //Sem a configuração das operadoras, irá atribuir o codigo da autorizadora diretamente...
                                if(configCreditoDigital == null)
                                {
                                    if( codigoOperadoraTelefoniaCtrl != null)
                                    {
                                        entrada.setCodigoAutorizadora(codigoOperadoraTelefoniaCtrl);
                                        return SUCESS;
                                    }
                                    
                                    // With no configuration and no code there is nothing to use,
                                    // so the integration error is recorded before returning
                                    // ERROR_AC.
                                    Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERADORA_DE_TELEFONIA_INVALIDA,"OPERADORA DE TELEFONIA INVALIDA"));
                                    return ERROR_AC;
                                }
                                
                                Set<OperadoraTelefonia> operadorasExistentes = configCreditoDigital.getOperadorasTelefonia();

                                // A linear scan over the configured set: the first operator whose
                                // authorizer equals the code fills the operator code, name and
                                // authorizer from that entry. For example, code "X" matching an
                                // entry with authorizer "X" takes all three fields from that
                                // entry.
                                for (OperadoraTelefonia ope : operadorasExistentes) 
                                {
                                    if (codigoOperadoraTelefoniaCtrl != null && ope.getAutorizadora().equals( codigoOperadoraTelefoniaCtrl)) 
                                    {
                                        entrada.setOperadora(ope.getCodigo());
                                        entrada.setNomeOperadora(ope.getNome());
                                        entrada.setCodigoAutorizadora(ope.getAutorizadora());
                                        return SUCESS;
                                    }                                
                                }
                                
                                // No match, including a null code, ends with the same error as the
                                // no-configuration case.
                                Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERADORA_DE_TELEFONIA_INVALIDA,"OPERADORA DE TELEFONIA INVALIDA"));
                                
                                return ERROR_AC;
                            }
                            else //Com consulta prévia das operadoras, o código informado não pode vir em branco
                            {
                                // Only an empty code is rejected here; any non-empty code is
                                // stored as the authorizer code without being matched against the
                                // persisted list.
                                if(codigoOperadoraTelefoniaCtrl.length() <= 0)
                                {
                                    Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERADORA_DE_TELEFONIA_INVALIDA,"OPERADORA DE TELEFONIA INVALIDA"));
                                    return ERROR_AC;
                                }
                                
                                entrada.setCodigoAutorizadora(codigoOperadoraTelefoniaCtrl);
                                return SUCESS;
                            }
                            
                            
                        }
                        //Em multi terminal o código da operadora é obrigatório
                        else if(Contexto.getContexto().getEntradaIntegracao().isMultiTerminal())
                        {
                            Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERADORA_DE_TELEFONIA_INVALIDA,"OPERADORA DE TELEFONIA INVALIDA"));
                            return ERROR_AC;
                        }
            
                        
        }
        
        // Reached when there is no integration input, or when it has no operator code and is not
        // multi-terminal.
        List<OperadoraTelefonia> listaOpcoes = null;
        
        //Obtém as operadoras de telefonia...
        if(config.isIntegracaoWeb() || ( ! dadosInicioDia.isConsultaOperadorasCD() ) )
        {

            ConfCreditoDigital configCreditoDigital = null;

            try
            {
                // Unlike the validation branch, a read failure here is logged and rethrown, so
                // execute ends with ExcecaoApiAc instead of showing a menu.
                configCreditoDigital = ControladorConfCreditoDigital.getInstance().getConfig();
            }
            catch (ExcecaoApiAc e)
            {
                logger.error("Erro ao capturar as operadoras de telefonia...");
                throw e;
            }

            // Copying the set fixes a single iteration order, used both for the menu labels and
            // for the array filled below.
            listaOpcoes = new ArrayList<>(configCreditoDigital.getOperadorasTelefonia());
        }
        else //Se a negociadora ( não for integração web ) e o estabelecimento fez a consulta nas operadoras...
        { 
            
            ControladorPersistencia controladorPersistencia = ControladorPersistencia.getInstance();
            
            // Persisted operators are looked up for the terminal identity computed above.
            listaOpcoes = controladorPersistencia.getDadosPersistencia(ident).getListaOperadorasRecarga().getDado();
        }
        
        
        LayoutMenu menuCap = new LayoutMenu( i18n.getMessage("CAPOPETELCREDIG_TITLE"), true);
        
        int countLoop = 0;
        // operadora[i] is the operator shown as menu option i+1, so a selection maps back by
        // subtracting one.
        OperadoraTelefonia[] operadora = new OperadoraTelefonia[listaOpcoes.size()];
        
        for (OperadoraTelefonia element : listaOpcoes) 
        {
            operadora[countLoop] = element;
            String nomeAux = "";
            // A null name gives an empty label, and names longer than 26 characters are cut to
            // their first 26; a 30-character name shows only its first 26.
            if(element.getNome() != null)
                nomeAux = element.getNome().length() > 26 ? element.getNome().substring(0, 26) : element.getNome();
            
            // The pre-increment makes option values start at 1 while countLoop still indexed the
            // array slot just filled.
            menuCap.addItem(new ItemMenu(nomeAux, String.valueOf(++countLoop)));
        }
        
        int selecao = p.getPerifericos().imprimeMenu(menuCap);
        
        // -1 from imprimeMenu is the cancel path; any other value is taken as the 1-based option
        // chosen.
        if(selecao == -1)
        {
            return USER_CANCEL;
        }
        
        // Example: choosing option 2 gives posicao 1, the second operator in listaOpcoes, whose
        // code, name and authorizer are all stored.
        int posicao = selecao - 1;
        entrada.setOperadora(operadora[posicao].getCodigo());
        entrada.setNomeOperadora(operadora[posicao].getNome());
        entrada.setCodigoAutorizadora(operadora[posicao].getAutorizadora());
        
        return MicCapturaOperadoraTelefoniaCreditoDigital.SUCESS;
    }
}
