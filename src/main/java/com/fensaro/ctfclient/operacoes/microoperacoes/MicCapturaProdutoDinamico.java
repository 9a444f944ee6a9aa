/*
 * Lets the operator pick one product from those the server returned in the first phase, then
 * writes its code and flow key to the ApiTef input.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.Produto;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import java.util.ArrayList;
import java.util.List;

/**
 * Captura o produto entre os que o servidor devolveu na primeira fase. Um produto ja escolhido, ou
 * uma lista de um produto so, segue com o produto padrao sem repetir a primeira fase.
 */
public class MicCapturaProdutoDinamico {
	public static final String SUCESS = "SUCESS";
	public static final String PRODUTO_SELECIONADO = "PRODUTO_SELECIONADO";
	public static final String PRODUTO_DEFAULT = "PRODUTO_DEFAULT";
	public static final String CANCELADO_USUARIO = "CANCELADO_USUARIO";

	public String execute(Process process) throws ExcecaoNaoLocal {
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		// The order of checks matters: a null output is ruled out before its product count is
		// read. A preset code, or a count of 0 or 1, returns PRODUTO_DEFAULT without showing a
		// menu.
		if (entrada.getCodigoProduto() != null || saida == null || saida.getQuantidadeProdutos() <= 1) {
			return PRODUTO_DEFAULT;
		}
		Produto[] produtos = saida.getProdutos();
		List<String> itens = new ArrayList<String>();
		for (Produto produto : produtos) {
			itens.add(produto.getDescricao());
		}
		int opcao = process.getPerifericos().showSingleChoiceMenu(process, "PRODUTO", itens);
		// Menu indexes follow the array order. A negative index, or one past the array such as 3
		// with three products, returns CANCELADO_USUARIO.
		if (opcao < 0 || opcao >= produtos.length) {
			return CANCELADO_USUARIO;
		}
		entrada.setCodigoProduto(produtos[opcao].getCodigo());
		entrada.setFluxoTef(produtos[opcao].getKeyFluxo());
		return PRODUTO_SELECIONADO;
	}
}
