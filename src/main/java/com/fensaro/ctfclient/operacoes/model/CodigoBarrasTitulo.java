/*
 * Adds the due-date factor and the amount, read from fixed positions, on top of the title checks
 * done by the superclass constructor.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.math.BigDecimal;
import java.util.Calendar;

public class CodigoBarrasTitulo extends CodigoPagamentoTitulo {
	/**
	 * Contrutor da classe
	 */
	public CodigoBarrasTitulo(String codigo) {
		super(codigo);
		setFator(codigo.substring(5, 9));
		
		// The ten characters from index 9 are cents, so "0000015000" becomes 150.00.
		setValor(new BigDecimal(codigo.substring(9, 19)).movePointLeft(2));
		
		int fator = new Integer(this.getFator()).intValue();
		// A factor of zero leaves the due date null. Otherwise the factor is a day count added to
		// a fixed base day, so "0003" gives three days after it. MONTH 9 is the tenth month
		// because Calendar months count from zero, and the time of day comes from the current
		// clock.
		if (fator != 0){
			//configurar a data de vencimento a partir do fator
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, 07);
			cal.set(Calendar.MONTH, 9);
			cal.set(Calendar.YEAR, 1997);
			cal.add(Calendar.DAY_OF_MONTH, fator);		
			this.setDataVencimento(cal.getTime());
		}		
	}
}
