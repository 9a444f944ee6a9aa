package com.fensaro.ctfclient.tools.devices;

/**
 * Evento gerado quando uma senha for digitada no Pin.
 *
*/
public class EventoPin extends EventoDispositivoEntrada {
	
	/** Constante que representa um número de versão único para efeito de serialização. */
	private static final long serialVersionUID = 1L;
	
	/** Atributo que guarda o código lido pelo PIN. */
	private String codigo;
	
	/** Atributo que guarda o indicador sobre a digitação ter sido ou não cancelada. */
	private boolean digitacaoCancelada;
	
	/** Atributo que guarda o indicador sobre a ocorrência de erro. */
	private boolean erro;
	
	/** Atributo que guarda o código de retorno do PIN quando ocorre um erro. */
	private int erroCodigo;
	
	/** Atributo que guarda o tipo de criptografia do PIN. */
	private int tipoCriptografia;
	
	/** Atributo que guarda o tamanho do código dígitado pelo usuário. */
	private int tamCodigo;
	
	//////////////////////
	/// CONSTRUTORES /////
	//////////////////////
	
	/**
	 * Construtor principal.
	 * 
	 * @param source A origem do evento.
	 * @param codigo O código lido pelo PIN.
	 * @param tamCodigo é o tamanho do código dígitado pelo usuário.
	 * @param digitacaoCancelada É a definição se a digitação foi ou não cancelada.
	 * @param erro É a flag que indica que ocorreu um erro.
	 * @param erroCodigo É o código do erro acontecido.
	 * @param tipoCriptografia É o tipo de criptografia utilizada na leitura do PIN.	
	 */
	public EventoPin( Pin source, 
					  String codigo
					  , int tamCodigo
					  , boolean digitacaoCancelada
					  , boolean erro
					  , int erroCodigo
					  , int tipoCriptografia )	{
	    
	    // The parameter order differs from the field order: tamCodigo comes right after codigo.
	    // Callers must keep that position.
	    super( source );
	    
	    this.codigo = codigo;
	    this.digitacaoCancelada = digitacaoCancelada;
	    this.erro = erro;
	    this.erroCodigo = erroCodigo;
	    this.tipoCriptografia = tipoCriptografia;
	    // tamCodigo is stored apart from codigo. Nothing checks that it matches the code's length.
	    this.tamCodigo = tamCodigo;
	    
	}

	//////////////////////
	/// GETTERS //////////
	//////////////////////

	/**
	 * Get do atributo código.
	 *
	 * @return O código.
	 */
	public String getCodigo() {
		return( this.codigo );
	}
	
	/**
	 * Get do atributo digitação cancelada.
	 *
	 * @return the digitação cancelada.
	 */
	public boolean getDigitacaoCancelada() {
		return( this.digitacaoCancelada );
	}
	
	/**
	 * Get do atributo erro.
	 *
	 * @return the erro.
	 */
	public boolean getErro() {
		return( this.erro );
	}
	
	/**
	 * Get do atributo tipo de criptografia.
	 *
	 * @return the tipo de criptografia.
	 */
	public int getTipoCriptografia() {
		return( this.tipoCriptografia );
	}

	/**
	 * Get do atributo erro código.
	 *
	 * @return the erro código.
	 */
	public int getErroCodigo() {
		return( this.erroCodigo );		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getRepresentacaoString() {
		// The representation is the code exactly as the PIN device returned it, or null if null
		// was passed.
		return( this.codigo );
	}
	
	/**
     * Get do comprimento do código.
     *
     * @return int contendo o comprimento do código.
     */
    public int getTamCodigo() {
        // This is the length reported by the caller, not a count taken from codigo.
        return tamCodigo;
    }

}
