/*
 * Routes digital prepaid card queries and sales by the context's operation type; other types
 * return ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Separa a consulta de cartao pre-pago digital da venda do cartao.
 */
public class MicJoinOperacaoPrepagoDigital {
	public static final String CONSULTA_PREPAGO_DIGITAL = "CONSULTA_PREPAGO_DIGITAL";
	public static final String PREPAGO_DIGITAL = "PREPAGO_DIGITAL";
	public static final String ERROR = "ERROR";

	public String execute(Process process) {
		if (operacao(OperationEnum.OP_CONSULTA_CARTAO_PREPAGO_DIGITAL)) {
			return CONSULTA_PREPAGO_DIGITAL;
		} else if (operacao(OperationEnum.OP_CARTAO_PREPAGO_DIGITAL)) {
			return PREPAGO_DIGITAL;
		}
		return ERROR;
	}

	private static boolean operacao(OperationEnum op) {
		// Matching is exact string equality against each enum description, so a null or
		// differently written type falls through to ERROR.
		return op.getDescription().equals(Contexto.getContexto().getTipoOperacao());
	}
}
