/*
 * Abstract serializable type with no members of its own, so any identifying data must come from a
 * subclass.
 */
package com.fensaro.ctfclient.info.tiposgerais;

import java.io.Serializable;

/**
 * Empresa credora de um codigo de barras Febraban: pelo CGC ou pelo codigo Febraban.
 */
public abstract class EmpresaCredora implements Serializable {

	private static final long serialVersionUID = 1L;
}
