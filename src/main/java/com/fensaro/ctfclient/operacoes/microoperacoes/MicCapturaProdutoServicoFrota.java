/*
 * Offers the products and services available in the context as a menu, one per run, and appends
 * the choice to the ApiTef input's list. Choosing a finalizer item ends the capture instead. The
 * index passed along with the list marks the newest item.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import java.util.ArrayList;
import java.util.List;

/**
 * Captura, um por passagem, os produtos/servicos da frota entre os disponiveis devolvidos pelo
 * servidor. O produto escolhido passa a ser o ultimo da lista da entrada (o que as capturas de
 * quantidade e valor unitario leem); o item finalizador encerra a captura.
 */
public class MicCapturaProdutoServicoFrota {
	public static final String SUCCESS = "SUCCESS";
	public static final String SUCCESS_CAPTURA_SERVICOS_FINALIZADA = "SUCCESS_CAPTURA_SERVICOS_FINALIZADA";
	public static final String UNECESSARY = "UNECESSARY";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String ERROR = "ERROR";

	public String execute(Process process) throws ExcecaoNaoLocal {
		List<ProdutoConvenioCombustivel> disponiveis = Contexto.getContexto().getListProdutosConvenioCombustivelDisponiveis();
		// A missing or empty available list returns UNECESSARY without showing a menu.
		if (disponiveis == null || disponiveis.isEmpty()) {
			return UNECESSARY;
		}
		List<String> itens = new ArrayList<String>();
		for (ProdutoConvenioCombustivel produto : disponiveis) {
			itens.add(produto.getDescricao());
		}
		int opcao = process.getPerifericos().showSingleChoiceMenu(process, "PRODUTO/SERVICO", itens);
		// A negative choice is a cancel; an index at or beyond the list size is an error.
		if (opcao < 0) {
			return USER_CANCEL;
		} else if (opcao >= disponiveis.size()) {
			return ERROR;
		}
		ProdutoConvenioCombustivel escolhido = disponiveis.get(opcao);
		// The finalizer item is never added to the captured list.
		if (escolhido.isItemFinalizador()) {
			return SUCCESS_CAPTURA_SERVICOS_FINALIZADA;
		}
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		List<ProdutoConvenioCombustivel> capturados = entrada.getListProdutoConvenioCombustivel();
		// A new list is started on the first pass; later passes append to the list the input
		// already holds.
		if (capturados == null) {
			capturados = new ArrayList<ProdutoConvenioCombustivel>();
		}
		capturados.add(escolhido);
		// The second argument is the newest item's index: after two picks the list has two items
		// and 1 is passed.
		entrada.setListProdutoConvenioCombustivel(capturados, capturados.size() - 1);
		return SUCCESS;
	}
}
