package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.excecoes.ExcecaoValorInvalido;
import com.fensaro.ctfclient.tools.devices.constants.TiposPerifericos;
import com.fensaro.ctfclient.tools.devices.postef.EventoPOSTef;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Representa uma interface generica de entrada de dados para um PDV. Sao agrupados
 * os dispositivos de entrada de dados do PDV. Esta classe representa a camada de mais
 * baixo nivel desta hierarquia. Eventos ocorridos no Teclado, Scanner, Leitor de cartoes,
 * Pin e Leitor de documentos sao distribuidos para os seus listeners atraves da classe
 * FilaEntradaDeDados e através da ThreadDisparaEventos.
 */
public class EntradaDeDados implements TiposPerifericos, PerifericoEntradaDadosListener
{  
    //Fila de eventos de entrada de dados. No momento em que o equipamento receber um evento, este
	//ficara armazenado nesta fila ate que seja distribuido pela ThreadDisparaEventos.
    private FilaEntradaDeDados filaEventos = new FilaEntradaDeDados();
    
    //	Conjunto de listeners de eventos geradas na fila de entrada de dados.
    //	No momento em que a ThreadDisparaEventos retirar o evento da fila,
    //	este evento eh disparado para todos os ouvintes da mesma.
    private ConjuntoListener ouvintesTeclado = new ConjuntoListener();
    private ConjuntoListener ouvintesScanner = new ConjuntoListener();
    private ConjuntoListener ouvintesLeitorCartao = new ConjuntoListener();
    private ConjuntoListener ouvintesPin = new ConjuntoListener();
    private ConjuntoListener ouvintesBalanca = new ConjuntoListener();
    private ConjuntoListener ouvintesGenerico = new ConjuntoListener();
    private ConjuntoListener ouvintesLeitorDocumento = new ConjuntoListener();

    //Flags de dispositivos de entrada de dados em modo sincrono ou assincrono
    private boolean tecladoSincrono, scannerSincrono, leitorCartaoSincrono, pinSincrono, balancaSincrona,
    				leitorDocumentoSincrono;
    //Flags de dispositivos de entrada de dados habilitados ou nao
    private boolean tecladoHabilitado, scannerHabilitado, leitorCartaoHabilitado, pinHabilitado, leitorDocumentoHabilitado;

    private Teclado teclado;
    private Scanner scanner;
    private ILeitorCartaoHandler leitorCartao;
    private Pin pin;
    private LeitorDocumento leitorDocumento;

    private EventoDispositivoEntrada evtLeValor;
    private ThreadDisparaEventos threadEventos;


    /**
     * Inicializa a Thread que distribui os eventos de entrada para os
     * seus respectivos listeners.
     */
    public EntradaDeDados(Teclado teclado, Scanner scanner, ILeitorCartaoHandler leitorCartao, Pin pin)
    {
    	// The thread is created (and started) before the setters register this object with the
    	// devices, because a device event reaching eventoOcorrido calls threadEventos.prossegue().
    	threadEventos = new ThreadDisparaEventos();
    	setTeclado(teclado);
    	setScanner(scanner);
    	setLeitorCartao(leitorCartao);
    	setPin(pin);
    }
    public EntradaDeDados() {
    	this(null, null, null, null);
    }
    public EntradaDeDados(Teclado teclado) {
    	this(teclado, null, null, null);
    }

    /**
     * Informa o equipamento de que o sistema nao desejara mais receber eventos do leitor de cartoes.
     * @throws ExcecaoPerifericos
     */
    public void desabilitaLeitorCartao()
    	throws ExcecaoPerifericos
    {
    	// Disabling stops new events from being queued and also discards those already queued for
    	// this device.
    	leitorCartaoHabilitado = false;
    	limpaFilaEventosLeitorCartao();
    }

    /**
     * Informa o equipamento de que o sistema nao desejara mais receber eventos do pin pad.
     * @throws ExcecaoPerifericos
     */
    public void desabilitaPin()
    	throws ExcecaoPerifericos
    {
    	pinHabilitado = false;
    	limpaFilaEventosPin();
    }


    /**
     * Informa o equipamento de que o sistema nao desejara mais receber eventos do scanner.
     * @throws ExcecaoPerifericos
     */
    public void desabilitaScanner()
    	throws ExcecaoPerifericos
    {
    	scannerHabilitado = false;
    	limpaFilaEventosScanner();
    }

    /**
     * Informa o equipamento de que o sistema nao desejara mais receber eventos do teclado.
     * @throws ExcecaoPerifericos
     */
    public void desabilitaTeclado()
    	throws ExcecaoPerifericos
    {
    	tecladoHabilitado = false;
    	limpaFilaEventosTeclado();
    }

    /**
     * Retorna o dispositivo de entrada associado a este equipamento.
     * @return the dispostivo
     */
    public synchronized ILeitorCartaoHandler getLeitorCartao()
    {
        return leitorCartao;
    }

    /**
     * Retorna o dispositivo de entrada associado a este equipamento.
     * @return the dispostivo
     */
    public synchronized Pin getPin()
    {
        return pin;
    }

