/*
 * Routes by operation type, comparing the context's type with each enum description: Auto, Auto
 * balance query, or ERROR for anything else.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Separa a transacao Auto da consulta de saldo Auto.
 */
public class MicJoinAuto {
	public static final String SUCCESS_AUTO = "SUCCESS_AUTO";
	public static final String SUCCESS_CONSULTA_SALDO = "SUCCESS_CONSULTA_SALDO";
	public static final String ERROR = "ERROR";

	public String execute(Process process) {
		if (operacao(OperationEnum.OP_AUTO)) {
			return SUCCESS_AUTO;
		} else if (operacao(OperationEnum.OP_AUTO_CONSULTA_SALDO)) {
			return SUCCESS_CONSULTA_SALDO;
		}
		return ERROR;
	}

	private static boolean operacao(OperationEnum op) {
		// Equality is exact and case-sensitive; a null context type matches neither and yields
		// ERROR.
		return op.getDescription().equals(Contexto.getContexto().getTipoOperacao());
	}
}
