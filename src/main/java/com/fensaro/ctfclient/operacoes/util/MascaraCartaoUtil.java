package com.fensaro.ctfclient.operacoes.util;

import com.fensaro.ctfclient.tools.util.StringUtil;

public class MascaraCartaoUtil {

	public static final int FORMATO_REDECARD = 2;
	public static final int FORMATO_VISANET = 1;
	
	/**
	 * Splits into groups of four joined by '-'. For example, "1234567890123" gives
	 * "1234-5678-9012-3". Null returns null.
	 */
	public static String getNumeroFormatado(String numero){
		StringBuffer retorno = new StringBuffer();
		String prepend = "";
		if(numero != null){
			for(int i = 0; i < numero.length(); i+= 4){
				retorno.append(prepend+numero.substring(i,Math.min(i+4, numero.length())));
				prepend = "-";
			}
			return retorno.toString();
		}else{
			return null;
		}
	}
	
	/**
	 * Needs at least six characters after trimming. For "5201201234562222", VISANET gives
	 * "520120-2222" and REDECARD gives "520120******2222". Any other format throws.
	 */
	public static String getNumeroMascara(String numero, int formatoCartao){
		String numeroFormatado = numero.trim();
		String retorno = null;
		if(formatoCartao == FORMATO_VISANET){
			retorno=numeroFormatado.substring(0,4)+numeroFormatado.substring(4,6)+"-"+numeroFormatado.substring(numeroFormatado.length()-4,numeroFormatado.length());
		}else if(formatoCartao == FORMATO_REDECARD){
			retorno=numeroFormatado.substring(0,4)+numeroFormatado.substring(4,6)+"******"+numeroFormatado.substring(numeroFormatado.length()-4,numeroFormatado.length());
		}else{
			throw new IllegalArgumentException("Tipo do formato do número do cartão inesperado");
		}
		return retorno;
	}
	
	/**
	 * Formato legado: mascara o PAN utilizando os seis primeiros dígitos e completando
	 * com o caractere "*" até alcançar o tamanho total do PAN.
	 * Exemplo de saída: 520120************
	 */
	public static String getNumeroMascaradoLegado(String numeroCartaoPAN){
		String response = null;
		if (numeroCartaoPAN!=null){
			String numeroCartaoPAN_stripped = numeroCartaoPAN.trim();
			// Input shorter than six characters after trimming fails on substring.
			response = StringUtil.completaString(numeroCartaoPAN_stripped.substring(0, 6), numeroCartaoPAN_stripped.length(), '*', 4);
		}
		
		return response;

	}
	
	/**
	 * Mascara o PAN utilizando os seis primeiros dígitos e os quatro últimos,
	 * completando com o caractere "*" até alcançar o tamanho total do PAN.
	 * Exemplo de saída: 520120******2222
	 * 
	 * Números com menos de 10 caracteres são devolvidos sem máscara.
	 */
	public static String getNumeroMascaradoLegado4UltimosDigitos(String numeroCartao){
		String response = null;
		
		
		// Input of fewer than 10 characters after trimming is returned trimmed and unmasked.
		if (numeroCartao!=null && numeroCartao.trim().length()>=10){
			String dadoEntrada_stripped = numeroCartao.trim();
			String PAN = dadoEntrada_stripped.substring(0, 6);
			// For 16 digits this yields 6 digits, 6 '*' and then the last 4.
			PAN = StringUtil.completaString(PAN, dadoEntrada_stripped.length()-4, '*', 4);
			PAN += dadoEntrada_stripped.substring(dadoEntrada_stripped.length()-4);
			response = PAN;
 		}else{
 			if (numeroCartao==null)
 				return null;
 			else 
 				response = numeroCartao.trim();
 		}
		
		return response;
	}
	
	
}
