/*
 * Test listener that prints each document-reader event. When run on a thread, it releases the
 * reader and ends the JVM after 30 seconds without events. eventoOcorrido and run share
 * ultimoEvento, which each event resets.
 */
package com.fensaro.ctfclient.tools.devices.tests;

import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoLeitorDocumento;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.LeitorDocumento;
import com.fensaro.ctfclient.tools.devices.PerifericoEntradaDadosListener;

/**
 * Classe que implementa um listener para o leitor de documentos
 */
public class OuvinteLeitorDocumento implements
            PerifericoEntradaDadosListener, Runnable {
    private LeitorDocumento leitor;
    private long ultimoEvento;
    public OuvinteLeitorDocumento(LeitorDocumento leitor) {
       this.leitor = leitor;
       ultimoEvento = System.currentTimeMillis();
    }

    public synchronized void eventoOcorrido(EventoDispositivoEntrada evento) {
        // Only EventoLeitorDocumento events work here; any other type throws ClassCastException.
        EventoLeitorDocumento leitura = (EventoLeitorDocumento) evento;
        ultimoEvento = System.currentTimeMillis();
        System.out.println("Documento lido:  ");
        System.out.println("Codigo:     " + leitura.getCodigo());
        System.out.println("Tipo:       " + leitura.getTipoCodigo());
        System.out.println("Error:      " + leitura.getErro());
        System.out.println("Erro Código:" + leitura.getErroCodigo());
        System.out.println("Timeout:    " + leitura.getTimeout());
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Polls every 100 ms; each event pushes the 30000 ms limit forward.
        while (System.currentTimeMillis() - ultimoEvento <= 30000) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) { }
        }
        try {
            leitor.liberaRecursos();
            System.out.println("Recursos liberados!");
        } catch (ExcecaoPerifericos e) {
            System.out.println("Erro liberando recursos!");
        }
        // Exits whether or not the release succeeded.
        System.exit(0);
    }

}