    /**
     * Retorna o dispositivo de entrada associado a este equipamento.
     * @return the dispostivo
     */
    public synchronized Scanner getScanner()
    {
        return scanner;
    }

    /**
     * Retorna o dispositivo de entrada associado a este equipamento.
     * @return the dispostivo
     */
    public synchronized Teclado getTeclado()
    {
        return teclado;
    }


    /**
     * Informa o equipamento de que o sistema estara a disposicao para receber eventos do leitor de cartoes.
     * @throws ExcecaoPerifericos
     */
    public void habilitaLeitorCartao()
    	throws ExcecaoPerifericos
    {
    	// Enabling also discards any events still queued for this device, so only events arriving
    	// from now on are seen.
    	leitorCartaoHabilitado = true;
    	limpaFilaEventosLeitorCartao();
    }

    /**
     * Informa o equipamento de que o sistema estara a disposicao para receber eventos do pinpad.
     * @throws ExcecaoPerifericos
     */
    public void habilitaPin()
    	throws ExcecaoPerifericos
    {
    	pinHabilitado = true;
    	limpaFilaEventosPin();
    }

    /**
     * Informa o equipamento de que o sistema estara a disposicao para receber eventos do scanner.
     * @throws ExcecaoPerifericos
     */
    public void habilitaScanner()
    	throws ExcecaoPerifericos
    {
    	scannerHabilitado = true;
    	limpaFilaEventosScanner();
    }

    /**
     * Informa o equipamento de que o sistema estara a disposicao para receber eventos do teclado.
     * @throws ExcecaoPerifericos
     */
    public void habilitaTeclado()
    	throws ExcecaoPerifericos
    {
    	tecladoHabilitado = true;
    	limpaFilaEventosTeclado();
    }

    /**
     * Le um valor dos dispositivos informados (teclado 1, scanner 2, pin 4,
     * leitor de cartao 8, leitor de documento 16).
     * @throws ExcecaoValorInvalido caso algum dispositivo informado seja invalido.
     */
    public synchronized EventoDispositivoEntrada leValor(long[] valor) throws ExcecaoValorInvalido
    {
		// Each element must be exactly one device bit, or ExcecaoValorInvalido is thrown before
		// any read. Duplicates are harmless because they are ORed; {1, 8, 8} gives mask 9 (teclado
		// and leitor de cartao). An empty array gives mask 0.
		long mask = 0;
		for (int i = 0; i < valor.length; i++) {
			if (valor[i] != 1L && valor[i] != 2L &&
				valor[i] != 8L && valor[i] != 16L && 
				valor[i] != 4L)
			{
				throw new ExcecaoValorInvalido();
			}
			mask |= valor[i];
		}
		 
    	return this.leValor(mask); 
    }

    /**
     * Retorna o primeiro evento na fila dos dispositivos informados na mascara;
     * caso nao haja nenhum, aguarda a leitura direta de um novo evento.
     */
    public synchronized EventoDispositivoEntrada leValor(long valor)
    {
    	// Same bit layout as leValorDireto. Generic events are never returned here, because the
    	// last argument to proximoEvento is false.
    	boolean verificaTeclado = (valor & 1L) != 0;
    	boolean verificaScanner = (valor & 2L) != 0;
    	boolean verificaLeitorCartao = (valor & 8L) != 0;
    	boolean verificaPin = (valor & 4L) != 0;
    	boolean verificaLeitorDocumento = (valor & 0x10L) != 0;

    	// Events queued before the call are served first, in the set's sort order. Only devices
    	// that are enabled and have listeners ever have queued events.
    	EventoDispositivoEntrada retorno = filaEventos.proximoEvento(verificaTeclado, verificaScanner,
    			verificaLeitorCartao, verificaPin, verificaLeitorDocumento, false);

    	// With nothing queued for these devices, this blocks in a direct read and pauses
    	// dispatching meanwhile. It can still return null when the mask selects no device.
    	if (retorno == null)
    		retorno = leValorDireto(valor, true);

    	// Runs after every read, whichever device produced the event.
    	if (tecladoHabilitado)
    		teclado.getParametros().setEmEdicao(false);

    	return retorno;
    }

    /**
     * Limpa a fila de eventos, deletando todos os eventos na fila relacionados ao leitor
     * de cartoes.
     */
    public synchronized void limpaFilaEventosLeitorCartao()
    {
    	filaEventos.limpaEventosLeitorCartao();
    	// Wakes a waiting direct read. It re-checks evtLeValor and waits again if no event was
    	// handed to it.
    	this.notifyAll();
    }

    /**
     * Limpa a fila de eventos, deletando todos os eventos na fila relacionados ao pin.
     */
    public synchronized void limpaFilaEventosPin()
    {
    	filaEventos.limpaEventosPin();
    	this.notifyAll();
    }

    /**
     * Limpa a fila de eventos, deletando todos os eventos na fila relacionados ao scanner.
     */
    public synchronized void limpaFilaEventosScanner()
    {
    	filaEventos.limpaEventosScanner();
    	this.notifyAll();
    }

