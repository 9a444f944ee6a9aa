/*
 * Routes 4All credit and debit by comparing the context's operation type with each enum
 * description; any other type returns ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Separa o credito (com financiamento) do debito 4All.
 */
public class MicJoinOperacao4All {
	public static final String SUCCESS_CREDITO = "SUCCESS_CREDITO";
	public static final String SUCCESS_DEBITO = "SUCCESS_DEBITO";
	public static final String ERROR = "ERROR";

	public String execute(Process process) {
		if (operacao(OperationEnum.OP_CREDITO_4ALL)) {
			return SUCCESS_CREDITO;
		} else if (operacao(OperationEnum.OP_DEBITO_4ALL)) {
			return SUCCESS_DEBITO;
		}
		return ERROR;
	}

	private static boolean operacao(OperationEnum op) {
		// Matching uses string equality with the description, so a null type matches neither
		// operation.
		return op.getDescription().equals(Contexto.getContexto().getTipoOperacao());
	}
}
