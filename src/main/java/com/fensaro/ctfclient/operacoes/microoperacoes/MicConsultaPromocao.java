/*
 * Queries promotions. It overwrites the shared request's operation with "7Y", sends the request
 * through solicitacao with the context's identity, and stores the output in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicConsultaPromocao {

    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";

    public String execute(Process process) throws ExcecaoApiAc {
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

        // altera o burst da operacao
        entradaApiTefC.setOperacao("7Y");

        SaidaApiTefC saidaApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

        Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

        // Only return 0 counts as success; every other code gives ERROR.
        if (saidaApiTefC.getRetorno() != 0) {
            return ERROR;
        } else {
            return SUCCESS;
        }
    }
}
