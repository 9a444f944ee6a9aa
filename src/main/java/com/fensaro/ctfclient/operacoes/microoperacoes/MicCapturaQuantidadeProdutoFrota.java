/*
 * Captures the quantity for the last product in the API input's fuel agreement product list, for
 * fleet products. A null or empty list records an integration error in the context and returns
 * ERROR. If the last product does not ask for a quantity, it returns UNECESSARY, and if its
 * quantity is zero, it returns FILLED. Otherwise capturaValor reads keypad digits, stores them on
 * the product as a value with two decimals, and refreshes the list. Pressing the back key returns
 * USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.util.List;

public class MicCapturaQuantidadeProdutoFrota {

    public static final String FILLED    = "FILLED";
    public static final String UNECESSARY= "UNECESSARY";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String SUCCESS   = "SUCCESS";
    public static final String ERROR = "ERROR";

    private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {

        ControladorPerifericos controladorPerifericos = process.getPerifericos();
        EntradaApiTefC entradaApiTefC                 = Contexto.getContexto().getEntradaApiTefC();
        List <ProdutoConvenioCombustivel> list        = entradaApiTefC.getListProdutoConvenioCombustivel();

        // This check runs before any list access, so the list.get below always has at least one
        // element. The error is stored in the context for the caller to read, and no exception is
        // thrown.
        if (list == null || list.size() == 0) {
            Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.PRODUTOS_CONVENIO_COMBUSTIVEL_VAZIA,
                    "LISTA DE PRODUTOS DE CONVENIO COMBUSTIVEL VAZIA"));
            return ERROR;
        }
        // The most recently added product is the one whose quantity is being captured.
        ProdutoConvenioCombustivel produtoConvenioCombustivel = list.get(list.size() - 1);
        if (!produtoConvenioCombustivel.isCapturaQuantidade()) {
            return UNECESSARY;
        }

        // compareTo ignores scale, so a stored 0.00 also counts as filled. A null quantity goes on
        // to capture.
        if (produtoConvenioCombustivel.getQuantidade() != null &&
                produtoConvenioCombustivel.getQuantidade().compareTo(new BigDecimal(0)) == 0) {
            return FILLED;
        }

        return capturaValor(controladorPerifericos, produtoConvenioCombustivel, entradaApiTefC);
    }

    private String capturaValor(ControladorPerifericos controladorPerifericos,
                                ProdutoConvenioCombustivel produtoConvenioCombustivel, EntradaApiTefC entradaApiTefC) throws ExcecaoApiAc {

        EventoTeclado eventoTeclado;

        LayoutDisplay layoutDisplay = new LayoutDisplay(inter.getMessage("CAP_QTD_PROD_FROTA_TITLE"));

        // The display title and the capture constant are specific to the fleet quantity. Apart
        // from these, the capture flow matches the automatic quantity capture.
        eventoTeclado = (EventoTeclado)controladorPerifericos.capturaDado(layoutDisplay, ConstantesApiAc.CAP_QTD_PROD_FROTA, false);

        if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
            return USER_CANCEL;
        }

        // The typed digits are the last getNumCaracteresDigitados characters of the read string.
        // Reading 5 characters with 3 typed starts the substring at index 2.
        int posInicial = eventoTeclado.getStringLida().length() - eventoTeclado.getNumCaracteresDigitados();
        String stringLida = eventoTeclado.getStringLida().substring(posInicial);

        // A blank entry is turned into "000" so that the BigDecimal constructor gets a valid
        // number and stores 0.00.
        if (stringLida.equals("")) {
            stringLida = "000";
        }

        // The last two digits become the fraction: "250" becomes 2.50 and "000" becomes 0.00.
        produtoConvenioCombustivel.setQuantidade(new BigDecimal(stringLida).movePointLeft(2));

        // The refresh uses the list version from the API output, or 0 when there is no output in
        // the context.
        entradaApiTefC.refreshListProdutoConvenioCombustivel(Contexto.getContexto().getSaidaApiTefC() != null ?
                Contexto.getContexto().getSaidaApiTefC().getVersaoListaProdutosConvenioCombustivel() : 0);

        return SUCCESS;
    }
}
