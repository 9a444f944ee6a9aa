package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

import java.util.Collections;
import java.util.List;

public class MicEnvio1FConvenioCombustivel extends MicAbstractEnvio1F {
	
	/**
	 * Realiza o envio 1F do convênio combustível
	 * 
	 * @param processo - operação atual
	 * @return String - retorno da micro operacao 1F
	 * @throws ExcecaoApiAc 
	 */
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		// The entry list is cut to one product before the send. The context list of available
		// products is refreshed only after the send, from the new output.
		this.ajustaListProdutoConvenioCombustivelOnEntradaApiTefC();
		String retorno = super.genericExecute(processo);
		this.ajustaListProdutoConvenioCombustivelOnContexto();
		return retorno;
	}
	
	/**
	 * Insere no contexto a lista de produtos disponíveis retornada na saída
	 */
	private void ajustaListProdutoConvenioCombustivelOnContexto() {
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		// Only a non-empty product list replaces the context list. A missing output, or a null or
		// empty list, keeps the previous one.
		if (saida != null && saida.getListaProdutosConvenioCombustivel() != null && !saida.getListaProdutosConvenioCombustivel().isEmpty()) {
			Contexto.getContexto().setListProdutosConvenioCombustivelDisponiveis(saida.getListaProdutosConvenioCombustivel());
		}
	}
	
	/**
	 * Pega o último combustível preenchido pelo usuário
	 */
	private void ajustaListProdutoConvenioCombustivelOnEntradaApiTefC() {
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		// Only the last typed product is sent. For example, three typed products become a
		// one-element list holding the third. The new list is an immutable singleton.
		if (entrada.getListProdutoConvenioCombustivel() != null && !entrada.getListProdutoConvenioCombustivel().isEmpty()) {
			List<ProdutoConvenioCombustivel> listProdutoDigitado = entrada.getListProdutoConvenioCombustivel();
			entrada.setListProdutoConvenioCombustivel(Collections.singletonList(listProdutoDigitado.get(listProdutoDigitado.size() - 1)));
		}
	}
	
	/**
	 * Retorna o código de transação correto para a operação
	 * 
	 * @return dados do cod da transacao
	 */
	@Override
	protected String getCodigoTransacao(Process processo) {
		// The constant is on the left, so a null operation type reaches the exception instead of
		// throwing NullPointerException.
		if (OperationEnum.OP_CONVENIO_COMBUSTIVEL_PRE_VALIDACAO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "6N";
		
		if (OperationEnum.OP_CONVENIO_COMBUSTIVEL_AUTORIZACAO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			if (Contexto.getContexto().isConvenioCombustivelPosAutorizado())
				return "6P";
			else
				return "6O";
		}
		
		throw new IllegalStateException("Codigo transação não encontrada!");
	}
	
	/**
	 * Retorna o timeout1F
	 * 
	 * @return dados do timeout
	 */
	@Override
	protected int getTimeout1F() {
		return 30;
	}
	
}
