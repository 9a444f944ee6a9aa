/*
 * Plain enum with no codes attached: FINANCIAL has ordinal 0 and POINTS has ordinal 1.
 */
package br.com.minonia.model.constants;

/** Tipo do valor de uma transacao: em dinheiro ou em pontos. */
public enum AmountType {
	FINANCIAL,
	POINTS
}
