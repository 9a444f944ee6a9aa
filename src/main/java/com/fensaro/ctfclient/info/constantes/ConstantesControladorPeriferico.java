/*
 * Empty interface: it declares nothing, so implementing it adds no members or constants.
 */
package com.fensaro.ctfclient.info.constantes;

public interface ConstantesControladorPeriferico {
}
