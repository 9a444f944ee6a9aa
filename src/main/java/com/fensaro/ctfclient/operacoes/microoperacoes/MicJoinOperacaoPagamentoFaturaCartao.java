/*
 * Splits the operations into a consult route and a payment route by comparing the operation type
 * text in the shared context with OperationEnum descriptions.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicJoinOperacaoPagamentoFaturaCartao {

    public static final String SUCCESS_CONSULTA = "SUCCESS_CONSULTA";
    public static final String SUCCESS_PAGAMENTO = "SUCCESS_PAGAMENTO";
    public static final String ERROR = "ERROR";

    public String execute(Process process) {

        // Two consult types share SUCCESS_CONSULTA. A null operation type throws
        // NullPointerException, because it is the receiver of equals.
        if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_PRIVATE_LABEL.getDescription())) {
            return SUCCESS_CONSULTA;
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_FATURA_CARTAO_DETALHADA.getDescription())) {
            return SUCCESS_CONSULTA;
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PAGAMENTO_FATURA_CARTAO.getDescription())) {
            return SUCCESS_PAGAMENTO;
        }

        // Any other type returns ERROR.
        return ERROR;
    }
}
