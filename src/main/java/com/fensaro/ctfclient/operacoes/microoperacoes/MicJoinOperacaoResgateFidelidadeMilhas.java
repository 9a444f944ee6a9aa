/*
 * Routes miles-loyalty consult, pricing and redemption, in that order, by comparing the context's
 * operation type with each enum description; anything else returns ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Separa consulta, precificacao e resgate da fidelidade em milhas.
 */
public class MicJoinOperacaoResgateFidelidadeMilhas {
	public static final String SUCESS_CONSULTA_FIDELIDADE_EM_MILHAS = "SUCESS_CONSULTA_FIDELIDADE_EM_MILHAS";
	public static final String SUCESS_PRECIFICACAO_FIDELIDADE_EM_MILHAS = "SUCESS_PRECIFICACAO_FIDELIDADE_EM_MILHAS";
	public static final String SUCESS_RESGATE_FIDELIDADE_EM_MILHAS = "SUCESS_RESGATE_FIDELIDADE_EM_MILHAS";
	public static final String ERROR = "ERROR";

	public String execute(Process process) {
		if (operacao(OperationEnum.OP_CONSULTA_FIDELIDADE_MILHAS)) {
			return SUCESS_CONSULTA_FIDELIDADE_EM_MILHAS;
		} else if (operacao(OperationEnum.OP_PRECIFICACAO_FIDELIDADE_EM_MILHAS)) {
			return SUCESS_PRECIFICACAO_FIDELIDADE_EM_MILHAS;
		} else if (operacao(OperationEnum.OP_RESGATE_FIDELIDADE_EM_MILHAS)) {
			return SUCESS_RESGATE_FIDELIDADE_EM_MILHAS;
		}
		return ERROR;
	}

	private static boolean operacao(OperationEnum op) {
		// The enum description is the receiver of equals, so a null context type returns false
		// instead of failing, and the flow ends in ERROR.
		return op.getDescription().equals(Contexto.getContexto().getTipoOperacao());
	}
}
