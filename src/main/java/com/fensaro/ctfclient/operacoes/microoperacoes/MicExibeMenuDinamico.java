package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.Produto;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.TransacoesGenericas;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Colouca o produto escolhido no objeto EntradaAPI
 * 
 */
public class MicExibeMenuDinamico {

	/**
	 * Produto selecionado com sucesso
	 */
	public final static String SUCESS = "SUCESS";

	public static final String USER_CANCEL = "USER_CANCEL";
	/**
	 * Produto inválido para fluxo
	 */
	public static final String INVALID_PRODUCT_AC = "INVALID_PRODUCT_AC";
	/**
	 * Produto inválido para fluxo
	 */
	public static final String MSG_INVALID_PRODUCT = "OPERACAO NAO PERMITIDA";
	/**
	 * Nao ha produtos para selecionar
	 */
	public final static String UNECESSARY = "UNECESSARY";

	/**
	 * Mapa usado para capturar a informacao de que produtos sao validos para
	 * cada tipo de fluxo da api. A chave eh a operacao e o valor eh o fluxo
	 * valido
	 */
	private static Map<Integer, Integer> mapProdutosFluxo;

	/**
	 * 
	 * @return mapa correspondente
	 */
	private static Map<Integer, Integer> getMapProdutosFluxo(int rede) {
		// The map is built once and kept in a static field. The rede passed on the first call
		// fixes the flow keys for all later calls, whatever rede they pass.
		if (mapProdutosFluxo == null) {
			mapProdutosFluxo = createMapProdutosFluxo(rede);
		}
		return mapProdutosFluxo;
	}

	/**
	 * Cria o mapa e retorna-o
	 * 
	 * @return mapa de operacao para fluxo
	 */
	private static Map<Integer, Integer> createMapProdutosFluxo(int rede) {

		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		// Flow keys are read from the TransacoesGenericas instance of that network. Each operation
		// maps to the single flow whose products it may use.
		TransacoesGenericas tg = TransacoesGenericas.getInstance(rede);
		map.put(OperationEnum.OP_CRED_DIGITADO.getKey(), new Integer(tg.KEY_FLUXO_CREDITO));
		map.put(OperationEnum.OP_CRED_DIGITADO_PARC_COM_JUROS.getKey(), new Integer(tg.KEY_FLUXO_CREDITO));
		map.put(OperationEnum.OP_CRED_DIGITADO_PARC_SEM_JUROS.getKey(), new Integer(tg.KEY_FLUXO_CREDITO));
		map.put(OperationEnum.OP_CRED_PARC_SEM_JUROS.getKey(), new Integer(tg.KEY_FLUXO_CREDITO));
		map.put(OperationEnum.OP_CRED_PARC_COM_JUROS.getKey(), new Integer(tg.KEY_FLUXO_CREDITO));
		map.put(OperationEnum.OP_CREDITO.getKey(), new Integer(tg.KEY_FLUXO_CREDITO));
		map.put(OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getKey(), new Integer(tg.KEY_FLUXO_CONSULTA_CDC));
		map.put(OperationEnum.OP_CONSULTA_CDC_SEM_PARC_AVISTA.getKey(), new Integer(tg.KEY_FLUXO_CONSULTA_CDC));
		map.put(OperationEnum.OP_CONSULTA_CDC_GENERICO.getKey(), new Integer(tg.KEY_FLUXO_CONSULTA_CDC));
		map.put(OperationEnum.OP_DEB_CDC_COM_PARC_AVISTA.getKey(), new Integer(tg.KEY_FLUXO_DEBITO));
		map.put(OperationEnum.OP_DEB_CDC_COM_PARC_AVISTA.getKey(), new Integer(tg.KEY_FLUXO_DEBITO));
		map.put(OperationEnum.OP_DEB_CDC_SEM_PARC_AVISTA.getKey(), new Integer(tg.KEY_FLUXO_DEBITO));
		map.put(OperationEnum.OP_DEB_PARCELADO_COM_PARC_AVISTA.getKey(), new Integer(tg.KEY_FLUXO_DEBITO));
		map.put(OperationEnum.OP_DEB_PARCELADO_SEM_PARC_AVISTA.getKey(), new Integer(tg.KEY_FLUXO_DEBITO));
		map.put(OperationEnum.OP_DEB_PRE_DATADO.getKey(), new Integer(tg.KEY_FLUXO_DEBITO));
		map.put(OperationEnum.OP_DEBITO.getKey(), new Integer(tg.KEY_FLUXO_DEBITO));
		map.put(OperationEnum.OP_DEB_CDC_GENERICO.getKey(), new Integer(tg.KEY_FLUXO_DEBITO));
		map.put(OperationEnum.OP_DEB_VOUCHER.getKey(), new Integer(tg.KEY_FLUXO_VOUCHER));
		map.put(OperationEnum.OP_PRE_AUT_CRED.getKey(), new Integer(tg.KEY_FLUXO_PRE_AUTORIZACAO));
		map.put(OperationEnum.OP_PRE_AUT_CRED_DIGITADO.getKey(), new Integer(tg.KEY_FLUXO_PRE_AUTORIZACAO));
		//Crediario
		map.put(OperationEnum.OP_CREDIARIO_DE_DEBITO.getKey(), new Integer(tg.KEY_FLUXO_CREDIARIO));
		
		return map;

	}

