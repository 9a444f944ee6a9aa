/*
 * Makes sure the transaction input carries a token: when it has none, the token is copied from the
 * integration input if that input flags it as supplied, and otherwise the step reports
 * NOT_REQUIRED.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class MicCapturaToken
{
	public static final String FILLED         = "FILLED";
	public static final String NOT_REQUIRED    = "NOT_REQUIRED";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoApiAc 
	{
		EntradaApiTefC entrada          = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entCheckout = Contexto.getContexto().getEntradaIntegracao();
		
		//Se não falta dados retorna Ok.
		if(Contexto.getContexto().getEntradaApiTefC().getToken() == null)
		{
			// Without an integration input, or when that input does not supply a token, the token
			// stays null.
			if(entCheckout == null || !entCheckout.isTokenCtrl()){
				return NOT_REQUIRED;
			}else{
				entrada.setToken(entCheckout.getToken());
			}
		}
		return FILLED;

	}
		
	
}
