package com.fensaro.ctfclient.tools.devices;

/**
 * Evento gerado quando um cartão é lido pelo leitor de cartão existente no terminal.
 *
*/
public class EventoLeitorCartao extends EventoDispositivoEntrada {
	
	/** Constante que representa um número de versão único para efeito de serialização. */
	private static final long serialVersionUID = 1L;
	
	/** Atributo que guarda a primeira trilha do cartão lido quando o cartão foi lido sem erro. */
	private String trilha1 = "";
	
	/** Atributo que guarda a mensagem recebida do leitor. */
	private String mensagem = "";

	/** Atributo que guarda a segunda trilha do cartão lido quando o cartão foi lido sem erro. */
	private String trilha2 = "";
	
	/** Atributo que guarda a terceira trilha do cartão lido quando o cartão foi lido sem erro. */
	private String trilha3 = "";
	
	/** Atributo que guarda o indicador sobre o cartão estar ou não com erro. */
	private boolean cartaoComErro;
	
	/** Atributo que guarda o código de retorno do leitor quando o mesmo retorna um cartão com erro. */
	private int erroCodigo;
	
	/**
	 * These fields are set only by the full constructor. The error and message constructors leave
	 * the strings as "", the numbers as 0 and flags as null.
	 */
	private String dadosEspecificosTrilha1 = "";
	
	private String flags;
	
	private int identificadorProdutoCredito;
	
	private String nomePortadorCartao = "";
	
	private String numeroExternoCartao = "";
	
	private int pix;
	
	private int tipoCartao;

	//////////////////////
	/// CONSTRUTORES /////
	//////////////////////
	
	/**
	 * Construtor principal, utilizado para montagem dos dados do cartão.
	 * 
	 * @param source Origem da leitura.
	 * @param trilha1 A trilha1 do cartão.
	 * @param trilha2 A trilha2 do cartão.
	 * @param trilha3 A trilha3 do cartão.
	 * @param cartaoComErro Indicador se o cartão foi lido ou não.
	 * @param erroCodigo O código do erro de leitura.
	 */
	public EventoLeitorCartao( LeitorCartao source, 
							   boolean cartaoComErro, 
                               String dadosEspecificosTrilha1, 
                               int erroCodigo, 
                               String flags, 
                               int identificadorProdutoCredito, 
                               String nomePortadorCartao,
                               String numeroExternoCartao,
                               int pix, 
                               int tipoCartao,
                               String trilha1, 
                               String trilha2, 
                               String trilha3 )	{
		
		// The source is the reader that produced the read. It must not be null.
		super( source );

		this.cartaoComErro = cartaoComErro;
		this.dadosEspecificosTrilha1 = dadosEspecificosTrilha1;
		this.erroCodigo = erroCodigo;
		this.flags = flags;
		this.identificadorProdutoCredito = identificadorProdutoCredito;
		this.nomePortadorCartao = nomePortadorCartao;
		this.numeroExternoCartao = numeroExternoCartao;
		this.pix = pix;
		this.tipoCartao = tipoCartao;
		this.trilha1 = trilha1;
		this.trilha2 = trilha2;
		this.trilha3 = trilha3;
		
	}
	
	/**
	 * Construtor que será utilizado para cartões com erro.
	 * 
	 * @param source Origem da leitura.
	 * @param trilha1 A trilha1 do cartão.
	 * @param trilha2 A trilha2 do cartão.
	 * @param trilha3 A trilha3 do cartão.
	 * @param cartaoComErro Indicador se o cartão foi lido ou não.
	 * @param erroCodigo O código do erro de leitura.
	 */
	public EventoLeitorCartao( LeitorCartao source, 
							   String trilha1, 
							   String trilha2, 
							   String trilha3, 
							   boolean cartaoComErro, 
							   int erroCodigo )	{

		super( source );

		// This constructor sets only the tracks, the error flag and the error code. Every other
		// card field keeps its default.
		this.trilha1 = trilha1;
		this.trilha2 = trilha2;
		this.trilha3 = trilha3;
		this.cartaoComErro = cartaoComErro;
		this.erroCodigo = erroCodigo;

	}
	
	
	//////////////////////
	/// GETTERS ///////////
	//////////////////////

	/**
	 * Get do atributo cartao com erro.
	 *
	 * @return the cartao com erro.
	 */
	public boolean getCartaoComErro() {
		return( this.cartaoComErro );
	}
	
	/**
	 * Get do atributo erro codigo.
	 *
	 * @return the erro codigo.
	 */
	public int getErroCodigo() {
		return( this.erroCodigo );		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getRepresentacaoString() {
		// The three tracks are joined with "_$_". For example, "A", "B" and "" give "A_$_B_$_",
		// and a null track appears as "null".
		return( this.trilha1 + "_$_" + this.trilha2 + "_$_" + this.trilha3 );
	}
	
	/**
	 * Get do atributo trilha1.
	 *
	 * @return the trilha1.
	 */
	public String getTrilha1() {
		return( this.trilha1 );
	}
	
	/**
	 * Get do atributo trilha2.
	 *
	 * @return the trilha2.
	 */
	public String getTrilha2() {
		return( this.trilha2 );
	}
	
	/**
	 * Get do atributo trilha3.
	 *
	 * @return the trilha3.
	 */
	public String getTrilha3() {
		return( this.trilha3 );
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Only the tracks and the error flag are shown. The extra card fields and the message are
		// left out.
		return "EventoLeitorCartao: [" + this.getTrilha1() + ", " 
			+ this.getTrilha2() + ", " + this.getTrilha3() + ", " + this.getCartaoComErro() + "]";
	}

	/**
	 * Get do atributo dados especificos trilha1.
	 *
	 * @return the dados especificos trilha1.
	 */
	public String getDadosEspecificosTrilha1() {
		return dadosEspecificosTrilha1;
	}

	/**
	 * Get do atributo flags.
	 *
	 * @return the flags.
	 */
	public String getFlags() {
		return flags;
	}

	/**
	 * Get do atributo identificador produto credito.
	 *
	 * @return the identificador produto credito.
	 */
	public int getIdentificadorProdutoCredito() {
		return identificadorProdutoCredito;
	}

	/**
	 * Get do atributo nome portador cartao.
	 *
	 * @return the nome portador cartao.
	 */
	public String getNomePortadorCartao() {
		return nomePortadorCartao;
	}
	
	/**
	 * Get do atributo mensagem.
	 *
	 * @return the mensagem.
	 */
	public String getMensagem() {
		// This is "" unless the message constructor was used.
		return mensagem;
	}
	
	/**
	 * Get do atributo numero externo cartao.
	 *
	 * @return the numero externo cartao.
	 */
	public String getNumeroExternoCartao() {
		return numeroExternoCartao;
	}

	/**
	 * Get do atributo pix.
	 *
	 * @return the pix.
	 */
	public int getPix() {
		return pix;
	}

	/**
	 * Get do atributo tipo cartao.
	 *
	 * @return the tipo cartao.
	 */
	public int getTipoCartao() {
		return tipoCartao;
	}
	
	/**
	 * Construtor utilizado para montagem de uma mensagem a ser exibida no display.
	 * 
	 * @param source Origem da leitura.
	 * @param mensagem A mensagem a ser exibida no display.
	 */
	public EventoLeitorCartao( LeitorCartao source, String mensagem )	{
		
		super( source );

		// Message events keep all three tracks as "", so the representation is "_$__$_".
		// cartaoComErro stays false and erroCodigo stays 0.
		this.mensagem = mensagem;
	}
	
}
