package com.fensaro.ctfclient.tools.devices;

import java.awt.Frame;

/**
 * Classe para leitores de documentos.
 *
*/
public abstract class LeitorDocumento extends PerifericoEntradaDados {
    
    /** Constante que define o tipo do código lido como um CMC7. */
    public final static int TIPO_CMC7 = 0;
    
    /** Constante que define o tipo do código lido como um código de documento. */
    public final static int TIPO_DOCUMENTO = TIPO_CMC7 + 1;

    //////////////////////
    /// ATRIBUTOS    /////
    //////////////////////

    /** Frame associado ao leitor. */
    Frame frame;
    
    /** Valor do documento lido. */
    String valor = "";
    
    //////////////////////
    /// MÉTODOS      /////
    //////////////////////

    /**
     * Método chamado através de um evento gerado pelo protocolo quando nenhum erro ocorrer durante a leitura do 
     * código. Um código vazio é tratado como timeout.
     *
     * @param codigo código lido.
     * @param tipoCodigo tipo de código lido.
     */
    public synchronized void codigoLido( String codigo, int tipoCodigo ) {
        
        // A disabled reader drops the callback without raising an event.
        if ( !this.getHabilitado() ){
            return;
        }

        // A null code is turned into "" so that the timeout test below never sees null.
        this.valor = ( codigo != null ) ? codigo : "";

        // An empty code is reported as a timeout with error false. For example, null or "" gives
        // timeout true, and "123" gives timeout false.
        this.eventoOcorrido( new EventoLeitorDocumento( this, this.valor, tipoCodigo, false, this.valor.equals( "" ),"") );

        // valor is cleared after dispatch so that a later error event does not repeat this code.
        this.valor = "";
    }
    
    /**
     * Callback informando um erro ocorrido com o documento.
     *
     * @param erroCodigo código do erro ocorrido com o documento.
     * @param tipoCodigo tipo de código lido.
     */    
    public synchronized void erroOcorrido( String erroCodigo, int tipoCodigo ) {
        
        if ( !this.getHabilitado() ){
            return;
        }
        
        // The error event carries the current valor, which codigoLido leaves as "".
        this.eventoOcorrido( new EventoLeitorDocumento( this, this.valor, tipoCodigo, true, false, erroCodigo ) );
    }
    
    /**
     * Este método armazena um objeto de frame associado ao leitor.
     *
     * @param frame O objeto de frame.
     */
    public void setFrame( Frame frame ) {
        
        this.frame = frame;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getTipoPeriferico() {
        // Document readers report type 16, and card readers report 8.
        return 16L;
    }

}
