/*
 * Sends the 1F request with the fixed code "G4". On "SUCESS", the result is passed through
 * checkProdutosSaida, which decides the final value; any other result is returned unchanged.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;

public class MicEnvio1FResgatePremio extends MicAbstractEnvio1F {

	
	@Override
	public String execute(Process p) throws ExcecaoApiAc {
		String result = genericExecute(p);
		if (result.equals("SUCESS")) {
			return checkProdutosSaida(result);
		} 
			return result;
		
	}

	@Override
	protected String getCodigoTransacao(Process p) {
		return "G4";
	}
	
}
