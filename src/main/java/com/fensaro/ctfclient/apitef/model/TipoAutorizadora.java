/*
 * Maps eleven authorizer kinds to distinct one-character codes, "1" to "9" then "A" and "B",
 * returned by getValue from EnumWithValue.
 */
package com.fensaro.ctfclient.apitef.model;

public enum TipoAutorizadora implements EnumWithValue<String> {

	VOUCHER("1"), PRIVATE_LABEL("2"), VALE_GAS("3"), CREDITO_CELULAR("4"), FUEL_CONTROL("5"), CREDITO_PBM("6"),
	PAGAMENTO_CARNE("7"), RECARGA_CELULAR("8"), DEBITO("9"), PREPAGO("A"), AUTO("B");

	private TipoAutorizadora(String value) {
		this.value = value;
	}

	private String value;

	@Override
	public String getValue() {
		return value;
	}
}
