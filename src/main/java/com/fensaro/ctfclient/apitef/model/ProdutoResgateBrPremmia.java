/*
 * Filled only by parse, which splits one item string into five fields through
 * ApitefStringUtil.stringApiTefToList and keeps them in order. The class has getters but no
 * setters.
 */
package com.fensaro.ctfclient.apitef.model;

import com.fensaro.ctfclient.apitef.ApitefStringUtil;

import java.util.List;

/**
 * Produto de resgate BR Premmia. Cada item da lista vem com os campos prefixados pelo tamanho
 * (4 digitos), nesta ordem: indice, tipo, codigo, descricao, valor.
 */
public class ProdutoResgateBrPremmia {

	private String index;
	private String type;
	private String code;
	private String description;
	private String value;

	public void parse(String item) {
		// With fewer than five fields, campos.get throws, and the fields assigned before that call
		// keep their new values.
		List<String> campos = ApitefStringUtil.stringApiTefToList(item);
		index = campos.get(0);
		type = campos.get(1);
		code = campos.get(2);
		description = campos.get(3);
		value = campos.get(4);
	}

	public String getIndex() {
		return index;
	}

	public String getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getValue() {
		return value;
	}
}
