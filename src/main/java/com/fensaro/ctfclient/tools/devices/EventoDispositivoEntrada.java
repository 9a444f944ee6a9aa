package com.fensaro.ctfclient.tools.devices;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Uma classe que representa um evento de periférico de entrada.
 *
*/
public abstract class EventoDispositivoEntrada extends EventObject implements Serializable,
                                                                              Comparable<EventoDispositivoEntrada> {
    
    /** Constante que representa um número de versão único para efeito de serialização. */
    private static final long serialVersionUID = 1L;
    
    //////////////////////
    /// ATRIBUTOS    /////
    //////////////////////

    /** Armazena o instante da criação deste evento. */
    private long instanteCriacao;
    
    ////////////////////////////
    /// PRIORIDADE DE EVENTOS ///
    ////////////////////////////

    /**
     * Construtor principal.
     *
     * @param source A origem do evento.
     */
    public EventoDispositivoEntrada(Object source) {
        // The source must not be null, because EventObject's constructor rejects null. Subclasses
        // with no real device pass "" instead.
        super(source);

        // The creation time is taken from the wall clock in milliseconds. Events created in the
        // same millisecond therefore compare as equal.
        this.instanteCriacao = System.currentTimeMillis();
    }
    
    /**
     * Este método implementa a interface Comparable. Utilizado para fins de ordenação de eventos.
     *
     * @param evento O evento com o qual iremos nos comparar.
     * @return A diferença entre o instante de criação deste evento e o do evento recebido como parâmetro:
     *         negativa se este evento for anterior, zero se forem do mesmo instante e positiva se for posterior.
     */
    public int compareTo(EventoDispositivoEntrada evento) throws ClassCastException{
        // Ordering uses only the creation instant and ignores event type and source. For example,
        // instants 1000 and 1003 give -3.
        return (int) (this.getInstanteCriacao() - evento.getInstanteCriacao());

    }
    
    /**
     * Este método obtém o instante da criação deste evento.
     *
     * @return O instante da criação deste evento.
     */
    public long getInstanteCriacao() {
        return this.instanteCriacao;
    }
    
    /**
     * Este método permite modificar o instante da criação deste evento.
     *
     * @param instanteCriacao O instante da criação deste evento.
     */
    public void modificaInstanteCriacao(long instanteCriacao) {
        // Changing the instant moves this event's position in any later sort that goes through
        // compareTo.
        this.instanteCriacao = instanteCriacao;
    }

	/**
	* Este método obtém a representação em string do evento.
	*
	* @return A representação em string do evento.
	*/
	abstract public String getRepresentacaoString();

}
