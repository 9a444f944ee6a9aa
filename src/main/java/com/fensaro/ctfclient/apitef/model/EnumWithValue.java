/*
 * Lets enum-like types expose an associated value of type T through getValue.
 */
package com.fensaro.ctfclient.apitef.model;

public interface EnumWithValue<T> {
	public T getValue() ;
}
