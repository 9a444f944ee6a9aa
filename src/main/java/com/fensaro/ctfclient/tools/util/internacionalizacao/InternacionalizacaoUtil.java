/*
 * Keeps one lazily created shared instance whose current Language answers every getMessage call;
 * setLanguage swaps that Language for all callers.
 */
package com.fensaro.ctfclient.tools.util.internacionalizacao;

public class InternacionalizacaoUtil {

	private Language language;

	private static InternacionalizacaoUtil internacionalizacaoUtil;

	private InternacionalizacaoUtil() {
	}
	
	public static InternacionalizacaoUtil getInstance() {

		if (internacionalizacaoUtil == null) {

			internacionalizacaoUtil = new InternacionalizacaoUtil();
		}

		return internacionalizacaoUtil;
	}
	
	public void setLanguage(Language language) {
		
		this.language = language;
	}

	public Language getLanguage() {
		
		return language;
	}
	
	/**
	 * setLanguage must run first: until then language is null and this call throws a
	 * NullPointerException.
	 */
	public String getMessage(String code) {

		return language.getMessage(code);
	}
}
