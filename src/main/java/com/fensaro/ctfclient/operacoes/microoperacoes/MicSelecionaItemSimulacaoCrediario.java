/*
 * Lets the operator pick one credit-plan simulation from the previous authorizer reply and records
 * its installment count on the request input. execute reads the simulation list from the shared
 * context's output and returns LEGACY when there is none. Otherwise it shows the items as a
 * numbered menu and copies the chosen item's numParcelas into the context's input for the next
 * request.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.model.ProdutoSimulacaoCrediario;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;

import java.util.List;

public class MicSelecionaItemSimulacaoCrediario {

    public static final String FILLED = "FILLED";
    public static final String SUCCESS = "SUCCESS";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String LEGACY = "LEGACY";
    public static final String ERROR = "ERROR";

    private void exibeProdutos(LayoutDisplay layoutDisplay, List<ProdutoSimulacaoCrediario> produtos) {
        for (ProdutoSimulacaoCrediario p : produtos) {
            layoutDisplay.addLinha(new Linha(p.getItemDisplay()));
        }
    }

    /**
     * Keys run 1, 2, 3 in list order, so a menu choice maps back to the list by subtracting one.
     */
    private LayoutMenu criaMenuSimulacoes(List<ProdutoSimulacaoCrediario> produtos) {
        LayoutMenu layoutMenu = new LayoutMenu("SIMULACOES DE CREDIARIO", true);
        int i = 1;
        for (ProdutoSimulacaoCrediario p : produtos) {
            layoutMenu.addItem(new ItemMenu(p.getItemDisplay(), String.valueOf(i++)));
        }
        return layoutMenu;
    }

    public String execute(Process process) throws ExcecaoNaoLocal {

        List<ProdutoSimulacaoCrediario> produtos = Contexto.getContexto().getSaidaApiTefC().getDadosSimulacaoCrediario();

        // A null list and an empty list both take the LEGACY path, leaving the installment count
        // on the input untouched.
        if (produtos == null || produtos.isEmpty()) {
            return LEGACY; // AC nao possui simulacao de crediario
        }

        LayoutDisplay layoutDisplay = new LayoutDisplay();
        exibeProdutos(layoutDisplay, produtos);

        LayoutMenu layoutMenu = criaMenuSimulacoes(produtos);

        int opcao = process.getPerifericos().imprimeMenu(layoutMenu);

        // -1 is treated as cancel, and nothing is written to the context then.
        if (opcao == -1) {
            return USER_CANCEL;
        }

        // Menu keys start at 1, so choice 2 reads produtos.get(1); a value outside 1..size throws
        // IndexOutOfBoundsException.
        ProdutoSimulacaoCrediario produto = produtos.get(opcao - 1);

        // salva opcao selecionada
        Contexto.getContexto().getEntradaApiTefC().setNumeroParcelas(produto.getNumParcelas());

        return SUCCESS;
    }


}
