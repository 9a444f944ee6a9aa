/*
 * Picks the private label branch by comparing the context's operation type with the descriptions
 * of the private label query and credit operations.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Micro-operação para centralizar a tomada de decisões
 * relativas ao Sistema Private Label
 */
public class MicJoinCreditoPrivateLabel {
    public static final String SUCESS_CONSULTA = "SUCESS_CONSULTA";
    public static final String SUCESS_VENDA = "SUCESS_VENDA";
    public static final String ERROR = "ERROR";

    public String execute(Process process) {
    	// getTipoOperacao is dereferenced directly, so the operation type must be set before this
    	// runs. Any other type returns ERROR.
    	if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_PRIVATE_LABEL.getDescription())) {
            return SUCESS_CONSULTA;
        }
    	else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CRED_PRIVATE_LABEL.getDescription())) {
    		return SUCESS_VENDA;
    	}
        return ERROR;
    }

}
