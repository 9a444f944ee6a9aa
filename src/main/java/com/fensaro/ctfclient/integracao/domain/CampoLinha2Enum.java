/*
 * Enum with the single constant SPLIT_PAGAMENTO, fixed to position 316 and read back through
 * getPosLinha1.
 */
package com.fensaro.ctfclient.integracao.domain;

/**
 * Campos da linha 2 da integracao, pela sua posicao (usada nas mensagens de erro do campo).
 */
public enum CampoLinha2Enum {

	SPLIT_PAGAMENTO(316);

	private final int posLinha1;

	CampoLinha2Enum(int posLinha1) {
		this.posLinha1 = posLinha1;
	}

	public int getPosLinha1() {
		return posLinha1;
	}
}
