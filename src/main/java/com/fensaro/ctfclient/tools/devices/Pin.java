/*
 * Fixes the device type of every pin pad subclass to TiposPerifericos.PIN. Reading the pin and
 * delivering events are left to subclasses and PerifericoEntradaDados.
 */
package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.tools.devices.constants.TiposPerifericos;

/**
 * Pin pad: periferico de entrada de senhas, que entrega cada senha lida como um {@link EventoPin}.
 */
public abstract class Pin extends PerifericoEntradaDados {

    @Override
    public long getTipoPeriferico() {
        return TiposPerifericos.PIN;
    }
}
