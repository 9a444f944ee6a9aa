/*
 * Builds the info field of a check query from nine values in a fixed order that the receiver reads
 * by position.
 */
package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.apitef.ApitefStringUtil;

/**
 * Monta o campo info de uma consulta de cheque: os dados do cheque e do emitente, cada um
 * prefixado pelo seu tamanho (4 digitos).
 */
public class Cheque {

	public static String montaEntradaConsultaCheque(long numeroCheque, int banco, int agencia, int tipoDocumento,
			String documento, long contaCorrente, int praca, String ddd, String telefone) {
		// Null text fields become empty strings so each keeps its slot; numbers are written in
		// decimal without padding.
		return new ApitefStringUtil().arrayParaStringApitef(new String[] { String.valueOf(numeroCheque),
				String.valueOf(banco), String.valueOf(agencia), String.valueOf(tipoDocumento),
				documento == null ? "" : documento, String.valueOf(contaCorrente), String.valueOf(praca),
				ddd == null ? "" : ddd, telefone == null ? "" : telefone });
	}
}
