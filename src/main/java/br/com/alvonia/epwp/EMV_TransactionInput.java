/*
 * Unpacks a packed transaction record into a value object, which Main keeps as its current input
 * for the amount callback and the currency tag.
 */
package br.com.alvonia.epwp;

import br.com.alvonia.epwp.util.Utils;

public class EMV_TransactionInput {
	public long transactionType;
	public String currencyExponent;
	public long amount;
	public long amountOther;
	public String currencyCode;
	
	/**
	 * Layout: byte 0 is the type (unsigned), byte 1 the exponent (as signed decimal text), bytes 2
	 * to 7 the amount, 8 to 13 the other amount and 14 to 15 the currency code, so indexes up to
	 * 15 are read.
	 */
	public static EMV_TransactionInput create(byte[] transactionData) {
		EMV_TransactionInput input = new EMV_TransactionInput();
		
		input.transactionType = transactionData[0] & 0xFF;
		input.currencyExponent = transactionData[1] + "";
		input.amount = Utils.byteArrayToBcd(transactionData, 2, 6);
		input.amountOther = Utils.byteArrayToBcd(transactionData, 8, 6);
		
		// A code of 986 formats as "986", and the loop below pads it to "0986".
		String currencyCode = String.format("%02d", Utils.byteArrayToBcd(transactionData, 14, 2));
		
		// Pad to the four digits of the two BCD bytes
		while (currencyCode.length() < 4) {
			currencyCode = "0" + currencyCode;
		}
		
		input.currencyCode = currencyCode;
		
		return input;
	}
	
	public long getAmount() {
		return this.amount;
	}
	
	public long getAmountOther() {
		return this.amountOther;
	}
	
	public String getCurrencyCode() {
		return this.currencyCode;
	}
	
	public String getCurrencyExponent() {
		return this.currencyExponent;
	}
	
	public long getTransactionType() {
		return this.transactionType;
	}
}
