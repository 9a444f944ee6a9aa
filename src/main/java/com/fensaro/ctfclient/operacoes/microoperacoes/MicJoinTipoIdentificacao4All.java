/*
 * Routes the 4All identification by its type code: 1 to phone capture, 2 to CPF capture.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Segue a identificacao 4All escolhida: telefone (1) ou CPF (2).
 */
public class MicJoinTipoIdentificacao4All {
	public static final String SUCCESS_TELEFONE = "SUCCESS_TELEFONE";
	public static final String SUCCESS_CPF = "SUCCESS_CPF";
	public static final String ERROR = "ERROR";

	public String execute(Process process) {
		// Any other code, such as 0 or 3, leaves the switch and returns ERROR.
		switch (Contexto.getContexto().getEntradaApiTefC().getTipoIdentificacao4all()) {
			case 1:
				return SUCCESS_TELEFONE;
			case 2:
				return SUCCESS_CPF;
		}
		return ERROR;
	}
}
