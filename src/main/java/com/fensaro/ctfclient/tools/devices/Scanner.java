/*
 * Turns each code that a driver reports into an EventoScanner for the listeners, and reports its
 * device type as TiposPerifericos.SCANNER.
 */
package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.tools.devices.constants.TiposPerifericos;

/**
 * Leitor de codigo de barras. Os drivers chamam codigoRecebido a cada codigo lido.
 */
public abstract class Scanner extends PerifericoEntradaDados {

    /**
     * Gera o evento do codigo lido, desde que o scanner esteja habilitado.
     */
    protected synchronized void codigoRecebido(String codigo) {
        // While disabled, a received code is dropped, not queued. Because the method is
        // synchronized, codes from several driver threads pass through it one at a time.
        if (!getHabilitado()) {
            return;
        }
        eventoOcorrido(new EventoScanner(this, codigo));
    }

    @Override
    public long getTipoPeriferico() {
        return TiposPerifericos.SCANNER;
    }
}
