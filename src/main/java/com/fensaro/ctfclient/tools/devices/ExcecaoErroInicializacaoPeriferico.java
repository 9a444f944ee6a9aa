package com.fensaro.ctfclient.tools.devices;

/**
 * Exceção Lançada durante a inicialização dos periféricos.
 *
*/
public class ExcecaoErroInicializacaoPeriferico extends ExcecaoPerifericos {

	/** Constante de serialização. */
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor principal.
	 *
	 * @param origem origem do erro.
	 * @param mensagem mensagem para o usuário.
	 */
	public ExcecaoErroInicializacaoPeriferico( Periferico origem, String mensagem ) {

		// Without a cause, getCodigoErroOriginal returns 0.
		super( origem, mensagem );
	}

	/**
	 * Construtor com a causa do erro.
	 *
     * @param origem origem do erro.
	 * @param mensagem mensagem para o usuário.
	 * @param causa causa do erro na chamada original.
	 */
	public ExcecaoErroInicializacaoPeriferico( Periferico origem, String mensagem, Exception causa) {

		// The cause is passed up to ExcecaoLocal. The original error code still defaults to 0.
		super( origem, mensagem, causa);
	}

}
