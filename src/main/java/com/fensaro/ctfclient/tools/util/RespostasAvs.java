/*
 * Turns a one-letter AVS result code into readable messages: 'A' and 'B' give three parts, 'X' and
 * 'Y' one sentence, and any other code, lowercase included, gives null.
 */
package com.fensaro.ctfclient.tools.util;

public class RespostasAvs {
	
	private static final String RETORNO_A_VISA = "CEP NAO CONFERE#CPF CONFERE#ENDERECO NAO CONFERE";	
	private static final String RETORNO_B_VISA = "CEP CONFERE#CPF NAO CONFERE#ENDERECO CONFERE";
	private static final String RETORNO_X = "O CEP E O CPF COINCIDEM, ENDERECO NAO COINCIDE";
	private static final String RETORNO_Y = "O CEP COINCIDE, CPF E ENDERECO NAO COINCIDEM";
	
	private RespostasAvs() {
		
	}
	
	public static String[] getRespostaAvs(final char codigoResposta) {
		String resposta[] = new String[1];
		
		switch(codigoResposta) {
			// Splitting on "#" replaces the one-slot array with a three-element one holding the
			// CEP, CPF and ENDERECO results.
			case 'A' : resposta = RETORNO_A_VISA.split("#"); break;
			case 'B' : resposta = RETORNO_B_VISA.split("#"); break;
			case 'X' : resposta[0] = RETORNO_X; break;
			case 'Y' : resposta[0] = RETORNO_Y; break;
			default :  resposta = null; break;
		}
		
		return resposta;
	}
}
