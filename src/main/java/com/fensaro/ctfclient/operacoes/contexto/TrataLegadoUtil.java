/*
 * Computes the legacy banking-correspondent transaction value and also stores it as the ApiTef
 * input's transaction value.
 */
package com.fensaro.ctfclient.operacoes.contexto;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;

import java.math.BigDecimal;

/**
 * Valor da transacao no modelo legado do correspondente bancario: valor do documento mais o
 * acrescimo, menos o desconto. O valor calculado passa a ser o valor da transacao da entrada.
 */
public class TrataLegadoUtil {

	public static BigDecimal calculaValorTransacao(Process process) {
		// Uses the document value already present in the ApiTef input.
		return calculaValorTransacao(process, Contexto.getContexto().getEntradaApiTefC().getValorDocumento());
	}

	public static BigDecimal calculaValorTransacao(Process process, BigDecimal valorDocumento) {
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		// A null document value counts as zero, and a null surcharge or discount is skipped. For
		// example, 100.00 plus 5.00 minus 10.00 gives 95.00, and no lower bound is applied.
		BigDecimal valor = valorDocumento != null ? valorDocumento : BigDecimal.ZERO;
		if (entrada.getValorAcrescimo() != null) valor = valor.add(entrada.getValorAcrescimo());
		if (entrada.getValorDesconto() != null) valor = valor.subtract(entrada.getValorDesconto());
		entrada.setValorTransacao(valor);
		return valor;
	}
}
