package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;

/**
 * Classe base para exceções geradas por periférico.
 *
*/
public class ExcecaoPerifericos extends ExcecaoLocal {
    
    /** Constante de serialização. */
    private static final long serialVersionUID = 1L;
    
    //////////////////////
    /// ATRIBUTOS    /////
    //////////////////////

    /** Periférico que gerou o erro. */
    private Periferico origem;
    
    /** Código de erro original informado pelo periférico. */
    private int codigoErroOriginal;

    //////////////////////
    /// GETTERS         /////
    //////////////////////

    /**
     * Get do atributo periférico que gerou o erro.
     *
     * @return the periférico que gerou o erro.
     */
    public Periferico getOrigem() {
        return this.origem;
    }
    
    /**
     * Get do código de erro original.
     *
     * @return the código de erro original.
     */
    public int getCodigoErroOriginal() {
        // The value is 0 unless the code constructor was used. A device that reports 0 cannot be
        // told apart from one that supplied no code.
        return this.codigoErroOriginal;
    }
    
    //////////////////////
    /// CONSTRUTORES    /////
    //////////////////////
    
    /**
     * Construtor principal.
     *
     * @param origem origem do erro.
     * @param mensagem mensagem para o usuário.
     */
    public ExcecaoPerifericos( Periferico origem, String mensagem ) {
        
        // The origin is stored as given and may be null.
        super( mensagem );

        this.origem = origem;

    }
    
    /**
     * Construtor com a causa do erro.
     *
     * @param origem origem do erro.
     * @param mensagem mensagem para o usuário.
     * @param causa causa do erro na chamada original.
     */
    public ExcecaoPerifericos( Periferico origem, String mensagem, Exception causa ) {
        
        // With a cause, the original error code stays 0.
        super( mensagem, causa );

        this.origem = origem;

    }
    
    /**
     * Construtor com o código de erro original.
     *
     * @param origem origem do erro.
     * @param mensagem mensagem para o usuário.
     * @param codigoErroOriginal código de erro original.
     */
    public ExcecaoPerifericos( Periferico origem, String mensagem, int codigoErroOriginal ) {
        
        // This constructor has no cause parameter, so a code and a cause cannot both be set on one
        // exception.
        super( mensagem );

        this.origem = origem;
        this.codigoErroOriginal = codigoErroOriginal;
    }
}
