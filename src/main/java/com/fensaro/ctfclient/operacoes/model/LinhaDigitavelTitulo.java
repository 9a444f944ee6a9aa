/*
 * Parses a typed bill line after the superclass stores it. Characters 33 to 36 are the due-date
 * factor, and everything from 37 on is the amount in cents, so a tail of "0000012345" becomes
 * 123.45.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.math.BigDecimal;
import java.util.Calendar;

public class LinhaDigitavelTitulo extends CodigoPagamentoTitulo {

	public LinhaDigitavelTitulo(String linhaDigitavel) {
		super(linhaDigitavel);

		setFator(linhaDigitavel.substring(33, 37));
		setValor(new BigDecimal(linhaDigitavel.substring(37,
				linhaDigitavel.length())).movePointLeft(2));
		int fator = new Integer(getFator());
		// A factor of 0 leaves the due date unset.
		if (fator != 0) {
			// Data base do fator de vencimento: 07/10/1997
			Calendar dataBase = Calendar.getInstance();
			dataBase.set(Calendar.DAY_OF_MONTH, 07);
			// Calendar months count from 0, so 9 is October.
			dataBase.set(Calendar.MONTH, 9);
			dataBase.set(Calendar.YEAR, 1997);
			dataBase.add(Calendar.DAY_OF_MONTH, fator);

			setDataVencimento(dataBase.getTime());
		}
	}
	
}
