/*
 * Offers the vouchers that can be redeemed with points and stores the chosen voucher's code on the
 * request input. execute returns FILLED at once when a product code is already set. Otherwise it
 * filters the authorizer's product list against the transaction value and the points balance. When
 * nothing is left it registers integration error ERRO_5389 and returns ERROR_AC; when products
 * remain it shows them in a menu headed by the balance.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoDotz;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MicSelecionaProdutoDotz {
    
    // Retornos
    public static String ERROR_AC = "ERROR_AC";
    public static String FILLED = "FILLED";
    public static String SUCCESS = "SUCCESS";
    public static String USER_CANCEL = "USER_CANCEL";
    
    public String execute(Process process) throws ExcecaoNaoLocal {
        EntradaApiTefC entradaTefC = Contexto.getContexto().getEntradaApiTefC();
        if (entradaTefC.getCodigoProduto() != null)
            return FILLED;
        
        SaidaApiTefC saidaTefC = Contexto.getContexto().getSaidaApiTefC();
        // An empty unfiltered list and an empty filtered list end with the same error code and
        // message.
        if (0 == saidaTefC.getListProdutosDotz().size()){
            Contexto.getContexto().setErroIntegracao(
                new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5389, "NENHUM PRODUTO PARA RESGATE COM DOTZ"));
            return ERROR_AC;
        }
        
        List<ProdutoDotz> listProdDotz = filtraProdutosDotz(saidaTefC.getListProdutosDotz(), entradaTefC.getValorTransacao(), saidaTefC.getSaldoDotz());
        if (0 == listProdDotz.size()){
            Contexto.getContexto().setErroIntegracao(
                new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5389, "NENHUM PRODUTO PARA RESGATE COM DOTZ"));
            return ERROR_AC;
        }
        // The pattern #,##0.00 always shows two decimals and groups thousands; the grouping and
        // decimal symbols follow the default locale.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        DecimalFormat df2 = new DecimalFormat("#,##0.00");
        String[] strBalance = {"SALDO DZ " + df.format(saidaTefC.getSaldoDotz()), "SELECIONE O VALE:"};
        
        LayoutMenu menuProdutos = new LayoutMenu(strBalance, true);
        int i = 1;
        // Key i follows the filtered list's order starting at 1, so the selection index below
        // lines up with listProdDotz, not with the full product list.
        for(ProdutoDotz prod : listProdDotz) {
            String strMenuItem = "VALE R$ " + df2.format(prod.getValor()) + " - DZ " + df.format(prod.getQuantidadePontos());
            menuProdutos.addItem(new ItemMenu(strMenuItem, String.valueOf(i), 1));
            i++;
        }
        
        
        int retorno = process.getPerifericos().imprimeMenu(menuProdutos);

        if (retorno == -1)
            return USER_CANCEL;

        // salva opcao selecionada
        entradaTefC.setProdutoSelecionadoDotz(listProdDotz.get(retorno - 1).getCodigo());

        return SUCCESS;
    }
    
    /**
     * Keeps a product only when its value is at most the transaction value and its points are at
     * most the balance, with both bounds inclusive. Example: with a value of 50.00 and a balance
     * of 3000, a 50.00/3000 voucher is kept, while 60.00/2000 and 40.00/3500 are dropped. Input
     * order is preserved and the source list is left unchanged.
     */
    private List<ProdutoDotz> filtraProdutosDotz(List<ProdutoDotz> listProdutos, BigDecimal valorTransacao, BigDecimal saldoDotz){
        Iterator<ProdutoDotz> itListProdutos = listProdutos.iterator();
        List<ProdutoDotz> listProdutosTemp = new ArrayList<ProdutoDotz>();
        
        while (itListProdutos.hasNext()){
            ProdutoDotz produto = itListProdutos.next(); 
            if (produto.getValor().compareTo(valorTransacao) <= 0 && produto.getQuantidadePontos().compareTo(saldoDotz) <= 0)
                listProdutosTemp.add(produto);
        }
        
        return listProdutosTemp;
    }

}
