/*
 * One-method interface, so a lambda can implement it.
 */
package com.fensaro.ctfclient.apitef.model;

/**
 * Dado que se formata como campo da mensagem enviada ao servidor.
 */
public interface FormataMensagem {

	String getMensagem();
}
