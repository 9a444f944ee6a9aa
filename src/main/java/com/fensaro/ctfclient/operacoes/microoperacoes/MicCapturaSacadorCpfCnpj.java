/*
 * Provides the sacador's hooks to MicAbstractCapturaCpfCnpj: the capture flag from the API output,
 * the display title key, and reads and writes of the sacador's CPF/CNPJ in the API input. Capture
 * is never mandatory here.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaSacadorCpfCnpj extends MicAbstractCapturaCpfCnpj {

	/**
	 * Both context objects are fetched once, when the instance is created, and are not fetched
	 * again on each call.
	 */
	private EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
	private SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();

	@Override
	protected boolean isCapturaCpfCnpj() {
		// With no API output, capture is treated as not requested.
		return this.saida != null && saida.isCapturaSacadorCpfCnpj();
	}

	@Override
	protected String getTituloDisplay() {
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		return inter.getMessage("CAPSACCPFCNP_TITLE");
	}

	@Override
	protected String getCpfCnpj() {
		return entrada.getSacadorCpfCnpj();
	}

	@Override
	protected void setCpfCnpj(String cpfCnpj) {
		entrada.setSacadorCpfCnpj(cpfCnpj);
	}

	@Override
	protected boolean isCapturaObrigatoria() {
		return false;
	}
}
