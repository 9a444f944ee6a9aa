/*
 * Holds the data of one pending payment: amount, operation code, document, instalment count,
 * opening date and an origin POS code. It has no logic of its own. The Wi-Fi query handler reads
 * the date, amount, instalments and document from it to fill the outgoing query.
 */
package com.fensaro.ctfclient.tools.devices.postef.model;

import java.math.BigDecimal;
import java.util.Date;

public class RegistroPagamento {
	private BigDecimal valorTransacao;
	private int operacao;
	private String documento;
	/**
	 * Kept as Integer so an absent count stays null and the query leaves that field out.
	 */
	private Integer numeroParcelas;	
	private String originPosCode;
	/**
	 * The Wi-Fi query formats this with no null check, so it must be set before a query is built.
	 */
	private Date dataAbertura;
	
	/**
	 * @return the originPosCode
	 */
	public String getOriginPosCode() {
		return originPosCode;
	}
	/**
	 * @param originPosCode the originPosCode to set
	 */
	public void setOriginPosCode(String originPosCode) {
		this.originPosCode = originPosCode;
	}
	public BigDecimal getValorTransacao() {
		return valorTransacao;
	}
	public void setValorTransacao(BigDecimal valorTransacao) {
		this.valorTransacao = valorTransacao;
	}
	public int getOperacao() {
		return operacao;
	}
	public void setOperacao(int operacao) {
		this.operacao = operacao;
	}
	public String getDocumento() {
		return documento;
	}
	public void setDocumento(String documento) {
		this.documento = documento;
	}
	public Integer getNumeroParcelas() {
		return numeroParcelas;
	}
	public void setNumeroParcelas(Integer numeroParcelas) {
		this.numeroParcelas = numeroParcelas;
	}
	public Date getDataAbertura() {
		return dataAbertura;
	}
	public void setDataAbertura(Date dataAbertura) {
		this.dataAbertura = dataAbertura;
	}
}
