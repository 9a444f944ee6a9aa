package com.fensaro.ctfclient.servicos;

import java.math.BigDecimal;

/**
 * Cartao pre-pago digital oferecido, devolvido ao integrador.
 */
public class CartaoPrepagoDigitalResposta {

	private String codigoEAN;
	private String descricao;
	private BigDecimal valor;

	public String getCodigoEAN() {
		return codigoEAN;
	}

	public void setCodigoEAN(String codigoEAN) {
		this.codigoEAN = codigoEAN;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

}
