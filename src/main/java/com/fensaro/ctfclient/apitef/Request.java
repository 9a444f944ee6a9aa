/*
 * Carries oper8, the input text and a directory path as char arrays for native calls. Getters
 * return null when a value is unset; setPath ignores null, while setOper8 and setInput throw on
 * null.
 */
package com.fensaro.ctfclient.apitef;

public class Request {

	private char[] oper8;

	private char[] input;

	private char[] path;

	public String getOper8() {

		if(oper8 == null) {
			return null;
		} else {
			return new String(oper8);
		}
	}

	public void setOper8(String oper8) {

		this.oper8 = oper8.toCharArray();
	}

	public String getInput() {

		if(input == null) {
			return null;
		} else {
			return new String(input);
		}
	}

	public void setInput(String input) {

		this.input = input.toCharArray();
	}

	public String getPath() {

		if(path == null) {
			return null;
		} else {
			return new String(path);
		}
	}

	public void setPath(String path) {
		if(path != null){
			this.path = path.toCharArray();
		}
	}

}
