/*
 * Lets the user choose the number of days until the first installment from a fixed list of 30 or
 * 60 days, and stores the choice on EntradaApiTefC. A non-negative value already set returns
 * FILLED. Otherwise the list is shown as a menu where option n maps to list entry n-1, and cancel
 * returns USER_CANCEL. PrazoAgendamento pairs the day count, used as the stored code, with its
 * menu label.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaPrazo1aParcela
{
    public static final String SUCCESS = "SUCCESS";
    public static final String FILLED = "FILLED";
    public static final String USER_CANCEL = "USER_CANCEL";
    
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    
    public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoNaoLocal
    {
        InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
        
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        
        // Zero counts as filled, so an unset value must be negative.
        if(entrada.getDiasPrimeiraParcela() >= 0)
        {
            return MicCapturaPrazo1aParcela.FILLED;
        }
        
        List<PrazoAgendamento> listaPrazos = new ArrayList<>();
        
        /* Efetua a população da listaPrazos com os dados efetivos */
        
        listaPrazos.add( new PrazoAgendamento( 30, "30 DIAS"));
        listaPrazos.add( new PrazoAgendamento( 60, "60 DIAS"));
        
        if(listaPrazos.isEmpty())
        {
            logger.error("Erro ao capturar a lista de prazos de agendamento da primeira parcela, a lista est\u00e1 nula ou vazia.");
            throw new IllegalArgumentException("Lista de prazos nula");
        }
        
        /* Exibe os dados na forma de menu */
        
        Iterator<PrazoAgendamento> iter = listaPrazos.iterator();
        
        LayoutMenu menuCap = new LayoutMenu( i18n.getMessage("CAPPRA1APAR_TITLE"), true);
        
        int countLoop = 0;
        // prazoAgendamento[i] holds the entry shown as menu option i+1.
        PrazoAgendamento[] prazoAgendamento = new PrazoAgendamento[listaPrazos.size()];
        
        while(iter.hasNext())
        {
            PrazoAgendamento prazoAgendamentoAux = iter.next();
            prazoAgendamento[countLoop] = prazoAgendamentoAux;
            menuCap.addItem(new ItemMenu(prazoAgendamentoAux.getDescricao(), String.valueOf(++countLoop)));
        }
        
        // posicao is the 1-based option, or -1 on cancel.
        int posicao = p.getPerifericos().imprimeMenu(menuCap);
        
        if(posicao == -1)
        {
            return MicCapturaPrazo1aParcela.USER_CANCEL;
        }
        
        // Example: choosing option 2 reads prazoAgendamento[1] and stores 60.
        entrada.setDiasPrimeiraParcela( prazoAgendamento[posicao-1].getCodigo() );
        
        return MicCapturaPrazo1aParcela.SUCCESS;
    }
    
    /**
     * Pairs a day count (codigo) with its menu label (descricao); as a non-static inner class,
     * each instance keeps a reference to its enclosing MicCapturaPrazo1aParcela.
     */
    class PrazoAgendamento
    {
        private int codigo;
        private String descricao;

        /**
         * Leaves codigo at 0 and descricao null until the setters are called.
         */
        public PrazoAgendamento()
        {
            super();
        }

        public PrazoAgendamento(int codigo, String descricao)
        {
            super();
            this.codigo = codigo;
            this.descricao = descricao;
        }

        public int getCodigo()
        {
            return codigo;
        }

        public void setCodigo(int codigo)
        {
            this.codigo = codigo;
        }

        public String getDescricao()
        {
            return descricao;
        }

        public void setDescricao(String descricao)
        {
            this.descricao = descricao;
        }        
    }
}
