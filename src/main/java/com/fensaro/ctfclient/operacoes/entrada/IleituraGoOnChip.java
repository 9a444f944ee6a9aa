/*
 * Chip card read process contract: encryption, withdrawal and total amounts, and whether a
 * contingency key exists.
 */
package com.fensaro.ctfclient.operacoes.entrada;

import com.fensaro.ctfclient.operacoes.model.Criptografia;

import java.math.BigDecimal;

/**
 * Processo de leitura de cartao com chip (GoOnChip).
 */
public interface IleituraGoOnChip extends IDevices {

	Criptografia getCriptografia();

	BigDecimal getValorSaque();

	BigDecimal getValorTotal();

	boolean isPossuiChaveContingencia();
	void setCriptografia(Criptografia criptografia);
	/**
	 * Keeps the last error code so it can be set and read across steps.
	 */
	int getLastErrorCode();
	void setLastErrorCode(int lastErrorCode);
}
