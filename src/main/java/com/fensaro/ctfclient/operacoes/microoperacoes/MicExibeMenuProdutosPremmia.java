/*
 * Decides which kind of BR Premmia product the transaction will use, based on the product list
 * string in the API output. The list is parsed twice: once by the points-product builder and once
 * by the value-product builder. If only one kind is present, the menu is skipped and a BYPASS
 * result is returned; if neither kind is present, the result is UNEXPECTED. A two-item menu is
 * shown only when both kinds are present. Choosing points, whether directly or by bypass, sets the
 * context's amount type to POINTS, while the value paths leave it unchanged.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.AmountType;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.excecoes.InvalidDataException;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Micro operação que exibe o menu para seleção de produtos do programa
 * BR Premmia.
 */
public class MicExibeMenuProdutosPremmia {
    /** Logger */
    private static Logger logger = LogManager.getLogger(CTFClientCore.class);
    /** Seleção de produtos em valor */
    public static final String SELECTED_VALUE_PRODUCTS = "SELECIONADO_PRODUTOS_VALOR";
    /** Seleção cancelada pelo usuário */
    public static final String USER_CANCEL = "USER_CANCEL";
    /** Nenhum produto foi retornando pelo CTF */
    public static final String EMPTY_LIST = "LISTA_VAZIA";
    /** Apenas produtos em valor foram retornados */
    public static final String BYPASS_VALUE_PRODUCTS = "BYPASS_PRODUTOS_VALOR";
    /** Apenas produtos em pontos foram retornador */
    public static final String BYPASS_POINT_PRODUCTS = "BYPASS_PRODUTOS_PONTO";
    /** Entrada inválida do usuário  */
    public static final String INVALID_INPUT = "ENTRADA_INVALIDA";
    /** Seleção de produtos em pontos */
    public static final String SELECTED_POINT_PRODUCTS = "SELECIONADO_PRODUTOS_PONTO";
    /** Caso inesperado ocorreu */
    public static final String UNEXPECTED = "INESPERADO";


    public String execute(Process processo) throws InvalidDataException,
            ExcecaoNaoLocal {

        final SaidaApiTefC saidaTefC = Contexto.getContexto().getSaidaApiTefC();

        // Only a null list is caught here: it sets error code -1 and ends with EMPTY_LIST. A
        // non-null list is handed to the parsers as it is.
        if (saidaTefC.getProductList() == null) {
            logger.error("Não foram retornados produtos do CTF");
            Contexto.getContexto().setErrorCode(-1);
            return EMPTY_LIST;
        }
        logger.debug("Lista de produtos BR Premmia: " + saidaTefC.getProductList());

        // Either parse can throw InvalidDataException, which propagates out of execute.
        boolean containsPointsProducts = containsPointsProducts(saidaTefC.getProductList());
        boolean containsValueProducts = containsValueProducts(saidaTefC.getProductList());

        if (!containsPointsProducts) {
            if (!containsValueProducts) {
                return UNEXPECTED;
            }
            // Não contem produtos em pontos
            return BYPASS_VALUE_PRODUCTS;
        } else if (!containsValueProducts) {
            // Não contém produto em valor
            Contexto.getContexto().setTrnAmountType(AmountType.POINTS);
            return BYPASS_POINT_PRODUCTS;
        }
        // Contem produtos em pontos e em valores, só então exibe o menu
        List<String> menu = new ArrayList<String>();
        // Item order carries meaning: index 0 is points and index 1 is value, matching the checks
        // below. Adding or reordering items means changing those checks too.
        menu.add("PREMIO EM PONTOS");
        menu.add("PREMIO EM DINHEIRO");

        ControladorPerifericos perifericos = processo.getPerifericos();
        // The result is used as a zero-based index into menu, and -1 means the user cancelled.
        int selectedIndex = perifericos.showSingleChoiceMenu(processo, "BR PREMMIA", menu);
        logger.debug("Índice de produto selecionado = " + selectedIndex);
        if (selectedIndex == -1) {
            logger.info("Seleção de produto cancelada pelo usuário");
            return USER_CANCEL;
        } else if (selectedIndex >= menu.size()) {
            logger.info("Entrada do usuário fora do limite");
            return INVALID_INPUT;
        } else if (selectedIndex == 0) {
            Contexto.getContexto().setTrnAmountType(AmountType.POINTS);
            return SELECTED_POINT_PRODUCTS;
        }
        // Reached for index 1. The amount type is left as it was for value products.
        return SELECTED_VALUE_PRODUCTS;
    }

    /**
     * Builds a separate value-product screen instance just to parse the list. Returns true when at
     * least one value product id is found.
     */
    public static boolean containsValueProducts(String productList) throws InvalidDataException {
        List<Long> valueList = null;
        MicExibeProdutosPremmiaValores instanceValueProducts;
        instanceValueProducts = new MicExibeProdutosPremmiaValores();
        valueList = instanceValueProducts.buildProductList(productList);
        return valueList.isEmpty() ? false : true;
    }

    /**
     * Same check as containsValueProducts, using the points-product parser instead.
     */
    public static boolean containsPointsProducts(String productList) throws InvalidDataException {
        List<Long> pointList = null;
        MicExibeProdutosPremmiaPontos instanceProducts;
        instanceProducts = new MicExibeProdutosPremmiaPontos();
        pointList = instanceProducts.buildProductList(productList);
        return pointList.isEmpty() ? false : true;
    }
}
