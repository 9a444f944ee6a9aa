/*
 * Copies the promotional products from the integration input to the ApiTef input, or records an
 * integration error when none are given.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.model.ProdutoPromocional;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import java.util.List;

/**
 * Toma da integracao os produtos promocionais (EAN e quantidade) do desconto.
 */
public class MicCapturaProdutosPromocionais {
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR_AC = "ERROR_AC";

	public String execute(Process process) {
		EntradaCTFClientCtrl entrada = Contexto.getContexto().getEntradaIntegracao();
		List<ProdutoPromocional> produtos = entrada != null ? entrada.getListProdutosPromocionais() : null;
		// A null integration input, a null list or an empty list each store DADOS_INVALIDOS with a
		// message in the context before returning ERROR_AC.
		if (produtos == null || produtos.isEmpty()) {
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.DADOS_INVALIDOS, "PRODUTOS PROMOCIONAIS NAO INFORMADOS"));
			return ERROR_AC;
		}
		Contexto.getContexto().getEntradaApiTefC().setDadosProdutosPromocionais(produtos);
		return SUCCESS;
	}
}
