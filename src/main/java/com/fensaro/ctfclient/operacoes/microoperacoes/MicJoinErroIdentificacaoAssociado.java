/*
 * After a failed associado card identification, decides whether to retry with a typed card. When
 * the integration input requested OP_IDENTIFICACAO_CARTAO_ASSOCIADO, execute rewrites that input's
 * operation to the typed-card variant and returns SUCCESS_DIGITADO. With no integration input, or
 * any other operation, it returns ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Micro-operação para decidir se a leitura do chip do cartao associado falhou
 */
public class MicJoinErroIdentificacaoAssociado {
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    public static final String SUCCESS_DIGITADO = "SUCCESS_DIGITADO";
    public static final String ERROR = "ERROR";

    public MicJoinErroIdentificacaoAssociado() {
    }

    public String execute(Process process) {
        EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();

        // The operation is changed in place. As long as the two enum keys differ, a later failure
        // no longer matches here and returns ERROR, so the typed-card retry happens only once.
        if (entradaIntegracao != null && entradaIntegracao.getOperacao() == OperationEnum.OP_IDENTIFICACAO_CARTAO_ASSOCIADO.getKey().intValue()) {
            logger.info("Efetuando uma tentativa de leitura do cartão digitado");
            // Nova tentativa com o cartao digitado
            entradaIntegracao.setOperacao(OperationEnum.OP_IDENTIFICACAO_CARTAO_ASSOCIADO_DIGITADO.getKey());
            
            return SUCCESS_DIGITADO;
        }
        else {
            return ERROR;
        }
    }
}
