/*
 * Lets the operator pick a gas voucher product from the list in the API output and stores the
 * choice in the API input. If a product is already set, it returns FILLED. Otherwise it builds a
 * numbered menu with one item per product, showing its description and value. The chosen number is
 * mapped back to the product through an array filled in the same order. A pick sets both the
 * product and the transaction value, and a cancel returns USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoValeGas;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaProdutoValeGas {

	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String SUCCESS = "SUCCESS";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		if (entradaApiTefC.getProdutoValeGas() != null) {
			return FILLED;
		}

		List<ProdutoValeGas> listaProdutosValeGas = Contexto.getContexto().getSaidaApiTefC().getProdutosValeGas();
		// A null or empty list does not produce a status string: the method logs and throws
		// IllegalArgumentException to its caller.
		if (listaProdutosValeGas == null || listaProdutosValeGas.isEmpty()) {
			logger.error("Erro ao capturar os produtos da operadora de vale gás, lista de produtos nula ou vazia.");
			throw new IllegalArgumentException("Lista de produtos nula");
		}

		Iterator<ProdutoValeGas> iter = listaProdutosValeGas.iterator();
		LayoutMenu layout = new LayoutMenu(inter.getMessage("CAPPROVALGAS_TITLE"), true);
		// The array is filled in iteration order, so the product at index k matches the menu item
		// whose key is k+1.
		ProdutoValeGas[] arrayProdutoValeGas = new ProdutoValeGas[listaProdutosValeGas.size()];
		int i = 0;
		DecimalFormat df = new DecimalFormat("#,##0.00");

		while (iter.hasNext()) {
			ProdutoValeGas produtoValeGas = iter.next();
			arrayProdutoValeGas[i] = produtoValeGas;
			String produto = produtoValeGas.getDescricao();
			String valor = df.format(produtoValeGas.getValor());

			// The value is formatted with two decimals and grouping, using the default locale's
			// separators: 1234.5 becomes "1,234.50" under an English locale. The description is
			// fitted to 12 characters and the value to 6 by completaString.
			String opcao = StringUtil.completaString(produto, 12, ' ', 4) + " $"
					+ StringUtil.completaString(valor, 6, ' ', 3);
			// The pre-increment stores the product at slot i and then gives it the key i+1, so
			// keys start at 1.
			layout.addItem(new ItemMenu(opcao, String.valueOf(++i)));
		}

		// A result of -1 means the operator cancelled. Any other result is taken as the 1-based
		// key of the chosen item.
		int result = process.getPerifericos().imprimeMenu(layout);

		if (result == -1) {
			return USER_CANCEL;
		}
		// Choosing the third item gives result 3, which reads array index 2.
		ProdutoValeGas produtoValeGas = arrayProdutoValeGas[result - 1];
		entradaApiTefC.setProdutoValeGas(produtoValeGas);
		// The transaction value is overwritten with the chosen product's value.
		entradaApiTefC.setValorTransacao(produtoValeGas.getValor());

		return SUCCESS;
	}
}
