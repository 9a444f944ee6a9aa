/*
 * Sends only the Drogao payment to the value reading; every other operation, including the Drogao
 * queries, skips it.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Apenas o pagamento Drogao le o valor; as consultas seguem sem valor.
 */
public class MicVerificaLeituraValorDrogao {
	public static final String SUCCESS_VALOR = "SUCCESS_VALOR";
	public static final String SUCCESS_SEM_VALOR = "SUCCESS_SEM_VALOR";

	public String execute(Process process) {
		return operacao(OperationEnum.OP_PAGAMENTO_EMS_DROGAO) ? SUCCESS_VALOR : SUCCESS_SEM_VALOR;
	}

	/**
	 * Same test as in MicVerificaConsultaSemCartao: the operation matches when its description
	 * equals the context's operation type.
	 */
	private static boolean operacao(OperationEnum op) {
		return op.getDescription().equals(Contexto.getContexto().getTipoOperacao());
	}
}
