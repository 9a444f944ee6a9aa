package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.excecoes.ExcecaoInteiroInvalido;

/**
 * Classe base para leitores de cartão.
 *
 */
public abstract class LeitorCartao extends PerifericoEntradaDados {

    /** Qualquer modalidade de pagamento. */
    public final static int PAYMODE_ANY = 0x0;

    /** Leitor está trabalhando com cartão de crédito. */
    public final static int PAYMODE_CREDIT = 0x1;

    /** Leitor está trabalhando com cartão de débito. */
    public final static int PAYMODE_DEBIT = 0x2;

    /** Leitor está trabalhando com leitura Visa Cash. */
    public final static int PAYMODE_VISACASH = 0x3;

    /////////////////////
    /// ATRIBUTOS   /////
    /////////////////////

    /** Atributo que define qual modalidade de pagamento o leitor está utilizando. */
    private int modalidadePagamento;
    
    /**
     * This class only stores rereading. Subclasses decide what it changes.
     */
    protected boolean rereading = false;

    /** Em seguida virão três atributos que definem quais trilhas estão habilitadas para a leitura. */
    protected boolean trilha1Habilitada = true; 
    
    /**
     * All three tracks start enabled.
     */
    protected boolean trilha2Habilitada = true;
    
    protected boolean trilha3Habilitada = true;
    
    /** Em seguida virão três atributos que definem a informação retida nas três trilhas da tarja magnética. */
    protected String trilha1 = "";
    
    /**
     * Tracks start as "" rather than null, so an error before any read sends empty tracks.
     */
    protected String trilha2 = "";
    
    protected String trilha3 = "";

    //////////////////////
    /// MÉTODOS        /////
    //////////////////////

    /**
     * Este método desabilita a recepção de uma trilha.
     *
     * @param numeroTrilha O número da trilha, dos valores possíveis são:<br>
     *                     <br>
     * 
     *                     <li>1</li><br> <li>2</li><br>
     *                     <li>3</li><br>
     *                     
     * @throws ExcecaoInteiroInvalido Lançada caso seja informada uma trilha inválida.
     * @throws ExcecaoPerifericos Lançada caso não seja possível desabilitar a trilha no cartão.
     */
    public abstract void desabilitaTrilha( int numeroTrilha ) throws ExcecaoInteiroInvalido, ExcecaoPerifericos;

	/**
	 * Callback informando um erro ocorrido com o leitor de cartão.
	 *
	 * @param erroCodigo O código do erro ocorrido com o leitor de cartão.
	 */    
	public synchronized void erroOcorrido( int erroCodigo ) {
		
		// Callbacks that arrive while the reader is disabled are dropped silently, and no event is
		// raised.
		if ( !this.getHabilitado() ) {
            return;
        }

		// The error event reuses whatever tracks the fields hold at that moment, which may be
		// empty.
		this.eventoOcorrido( new EventoLeitorCartao( this, this.trilha1, this.trilha2, this.trilha3, 
													 true, erroCodigo ) );
	}
	
	/**
	 * Callback informando a leitura de um cartão.
	 * 
	 * @param trilha1 A trilha1 do cartão.
	 * @param trilha2 A trilha2 do cartão.
	 * @param trilha3 A trilha3 do cartão.
	 */
	public synchronized void cartaoLido( String trilha1,
							  String trilha2,
							  String trilha3,
							  String dadosEspecificosTrilha1,
							  String flags,
							  int identificadorProdutoCredito,
							  String nomePortadorCartao,
							  String numeroExternoCartao,
							  int pix,
							  int tipoCartao
							  ) {
		
		// This is the same guard as in erroOcorrido: reads that arrive while disabled are
		// discarded.
		if ( !this.getHabilitado() ) {
			return;
        }
		
		// A successful read always carries error flag false and error code 0. The constructor
		// takes the tracks last, unlike this method's parameter order.
		this.eventoOcorrido( new EventoLeitorCartao( this, false, 
 				                                     dadosEspecificosTrilha1, 
				                                     0, 
				                                     flags, 
				                                     identificadorProdutoCredito, 
				                                     nomePortadorCartao, 
				                                     numeroExternoCartao, 
				                                     pix, 
				                                     tipoCartao, 
				                                     trilha1, 
				                                     trilha2, 
				                                     trilha3 
					 								) );
	}

    /**
     * Callback de mensagem recebida do leitor; não gera evento.
     * 
     * @param mensagem A mensagem recebida.
     */
    public synchronized void mensagemLida( String mensagem ) {
    }
    

    /**
     * Get do atributo que define a modalidade de pagamento (PAYMODE_ANY, PAYMODE_CREDIT, PAYMODE_DEBIT e
     * PAYMODE_VISACASH).
     *
     * @return the int contendo a modalidadePagamento.
     */
    public int getModalidadePagamento() {
        // The mode is PAYMODE_ANY (0) until it is set. The setter does not check the range 0 to 3.
        return this.modalidadePagamento;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getTipoPeriferico() {
        // Card readers report type 8, and document readers report 16.
        return 8L;
    }
    
    /**
     * Este método deve ser implementado para habilitar a recepção de todas as trilhas do cartão magnético.
     *
     * @throws ExcecaoPerifericos Lançada caso não seja possível habilitar o leitor.
     * @see com.fensaro.ctfclient.tools.devices.PerifericoEntradaDados#habilita()
     */
    @Override
    public abstract void habilita() throws ExcecaoPerifericos;

    /**
     * Este método deve ser implementado para habilitar a recepção de uma trilha.
     *
     * @param numeroTrilha O número da trilha.
     * @throws ExcecaoInteiroInvalido Lançada caso seja informada uma trilha inválida.
     * @throws ExcecaoPerifericos Lançada caso não seja possível habilitar a trilha.
     */
    public abstract void habilitaTrilha( int numeroTrilha ) throws ExcecaoInteiroInvalido, ExcecaoPerifericos;

    /**
     * Set do atributo que define a modalidade de pagamento que o leitor está utilizando.
     * 
     * @param modalidadePagamento a modalidade de pagamento que o leitor está utilizando.
     */
    public synchronized void setModalidadePagamento( int modalidadePagamento) {
        // This is synchronized like the callbacks, so the mode cannot change in the middle of
        // cartaoLido or erroOcorrido.
        this.modalidadePagamento = modalidadePagamento;
    }

    /**
     * Set de rereading.
     *
     * @param rereading the rereading.
     */
    public void setRereading(boolean rereading) {
        this.rereading = rereading;
    }
    
    /**
     * Get de rereading.
     *
     * @return the rereading.
     */
    public boolean isRereading() {
        return rereading;
    }

}
