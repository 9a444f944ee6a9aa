/*
 * Serializable bean with what is kept from a transaction so it can later be confirmed or undone:
 * chip final data, issuer script result, identifiers, amount, timing, POSTef settings and the
 * original terminal. It can be filled by the fifteen-argument constructor or by setters after the
 * empty one.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Dados guardados de uma transacao para a sua confirmacao ou desfazimento posterior.
 */
public class DadosConfirmacaoDesfazimento implements Serializable {

	private String dadosFinaisChip;
	/**
	 * dataCliente and timestamp are separate values, each stored as given, by reference.
	 */
	private Date dataCliente;
	private String issuerScriptResult;
	private String numeroSeriePin;
	/**
	 * numeroTransacao, timeout and nsu are plain ints, so each reads 0 when never set, the same as
	 * an explicit 0.
	 */
	private int numeroTransacao;
	private String operacao;
	private int timeout;
	private Date timestamp;
	private String tipoResposta;
	private int nsu;
	/**
	 * BigDecimal keeps the amount exact; it is null when never set.
	 */
	private BigDecimal valorTransacao;
	/**
	 * Kept as text in whatever format the caller supplies; nothing here parses it.
	 */
	private String applicationExpirationDate;
	/**
	 * Defaults to false, and modoIntegracaoPOSTef to 0, after the empty constructor.
	 */
	private boolean pinpadPOSTefRemoto;
	private int modoIntegracaoPOSTef;
	/**
	 * Stored as text; nothing here checks it against the current terminal.
	 */
	private String terminalOriginal;

	/**
	 * Leaves object fields null and numeric and boolean fields at 0 or false.
	 */
	public DadosConfirmacaoDesfazimento() {
	}

	/**
	 * Parameters follow field order and many share a type, such as the three ints numeroTransacao,
	 * timeout and nsu or the run of Strings, so a swapped argument compiles and stores values in
	 * the wrong fields.
	 */
	public DadosConfirmacaoDesfazimento(String dadosFinaisChip, Date dataCliente, String issuerScriptResult, String numeroSeriePin, int numeroTransacao, String operacao, int timeout, Date timestamp, String tipoResposta, int nsu, BigDecimal valorTransacao, String applicationExpirationDate, boolean pinpadPOSTefRemoto, int modoIntegracaoPOSTef, String terminalOriginal) {
		this.dadosFinaisChip = dadosFinaisChip;
		this.dataCliente = dataCliente;
		this.issuerScriptResult = issuerScriptResult;
		this.numeroSeriePin = numeroSeriePin;
		this.numeroTransacao = numeroTransacao;
		this.operacao = operacao;
		this.timeout = timeout;
		this.timestamp = timestamp;
		this.tipoResposta = tipoResposta;
		this.nsu = nsu;
		this.valorTransacao = valorTransacao;
		this.applicationExpirationDate = applicationExpirationDate;
		this.pinpadPOSTefRemoto = pinpadPOSTefRemoto;
		this.modoIntegracaoPOSTef = modoIntegracaoPOSTef;
		this.terminalOriginal = terminalOriginal;
	}

	public String getDadosFinaisChip() {
		return dadosFinaisChip;
	}

	public void setDadosFinaisChip(String dadosFinaisChip) {
		this.dadosFinaisChip = dadosFinaisChip;
	}

	public Date getDataCliente() {
		return dataCliente;
	}

	public void setDataCliente(Date dataCliente) {
		this.dataCliente = dataCliente;
	}

	public String getIssuerScriptResult() {
		return issuerScriptResult;
	}

	public void setIssuerScriptResult(String issuerScriptResult) {
		this.issuerScriptResult = issuerScriptResult;
	}

	public String getNumeroSeriePin() {
		return numeroSeriePin;
	}

	public void setNumeroSeriePin(String numeroSeriePin) {
		this.numeroSeriePin = numeroSeriePin;
	}

	public int getNumeroTransacao() {
		return numeroTransacao;
	}

	public void setNumeroTransacao(int numeroTransacao) {
		this.numeroTransacao = numeroTransacao;
	}

	public String getOperacao() {
		return operacao;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getTipoResposta() {
		return tipoResposta;
	}

	public void setTipoResposta(String tipoResposta) {
		this.tipoResposta = tipoResposta;
	}

	public int getNsu() {
		return nsu;
	}

	public void setNsu(int nsu) {
		this.nsu = nsu;
	}

	public BigDecimal getValorTransacao() {
		return valorTransacao;
	}

	public void setValorTransacao(BigDecimal valorTransacao) {
		this.valorTransacao = valorTransacao;
	}

	public String getApplicationExpirationDate() {
		return applicationExpirationDate;
	}

	public void setApplicationExpirationDate(String applicationExpirationDate) {
		this.applicationExpirationDate = applicationExpirationDate;
	}

	public boolean isPinpadPOSTefRemoto() {
		return pinpadPOSTefRemoto;
	}

	public void setPinpadPOSTefRemoto(boolean pinpadPOSTefRemoto) {
		this.pinpadPOSTefRemoto = pinpadPOSTefRemoto;
	}

	public int getModoIntegracaoPOSTef() {
		return modoIntegracaoPOSTef;
	}

	public void setModoIntegracaoPOSTef(int modoIntegracaoPOSTef) {
		this.modoIntegracaoPOSTef = modoIntegracaoPOSTef;
	}

	public String getTerminalOriginal() {
		return terminalOriginal;
	}

	public void setTerminalOriginal(String terminalOriginal) {
		this.terminalOriginal = terminalOriginal;
	}

}
