/*
 * Keeps twelve separate int counters for magnetic-stripe and chip reads, PIN entries and errors,
 * credit and debit fallbacks, and cards blocked by chip PIN errors. Each counter has an add method
 * that raises it by exactly one, and a getter. No method lowers or resets a counter, so a new
 * object reads 0 everywhere.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.io.Serializable;

/**
 * Contadores de estatistica de leitura de cartao e de senha, persistidos pelo ControladorEstatistica.
 */
public class DadosEstatistica implements Serializable {

	/**
	 * Fixed at 1 so a stored object can still be read back after the class is edited, as long as
	 * its fields stay compatible. Changing it makes deserialization of older stored data fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every counter is a plain int that starts at 0. Java int arithmetic wraps rather than
	 * stopping, so the increment after 2147483647 yields -2147483648.
	 */
	private int qtdeCartoesBloqErroSenhaChip;
	private int qtdeErroLeituraMagnetico;
	private int qtdeErroSenhaOfflineChip;
	private int qtdeErroSenhaOnlineChip;
	private int qtdeErroSenhaPinMagnetico;
	private int qtdeFallbackChipCredito;
	private int qtdeFallbackChipDebito;
	private int qtdeLeituraMagnetico;
	private int qtdeLeituraSmart;
	private int qtdeSenhaOfflineChip;
	private int qtdeSenhaOnlineChip;
	private int qtdeSenhaPinMagnetico;

	/**
	 * Each add method raises only its own counter, and the counters never touch one another. For
	 * example, addErroLeituraMagnetico does not also raise qtdeLeituraMagnetico, so a caller must
	 * call both add methods when it wants both counts raised.
	 */
	public void addCartoesBloqErroSenhaChip() {
		qtdeCartoesBloqErroSenhaChip++;
	}

	public int getQtdeCartoesBloqErroSenhaChip() {
		return qtdeCartoesBloqErroSenhaChip;
	}

	public void addErroLeituraMagnetico() {
		qtdeErroLeituraMagnetico++;
	}

	public int getQtdeErroLeituraMagnetico() {
		return qtdeErroLeituraMagnetico;
	}

	public void addErroSenhaOfflineChip() {
		qtdeErroSenhaOfflineChip++;
	}

	public int getQtdeErroSenhaOfflineChip() {
		return qtdeErroSenhaOfflineChip;
	}

	public void addErroSenhaOnlineChip() {
		qtdeErroSenhaOnlineChip++;
	}

	public int getQtdeErroSenhaOnlineChip() {
		return qtdeErroSenhaOnlineChip;
	}

	public void addErroSenhaPinMagnetico() {
		qtdeErroSenhaPinMagnetico++;
	}

	public int getQtdeErroSenhaPinMagnetico() {
		return qtdeErroSenhaPinMagnetico;
	}

	public void addFallbackChipCredito() {
		qtdeFallbackChipCredito++;
	}

	public int getQtdeFallbackChipCredito() {
		return qtdeFallbackChipCredito;
	}

	public void addFallbackChipDebito() {
		qtdeFallbackChipDebito++;
	}

	public int getQtdeFallbackChipDebito() {
		return qtdeFallbackChipDebito;
	}

	public void addLeituraMagnetico() {
		qtdeLeituraMagnetico++;
	}

	public int getQtdeLeituraMagnetico() {
		return qtdeLeituraMagnetico;
	}

	public void addLeituraSmart() {
		qtdeLeituraSmart++;
	}

	public int getQtdeLeituraSmart() {
		return qtdeLeituraSmart;
	}

	public void addSenhaOfflineChip() {
		qtdeSenhaOfflineChip++;
	}

	public int getQtdeSenhaOfflineChip() {
		return qtdeSenhaOfflineChip;
	}

	public void addSenhaOnlineChip() {
		qtdeSenhaOnlineChip++;
	}

	public int getQtdeSenhaOnlineChip() {
		return qtdeSenhaOnlineChip;
	}

	public void addSenhaPinMagnetico() {
		qtdeSenhaPinMagnetico++;
	}

	public int getQtdeSenhaPinMagnetico() {
		return qtdeSenhaPinMagnetico;
	}

}
