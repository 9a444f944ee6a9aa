/*
 * Empty class: it declares no fields or methods, so instances hold no data.
 */
package com.fensaro.ctfclient.integracao.domain;

public class CampoLinha {
}
