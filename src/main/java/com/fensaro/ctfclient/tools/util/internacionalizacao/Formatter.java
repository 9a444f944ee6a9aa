/*
 * Lays out a message as at most two display lines of up to 20 columns. formatMsgDisplayFisico
 * trims the text and turns each '#' into a space. preventWordWrap then breaks it at the last space
 * within the first 20 characters, found by lastIndexOf.
 */
package com.fensaro.ctfclient.tools.util.internacionalizacao;

public class Formatter {

	private static final int MAX_COLS = 20;
	public static final int MAX_LINES = 2;
	
	private Formatter(){}
	
	public static String[] formatMsgDisplayFisico(String mensagens) {
		
		// For example, "SOLICITE VERIFICACAO DO SALDO" has its last space within 20 columns at
		// index 8, giving "SOLICITE" and "VERIFICACAO DO SALDO". A null argument fails on trim
		// with a NullPointerException.
		return preventWordWrap(removeLineFeed(mensagens.trim()), MAX_COLS);
	}
	
	private static String removeLineFeed(String msg) {
		
		return msg.replace('#', ' ');
	}
	
	private static String[] preventWordWrap(String msg, int maxCols) {
		
		String[] msgs = new String[MAX_LINES];
		
		/* A mensagem completa cabe na primeira linha */
		if (msg.trim().length() <= maxCols) {
			
			// Only the first element is set, so the second stays null for a message that fits.
			msgs[0] = msg.trim();
			
		} else {
			
			int posWordWrap = lastIndexOf(msg.substring(0, MAX_COLS), ' ');
			if (posWordWrap < 0) {
				/* Sem espaco para quebrar: corta no limite de colunas */
				msgs[0] = msg.substring(0, MAX_COLS);
				msgs[1] = msg.substring(MAX_COLS, msg.length());
			} else {
				msgs[0] = msg.substring(0, posWordWrap);
				// The space itself is dropped, and everything after it, of any length, becomes the
				// second line.
				msgs[1] = msg.substring(posWordWrap + 1, msg.length());
			}
		}
		
		return msgs;
	}
	
	private static int lastIndexOf(String str, char carac) {
		
		// Returns -1 when the character is absent; scanning the whole string keeps the highest
		// matching index.
		int last = -1;
		
		for(int i = 0; i < str.length(); i++) {
			
			if(str.charAt(i) == carac) {
				
				last = i;
			}			
		}
		
		return last;
	}
	
	public static void main(String[] args) {
	}
}