    /**
     * Limpa a fila de eventos, deletando todos os eventos na fila relacionados ao teclado.
     */
    public synchronized void limpaFilaEventosTeclado()
    {
    	filaEventos.limpaEventosTeclado();
    	this.notifyAll();
    }

    /**
     * Define o dispositivo de entrada de dados associado a este equipamento.
     * @param leitorCartao the leitorCartao to set
     */
    public synchronized void setLeitorCartao(ILeitorCartaoHandler leitorCartao)
    {
    	// This object is detached from the previous device first, so the old device no longer
    	// delivers events here.
    	if (this.leitorCartao!=null)
    		this.leitorCartao.removeListener(this);

        this.leitorCartao = leitorCartao;
        // A newly set device always starts disabled and must be enabled explicitly before its
        // events are queued.
        this.leitorCartaoHabilitado=false;

        if (leitorCartao!=null)
        	this.leitorCartao.addListener(this, false);

        // Events queued from the previous device are discarded. This also wakes any direct read,
        // which then re-checks and keeps waiting.
        limpaFilaEventosLeitorCartao();
    }

    /**
     * Define o dispositivo de entrada de dados associado a este equipamento.
     * @param pin the pin to set
     */
    public synchronized void setPin(Pin pin)
    {
    	// Same replacement sequence as setLeitorCartao: detach the old device, disable, attach the
    	// new one, clear its queued events.
    	if (this.pin!=null)
    		this.pin.removeListener(this);

        this.pin = pin;
        this.pinHabilitado=false;

        if (pin!=null)
        	this.pin.addListener(this, false);

        limpaFilaEventosPin();
    }

    /**
     * Define o dispositivo de entrada de dados associado a este equipamento.
     * @param scanner the scanner to set
     */
    public synchronized void setScanner(Scanner scanner)
    {
    	// Same replacement sequence as setLeitorCartao.
    	if (this.scanner!=null)
    		this.scanner.removeListener(this);

        this.scanner = scanner;
        this.scannerHabilitado=false;

        if (scanner!=null)
        	this.scanner.addListener(this, false);

        limpaFilaEventosScanner();
    }

    /**
     * Define o dispositivo de entrada de dados associado a este equipamento.
     * @param teclado the teclado to set
     */
    public synchronized void setTeclado(Teclado teclado)
    {
    	// Same replacement sequence as setLeitorCartao.
    	if (this.teclado!=null)
    		this.teclado.removeListener(this);

        this.teclado = teclado;
        this.tecladoHabilitado=false;

        if (teclado!=null)
        	this.teclado.addListener(this, false);

        limpaFilaEventosTeclado();
    }

	public void desabilitaLeitorDocumento() throws ExcecaoPerifericos {
		this.leitorDocumentoHabilitado = false;
    	limpaFilaEventosLeitorDocumento();
	}

	public void habilitaLeitorDocumento() throws ExcecaoPerifericos {
    	this.leitorDocumentoHabilitado = true;
    	limpaFilaEventosLeitorDocumento();
	}

    /**
     * Limpa a fila de eventos, deletando todos os eventos na fila relacionados ao leitor
     * de documentos.
     */
    public synchronized void limpaFilaEventosLeitorDocumento()
    {
    	filaEventos.limpaEventosLeitorDocumento();
    	this.notifyAll();
    }

	/**
	 * Same replacement sequence as setLeitorCartao.
	 */
	public synchronized	void setLeitorDocumento(LeitorDocumento leitorDocumento) {
    	if (this.leitorDocumento!=null)
    		this.leitorDocumento.removeListener(this);

        this.leitorDocumento = leitorDocumento;
        this.leitorDocumentoHabilitado=false;

        if (leitorDocumento!=null)
        	this.leitorDocumento.addListener(this, false);

        limpaFilaEventosLeitorDocumento();
	}

	/**
	 * Generic events are not cleared here; limpaFilaEventosGenericos handles them.
	 */
	public synchronized void limpaTodasFilasEventos() {
    	filaEventos.limpaEventosLeitorCartao();
    	filaEventos.limpaEventosLeitorDocumento();
    	filaEventos.limpaEventosPin();
    	filaEventos.limpaEventosScanner();
    	filaEventos.limpaEventosTeclado();
    	this.notifyAll();
	}

