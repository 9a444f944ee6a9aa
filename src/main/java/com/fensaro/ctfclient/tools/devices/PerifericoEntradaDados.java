package com.fensaro.ctfclient.tools.devices;

import java.util.Vector;

/**
 * Esta classe utiliza o mecanismo de eventos, em que o perif?rico pode alimentar uma fila de eventos para ser consumidos posteriormente
 * pela aplica??o. Sempre que entra um evento, os eventos s?o enfileirados para os listeners bufferizados, que s?o notificados
 * por uma thread pr?pria, e os listeners "n?o-bufferizados" s?o informados diretamente.
 * 
 *  O evento n?o ? disparado para os ouvintes quando existir uma espera s?ncrona.
 */
public abstract class PerifericoEntradaDados extends Periferico {
    
    /**
     * FIFO shared by the dispatch thread, which hands its events to the buffered listeners, and by
     * leValor(). Whichever takes an event first removes it, so the other never sees it.
     */
    FilaEventos filaEventos = new FilaEventos();  
    private Vector<PerifericoEntradaDadosListener> ouvintesBuf = new Vector<PerifericoEntradaDadosListener>();  
    private Vector<PerifericoEntradaDadosListener> ouvintesNaoBuf = new Vector<PerifericoEntradaDadosListener>();
    /**
     * The thread starts in its own constructor, so every instance starts a dispatch thread while
     * its fields are being initialized.
     */
    ThreadDisparaEventos threadEventos = new ThreadDisparaEventos();
    boolean emLeituraSincrona = false;
    EventoDispositivoEntrada evtLeValor = null;
    
