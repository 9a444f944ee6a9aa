/*
 * Holds a native reply as char arrays; getRet and getErro parse the trimmed text and throw on
 * null, blank or non-numeric content.
 */
package com.fensaro.ctfclient.apitef;

public class Response {

	protected char[] ret;

	protected char[] erro;

	protected char[] output;

	public int getRet() {

		return Integer.parseInt(new String(ret).trim());
	}

	public int getErro() {

		return Integer.parseInt(new String(erro).trim());
	}

	public String getOutput() {

		if(output == null) {
			return null;
		} else {
			return new String(output);
		}
	}

}
