/*
 * Peripheral exception for secure-communication failures; each constructor passes its arguments
 * unchanged to ExcecaoPerifericos, which stores the origin and exposes it through its getters.
 */
package com.fensaro.ctfclient.tools.devices;

public class ExcecaoComunicacaoSegura extends ExcecaoPerifericos {

    /** Constante de serialização. */
    private static final long serialVersionUID = 1L;

    public ExcecaoComunicacaoSegura( Periferico origem, String mensagem ) {
        super(origem, mensagem);
    }

    public ExcecaoComunicacaoSegura( Periferico origem, String mensagem, Exception causa ) {
        super( origem, mensagem, causa );
    }

    /**
     * The code is read back through getCodigoErroOriginal; the other two constructors leave it at
     * 0.
     */
    public ExcecaoComunicacaoSegura( Periferico origem, String mensagem, int codigoErroOriginal ) {
        super(origem, mensagem, codigoErroOriginal);
    }

}
