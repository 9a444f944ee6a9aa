/*
 * Holds a value query result: a list of ValorRecargaTelefone entries plus a BigDecimal minimum and
 * maximum variable amount. The list starts null and is created by the first addValor, setValores
 * replaces it as given, and getValores returns that same list.
 */
package com.fensaro.ctfclient.apitef.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ConsultaValoresCreditoDigital {
 
	private List<ValorRecargaTelefone> valores;
	
	private BigDecimal valorVariavelMaximo;
	
	private BigDecimal valorVariavelMinimo;

	/**
	 * Quantidade de valores existentes
	 **/
	public int getQtdeValores() {
		// A null list counts as zero, so callers need no null check for the count.
		if (valores != null)
			return valores.size();
		return 0;
	}
 	
	public List<ValorRecargaTelefone> getValores() {
		return valores;
	}

	public void setValores(List<ValorRecargaTelefone> valores) {
		this.valores = valores;
	}

	
	public void addValor(ValorRecargaTelefone valor) {
		if ( valores == null)
			valores = new ArrayList<ValorRecargaTelefone>();
		valores.add(valor);
	}

	public BigDecimal getValorVariavelMaximo() {
		return valorVariavelMaximo;
	}

	public void setValorVariavelMaximo(BigDecimal valorVariavelMaximo) {
		this.valorVariavelMaximo = valorVariavelMaximo;
	}

	public BigDecimal getValorVariavelMinimo() {
		return valorVariavelMinimo;
	}

	public void setValorVariavelMinimo(BigDecimal valorVariavelMinimo) {
		this.valorVariavelMinimo = valorVariavelMinimo;
	}
	
}
