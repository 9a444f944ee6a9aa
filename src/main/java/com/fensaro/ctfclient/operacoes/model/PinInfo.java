/*
 * Plain holder for the outcome of PIN capture and verification. It covers the offline and online
 * verification flags, the approval status and decision characters, the encrypted PIN, the DUKPT
 * key serial data, the dadosCampo55 string and the chip finish decision. Nothing is computed or
 * validated; values are set one by one through the setters and read back through the matching
 * getters.
 */
package com.fensaro.ctfclient.operacoes.model;

/**
 * Dados da captura e verificação do PIN.
 *
 */
public class PinInfo {

	/**
	 * Each boolean starts false and each int at 0 until its setter runs. Nothing here links one
	 * flag to another, so verificadoOffline and capturadoVerificacaoOnline may both be true.
	 */
	private boolean verificadoOffline;
	private boolean offlineBloqueado;
	private boolean requerAssinatura;
	/**
	 * A char field that was never set holds the zero character, which callers cannot tell apart
	 * from a status explicitly set to that value.
	 */
	private char statusAprovacaoTransacao;
	private String keySerialNumberKeyCounter;
	private boolean capturadoVerificacaoOnline;
	private int numApresentacoesInvalidasPinOff;
	/**
	 * Stored as given; the class checks neither the length nor the format of this value or of
	 * keySerialNumberKeyCounter.
	 */
	private String numeroSerieChaveDUKPT;
	
	/**
	 * Held as the exact string the setter received; no encoding or format is applied here.
	 */
	private String pinCriptografado;
	private char decisaoTomada;
	private String dadosCampo55;
	private int decisaoFinishChip;
	
	public PinInfo() {
	}

	public boolean isCapturadoVerificacaoOnline() {
		return capturadoVerificacaoOnline;
	}

	public void setCapturadoVerificacaoOnline(boolean capturadoVerificacaoOnline) {
		this.capturadoVerificacaoOnline = capturadoVerificacaoOnline;
	}

	public String getKeySerialNumberKeyCounter() {
		return keySerialNumberKeyCounter;
	}

	public void setKeySerialNumberKeyCounter(
			String keySerialNumberKeyCounter) {
		this.keySerialNumberKeyCounter = keySerialNumberKeyCounter;
	}

	public int getNumApresentacoesInvalidasPinOff() {
		return numApresentacoesInvalidasPinOff;
	}

	public void setNumApresentacoesInvalidasPinOff(
			int numApresentacoesInvalidasPinOff) {
		this.numApresentacoesInvalidasPinOff = numApresentacoesInvalidasPinOff;
	}

	public String getNumeroSerieChaveDUKPT() {
		return numeroSerieChaveDUKPT;
	}

	public void setNumeroSerieChaveDUKPT(String numeroSerieChaveDUKPT) {
		this.numeroSerieChaveDUKPT = numeroSerieChaveDUKPT;
	}

	public boolean isOfflineBloqueado() {
		return offlineBloqueado;
	}

	public void setOfflineBloqueado(boolean offlineBloqueado) {
		this.offlineBloqueado = offlineBloqueado;
	}

	public boolean isRequerAssinatura() {
		return requerAssinatura;
	}

	public void setRequerAssinatura(boolean requerAssinatura) {
		this.requerAssinatura = requerAssinatura;
	}

	public char getStatusAprovacaoTransacao() {
		return statusAprovacaoTransacao;
	}

	public void setStatusAprovacaoTransacao(char statusAprovacaoTransacao) {
		this.statusAprovacaoTransacao = statusAprovacaoTransacao;
	}

	public boolean isVerificadoOffline() {
		return verificadoOffline;
	}

	public void setVerificadoOffline(boolean verificadoOffline) {
		this.verificadoOffline = verificadoOffline;
	}

	public void setPinCriptografado(String pinCriptografado) {
		this.pinCriptografado = pinCriptografado;
	}

	public String getPinCriptografado() {
		return this.pinCriptografado;
	}

	public void setDecisaoTomada(char decisao) {
		this.decisaoTomada = decisao;
	}

	public char getDecisaoTomada() {
		return decisaoTomada;
	}

	public String getDadosCampo55() {
		return dadosCampo55;
	}

	public void setDadosCampo55(String dadosCampo55) {
		this.dadosCampo55 = dadosCampo55;
	}

	public int getDecisaoFinishChip() {
		return decisaoFinishChip;
	}

	public void setDecisaoFinishChip(int decisaoFinishChip) {
		this.decisaoFinishChip = decisaoFinishChip;
	}
	
}
