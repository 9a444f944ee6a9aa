/*
 * Sends a cash payment request using the shared context's identity and input, with the operation
 * code taken from ConstantesApiCtf, and stores the reply in the context. Return code 0 yields
 * SUCCESS; any other code yields ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiCtf;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicSolicitaPagamentoDinheiroBrPremmia {

    // Retornos
    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";

    public String execute(final Process process) throws ExcecaoApiAc {

        final EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        entradaApiTefC.setOperacao(ConstantesApiCtf.PAGAMENTO_DINHEIRO_BR_PREMMIA.getValue());

        SaidaApiTefC saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

        // The reply is stored before the check, so a failed reply is also visible to later steps.
        Contexto.getContexto().setSaidaApiTefC(saida);

        if (saida.getRetorno() != 0) {
            return ERROR;
        }

        return SUCCESS;

    }

}
