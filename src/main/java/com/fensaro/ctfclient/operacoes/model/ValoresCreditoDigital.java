/*
 * Mutable bean for digital-credit amounts: fixed values, bonus values, their counts, and a minimum
 * and maximum for a variable amount.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.math.BigDecimal;
import java.util.List;

public class ValoresCreditoDigital {

	/**
	 * Counts are stored independently of the lists; nothing here keeps qtdeBonus equal to
	 * bonus.size() or qtdeValores equal to valores.size().
	 */
	private int qtdeBonus;
	
	private int qtdeValores;
	
	private List<BigDecimal> bonus;
	
	private List<BigDecimal> valores;
	
	private BigDecimal valorVariavelMaximo;
	
	private BigDecimal valorVariavelMinimo;

	public int getQtdeBonus() {
		return qtdeBonus;
	}

	public void setQtdeBonus(int qtdeBonus) {
		this.qtdeBonus = qtdeBonus;
	}

	public int getQtdeValores() {
		return qtdeValores;
	}

	public void setQtdeValores(int qtdeValores) {
		this.qtdeValores = qtdeValores;
	}

	public List<BigDecimal> getBonus() {
		return bonus;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through getBonus;
	 * setValores behaves the same way.
	 */
	public void setBonus(List<BigDecimal> bonus) {
		this.bonus = bonus;
	}

	public List<BigDecimal> getValores() {
		return valores;
	}

	public void setValores(List<BigDecimal> valores) {
		this.valores = valores;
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
