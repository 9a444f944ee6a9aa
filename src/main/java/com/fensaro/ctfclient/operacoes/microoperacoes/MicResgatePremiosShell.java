/*
 * Sends a prize-redemption request with operation code "7Z". The document, promotion code and
 * pickup code are copied from the integration input into the shared TEF input, along with a fixed
 * one-entry product list. The request goes out with the context identifier, the reply is stored in
 * the context, and a return of 0 maps to SUCCESS while anything else maps to ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicResgatePremiosShell {

    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";
    private Logger logger = LogManager.getLogger(CTFClientCore.class);

    public String execute(com.fensaro.ctfclient.operacoes.Process param) throws ExcecaoApiAc {

	EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
	EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
	entradaApiTefC.setOperacao("7Z");
	// The integration document is sent in the CPF field.
	entradaApiTefC.setCpf(entradaCTFClientCtrl.getDocumento());
	// Replaces any product list already on the shared input with this single fixed entry.
	entradaApiTefC.setListaProdutos( new  String[]{"01|90||||"});
	entradaApiTefC.setCodigoPromocao(entradaCTFClientCtrl.getCodigoPromocao());
	entradaApiTefC.setCodigoRetirada(entradaCTFClientCtrl.getCodigoRetirada());
	SaidaApiTefC saidaApiTefC = param.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);
	// Saved before the check so both outcomes leave the reply available in the context.
	Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

	if (saidaApiTefC.getRetorno() != 0)
	    return ERROR;
	else
	    return SUCCESS;
    }
}
