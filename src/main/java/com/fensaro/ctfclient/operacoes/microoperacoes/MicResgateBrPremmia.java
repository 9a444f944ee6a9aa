/*
 * Sends a redemption request using the RESGATE_BR_PREMMIA operation value on the shared TEF input,
 * sent through the process's API with the context identifier. The reply is stored in the context
 * for later steps, and a return of 0 maps to SUCCESS while anything else maps to ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiCtf;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicResgateBrPremmia {

    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";

    public String execute(com.fensaro.ctfclient.operacoes.Process param) throws ExcecaoApiAc {

	EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
	entradaApiTefC.setOperacao(ConstantesApiCtf.RESGATE_BR_PREMMIA.getValue());
	SaidaApiTefC saidaApiTefC = param.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);
	// Stored before the return is checked, so later steps can read a failed reply as well.
	Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
	if (saidaApiTefC.getRetorno() != 0)
	    return ERROR;
	else
	    return SUCCESS;
    }
}
