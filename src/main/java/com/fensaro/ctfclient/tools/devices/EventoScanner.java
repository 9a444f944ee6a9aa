package com.fensaro.ctfclient.tools.devices;

/**
 * Classe base para demais eventos de códigos de barra.
 *
*/
public class EventoScanner extends EventoDispositivoEntrada {

	/** Constante que representa um número de versão único para efeito de serialização. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The barcode is stored as given, with no format or length check.
	 */
	private String codigo;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getRepresentacaoString() {
		// getRepresentacaoString and toString both carry the barcode unchanged.
		return( this.getCodigo() );
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "EventoScanner: [" + this.getCodigo() + "]";
	}

	/**
	 * Get do atributo codigo.
	 *
	 * @return the codigo.
	 */
	public String getCodigo(){
		return this.codigo;
	}
	
	/**
	 * Construtor principal.
	 *
	 * @param source A origem do evento.
	 * @param codigo Um código de barras no formato de String.
	 */
	public EventoScanner( Scanner source, String codigo ){
		
		// The source is the Scanner that read the code. It must not be null.
		super( source );
		
		this.codigo = codigo;

	}

}
