package com.fensaro.ctfclient.tools.devices;

/**
 * Classe base para demais eventos de entrada de dados genéricos.
 *
*/
public class EventoGenericoEntradaDados extends EventoDispositivoEntrada {

    /** Constante que representa um número de versão único para efeito de serialização. */
    private static final long serialVersionUID = 1L;
    
    /**
     * id and info are stored as given and may be null. Nothing here validates them.
     */
    private String id;
    private Object info;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRepresentacaoString() {
        // The representation is the id alone, so it is null when the id is null.
        return getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "EventoGenericoEntradaDados: [" + getId() + "]";
    }

    /**
     * Get do atributo id.
     *
     * @return the id.
     */
    public String getId(){
        return this.id;
    }

    /**
     * Get de um objeto que pode conter uma informação adicional do evento.
     *
     * @return the info.
     */
    public Object getInfo(){
        return this.info;
    }
   
    /**
     * Construtor principal.
     *
     * @param source A origem do evento.
     */
    public EventoGenericoEntradaDados(Object source,String id,Object info){
        // The source must not be null, because EventObject rejects it.
        super(source);
        this.id = id;
        this.info = info;

    }
    
}
