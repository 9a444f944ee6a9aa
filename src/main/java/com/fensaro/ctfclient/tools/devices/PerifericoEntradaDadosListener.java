/*
 * Receives each EventoDispositivoEntrada through its single method, eventoOcorrido.
 */
package com.fensaro.ctfclient.tools.devices;

/**
 * Ouvinte dos eventos de um periferico de entrada de dados.
 */
public interface PerifericoEntradaDadosListener {

    void eventoOcorrido(EventoDispositivoEntrada evento);
}
