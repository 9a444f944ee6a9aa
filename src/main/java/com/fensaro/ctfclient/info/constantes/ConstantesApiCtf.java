/*
 * Fixed set of three operations, each tied to a two-letter code that getValue returns unchanged.
 */
package com.fensaro.ctfclient.info.constantes;

public enum ConstantesApiCtf {
	CONSULTA_PRODUTOS_BR_PREMMIA("GZ"), 
	RESGATE_BR_PREMMIA("GY"),
	PAGAMENTO_DINHEIRO_BR_PREMMIA("GW");
	
	private String value;
	
	private ConstantesApiCtf(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
