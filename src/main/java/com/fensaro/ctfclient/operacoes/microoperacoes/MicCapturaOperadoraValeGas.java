/*
 * Selects the vale-gás operator for the current transaction and stores it on EntradaApiTefC as an
 * OperadoraValeGas. An authorizer code that is already present returns FILLED. The operators come
 * from persisted data for the terminal named by the establishment, store and PDV of IdentApiTefC.
 * A missing or empty list throws, a single operator is chosen without prompting, and two or more
 * are offered in a numbered menu.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.model.Operadora;
import com.fensaro.ctfclient.apitef.model.OperadoraValeGas;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorPersistencia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaOperadoraValeGas
{
    public static final String SUCCESS = "SUCCESS";
    public static final String FILLED = "FILLED";
    public static final String USER_CANCEL = "USER_CANCEL";
    
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    
    public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoApiAc
    {        
        InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
        
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        
        // The check is on the authorizer code, not on a stored vale-gás operator, so any earlier
        // step that set that code skips this capture.
        if(entrada.getCodigoAutorizadora()!= null)
        {
            return MicCapturaOperadoraValeGas.FILLED;
        }
        
        List<Operadora> listaOperadoras = null;
        
        /* Obtem a lista de operadora de vale gas */
        
        ControladorPersistencia controladorPersistencia = ControladorPersistencia.getInstance();
        
        IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
        // The terminal identity always comes from IdentApiTefC here, never from configuration or
        // integration input.
        IdentTerminal ident = new IdentTerminal(identApiTefC.getNumeroEstabelecimento(), identApiTefC.getNumeroLoja(), identApiTefC.getNumeroPdv());
        
        listaOperadoras = controladorPersistencia.getDadosPersistencia(ident).getListOperadorasValeGas().getDado();
        
        
        // Both null and empty lists are logged and then rejected with an unchecked
        // IllegalArgumentException rather than ExcecaoApiAc.
        if(listaOperadoras == null || listaOperadoras.isEmpty())
        {
            logger.error("Erro ao capturar as operadoras de vale g\u00e1s, lista de operadoras nula ou vazia.");
            throw new IllegalArgumentException("Lista de operadoras nula");
        }
        
        /* Se possui uma única operadora para venda de vale gas, retorna sucesso */
        
        
        
        if(listaOperadoras.size() == 1)
        {
            OperadoraValeGas operadoraValeGas = new OperadoraValeGas( listaOperadoras.get(0));
            
            entrada.setOperadoraValeGas(operadoraValeGas);
            
            return SUCCESS;
        }
        
        /* Exibe os dados na forma de menu */
        
        Iterator<Operadora> iter = listaOperadoras.iterator();
        
        LayoutMenu menuCap = new LayoutMenu(i18n.getMessage("CAPOPEVALGAS_TITLE"), true);
        
        int countLoop = 0;
        // operadora[i] holds the operator shown as menu option i+1.
        Operadora[] operadora = new Operadora[listaOperadoras.size()];
        
        while(iter.hasNext())
        {
            Operadora operadoraAux = iter.next();
            operadora[countLoop] = operadoraAux;
            menuCap.addItem(new ItemMenu(operadoraAux.getNome(), String.valueOf(++countLoop)));
        }
        
        // posicao holds the 1-based option chosen, or -1 on cancel.
        int posicao = p.getPerifericos().imprimeMenu(menuCap);
        
        if(posicao == -1)
        {
            return MicCapturaOperadoraValeGas.USER_CANCEL;
        }
        
        // Example: option 3 reads operadora[2], the third operator in list order.
        OperadoraValeGas operadoraValeGas = new OperadoraValeGas( operadora[posicao-1]);
        
        entrada.setOperadoraValeGas( operadoraValeGas);
        
        return MicCapturaOperadoraValeGas.SUCCESS;
    }
}
