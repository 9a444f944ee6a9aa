/*
 * Routes the fuel-agreement flow to pre-validation, authorization or post-authorized handling;
 * unknown types return ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Separa pre-validacao, autorizacao e operacao pos-autorizada do convenio combustivel.
 */
public class MicJoinOperacaoAbastecimento {
	public static final String SUCCESS_PRE_VALIDACAO = "SUCCESS_PRE_VALIDACAO";
	public static final String SUCCESS_AUTORIZACAO = "SUCCESS_AUTORIZACAO";
	public static final String SUCCESS_POS_AUTORIZADA = "SUCCESS_POS_AUTORIZADA";
	public static final String ERROR = "ERROR";

	public String execute(Process process) {
		// The post-authorized flag is checked first, so it wins over the operation type: even an
		// authorization type goes to SUCCESS_POS_AUTORIZADA when the flag is set.
		if (Contexto.getContexto().isConvenioCombustivelPosAutorizado()) {
			return SUCCESS_POS_AUTORIZADA;
		} else if (operacao(OperationEnum.OP_CONVENIO_COMBUSTIVEL_PRE_VALIDACAO)) {
			return SUCCESS_PRE_VALIDACAO;
		} else if (operacao(OperationEnum.OP_CONVENIO_COMBUSTIVEL_AUTORIZACAO)) {
			return SUCCESS_AUTORIZACAO;
		}
		return ERROR;
	}

	private static boolean operacao(OperationEnum op) {
		// Compares descriptions by string equality; a null context type matches no operation.
		return op.getDescription().equals(Contexto.getContexto().getTipoOperacao());
	}
}
