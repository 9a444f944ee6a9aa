/*
 * Picks the CPF branch only for the Drogao query by CPF, and the card branch for every other
 * operation.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Consulta Drogao por CPF dispensa a leitura do cartao.
 */
public class MicVerificaConsultaSemCartao {
	public static final String SUCCESS_CARD = "SUCCESS_CARD";
	public static final String SUCCESS_CPF = "SUCCESS_CPF";

	public String execute(Process process) {
		return operacao(OperationEnum.OP_CONSULTA_DROGAO_COM_CPF) ? SUCCESS_CPF : SUCCESS_CARD;
	}

	/**
	 * Compares the enum's description with the operation type held in the context; a null type
	 * there is never equal, so it yields the card branch.
	 */
	private static boolean operacao(OperationEnum op) {
		return op.getDescription().equals(Contexto.getContexto().getTipoOperacao());
	}
}
