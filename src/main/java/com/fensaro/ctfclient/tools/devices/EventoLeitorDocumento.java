package com.fensaro.ctfclient.tools.devices;

/**
 * Esta classe representa um evento disparado quando um documento for lido através do leitor de documentos.
 *
*/
public class EventoLeitorDocumento extends EventoDispositivoEntrada {
    
    /** Constante que representa um número de versão único para efeito de serialização. */
    private static final long serialVersionUID = 1L;
    
    //////////////////////
    /// ATRIBUTOS    /////
    //////////////////////

    /** Código lido ou conteúdo do cmc7. */
    private String codigo;
    
    /** Tipo de código lido. */
    private int tipoCodigo;

    /** Erro ocorrido. */
    private boolean erro;
    
    /** Evento por timeout? */
    private boolean timeout;
    
    /** Código do erro ocorrido. */
    private String erroCodigo;

    //////////////////////
    /// GETTERS         /////
    //////////////////////
    
    /**
     * Get do atributo código lido ou conteúdo do cmc7.
     *
     * @return the código lido ou conteúdo do cmc7.
     */
    public String getCodigo() {
        // The code is stored as given. It is "" for a timeout raised by
        // LeitorDocumento.codigoLido.
        return this.codigo;
    }

    /**
     * Get do atributo erro.
     *
     * @return the erro.
     */
    public boolean getErro() {
        return this.erro;
    }

    /**
     * Get do atributo código do erro ocorrido.
     *
     * @return the código do erro ocorrido.
     */
    public String getErroCodigo() {
        // Unlike the card and PIN events, this error code is a String.
        return this.erroCodigo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRepresentacaoString() {
        // The representation is the raw code, so it is "" on a timeout and null if null was passed
        // in.
        return this.codigo;
    }
    
    /**
     * Get do atributo timeout.
     *
     * @return the timeout.
     */
    public boolean getTimeout() {
        return this.timeout;
    }
    
    /**
     * Get do atributo tipo de código lido.
     *
     * @return the tipo de código lido.
     */
    public int getTipoCodigo() {
        return this.tipoCodigo;
    }

    /**
     * Construtor utilizado quando o evento do documento gerado contem apenas informações do evento.
     * 
     * @param codigo código lido ou conteúdo do cmc7.
     * @param tipoCodigo tipo de código lido.
     * @param erro indicador de erro.
     * @param timeout indicador de timeout.
     * @param erroCodigo código do erro ocorrido.
     */
    public EventoLeitorDocumento(String codigo, int tipoCodigo, boolean erro, boolean timeout, String erroCodigo){
        // With no reader, "" is used as the source because EventObject rejects null. getSource
        // then returns a String rather than a LeitorDocumento.
        super("");

        this.codigo     = codigo;
        // LeitorDocumento defines TIPO_CMC7 (0) and TIPO_DOCUMENTO (1). Nothing here checks that
        // the value is one of them.
        this.tipoCodigo = tipoCodigo;
        this.erro       = erro;
        this.timeout    = timeout;
        this.erroCodigo = erroCodigo;
    }
    
    /**
     * Construtor principal.
     * 
     * @param source leitor de documentos que gerou o evento.
     * @param codigo código lido ou conteúdo do cmc7.
     * @param tipoCodigo tipo de código lido.
     * @param erro indicador de erro.
     * @param timeout indicador de timeout.
     * @param erroCodigo código do erro ocorrido.
     */
    public EventoLeitorDocumento( LeitorDocumento source,
                                  String codigo, 
                                  int tipoCodigo,
                                  boolean erro, 
                                  boolean timeout,
                                  String erroCodigo ) {
        
        // The source is the document reader that raised the event.
        super( source );

        this.codigo     = codigo;
        this.tipoCodigo = tipoCodigo;
        this.erro       = erro;
        this.timeout    = timeout;
        this.erroCodigo = erroCodigo;
    }
}
