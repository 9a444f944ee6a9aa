package com.fensaro.ctfclient.tools.devices;

/**
 * Esta classe representa um evento disparado quando uma mensagem é exibida em determinado periférico.
 *
*/
public class EventoMensagem extends EventoDispositivoEntrada {
    
    /** Constante que representa um número de versão único para efeito de serialização. */
    private static final long serialVersionUID = 1L;
    
    //////////////////////
    /// ATRIBUTOS    /////
    //////////////////////

    private String mensagem = "";
    
    //////////////////////
    /// GETTERS         /////
    //////////////////////

    public String getMensagem() {
        // This is "" only by default. It is null if the constructor received null.
        return this.mensagem;
    }

    //////////////////////
    /// CONSTRUTORES    /////
    //////////////////////
    
    /**
     * Construtor principal.
     *
     * @param source periférico que gerou o evento.
     * @param mensagem mensagem apresentada.
     */
    public EventoMensagem( Periferico source, String mensagem ) {
        
        // The source can be any Periferico, not only an input device.
        super( source );

        this.mensagem = mensagem;
    }

    @Override
    public String getRepresentacaoString() {
        // The representation is always empty, so the shown text must be read through getMensagem.
        return "";
    }

    @Override
    public String toString() {
        return null;
    }

}
