/*
 * Six value kinds, and the constant order fixes each one's ordinal.
 */
package com.fensaro.ctfclient.apitef.annotation;

/**
 * Tipo do valor de um {@link SubCampo}, que decide como ele e formatado.
 */
public enum Tipo {
	ALFANUMERICO, INTEIRO, MONETARIO, DATA, BOOLEANO, ENUM
}
