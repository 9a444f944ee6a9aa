package com.fensaro.ctfclient.tools.devices;

/**
 * Esta classe representa uma exceção lançada durante a execução dos métodos da biblioteca compartilhada.
 *
 */
public class ExcecaoBibliotecaCompartilhada extends ExcecaoPerifericos {

    /** Constante de serialização. */
    private static final long serialVersionUID = 1L;

    /**
     * Construtor principal.
     *
     * @param origem origem do erro.
     * @param mensagem mensagem para o usuário.
     */
    public ExcecaoBibliotecaCompartilhada( Periferico origem, String mensagem ) {
        // Only the origin and message are kept. There is no cause, and getCodigoErroOriginal
        // returns 0.
        super( origem, mensagem );
    }

}
