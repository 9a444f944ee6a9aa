/*
 * Chooses CNPJ capture only for document type 1; every other value, including 0 or 2, goes to CPF
 * capture.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Segue para a captura do CNPJ (tipo de documento 1) ou do CPF.
 */
public class MicJoinTipoDocumento {
	public static final String SUCESS_CPF = "SUCESS_CPF";
	public static final String SUCESS_CNPJ = "SUCESS_CNPJ";

	public String execute(Process process) {
		return Contexto.getContexto().getEntradaApiTefC().getTipoDocumento() == 1 ? SUCESS_CNPJ : SUCESS_CPF;
	}
}