    /**
     * Simple class name with the package removed, e.g. "com.fensaro.ctfclient.tools.devices.Teclado"
     * gives "Teclado".
     */
    String subClasse = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);

    /**
     * Adiciona um listener bufferizado a este dispositivo.
     * 
     * Os ouvintes do tipo bufferizado s?o notificados por meio de uma thread no formato produtor-consumidor.
     * 
     * Os ouvintes do tipo n?o bufferizados s?o notificados diretamente na thread que gerou o evento,
     * <b>desde que n?o haja execu??o de uma leitura em modo s?ncrono</b>.
     */
    public synchronized void addListener(PerifericoEntradaDadosListener l) {
       addListener(l, true);
    }
    
    /**
     * Adiciona um listener a este dispositivo.
     */
    public synchronized void addListener(PerifericoEntradaDadosListener l, boolean bufferizado) {
        if (bufferizado) {
            ouvintesBuf.add(l);
        } else {
            ouvintesNaoBuf.add(l);
        }
    }

    /**
     * Este m?todo ? chamado quando ocorre um evento relacionado ? entrada de dados.
     * Em leitura s?ncrona, o evento ? entregue ao leitor em espera; caso contr?rio, ? repassado aos listeners.
     */
    protected synchronized void eventoOcorrido(EventoDispositivoEntrada evt) {
       // While a synchronous read is waiting, the event goes only to that reader. It is not queued
       // and no listener is told.
       if (emLeituraSincrona) {
           evtLeValor = evt;
           notifyAll();
       } else {
           // Events are queued only when a buffered listener exists. With none, leValor() finds
           // nothing queued and falls back to a synchronous read.
           if (ouvintesBuf.size() > 0) {
               filaEventos.inserirEvento(evt);
               threadEventos.prossegue();
           }
           if (ouvintesNaoBuf.size() > 0) {
               for (int indice = 0; indice < ouvintesNaoBuf.size(); indice++) {
                   // Runs on the caller's thread while this object's monitor is held.
                   ouvintesNaoBuf.get(indice).eventoOcorrido(evt); 
               }
           }
       }
    }

    /**
     * Retorna o pr?ximo evento lido do perif?rico.
     * Caso n?o haja evento no buffer, realiza uma leitura s?ncrona e aguarda a ocorr?ncia de um valor.
     */
    public synchronized EventoDispositivoEntrada leValor() throws ExcecaoPerifericos {
        // An event already queued is returned at once, ahead of any new input.
        EventoDispositivoEntrada evt = filaEventos.obterProximoEvento();
        if (evt == null) {
            evt = leValorDireto(true);
        }
        return evt;
    }

    /**
     * Limpa o buffer de eventos, desprezando os eventos inseridos.
     */
    public synchronized void limpaFilaEventos() {
        filaEventos.limparEventos();
    }

    /**
     * Retorna a quantidade de eventos no buffer, aguardando acessos por parte da aplica??o.
     */
    public synchronized int quantidadeEventosFila() {
        return filaEventos.tamanho();
    }
    
    /**
     * Desabilita o Periferico, limpando o buffer de eventos.
     */
    @Override
    public synchronized void desabilita() throws ExcecaoPerifericos{
    	limpaFilaEventos();
    }
    
    /**
     * Este m?todo libera os recursos alocados para o funcionamento deste perif?rico:
     * desabilita o Periferico e finaliza a thread de eventos.
     */
    @Override
    public synchronized void liberaRecursos() throws ExcecaoPerifericos{
        desabilita();
        threadEventos.finaliza();
    }

    /**
     * Remove um listener da lista.
     */
    public synchronized void removeListener(PerifericoEntradaDadosListener l) {
        if (ouvintesBuf.remove(l)) {
            if (ouvintesBuf.size() == 0) {
                ouvintesBuf.clear();
            }
        }
        ouvintesNaoBuf.remove(l);
    }

    /**
     * Realiza uma leitura s?ncrona, pausando a thread de eventos.
     */
    public synchronized EventoDispositivoEntrada leValorDireto() throws ExcecaoPerifericos {
        return leValorDireto(true);
    }
    
    /**
     * Utiliza um mecanismo s?ncrono. Sempre que for chamado, aguarda o pr?ximo evento e retorna o valor capturado.
     * 
     * Lan?a uma ExcecaoPerifericos se o perif?rico n?o estiver habilitado.
     */
    public synchronized EventoDispositivoEntrada leValorDireto(boolean EhWebCam) throws ExcecaoPerifericos {
        if (!getHabilitado()) {
            throw new ExcecaoPerifericos(this, "PER72"); //Perif?rico n?o habilitado
        }
        // Must be set before wait(). wait() releases the monitor so eventoOcorrido() can enter,
        // and the flag makes it route the event to evtLeValor.
        emLeituraSincrona = true;
        if (EhWebCam) {
        	threadEventos.pausa();
        }
        EventoDispositivoEntrada evt = evtLeValor;
        // Loops because wait() can also return on a spurious wakeup or a notifyAll() that did not
        // set evtLeValor.
        while (evt == null) {
            try {
                wait();
            } catch (Exception e) {}
            evt = evtLeValor;
        }

        if (EhWebCam) {
        	threadEventos.prossegue();
        }
        // Both are reset, so later events go to the listeners again and the next read waits for a
        // fresh event.
        emLeituraSincrona = false;
        evtLeValor = null;
        return evt;
    }
    
    /**
     * Retorna se o listener passado como par?metro est? registrado para receber eventos deste perif?rico.
     */
    public synchronized boolean isListener(PerifericoEntradaDadosListener l) {
    	return ouvintesBuf.contains(l) || ouvintesNaoBuf.contains(l);
    }

    private class ThreadDisparaEventos extends Thread {

        private boolean finalizada = false;
        private boolean pausada = false;
        private boolean sinalizada = false;

        public ThreadDisparaEventos() {
            setName("Periferico");
            setDaemon(true);
            start();
        }

        public synchronized void finaliza() {
            finalizada = true;
            notifyAll();
        }
        
        public void pausa() {
          pausada = true;
        }
        
        public synchronized void prossegue() {
        	sinalizada = true;
        	notifyAll();
        }
        
        
        @Override
        public void run() {
            EventoDispositivoEntrada evtDispositivo;
            // Each pass drains the queue, then sleeps on this thread's own monitor until
            // prossegue() or finaliza() calls notifyAll().
            while (!finalizada) {
                while (true) {
                    evtDispositivo = filaEventos.obterProximoEvento();
                    if ((evtDispositivo != null) && (ouvintesBuf.size() > 0)) {
                        for (int i = 0; i<ouvintesBuf.size(); i++) {
                            try {
                                ouvintesBuf.get(i).eventoOcorrido(evtDispositivo);
                            } catch (RuntimeException e) {
                            }
                        }
                    }
                    // Stops draining when the queue is empty, when a synchronous read has paused
                    // it, or on shutdown.
                    if (finalizada || pausada || evtDispositivo == null) {
                       break;
                    }
                } 
                if (!finalizada) {
                	synchronized(this) {
                		try {
                			while (!sinalizada && !finalizada) {
                				wait();
                			}
                		} catch (Exception e){}
                		sinalizada = false;
                	}
                	// Cleared after any wakeup, so one pausa() stops only the drain that was
                	// running at the time.
                	pausada = false;
                }
            }
        }
        
    }
    
    private class FilaEventos {

        private Vector<EventoDispositivoEntrada> fila = new Vector<EventoDispositivoEntrada>();

        public void inserirEvento(EventoDispositivoEntrada evento) {
            fila.add(evento);
        }

        public void limparEventos() {
            fila.clear();
        }

        /**
         * Returns null when the queue is empty. Callers treat null as "no event".
         */
        public EventoDispositivoEntrada obterProximoEvento() {
            EventoDispositivoEntrada evento = null;
            synchronized (fila) {
                if (!fila.isEmpty()) {
                    evento = fila.remove(0);
                }
            }
            return evento;

        }
        
        public int tamanho() {
            return fila.size();
        }

    }
    
}
