/*
 * Maps native TEF functions through JNA; callers allocate the byte arrays, which the native side
 * fills with the return code, error code and output, while getTransactionNumberTEF returns its
 * number directly.
 */
package com.fensaro.ctfclient.apitef;

import com.sun.jna.Library;

public abstract interface LibApitefC extends Library {

	abstract void confirmacaoTEF(byte[] buffer, byte[] oper8, byte[] ret, byte[] erro, byte[] input, byte[] output);

	abstract void desfazimentoTEF(byte[] buffer, byte[] oper8, byte[] ret, byte[] erro, byte[] input, byte[] output);

	abstract void getCupomTEF(byte[] buffer, byte[] oper8, byte[] ret, byte[] erro, byte[] input, byte[] output);

	abstract int getTransactionNumberTEF(byte[] buffer, byte[] oper8, byte[] error, byte[] Input);

	abstract void solicitacaoTEF(byte[] buffer, byte[] oper8, byte[] ret, byte[] erro, byte[] input, byte[] output);
}