    /**
     * Inclui um listener que estara ouvindo eventos da balanca associada a este equipamento.
     * @param ouvinte Listener que desejara ouvir eventos da balanca.
     */
    public void addBalancaListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesBalanca.inclui(ouvinte);
    }

    /**
     * Inclui um listener que estara ouvindo eventos do leitor de cartoes associado a este equipamento.
     * @param ouvinte Listener que desejara ouvir eventos de valor lido do leitor de cartoes.
     */
    public void addLeitorCartaoListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesLeitorCartao.inclui(ouvinte);
    }

    /**
     * Inclui um listener que estara ouvindo eventos do leitor de documentos associado a este equipamento.
     * @param ouvinte Listener que desejara ouvir eventos de valor lido do leitor de documentos.
     */
    public void addLeitorDocumentoListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesLeitorDocumento.inclui(ouvinte);
    }

    /**
     * Inclui um listener que estara ouvindo eventos do pin pad associado a este equipamento.
     * @param ouvinte Listener que desejara ouvir eventos de valor lido do pin pad.
     */
    public void addPinListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesPin.inclui(ouvinte);
    }

    /**
     * Inclui um listener que estara ouvindo eventos do scanner associado a este equipamento.
     * @param ouvinte Listener que desejara ouvir eventos de valor lido do scanner.
     */
    public void addScannerListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesScanner.inclui(ouvinte);
    }

    /**
     * Inclui um listener que estara ouvindo eventos do teclado associado a este equipamento.
     * @param ouvinte Listener que desejara ouvir eventos de valor lido do teclado.
     */
    public void addTecladoListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesTeclado.inclui(ouvinte);
    }

    /**
     * Metodo disparado quando ocorre um evento em algum dos dispositivos que compõem o equipamento.
     * Em modo sincrono o evento eh entregue a leitura direta em andamento; caso contrario, se o
     * dispositivo estiver habilitado e houver ouvintes, o evento serah inserido na fila de eventos
     * deste equipamento e disparado pela ThreadDisparaEventos para os seus respectivos listeners.
	 * @param evt Evento gerado.
	 * @see FilaEntradaDeDados
	 */
    public synchronized void eventoOcorrido(EventoDispositivoEntrada evt)
    {
    	//Se for evento de scanner
    	if (evt instanceof EventoScanner)
    	{
    		// Synchronous mode takes precedence. While a direct read covers this device, the event
    		// goes only to that read and is never queued or dispatched. A newer event overwrites
    		// one not yet taken.
    		if (scannerSincrono){
    			evtLeValor = evt;
    			this.notifyAll();
    		}

    		else if (scannerHabilitado && ouvintesScanner.tamanho()>0) {
    			// Only reached when the device is enabled and has at least one listener. Otherwise
    			// the event is dropped and nothing ever sees it.
    			filaEventos.inclui(evt);
    			threadEventos.prossegue();
    		}// Se for evento de teclado
    	}else if (evt instanceof EventoTeclado)
    	    {
        		if (tecladoSincrono){
        			this.evtLeValor = evt;
        			this.notifyAll();
        		}
        		else if (tecladoHabilitado && ouvintesTeclado.tamanho()>0){
        			filaEventos.inclui(evt);
        			threadEventos.prossegue();
        		}
    	    } else if (evt instanceof EventoLeitorCartao)
    	    {
        		if (leitorCartaoSincrono){
        			evtLeValor = evt;
        			this.notifyAll();
        		}

        		else if (leitorCartaoHabilitado && ouvintesLeitorCartao.tamanho()>0) {
        			filaEventos.inclui(evt);
        			threadEventos.prossegue();
        		}
    	    } else if (evt instanceof EventoPin)
    	    {
        		if (pinSincrono){
        			evtLeValor = evt;
        			this.notifyAll();
        		}
        		else if (pinHabilitado && ouvintesPin.tamanho()>0){
        			filaEventos.inclui(evt);
        			threadEventos.prossegue();
        		}
    	    } else if (evt instanceof EventoLeitorDocumento)
    	    {
        		if (leitorDocumentoSincrono){
        			evtLeValor = evt;
        			this.notifyAll();
        		}
        		else if (leitorDocumentoHabilitado && ouvintesLeitorDocumento.tamanho()>0){
        			filaEventos.inclui(evt);
        			threadEventos.prossegue();
        		}
    	    }
    	    
    	    else if(evt instanceof EventoPOSTef){
    	    	// EventoPOSTef is stored for a direct read whatever the mask, even when no read is
    	    	// in progress. It is never queued.
    	    	evtLeValor = evt;
    	    	this.notifyAll();
    	    }
    }

    /**
     * Remove um listener que estava ouvindo eventos da balanca associada a este equipamento.
     * @param ouvinte Listener para deletar da lista.
     */
    public void removeBalancaListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesBalanca.deleta(ouvinte);
    }

    /**
     * Remove um listener que estava ouvindo eventos do leitor de cartoes associado a este equipamento.
     * @param ouvinte Listener para deletar da lista.
     */
    public void removeLeitorCartaoListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesLeitorCartao.deleta(ouvinte);
    }

    /**
     * Remove um listener que estava ouvindo eventos do leitor de documentos associado a este equipamento.
     * @param ouvinte Listener para deletar da lista.
     */
    public void removeLeitorDocumentoListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesLeitorDocumento.deleta(ouvinte);
    }

    /**
     * Remove um listener que estava ouvindo eventos do pin pad associado a este equipamento.
     * @param ouvinte Listener para deletar da lista.
     */
    public void removePinListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesPin.deleta(ouvinte);
    }

    /**
     * Remove um listener que estava ouvindo eventos do scanner associado a este equipamento.
     * @param ouvinte Listener para deletar da lista.
     */
    public void removeScannerListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesScanner.deleta(ouvinte);
    }

    /**
     * Remove um listener que estava ouvindo eventos do teclado associado a este equipamento.
     * @param ouvinte Listener para deletar da lista.
     */
    public void removeTecladoListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesTeclado.deleta(ouvinte);
    }

    public void addEventoGenericoListener(PerifericoEntradaDadosListener ouvinte)
    {
    	ouvintesGenerico.inclui(ouvinte);
    }

	public synchronized LeitorDocumento getLeitorDocumento() {
		return leitorDocumento;
	}

	public int getNumEventosLeitorCartao() {
		return filaEventos.getNumEventosLeitorCartao();
	}

	public int getNumEventosLeitorDocumento() {
		return filaEventos.getNumEventosLeitorDocumento();
	}

	public int getNumEventosPin() {
		return filaEventos.getNumEventosPin();
	}

	public int getNumEventosScanner() {
		return  filaEventos.getNumEventosScanner();
	}

	public int getNumEventosTeclado() {
		return filaEventos.getNumEventosTeclado();
	}


	/**
	 * Unlike eventoOcorrido, this queues without checking enabled flags or whether generic
	 * listeners exist.
	 */
	public void insereEventoComoGenerico(EventoDispositivoEntrada evt, String idPerifericoOrigem) {

		EventoGenericoEntradaDados eventoGenerico = new EventoGenericoEntradaDados(this, idPerifericoOrigem, evt);
		// The wrapper keeps the original event's creation instant instead of its own.
		eventoGenerico.modificaInstanteCriacao( evt.getInstanteCriacao() );
		// Generic events reach only ouvintesGenerico through the dispatch thread; leValor never
		// returns them.
		filaEventos.inclui(eventoGenerico);
		threadEventos.prossegue();
		
		
	}

	public boolean isListenerBalanca(PerifericoEntradaDadosListener ouvinte)
	{
	   return ouvintesBalanca.contem(ouvinte);
	}
	
	public boolean isListenerLeitorCartao(PerifericoEntradaDadosListener ouvinte)
	{
		return ouvintesLeitorCartao.contem(ouvinte);
	}
	
	
	public boolean isListenerLeitorDocumento(PerifericoEntradaDadosListener ouvinte)
	{
		return ouvintesLeitorDocumento.contem(ouvinte);
	}
    
    public boolean isListenerPin(PerifericoEntradaDadosListener ouvinte)
    {
	    return ouvintesPin.contem(ouvinte);
    }
    
    public boolean isListenerScanner(PerifericoEntradaDadosListener ouvinte)
    {
    	return ouvintesScanner.contem(ouvinte);
    }
    
    public boolean isListenerTeclado(PerifericoEntradaDadosListener ouvinte)
    {
    	return ouvintesTeclado.contem(ouvinte);
    }
    

    public synchronized EventoDispositivoEntrada leValorDireto(long[] valor)	throws ExcecaoPerifericos, ExcecaoValorInvalido
    {
		// Same validation and OR as leValor(long[]): each element must be one of 1, 2, 4, 8, 16.
		long mask = 0;
		for (int i = 0; i < valor.length; i++) {
			if (valor[i] != 1L && valor[i] != 2L &&
				valor[i] != 8L && valor[i] != 16L && 
				valor[i] != 4L)
			{
				throw new ExcecaoValorInvalido();
			}
			mask |= valor[i];
		}
		 
    	return this.leValorDireto(mask); 
    }

    public synchronized EventoDispositivoEntrada leValorDireto(long[] valor, boolean pausarFilaEventos) throws ExcecaoValorInvalido
    {
		// Same validation as above. The pause flag is passed through unchanged.
		long mask = 0;
		for (int i = 0; i < valor.length; i++) {
			if (valor[i] != 1L && valor[i] != 2L &&
				valor[i] != 8L && valor[i] != 16L && 
				valor[i] != 4L)
			{
				throw new ExcecaoValorInvalido();
			}
			mask |= valor[i];
		}
		 
    	return this.leValorDireto(mask, pausarFilaEventos); 
    }    
	
	public synchronized EventoDispositivoEntrada leValorDireto(long valor){
		return this.leValorDireto(valor, true);
	}
    
    /**
     * Direct read. The mask bits mark which devices' events eventoOcorrido hands straight to this
     * call instead of queuing: teclado 1, scanner 2, pin 4, leitor de cartao 8, leitor de
     * documento 16. For example, 0x0C makes pin and leitor de cartao synchronous. The caller
     * blocks until one such event arrives.
     */
    public synchronized EventoDispositivoEntrada leValorDireto(long valor, boolean pausarFilaEventos)
    {
    	EventoDispositivoEntrada retorno = null;
    	
    	// Mascara: teclado 1, scanner 2, pin 4, leitor de cartao 8, leitor de documento 16
    	tecladoSincrono = (valor & 1L) != 0;
    	scannerSincrono = (valor & 2L) != 0;
    	leitorCartaoSincrono = (valor & 8L) != 0;
    	pinSincrono = (valor & 4L) != 0;
    	leitorDocumentoSincrono = (valor & 0x10L) != 0;

    	boolean leituraSincrona = tecladoSincrono || scannerSincrono || leitorCartaoSincrono || 
    	                          pinSincrono || balancaSincrona || leitorDocumentoSincrono;    	
    	// With none of the five bits set (mask 0, or only higher bits), no flag turns on and the
    	// method returns null at once without waiting.
    	if (leituraSincrona) {
    	    
    	    // While the caller waits, the dispatch thread stops after the event it is delivering,
    	    // so queued events are not drained to listeners during the read. It is resumed below
    	    // once an event is returned.
    	    if (pausarFilaEventos){    	       
    	       this.threadEventos.pausa();
    	    }
    	    
            // An event stored earlier, such as an EventoPOSTef that arrived with no read in
            // progress, is returned here immediately without waiting.
            retorno = evtLeValor;

            // wait() releases this object's lock, which lets the synchronized eventoOcorrido run
            // and set evtLeValor. The limpaFila* methods also notifyAll, so the loop re-checks and
            // waits again when it is still null. Interruptions are swallowed and the wait resumes.
            while (retorno == null) {
                try {
                    wait();
                } catch (Exception exc) {
                }
                retorno = evtLeValor;
            }
            // The event is consumed so the next direct read does not return it again.
            evtLeValor = null;
            
            // All devices go back to asynchronous mode, so later events are queued again and no
            // longer captured for a read.
            tecladoSincrono = false;
            scannerSincrono = false;
            leitorCartaoSincrono = false;
            pinSincrono = false;
            balancaSincrona = false;
            leitorDocumentoSincrono = false;
            
            if (pausarFilaEventos){
               this.threadEventos.prossegue();
            }
    	}

    	return retorno;
    }

   public synchronized void limpaFilaEventosGenericos() {
    	filaEventos.limpaEventosGenericos();
    	this.notifyAll();
   }

   public void removeEventoGenericoListener(PerifericoEntradaDadosListener ouvinte)
   {
   	ouvintesGenerico.deleta(ouvinte);
   }


    /**
     * Listener set for one device type. Each listener appears at most once and keeps its insertion
     * order.
     */
    public class ConjuntoListener
	{
	    
		private Vector<PerifericoEntradaDadosListener> elementos;
	
		public ConjuntoListener()
		{
			elementos = new Vector<PerifericoEntradaDadosListener>();
		}
	
		public Enumeration<PerifericoEntradaDadosListener> elementos()
		{
			return elementos.elements();
		}
		
		public boolean contem(Object o){
			return elementos.contains(o);
		}
		
		public int tamanho()
		{
			return elementos.size();
		}
	
		public boolean consulta(PerifericoEntradaDadosListener n)
		{
			return elementos.contains(n);
		}
	
		public void deleta(PerifericoEntradaDadosListener n)
		{
			// Removing an absent listener does nothing.
			elementos.removeElement(n);
		}
	
		public void inclui(PerifericoEntradaDadosListener n)
		{
	
			// Adding a listener that is already present does nothing, so it is never notified
			// twice.
			if (!elementos.contains(n))
				elementos.addElement(n);
		}
	}

    public class FilaEntradaDeDados {
        
    	private SortedSet<EventoDispositivoEntrada> elementos;
    	
        public FilaEntradaDeDados() {       	
        	
        	// A TreeSet, so events leave in their sort order, not arrival order. An event that
        	// compares equal to one already queued is not added. Each method below also locks this
        	// FilaEntradaDeDados, besides the wrapper's own lock.
        	elementos = Collections.synchronizedSortedSet(new TreeSet<EventoDispositivoEntrada>());
        	
        }

        
        /**
         * Counts only events still queued for this device type. Generic wrappers around such
         * events are not counted.
         */
        public synchronized int getNumEventosLeitorCartao(){
        	int qtde = 0;
        	
        	for(EventoDispositivoEntrada evtLido : elementos){
        		if(evtLido instanceof EventoLeitorCartao){
        			
        			qtde++;
        		}
        		
        	}
        	return qtde;
        	
        }
        
        public synchronized int getNumEventosLeitorDocumento(){
        	int qtde = 0;
        	
        	for(EventoDispositivoEntrada evtLido : elementos){
        		if(evtLido instanceof EventoLeitorDocumento){
        			qtde++;
        		}
        	}
        	return qtde;
        	
        }
        
        
        public synchronized int getNumEventosPin(){
        	int qtde = 0;
        	
        	for(EventoDispositivoEntrada evtLido : elementos){
        		if( evtLido instanceof EventoPin){
        			qtde++;
        		}
        	}
        	return qtde;
        	
        }
        
        public synchronized int getNumEventosScanner(){
        	int qtde = 0;
        	
        	for(EventoDispositivoEntrada evtLido : elementos){
        		if( evtLido instanceof EventoScanner){
        			qtde++;
        		}
        	}
        	return qtde;
        	
        }
        
        public synchronized int getNumEventosTeclado(){
        	int qtde = 0;
        	
        	for(EventoDispositivoEntrada evtLido : elementos){
        		if( evtLido instanceof EventoTeclado){
        			qtde++;
        		}
        	}
        	return qtde;
        	
        }

        public synchronized void inclui(EventoDispositivoEntrada evt) {
        	    	    
    		elementos.add(evt);     		
        }

        /**
         * Limpa todos os eventos genericos que estejam presentes na fila de eventos.
         */
        public synchronized void limpaEventosGenericos() {
        	
            // Matches are collected first and removed afterwards, because removing from the
            // TreeSet while iterating it would make the iterator fail.
            Iterator<EventoDispositivoEntrada> it = elementos.iterator();            
            EventoDispositivoEntrada evtLido;
            
            Vector vecRemove = new Vector();
            
            while(it.hasNext()) {
            	
            	evtLido = it.next();
                if( evtLido instanceof EventoGenericoEntradaDados ) {
                	vecRemove.add(evtLido);
                }
            }
            elementos.removeAll(vecRemove);
        }

        /**
         * Limpa todos os eventos de leitor de cartao que estejam presentes na fila de eventos.
         */
        public synchronized void limpaEventosLeitorCartao() {
        	
            Iterator<EventoDispositivoEntrada> it = elementos.iterator();            
            EventoDispositivoEntrada evtLido;
            
            Vector vecRemove = new Vector();
            
            while(it.hasNext()) {
            	
            	evtLido = it.next();
                if( evtLido instanceof EventoLeitorCartao ) {
                	vecRemove.add(evtLido);
                }
            }
            elementos.removeAll(vecRemove);
        }
        
        /**
         * Limpa todos os eventos de leitor de documento que estejam presentes na fila de eventos.
         */
        public synchronized void limpaEventosLeitorDocumento() {	
        	
            Iterator<EventoDispositivoEntrada> it = elementos.iterator();            
            EventoDispositivoEntrada evtLido;
            
            Vector vecRemove = new Vector();
            
            while(it.hasNext()) {
            	
            	evtLido = it.next();
                if( evtLido instanceof EventoLeitorDocumento ) {            		
            	    vecRemove.add(evtLido);
                }
            }
            elementos.removeAll(vecRemove);            	            
        }        

        /**
         * Limpa todos os eventos de pin que estejam presentes na fila de eventos.
         */
        public synchronized void limpaEventosPin() {

           	
            Iterator<EventoDispositivoEntrada> it = elementos.iterator();            
            EventoDispositivoEntrada evtLido;
            
            Vector vecRemove = new Vector();
            
            while(it.hasNext()) {
            	
            	evtLido = it.next();
                if( evtLido instanceof EventoPin ) {
                	vecRemove.add(evtLido);
                }
            }
            elementos.removeAll(vecRemove);
        }
        
        /**
         * Limpa todos os eventos de scanner que estejam presentes na fila de eventos.
         */
        public synchronized void limpaEventosScanner() {
        
           	
            Iterator<EventoDispositivoEntrada> it = elementos.iterator();            
            EventoDispositivoEntrada evtLido;
            
            Vector vecRemove = new Vector();
            
            while(it.hasNext()) {
            	
            	evtLido = it.next();
                if( evtLido instanceof EventoScanner) {
                	vecRemove.add(evtLido);
                }
            }
            elementos.removeAll(vecRemove);
            
        }

        /**
         * Limpa todos os eventos de teclado que estejam presentes na fila de eventos.
         */
        public synchronized void limpaEventosTeclado() {
           	
            Iterator<EventoDispositivoEntrada> it = elementos.iterator();            
            EventoDispositivoEntrada evtLido;
            
            Vector vecRemove = new Vector();
            
            while(it.hasNext()) {
            	
            	evtLido = it.next();
                if( evtLido instanceof EventoTeclado) {
                	vecRemove.add(evtLido);
                }
            }
            elementos.removeAll(vecRemove);
        	
        }

       
		/**
         * Retorna o proximo evento de entrada de dados.
         * @return o evento de entrada de dados ou nulo.
         */
        public synchronized EventoDispositivoEntrada proximoEvento() {
        	
        	// Takes the first event of any type, generic included. Used by the dispatch thread. It
        	// returns null on an empty queue.
        	EventoDispositivoEntrada retorno = null;

            if(!vazia()) {
                
            	retorno = elementos.first();
                
            	if (retorno!=null)
            		removeEvento(retorno);            
            }
            return retorno;
        }

        /**
         * Remove o determinado evento da fila;
         * @param evtDel Evento para deletar da fila.
         */
        public synchronized void removeEvento(EventoDispositivoEntrada evtDel) {
        	
        	// An event that cannot be compared with the set's elements is left alone and the
        	// exception is swallowed.
        	try{ elementos.remove(evtDel); }catch(ClassCastException exce){}
        }

        /**
         * Retorna o tamanho da fila.
         * @return o tamanho da fila.
         */
        public int tamanho() {
            return elementos.size();
        }

        /**
         * Verifica se a fila estah vazia.
         * @return true caso a fila esteja vazia. Caso contrario, retorna false.
         */
        public boolean vazia() {
            return elementos.size() == 0;
        }

		
        /**
         * Returns and removes the first queued event, in sort order, whose type is selected. It
         * returns null when none matches, and other events stay queued.
         */
        public synchronized EventoDispositivoEntrada proximoEvento(
        		   boolean verificaTeclado
        		  ,boolean verificaScanner
        		  ,boolean verificaLeitorCartao
        		  ,boolean verificaPin
        		  ,boolean verificaLeitorDocumento
        		  ,boolean verificaEventoGenerico) {
        	
        	EventoDispositivoEntrada retorno = null;
        	EventoDispositivoEntrada evtLido;
        	
            Iterator<?> it = elementos.iterator();            
            
            while(it.hasNext()) {
            	
            	evtLido = (EventoDispositivoEntrada)it.next();
                            	
            	if( (verificaTeclado && evtLido instanceof EventoTeclado) 
            		|| (verificaScanner && evtLido instanceof EventoScanner)
            		|| (verificaLeitorCartao && evtLido instanceof EventoLeitorCartao)
            		|| (verificaPin && evtLido instanceof EventoPin)
            		|| (verificaLeitorDocumento && evtLido instanceof EventoLeitorDocumento)
            		|| (verificaEventoGenerico && evtLido instanceof EventoGenericoEntradaDados) ){
            		
            		retorno = evtLido;
            		break;
            	}
            	
            }

            // Removal happens under the same lock as the search, so an event found here cannot
            // also be taken by the dispatch thread.
            if (retorno!=null)
            	removeEvento(retorno);
            
            return retorno;
        }    	

    }
    
    /**
     * Delivers queued events to listeners on its own thread, outside EntradaDeDados' lock.
     * Listener callbacks therefore run on this thread.
     */
    private class ThreadDisparaEventos extends Thread {
    	
    	private boolean finalizada = false;
    	private boolean pausada= false;
    	
        public ThreadDisparaEventos()
        {
        	// Starts as soon as it is constructed, while the outer constructor is still running.
        	start();
        }
        
        /**
         * Takes effect only between events. The event being delivered is finished first.
         */
        public void pausa(){
        	pausada = true;
        }        

        /**
         * Distribui o evento para seu determinado listener.
         * @param evt Evento a ser distribuido para os ouvintes.
         */
        private void distribuiEventoOuvintes(EventoDispositivoEntrada evt) {
           	        	
        	// An event of any other type finds no set and is discarded after being taken from the
        	// queue.
        	ConjuntoListener dispatcher = null;
        	
        	//Se for evento de scanner
    		if(evt instanceof EventoScanner) {
    			dispatcher = ouvintesScanner;
    		}
    		// Se for evento de teclado
    		else if(evt instanceof EventoTeclado) {
    			dispatcher = ouvintesTeclado;
    		} else if( evt instanceof EventoLeitorCartao )
    		{
   			   dispatcher = ouvintesLeitorCartao;
   		    } else if( evt instanceof EventoPin )
   		    {
   			   dispatcher = ouvintesPin;
   		    } else if( evt instanceof EventoLeitorDocumento )
   		    {
   			   dispatcher = ouvintesLeitorDocumento;
   		    } else if( evt instanceof EventoGenericoEntradaDados )
   		    {
   			   dispatcher = ouvintesGenerico;
   		    }
   		     
   			if (dispatcher!=null && dispatcher.tamanho()>0){        	        	   
	        	Enumeration<PerifericoEntradaDadosListener> e = dispatcher.elementos();
	            while (e.hasMoreElements()) {
	                try {
	                    e.nextElement().eventoOcorrido(evt);
	                } catch (RuntimeException exc) {
	                }
	            }
        	}
        }
        
        /**
         * Clears the pause and wakes the thread. It is called whenever an event is queued and when
         * a direct read ends.
         */
        public synchronized void prossegue(){
        	pausada = false;
        	this.notifyAll();
        }        
    	    	
        public void run()
        {
            EventoDispositivoEntrada evt = null;
            while(!finalizada)
            {
            	//Tenta disparar os eventos de entrada para seus devidos listeners
            	do {
                	// Drains the queue until it is empty, paused or finished. Any queued type is
                	// delivered, so leValor and this thread compete for the same events, and
                	// whichever removes one first gets it.
                	evt = filaEventos.proximoEvento();
                	
                	if (evt!=null){                        		
                		distribuiEventoOuvintes(evt);
            		}
            	} while (!finalizada && !pausada && evt!=null);
            	
            	// After draining, the thread sleeps until prossegue notifies it.
            	if (!finalizada){
            		synchronized (this)
            		{
                    try {
                      if (pausada || filaEventos.vazia())
                        wait();
                    }catch(Exception e){}
            		}
            		// Any wakeup clears the pause before the queue is drained again.
            		pausada= false;
            	}
            }
        }
    }
}
