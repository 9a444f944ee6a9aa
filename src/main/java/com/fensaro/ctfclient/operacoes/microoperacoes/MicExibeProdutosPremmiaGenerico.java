/*
 * Lets the operator pick one BR Premmia redemption product from the list the CTF returned, and
 * writes the choice into the TEF input held in the shared Contexto. execute reads the raw list
 * string and asks the subclass's buildProductList to parse and filter it, which
 * buildProductListFor supports by keeping chosen types and sorting by index. It then shows the
 * descriptions in a single-choice menu titled by buildProductsTitle and maps the chosen position
 * back to that same sorted list. Parse failures from buildProductList escape as
 * InvalidDataException, while most other outcomes come back as the public status strings.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.AmountType;

import com.fensaro.ctfclient.apitef.ApitefStringUtil;
import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoResgateBrPremmia;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.excecoes.InvalidDataException;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class MicExibeProdutosPremmiaGenerico {
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_SELECTION_MENU = "USER_CANCEL_SELECTION_MENU";
	public static final String EMPTY_LIST = "LISTA_VAZIA";
	public static final String ERROR = "ERROR";
	public static final String INVALID_CTF_DATA = "DADOS_CTF_INVALIDO";
	public static final String INVALID_INPUT = "ENTRADA_INVALIDA";
	public static final String SUCCESS_CAPTURE_VALUE = "SUCESSO_CAPTURA_VALOR";
	protected static final String VALE_COMBUSTIVEL = "V";
	protected static final String PONTOS = "P";
	protected static final String SIGA_BEM = "S";
	/**
	 * Logs under the CTFClientCore category, the same one the other micro-operations here use.
	 */
	private static final Logger logger = LogManager
			.getLogger(CTFClientCore.class);

	public String execute(Process p) throws InvalidDataException,
			ExcecaoNaoLocal {

		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		// Lista de produtos BR Premmia
		String strProductList;
		// A null list means the CTF sent no products at all; a list that parses to no products of
		// the wanted types is reported differently, as ERROR.
		if ((strProductList = saidaApiTefC.getProductList()) == null) {
			return EMPTY_LIST;
		}
		logger.debug("Lista de produtos BR Premmia: " + strProductList);
		// Constrói lista de produtos para exibir ao operador
		List<ProdutoResgateBrPremmia> products = buildProductList(strProductList);
		logger.debug("Quantidade de produtos = "+products.size());
		if (products.isEmpty()) {
			return ERROR;
		}

		// Descriptions keep the order of products, so a menu position is also an index into
		// products.
		List<String> strings = buildDescriptionList(products);

		ControladorPerifericos exibe = p.getPerifericos();

		int index = exibe.showSingleChoiceMenu(p, buildProductsTitle(), strings);

		logger.debug("Índice de produto selecionado = "+index);
		// -1 is the menu's cancel result. The raw product list string, not the filtered one,
		// decides the code: it must contain both points and value products for
		// USER_CANCEL_SELECTION_MENU.
		if (index == -1) {
			logger.info("Seleção de produto cancelada pelo usuário");
			if (MicExibeMenuProdutosPremmia.containsPointsProducts(saidaApiTefC
					.getProductList())
					&& MicExibeMenuProdutosPremmia
							.containsValueProducts(saidaApiTefC
									.getProductList()))
				return USER_CANCEL_SELECTION_MENU;
			else
				return USER_CANCEL;
		}

		if (index >= strings.size()) {
			logger.info("Entrada do usuário fora do limite");
			return INVALID_INPUT;
		}

		ProdutoResgateBrPremmia selectedProduct = products.get(index);

		// Any failure from here on, such as a non-numeric code or value, becomes INVALID_CTF_DATA
		// instead of an exception.
		try {
			logger.debug("Usando como entrada para o CTF: valor="
					+ selectedProduct.getValue() + ", código do produto = "
					+ selectedProduct.getCode() + ", tipo do produto = "
					+ selectedProduct.getType());

			EntradaApiTefC entradaApiTefC = Contexto.getContexto()
					.getEntradaApiTefC();
			// The product code is set before the type checks, so it is stored for every type, fuel
			// voucher included.
			entradaApiTefC.setCodigoProduto(Integer.valueOf(selectedProduct
					.getCode()));

			// Fuel voucher products return before setValorTransacao, so the transaction value in
			// the TEF input is left as it was.
			if (VALE_COMBUSTIVEL.equals(selectedProduct.getType()))
				return SUCCESS_CAPTURE_VALUE;
			
			// S products switch the amount type to POINTS, and their value is still written below
			// as a plain number, e.g. "500" becomes BigDecimal 500.
			if (SIGA_BEM.equals(selectedProduct.getType()))
				Contexto.getContexto().setTrnAmountType(AmountType.POINTS);
			
			entradaApiTefC
					.setValorTransacao(new BigDecimal(selectedProduct.getValue()));
			return SUCCESS;
		} catch (Exception e) {
			logger.error(
					"Dados inválidos de produtos BR Premmia vindos do CTF", e);
			return INVALID_CTF_DATA;
		}
	}

	protected abstract String buildProductsTitle();

	List<String> buildDescriptionList(List<ProdutoResgateBrPremmia> products) {
		ArrayList<String> strings = new ArrayList<String>();

		for (Iterator<ProdutoResgateBrPremmia> it = products.iterator(); it
				.hasNext();) {
			ProdutoResgateBrPremmia item = it.next();
			strings.add(item.getDescription());
		}

		return strings;
	}

	/**
	 * Orders products by their index field parsed as an int, ascending: indexes "10", "2", "1"
	 * sort to 1, 2, 10, where a string compare would give "1", "10", "2". A non-numeric index
	 * throws NumberFormatException.
	 */
	Comparator<ProdutoResgateBrPremmia> buildComparator() {
		return new Comparator<ProdutoResgateBrPremmia>() {

			public int compare(ProdutoResgateBrPremmia o1,
					ProdutoResgateBrPremmia o2) {
				int index1 = Integer.parseInt(o1.getIndex());
				int index2 = Integer.parseInt(o2.getIndex());
				if (index1 > index2) {
					return 1;
				} else if (index1 < index2) {
					return -1;
				} else {
					return 0;
				}
			}
		};
	}

	protected abstract List<ProdutoResgateBrPremmia> buildProductList(
			String productsList) throws InvalidDataException;

	/**
	 * Parses each entry of the API TEF list string into a product, keeps those whose type is in
	 * productTypes, then sorts them with buildComparator. One unparsable entry aborts the whole
	 * list: the error is logged and an InvalidDataException carrying the full list string is
	 * thrown.
	 */
	protected List<ProdutoResgateBrPremmia> buildProductListFor(
			String productsList, List<String> productTypes)
			throws InvalidDataException {
		List<ProdutoResgateBrPremmia> products = new ArrayList<ProdutoResgateBrPremmia>();
		for (String item : ApitefStringUtil
				.stringApiTefToList(productsList)) {
			try {
				ProdutoResgateBrPremmia product = new ProdutoResgateBrPremmia();
				product.parse(item);
				if (productTypes.contains(product.getType())) {
					products.add(product);
				}
			} catch (Exception e) {
				logger.error(
						"Falha ao fazer a interpretação da lista de produtos BR Premmia",
						e);

				throw new InvalidDataException(productsList);
			}
		}

		// The sort runs outside the per-entry try, so a bad index surfaces as
		// NumberFormatException. Collections.sort is stable, so products with equal indexes keep
		// their order from the list string.
		Collections.sort(products, buildComparator());
		return products;
	}
}
