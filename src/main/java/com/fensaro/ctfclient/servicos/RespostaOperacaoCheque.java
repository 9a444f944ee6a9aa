/*
 * Holds the cheque data of a cheque operation: the CMC7 line, the document type and number, the
 * cheque date, bank, agency and account. Every accessor reads or writes its field directly.
 */
package com.fensaro.ctfclient.servicos;

import java.util.Date;

/**
 * Dados do cheque da operacao TEF IP de cheque.
 */
public class RespostaOperacaoCheque {

	private String cmc7;
	private int tipoDocumento;
	private String documento;
	/**
	 * Date is mutable and is stored by reference, so changing the instance that was passed in
	 * changes this cheque date too.
	 */
	private Date dataCheque;
	/**
	 * banco, agencia and contaCorrente are numeric, so leading zeros are lost; an agency given as
	 * 0123 is held as 123, and an unset value reads as 0.
	 */
	private int banco;
	private int agencia;
	private long contaCorrente;

	public String getCmc7() {
		return cmc7;
	}

	public void setCmc7(String cmc7) {
		this.cmc7 = cmc7;
	}

	public int getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(int tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public Date getDataCheque() {
		return dataCheque;
	}

	public void setDataCheque(Date dataCheque) {
		this.dataCheque = dataCheque;
	}

	public int getBanco() {
		return banco;
	}

	public void setBanco(int banco) {
		this.banco = banco;
	}

	public int getAgencia() {
		return agencia;
	}

	public void setAgencia(int agencia) {
		this.agencia = agencia;
	}

	public long getContaCorrente() {
		return contaCorrente;
	}

	public void setContaCorrente(long contaCorrente) {
		this.contaCorrente = contaCorrente;
	}

}
