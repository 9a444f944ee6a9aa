/*
 * Static helpers for pin pad display text and version comparison. The display helpers build text
 * as two 16-character lines, and comparaVersao compares version strings by fixed character
 * positions.
 */
package com.fensaro.ctfclient.operacoes.model.controller;

import com.fensaro.ctfclient.tools.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class PinpadUtil {

	/**
	 * Example: 1234.5 is formatted in pt-BR as "1.234,50" (8 characters), padded to 11 and put
	 * after "Valor" to fill 16. A value whose text is longer than 10 characters fills the line
	 * without the label, and a null value gives only the message. With contraste the message is
	 * appended as is; otherwise it is padded to 16.
	 */
	public static String montaDisplayMensagemValor(String mensagem, BigDecimal valor, boolean contraste) {
		String displayValor = "";
		NumberFormat nf = DecimalFormat.getInstance(new Locale("pt", "BR"));
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(true);
		String strValor = null;
		
		if(valor != null) {
			strValor = nf.format(valor);
		}

		if(strValor != null) {
			String strValorCompleto = "" + StringUtil.completaString(strValor,11,' ',3);
			if(strValor.length() > 10) {
				displayValor = StringUtil.completaString(strValorCompleto,16,' ',3);
			} else {
				displayValor = "Valor" + strValorCompleto;
			}
		}

		if (contraste) {
			return displayValor + mensagem;
		} else {
			String msg = StringUtil.completaString(mensagem, 16, ' ', 3);
			return displayValor + msg;
		}
	}

	/**
	 * Compares the first character as the major number, then characters 2 and 3 as the minor;
	 * character 1 is skipped. "2.05" against "1.10" gives true. With equal majors, a new minor
	 * equal to or above the current one returns true, so equal versions give true. A new version
	 * shorter than 4 characters gives false, and a non-digit in a compared position throws
	 * NumberFormatException.
	 */
	public static boolean comparaVersao(String scAtual, String scVersaoNova){		
		if (scVersaoNova == null) {
			return false;
		}

		if (scVersaoNova.length() >= 1) {

			Integer scVersaoNovaAux = new Integer(scVersaoNova.substring(0, 1));

			if (scVersaoNovaAux.compareTo(new Integer(scAtual.substring(0, 1))) > 0) {			
				return true;
			} else {
				if (scVersaoNovaAux.compareTo(new Integer(scAtual.substring(0, 1))) < 0) {									
					return false;
				} else {
					if (scVersaoNova.length() >= 4) {
						scVersaoNovaAux = new Integer(scVersaoNova.substring(2, 4));
						if (scVersaoNovaAux.compareTo(new Integer(scAtual.substring(2, 4))) > 0) {
							return true;
						}
						else							
							if (scVersaoNovaAux.compareTo(new Integer(scAtual.substring(2, 4))) >= 0) {												
								return true;
							}else {							
								return false;
							}

					} else {
						return false;
					}
				}
			}
		}else {
			return false;
		}
	}

	/**
	 * Each fixed string is 32 characters, so it fills two 16-character display lines.
	 */
	public static String buildInputPasswordDisplay(){
		return "DIGITE          A SENHA         ";
	}

	public static String montaDisplayConfirmacaoNovaSenha(){
		return "CONFIRMACAO     NOVA SENHA      ";
	}
	
	public static String montaDisplayNovaSenha(){
		return "DIGITE          NOVA SENHA      ";
	}
	
}
