package com.fensaro.ctfclient.tools.devices;

/**
 * O evento que ocorre quando uma string for digitada pelo operador no teclado.
 *
*/
public class EventoTeclado extends EventoDispositivoEntrada {
	
	/** Constante que representa um número de versão único para efeito de serialização. */
	private static final long serialVersionUID = 1L;
	
	private String stringLida;
	
	/**
	 * This holds the key that ended the input, kept as a String.
	 */
	private String teclaFinalizadora;
	
	/**
	 * Representa a quantidade de teclas que já foram digitadas pelo operador, não inclui a tecla finalizadora.
	 */
	private int numCaracteresDigitados;
	
	
	/**
	 * Get da quantidade de teclas digitadas pelo operador, sem a tecla finalizadora.
	 *
	 * @return a quantidade de teclas digitadas.
	 */
	public int getNumCaracteresDigitados() {
		// The terminating key is not counted. For example, three digits followed by the end key
		// give 3.
		return this.numCaracteresDigitados;
	}
	
	@Override
	public String getRepresentacaoString() {
		// The representation is the terminating key, not the typed text. After typing "123" and
		// the end key, only the end key's code is returned.
		return( this.teclaFinalizadora );
	}

	/**
	 * Get do atributo string.
	 *
	 * @return the string.
	 */
	public String getStringLida() {
		return( this.stringLida );
	}
	
	/**
	 * Get do atributo código da tecla finalizadora.
	 *
	 * @return the código da tecla finalizadora.
	 */
	public String getTeclaFinalizadora() {
		return( this.teclaFinalizadora );		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "EventoTeclado: [" + this.getStringLida() + "], [" 
									 + this.getTeclaFinalizadora() + "]";
	}
	
	/**
	 * Construtor principal.
	 * 
	 * @param source A origem do evento.
	 * @param stringLida A string lida.
	 * @param teclaFinalizadora O código contendo o código da tecla finalizadora que forçou a leitura da string.
	 * @param numCaracteresDigitados representa a quantidade de teclas que já foram digitadas pelo operador, não inclui a tecla finalizadora.
	 */
	public EventoTeclado( Teclado source, 
						  String stringLida, 
						  String teclaFinalizadora, 
						  int numCaracteresDigitados )	{

		// The source is the Teclado that produced the input.
		super( source );

		this.stringLida = stringLida;
		this.teclaFinalizadora = teclaFinalizadora;
		this.numCaracteresDigitados = numCaracteresDigitados;
	}
	
	/**
	 * Construtor para eventos sem teclado de origem.
	 * 
	 * @param stringLida A string lida.
	 * @param teclaFinalizadora O código contendo o código da tecla finalizadora que forçou a leitura da string.
     * @param numCaracteresDigitados representa a quantidade de teclas que já foram digitadas pelo operador, não inclui a tecla finalizadora.
	 */
	public EventoTeclado( String stringLida, String teclaFinalizadora, int numCaracteresDigitados ) {
		// There is no keyboard, so "" is passed because EventObject rejects null. getSource then
		// returns a String.
		super( "" );
		
		this.stringLida = stringLida;
		this.teclaFinalizadora = teclaFinalizadora;
		this.numCaracteresDigitados = numCaracteresDigitados;
	}
}
