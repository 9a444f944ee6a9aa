/*
 * Builds a new object by passing autorizadora and nome from an existing Operadora to the
 * superclass constructor.
 */
package com.fensaro.ctfclient.apitef.model;

/**
 * Operadora escolhida numa transacao de vale gas.
 */
public class OperadoraValeGas extends Operadora {

	private static final long serialVersionUID = 1L;

	public OperadoraValeGas(Operadora operadora) {
		super(operadora.getAutorizadora(), operadora.getNome());
	}
}