	/**
	 * <pre>
	 * 1) Filtrar os produtos validos para o fluxo da operacao de integracao.
	 * 2) Se existir apenas um produto, seleciona-lo diretamente; se houver mais, selecionar o produto com a tecla correspondente no menu.
	 * </pre>
	 * 
	 * @param processo
	 * @return
	 * @throws ExcecaoNaoLocal
	 */
	public String execute(Process processo) throws ExcecaoNaoLocal {

		String retorno = "";
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		SaidaApiTefC saidaTefC = Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

		Produto[] produtos = saidaTefC.getProdutos();

		// An empty product list returns UNECESSARY before any filtering or menu.
		if (produtos.length == 0) {
			return UNECESSARY;
		}

		// valida se a transacao possui determinado produto e valida
		if (entradaIntegracao != null && entradaIntegracao.isOperacaoCtrl()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_CREDITO_GENERICO.getKey()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_DEBITO_GENERICO.getKey()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_DEBITO.getKey()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_OUTRAS_TRANSACOES.getKey()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_CANCELAMENTO_GENERICO.getKey()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_CANCELAMENTO_DIGITADO.getKey()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_TEF_IP_MENU_ADM.getKey()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_TEF_IP_VENDA_CARTAO.getKey()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_TEF_IP_ENVIO_FACIL.getKey()
				&& entradaIntegracao.getOperacao() != OperationEnum.OP_TEF_IP_CHEQUE.getKey()) {

			// Only operations outside the generic list above reach this point. Such an operation
			// must have an entry in the map. Otherwise get returns null and the unboxing throws
			// NullPointerException.
			int key = getMapProdutosFluxo(saidaTefC.getRedeMenuDinamico()).get(new Integer(
					entradaIntegracao.getOperacao())).intValue();

			List lista = new ArrayList();

			// add somente os produtos validos para o fluxo
			for (int i = 0; i < produtos.length; i++) {
				Produto produto = produtos[i];
				// Keeps only products whose flow matches the operation's flow, in their original
				// order.
				if (produto.getKeyFluxo() == key) {
					lista.add(produto);
				}
			}
			Object[] prodObj = lista.toArray();
			produtos = new Produto[prodObj.length];
			for (int i = 0; i < prodObj.length; i++) {
				produtos[i] = (Produto) prodObj[i];
			}
			// se nao exitir nenhum produto valido e porque a api ta chamando um
			// servico que nao eh valido para o fluxo
			if (produtos.length < 1) {
				// If no product fits the flow, a TENTE_NOVAMENTE integration error with a
				// localized message is recorded. Nothing is written to the API input.
				Contexto.getContexto().setErroIntegracao(
						new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, inter
								.getMessage("EXIMENDIN_INVALID_PRODUCT")));
				return INVALID_PRODUCT_AC;
			}
		}

		// Menu keys run from 1 to 10, so at most 10 products can be offered. An 11th is rejected
		// with an unchecked exception.
		if (produtos.length > 10) {
			// Nao ha teclas suficientes para escolher o produto
			throw new IllegalArgumentException("Não existem mais teclas para a seleção do produto");
		} else if (produtos.length == 1) {
			// A single product is chosen without showing a menu. Its code, flow and brand go to
			// the API input just as a menu choice would.
			Contexto.getContexto().getEntradaApiTefC().setCodigoProduto(produtos[0].getCodigo());
			Contexto.getContexto().getEntradaApiTefC().setFluxoTef(produtos[0].getKeyFluxo());
			Contexto.getContexto().getEntradaApiTefC().setCodigoBandeira(produtos[0].getCodigoBandeira());

			retorno = SUCESS;
		} else {
			// montagem do menu
			LayoutMenu lm = new LayoutMenu(inter.getMessage("EXIMENDIN_TITLE"), true);
			// Keys start at 1, so the third product gets key "3" and maps back to produtos[2].
			int indiceTecla = 1;
			for (int i = 0; i < produtos.length; i++) {
				Produto produto = produtos[i];
				ItemMenu itemMenu = new ItemMenu(produto.getDescricao(), String.valueOf(indiceTecla));
				lm.addItem(itemMenu);
				indiceTecla++;
			}
			int indiceSelecionado = processo.getPerifericos().imprimeMenu(lm);

			// -1 from imprimeMenu means the user cancelled. The API input is left untouched.
			if (indiceSelecionado == (-1)) {
				// Cancelado pelo usuario
				retorno = USER_CANCEL;
			} else {
				EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
				// Converts the 1-based key back to an array index, e.g. key 1 selects produtos[0].
				int indexSelProduto = indiceSelecionado - 1;
				entradaApiTefC.setCodigoProduto(produtos[indexSelProduto].getCodigo());
				Contexto.getContexto().getEntradaApiTefC().setFluxoTef(produtos[indexSelProduto].getKeyFluxo());
				Contexto.getContexto().getEntradaApiTefC()
						.setCodigoBandeira(produtos[indexSelProduto].getCodigoBandeira());
				retorno = SUCESS;
			}

		}
		return retorno;

	}

}
