/*
 * Holds one client configuration as plain fields: peripheral settings, store and terminal
 * identity, integration type, timeouts, network endpoints and many feature switches. Most values
 * sit beside a boolean "Ctrl" field that the value's public setter turns on, so the object records
 * which values were assigned rather than left at their Java defaults. validaTerminal and
 * validaLoja check identifiers against the stored terminal and loja, and how they check depends on
 * the integration type. The isIntegracao predicates compare tipoIntegracao with constants of
 * ControladorConfCTFClient and all dereference it, so setTipoIntegracao must run before any of
 * them or before either validation method.
 */
package com.fensaro.ctfclient.config;

import com.fensaro.ctfclient.tools.communication.ServicoCTF;
import com.fensaro.ctfclient.tools.devices.config.ConfPeriferico;

import java.util.Set;

/**
 * Suppresses compiler warnings about automatic boxing and unboxing for the whole class.
 */
@SuppressWarnings("boxing")
public 	class 	ConfCTFClient 
{
	/**
	 * Each value field is followed by a Ctrl field that its setter sets to true. Within this class
	 * every Ctrl write stores true, so a Ctrl field only moves from false to true. The one public
	 * Ctrl setter, setCapturaTelefonePinpadCtrl, is the only way outside code can clear a flag. A
	 * setter called with null still marks its value as set.
	 */
	private ConfPeriferico 	displayCliente;
	private boolean 		displayClienteCtrl;
	private ConfPeriferico 	displayOperador;
	private boolean 		displayOperadorCtrl;
	
	/**
	 * Store, establishment and terminal identifiers are kept as text; only validaTerminal parses
	 * terminal as numbers, and only in web integration.
	 */
	private String 			estabelecimento;
	private boolean 		estabelecimentoCtrl;
	
	private ConfPeriferico 	leitorCartao;
	private boolean 		leitorCartaoCtrl;
	private ConfPeriferico 	leitorDocumento;
	private boolean 		leitorDocumentoCtrl;
	
	private String 			loja;
	private boolean 		lojaCtrl;
	
	/**
	 * In web integration this holds an inclusive range of two integers separated by a colon, such
	 * as "10:20", which validaTerminal splits. In every other integration type it is compared with
	 * the candidate as an exact string.
	 */
	private String 			terminal;
	private boolean 		terminalCtrl;
	
	private boolean 		desabilitadaDigitacao;
	private boolean 		desabilitadaDigitacaoCtrl;
	
	private boolean 		lote;
	private boolean 		loteCtrl;
	
	private boolean 		lote1F;
	private boolean 		lote1FCtrl;

	private ConfPeriferico 	pin;
	private boolean 		pinCtrl;
	
	private ConfPeriferico 	scanner;
	private boolean 		scannerCtrl;
	
	private String 			handler;
	private boolean 		handlerCtrl;
	
	private ConfPeriferico 	teclado;
	private boolean 		tecladoCtrl;
	
	private String 			mapaTeclado;
	private boolean 		mapaTecladoCtrl;
	
	private String 			versaoAC;
	private boolean 		versaoACCtrl;
	
	private String 			hostClient;
	private boolean 		hostClientCtrl;
	
	private String 			portClient;
	private boolean 		portClientCtrl;
	
	private boolean 		standAlone;
	private boolean 		standAloneCtrl;
	
	private boolean		 	capturaTelefonePinpad;
	private boolean		 	capturaTelefonePinpadCtrl;
	
	private boolean 		capturaTelefoneDoisDisplay;
	private boolean 		capturaTelefoneDoisDisplayCtrl;
	
	private boolean 		confirmaDddTelefone;
	private boolean 		confirmaDddTelefoneCtrl;
	
	private boolean 		integracaoCriptografada;
	private boolean 		integracaoCriptografadaCtrl;
	
	private String 			prefixoLeitorDocumento;
	private boolean 		prefixoLeitorDocumentoCtrl;
	
	/**
	 * Integer rather than int, so quantidadeVias and numeroSites read as null until their setters
	 * run, and callers that unbox them must handle that null.
	 */
	private Integer 		quantidadeVias;
	private boolean 		quantidadeViasCtrl;
	
	private Integer 		numeroSites;
	private boolean 		numeroSitesCtrl;
	
	/**
	 * Plain int timeouts read 0 until set; this class attaches no unit or range check to them.
	 */
	private int 			timeOutDefault;
	private boolean 		timeOutDefaultCtrl;
	
	private int 			timeOutConfirmacao;
	private boolean 		timeOutConfirmacaoCtrl;
	
	private boolean 		capturaCmc7;
	private boolean 		capturaCmc7Ctrl;
	
	private boolean 		creditoCelularHabilitado;
	private boolean 		creditoCelularHabilitadoCtrl;
	
	private boolean 		multitransacaoWeb;
	private boolean 		multitransacaoWebCtrl;
	
	/**
	 * When web integration is active, this switch decides whether validaLoja really compares the
	 * store or accepts any store.
	 */
	private boolean 		controleTerminais;
	private boolean 		controleTerminaisCtrl;
	
	private String 			filaTerminais;
	private boolean 		filaTerminaisCtrl;
	
	private boolean 		comunicacaoSeguraPinpad;
	private boolean 		comunicacaoSeguraPinpadCtrl;
	
	private boolean 		permitePagarSaldoVoucher;
	private boolean 		permitePagarSaldoVoucherCtrl;
	
	private boolean 		rotearPrivateLabel;
	private boolean 		rotearPrivateLabelCtrl;
	
	private int 			codigoTabela;
	private boolean 		codigoTabelaCtrl;
	
	private boolean 		capturaApenasLinhaDigitavel;
	private boolean 		capturaApenasLinhaDigitavelCtrl;
	
	/**
	 * The nested configuration objects (trace, PIN timeout, connection contingency, POS, client
	 * service) are stored and returned by reference, so callers that change them change this
	 * configuration too.
	 */
	private ConfTraceApiwebctf 	confTraceApiwebctf;
	private boolean 			confTraceApiwebctfCtrl;
	
	private boolean 		pingUDP;
	private boolean 		pingUDPCtrl;
	
	private String 			cnpj;
	private boolean 		cnpjCtrl;
	private boolean 		acSuportaPlataformaPromocional;
	private boolean 		acSuportaPlataformaPromocionalCtrl;

	/**
	 * These two switches have no Ctrl partner, so nothing records whether they were assigned or
	 * left at false.
	 */
	private boolean 		confirmarDesfazimento;
	private boolean 		confirmaCancelamento;
	
	private boolean 		capturaEncargosCCB;
	private boolean 		capturaEncargosCCBCtrl;
	
	/**
	 * Read by every isIntegracao predicate and, through isIntegracaoWeb, by both validation
	 * methods; a null value makes those calls throw NullPointerException.
	 */
	private String 			tipoIntegracao;
	private boolean 		tipoIntegracaoCtrl;
		
	private int 			versaoLayoutCD;
	private boolean 		versaoLayoutCDCtrl;
	
	private int 			tentativasConexaoPinpad;
	private boolean 		tentativasConexaoPinpadCtrl;
	private boolean 		permiteValoresVariaveis;
	private boolean 		permiteValoresVariaveisCtrl;
    
	
	private ConfTimeoutPin 	timeoutPin;
	private boolean 		timeoutPinCtrl;
	
	private String 			ipFusion;
	private boolean 		ipFusionCtrl;
	
	private int 			portaFusion;
	private boolean 		portaFusionCtrl;
    
	private String 			tokenTerminal;
	private boolean 		tokenTerminalCtrl;
	/**
	 * The array is stored and returned as the same object, so a caller that writes to its elements
	 * alters this configuration.
	 */
	private String[] 		comunicacaoCTF;
	private boolean 		comunicacaoCTFCtrl;
	
	private String 			certificadoHttps;
	private boolean 		certificadoHttpsCtrl;
	
	private ConfContingenciaConexao confContingenciaConexao;
	private boolean 		confContingenciaConexaoCtrl;
	/**
	 * Has no Ctrl partner; setSuporteHttps only stores the value.
	 */
	private boolean 		suporteHttps;
	
	private ConfPOSTef		confPOSTef;
	private boolean			confPOSTefCtrl;
	
	private ConfClienteServico		confClienteServico;
	private boolean			confClienteServicoCtrl;
	
	private int 			versaoPathTerminal;
	private boolean 		versaoPathTerminalCtrl;
	
	private Integer 		codigoGrupoMultiEC;
	private boolean 		codigoGrupoMultiECCtrl;
	
	private boolean 		multiEC;
	private boolean 		multiECCtrl;
	
	/**
	 * homologacao and desabilitaCriptografiaCTF have no Ctrl partners, and their setters only
	 * store the value.
	 */
	private boolean 		homologacao;
	
	

	private boolean 		desabilitaCriptografiaCTF;
	
	
	private boolean 		envioCupomIntegracao;
	
	private boolean 		envioCupomIntegracaoCtrl;
	
	/**
	 * The set is kept as passed in and getIps returns that same set, so later additions or
	 * removals by the caller are seen here.
	 */
	private Set<ServicoCTF> ips;
	private boolean 		ipsCtrl;

	/**
	 * Returns a primitive boolean under a get prefix rather than the is prefix the other switches
	 * use; the value is false until set.
	 */
	public boolean getDesabilitaCriptografiaCTF() 
	{
		return this.desabilitaCriptografiaCTF;
	}

	public void setDesabilitaCriptografiaCTF(boolean _desabilitaCriptografiaCTF)
	{
		this.desabilitaCriptografiaCTF = _desabilitaCriptografiaCTF;
	}

	public ConfPeriferico getDisplayCliente() 
	{
		return this.displayCliente;
	}

	/**
	 * Same pattern as every value setter below: store the argument, then mark the Ctrl flag, so a
	 * null argument still counts as set.
	 */
	public void setDisplayCliente(ConfPeriferico _displayCliente) 
	{
		this.displayCliente = _displayCliente;
		setDisplayClienteCtrl(true);
	}

	public ConfPeriferico getDisplayOperador() 
	{
		return this.displayOperador;
	}

	public void setDisplayOperador(ConfPeriferico _displayOperador)
	{
		this.displayOperador = _displayOperador;
		setDisplayOperadorCtrl(true);
	}

	public Set<ServicoCTF> getIps()
	{
		return this.ips;
	}

	/**
	 * Stores the caller's set itself; the parameter name differs from the field name but both hold
	 * the same set.
	 */
	public void setIps(Set<ServicoCTF> _destinos)
	{
		this.ips = _destinos;
		setIpsCtrl(true);
	}

	public	ConfPeriferico getLeitorCartao()
	{
		return this.leitorCartao;
	}

	public	void 				setLeitorCartao(ConfPeriferico _leitorCartao) 
	{
		this.leitorCartao = _leitorCartao;
		setLeitorCartaoCtrl(true);
	}

	public	ConfPeriferico 			getLeitorDocumento() 
	{
		return this.leitorDocumento;
	}

	public	void 				setLeitorDocumento(ConfPeriferico _leitorDocumento) 
	{
		this.leitorDocumento = _leitorDocumento;
		setLeitorDocumentoCtrl(true);
	}

	public	ConfPeriferico 			getPin() 
	{
		return this.pin;
	}

	public	void 				setPin(ConfPeriferico _pin) 
	{
		this.pin = _pin;
		setPinCtrl(true);
	}

	public	ConfPeriferico 			getScanner() 
	{
		return this.scanner;
	}

	public	void 				setScanner(ConfPeriferico _scanner) 
	{
		this.scanner = _scanner;
		setScannerCtrl(true);
	}

	public	String 				getEstabelecimento() 
	{
		return this.estabelecimento;
	}

	public	void 				setEstabelecimento(String _estabelecimento) 
	{
		this.estabelecimento = _estabelecimento;
		setEstabelecimentoCtrl(true);
	}

	public	String 				getLoja() 
	{
		return this.loja;
	}

	public	void 				setLoja(String _loja) 
	{
		this.loja = _loja;
		setLojaCtrl(true);
	}

	public	String 				getTerminal() 
	{
		return this.terminal;
	}

	public	void 				setTerminal(String _terminal) 
	{
		this.terminal = _terminal;
		setTerminalCtrl(true);
	}

	public	ConfPeriferico 			getTeclado() 
	{
		return this.teclado;
	}

	public	void 				setTeclado(ConfPeriferico _teclado) 
	{
		this.teclado = _teclado;
		setTecladoCtrl(true);
	}

	public	String 				getMapaTeclado() 
	{
		return this.mapaTeclado;
	}

	public	void 				setMapaTeclado(String _mapaTeclado) 
	{
		this.mapaTeclado = _mapaTeclado;
		setMapaTecladoCtrl(true);
	}

	/**
	 * Ctrl setters are private, so only the matching public setter in this class can turn each
	 * flag on.
	 */
	private	void 				setMapaTecladoCtrl(boolean _mapaTecladoCtrl) 
	{
		this.mapaTecladoCtrl = _mapaTecladoCtrl;
	}

	/**
	 * Never returns null: a versaoAC that was never set, or was set to null, reads as a string of
	 * ten zero characters. Any non-null value, including an empty string, is returned unchanged.
	 */
	public	String 				getVersaoAC() 
	{
		if (this.versaoAC == null)
			return "0000000000";
		return this.versaoAC;
	}

	public	void 				setVersaoAC(String _versaoAC) 
	{
		this.versaoAC = _versaoAC;
		setVersaoACCtrl(true);
	}

	public	Integer 			getNumeroSites() 
	{
		return this.numeroSites;
	}

	public	void 				setNumeroSites(Integer _numeroSites) 
	{
		this.numeroSites = _numeroSites;
		setNumeroSitesCtrl(true);
	}

	public	Integer 			getQuantidadeVias() 
	{
		return this.quantidadeVias;
	}

	public	void 				setQuantidadeVias(Integer _quantidadeVias) 
	{
		this.quantidadeVias = _quantidadeVias;
		setQuantidadeViasCtrl(true);
	}

	private	void 				setDisplayClienteCtrl(boolean _displayClienteCtrl) 
	{
		this.displayClienteCtrl = _displayClienteCtrl;
	}

	private	void 				setDisplayOperadorCtrl(boolean _displayOperadorCtrl) 
	{
		this.displayOperadorCtrl = _displayOperadorCtrl;
	}

	private	void 				setEstabelecimentoCtrl(boolean _estabelecimentoCtrl) 
	{
		this.estabelecimentoCtrl = _estabelecimentoCtrl;
	}

	private void 				setIpsCtrl(boolean _ipsCtrl) 
	{
		this.ipsCtrl = _ipsCtrl;
	}

	private	void 				setLeitorCartaoCtrl(boolean _leitorCartaoCtrl) 
	{
		this.leitorCartaoCtrl = _leitorCartaoCtrl;
	}

	private	void 				setLeitorDocumentoCtrl(boolean _leitorDocumentoCtrl) 
	{
		this.leitorDocumentoCtrl = _leitorDocumentoCtrl;
	}

	private	void 				setLojaCtrl(boolean _lojaCtrl) 
	{
		this.lojaCtrl = _lojaCtrl;
	}

	private	void 				setNumeroSitesCtrl(boolean _numeroSitesCtrl) 
	{
		this.numeroSitesCtrl = _numeroSitesCtrl;
	}

	private	void 				setPinCtrl(boolean _pinCtrl) 
	{
		this.pinCtrl = _pinCtrl;
	}

	private	void 				setQuantidadeViasCtrl(boolean _quantidadeViasCtrl) 
	{
		this.quantidadeViasCtrl = _quantidadeViasCtrl;
	}

	private	void 				setScannerCtrl(boolean _scannerCtrl) 
	{
		this.scannerCtrl = _scannerCtrl;
	}

	private	void 				setTecladoCtrl(boolean _tecladoCtrl) 
	{
		this.tecladoCtrl = _tecladoCtrl;
	}

	private	void 				setTerminalCtrl(boolean _terminalCtrl) 
	{
		this.terminalCtrl = _terminalCtrl;
	}

	private	void 				setVersaoACCtrl(boolean _versaoACCtrl) 
	{
		this.versaoACCtrl = _versaoACCtrl;
	}

	/**
	 * Unlike the other getters, reading the handler also marks handlerCtrl, so after a call to
	 * getHandler the flag is true even if setHandler never ran.
	 */
	public 	String 				getHandler() 
	{
		this.handlerCtrl = true;
		return this.handler;
	}

	public 	void 				setHandler(String _handler) 
	{
		this.handler = _handler;
		setHandlerCtrl(true);
	}

	public	String 				getHostClient() 
	{
		return this.hostClient;
	}

	public	void 				setHostClient(String _hostClient) 
	{
		this.hostClient = _hostClient;
		setHostClientCtrl(true);
	}

	public	String 				getPortClient() 
	{
		return this.portClient;
	}

	public	void 				setPortClient(String _portClient) 
	{
		this.portClient = _portClient;
		setPortClientCtrl(true);
	}

	private	void 				setHandlerCtrl(boolean _handlerCtrl) 
	{
		this.handlerCtrl = _handlerCtrl;
	}

	private	void 				setHostClientCtrl(boolean _hostClientCtrl) 
	{
		this.hostClientCtrl = _hostClientCtrl;
	}

	private	void 				setPortClientCtrl(boolean _portClientCtrl) 
	{
		this.portClientCtrl = _portClientCtrl;
	}

	public	boolean 			isStandAlone()
	{
		return this.standAlone;
	}

	public	void 				setStandAlone(boolean _standAlone)
	{
		this.standAlone = _standAlone;
		setStandAloneCtrl(true);
	}

	private	void 				setStandAloneCtrl(boolean _standAloneCtrl)
	{
		this.standAloneCtrl = _standAloneCtrl;
	}

    public	boolean 			isCapturaTelefonePinpad()
    {
        return this.capturaTelefonePinpad;
    }

    public	void 				setCapturaTelefonePinpad(boolean _capturaTelefonePinpad)
    {
        this.capturaTelefonePinpad = _capturaTelefonePinpad;
        setCapturaTelefonePinpadCtrl(true);
    }
    
    /**
     * This is the only public Ctrl setter, so code outside the class can set
     * capturaTelefonePinpadCtrl to true or to false without changing the value.
     */
    public	void 				setCapturaTelefonePinpadCtrl(boolean _capturaTelefonePinpadCtrl)
    {
        this.capturaTelefonePinpadCtrl = _capturaTelefonePinpadCtrl;
    }
    
    

    public	boolean 			isCapturaTelefoneDoisDisplay()
    {
        return this.capturaTelefoneDoisDisplay;
    }

    public	void 				setCapturaTelefoneDoisDisplay(boolean _capturaTelefoneDoisDisplay)
    {
        this.capturaTelefoneDoisDisplay = _capturaTelefoneDoisDisplay;
        setCapturaTelefoneDoisDisplayCtrl(true);
    }

    private	void 				setCapturaTelefoneDoisDisplayCtrl(boolean _capturaTelefoneDoisDisplayCtrl)
    {
        this.capturaTelefoneDoisDisplayCtrl = _capturaTelefoneDoisDisplayCtrl;
    }

    /**
     * Uses the capturaTelefoneDuplaCaptura fields declared further below; Java lets a class's
     * methods use its fields wherever they are declared.
     */
    public	boolean 			isCapturaTelefoneDuplaCaptura()
    {
        return this.capturaTelefoneDuplaCaptura;
    }

    public	void 				setCapturaTelefoneDuplaCaptura(boolean _capturaTelefoneDuplaCaptura)
    {
        this.capturaTelefoneDuplaCaptura = _capturaTelefoneDuplaCaptura;
        setCapturaTelefoneDuplaCapturaCtrl(true);
    }

    private	void 				setCapturaTelefoneDuplaCapturaCtrl(boolean _capturaTelefoneDuplaCapturaCtrl)
    {
        this.capturaTelefoneDuplaCapturaCtrl = _capturaTelefoneDuplaCapturaCtrl;
    }
    

	/**
	 * Declared after their accessors but behave like every other field pair: false until
	 * setCapturaTelefoneDuplaCaptura runs.
	 */
	private boolean 		capturaTelefoneDuplaCaptura;
	private boolean 		capturaTelefoneDuplaCapturaCtrl;
	
    public	boolean 			isConfirmaDddTelefone()
    {
        return this.confirmaDddTelefone;
    }

    /**
     * The parameter spells DDD in capitals while the field uses Ddd; both hold the same value.
     */
    public	void 				setConfirmaDddTelefone(boolean _confirmaDDDTelefone)
    {
        this.confirmaDddTelefone = _confirmaDDDTelefone;
        setConfirmaDddTelefoneCtrl(true);
    }

    private	void 				setConfirmaDddTelefoneCtrl(boolean _confirmaDDDTelefoneCtrl)
    {
        this.confirmaDddTelefoneCtrl = _confirmaDDDTelefoneCtrl;
    }

	public	boolean 			isIntegracaoCriptografada()
	{
		return this.integracaoCriptografada;
	}

	public	void 				setIntegracaoCriptografada(boolean _integracaoCriptografada)
	{
		this.integracaoCriptografada = _integracaoCriptografada;
		setIntegracaoCriptografadaCtrl(true);
	}
	
	private	void 				setIntegracaoCriptografadaCtrl(boolean _integracaoCriptografadaCtrl)
	{
		this.integracaoCriptografadaCtrl = _integracaoCriptografadaCtrl;
	}

	public String 				getPrefixoLeitorDocumento() 
	{
		return prefixoLeitorDocumento;
	}

	public void 				setPrefixoLeitorDocumento(String _prefixoLeitorDocumento) 
	{
		this.prefixoLeitorDocumento = _prefixoLeitorDocumento;
		setPrefixoLeitorDocumentoCtrl(true);
	}
	
	private void 				setPrefixoLeitorDocumentoCtrl(boolean _prefixoLeitorDocumentoCtrl) 
	{
		this.prefixoLeitorDocumentoCtrl = _prefixoLeitorDocumentoCtrl;
	}
	
	private void 				setTimeOutDefaultCtrl(boolean _timeOutDefaultCtrl) 
	{
		this.timeOutDefaultCtrl = _timeOutDefaultCtrl;
	}
	
	public int 					getTimeOutDefault() 
	{
		return this.timeOutDefault;
	}
	
	/**
	 * Any int is accepted, including zero and negatives, and the Ctrl flag is set either way.
	 */
	public void 				setTimeOutDefault(int _timeOutDefault) 
	{
		this.timeOutDefault = _timeOutDefault;
		setTimeOutDefaultCtrl(true);
	}
	
	private void 				setTimeOutConfirmacaoCtrl(boolean _timeOutConfirmacaoCtrl) 
	{
		this.timeOutConfirmacaoCtrl = _timeOutConfirmacaoCtrl;
	}
	
	public int 					getTimeOutConfirmacao() 
	{
		return this.timeOutConfirmacao;
	}
	
	public void 				setTimeOutConfirmacao(int _timeOutConfirmacao) 
	{
		this.timeOutConfirmacao = _timeOutConfirmacao;
		setTimeOutConfirmacaoCtrl(true);
	}

	public boolean 				isCapturaCmc7() 
	{
		return this.capturaCmc7;
	}

	public void 				setCapturaCmc7(boolean _capturaCmc7) 
	{
		this.capturaCmc7 = _capturaCmc7;
		setCapturaCmc7Ctrl(true);
	}

	private void 				setCapturaCmc7Ctrl(boolean _capturaCmc7Ctrl) 
	{
		this.capturaCmc7Ctrl = _capturaCmc7Ctrl;
	}

	public boolean 				isCreditoCelularHabilitado()
	{
		return this.creditoCelularHabilitado;
	}

	public void 				setCreditoCelularHabilitado(boolean _creditoCelularHabilitado)
	{
		this.creditoCelularHabilitado = _creditoCelularHabilitado;
		setCreditoCelularHabilitadoCtrl(true);
	}
	
	private void 				setCreditoCelularHabilitadoCtrl(boolean _creditoCelularHabilitadoCtrl)
	{
		this.creditoCelularHabilitadoCtrl = _creditoCelularHabilitadoCtrl;
	}

    public boolean isMultitransacaoWeb() {
        return this.multitransacaoWeb;
    }	

    public void setMultitransacaoWeb(boolean _multitransacaoWeb) {
        this.multitransacaoWeb = _multitransacaoWeb;
        setMultitransacaoWebCtrl(true);
    }	

    private void setMultitransacaoWebCtrl(boolean _multitransacaoWebCtrl) {
        this.multitransacaoWebCtrl = _multitransacaoWebCtrl;
    }

    public boolean isControleTerminais() 
    {
        return this.controleTerminais;
    }

    public void setControleTerminais(boolean _controleTerminais) 
    {
        this.controleTerminais = _controleTerminais;
        setControleTerminaisCtrl(true);
    }

    private void setControleTerminaisCtrl(boolean _controleTerminaisCtrl) 
    {
        this.controleTerminaisCtrl = _controleTerminaisCtrl;
    }

    public String getFilaTerminais() 
    {
        return this.filaTerminais;
    }

    public void setFilaTerminais(String _filaTerminais) 
    {
        this.filaTerminais = _filaTerminais;
        setFilaTerminaisCtrl(true);
    }

    private void setFilaTerminaisCtrl(boolean _filaTerminaisCtrl) 
    {
        this.filaTerminaisCtrl = _filaTerminaisCtrl;
    }

    public boolean isComunicacaoSeguraPinpad() 
    {
        return this.comunicacaoSeguraPinpad;
    }

    public void setComunicacaoSeguraPinpad(boolean _comunicacaoSeguraPinpad) 
    {
        this.comunicacaoSeguraPinpad = _comunicacaoSeguraPinpad;
        setComunicacaoSeguraPinpadCtrl(true);
    }

    private void setComunicacaoSeguraPinpadCtrl(boolean _comunicacaoSeguraPinpadCtrl) 
    {
        this.comunicacaoSeguraPinpadCtrl = _comunicacaoSeguraPinpadCtrl;
    }

    public boolean isPermitePagarSaldoVoucher()
    {
        return this.permitePagarSaldoVoucher;
    }

    public void setPermitePagarSaldoVoucher(boolean _permitePagarSaldoVoucher)
    {
        this.permitePagarSaldoVoucher = _permitePagarSaldoVoucher;
        setPermitePagarSaldoVoucherCtrl(true);
    }

    private void setPermitePagarSaldoVoucherCtrl(boolean _permitePagarSaldoVoucherCtrl)
    {
        this.permitePagarSaldoVoucherCtrl = _permitePagarSaldoVoucherCtrl;
    }
    
    public boolean isRotearPrivateLabel()
    {
        return this.rotearPrivateLabel;
    }

    public void setRotearPrivateLabel(boolean _rotearPrivateLabel)
    {
        this.rotearPrivateLabel = _rotearPrivateLabel;
        setRotearPrivateLabelCtrl(true);
    }

    private void setRotearPrivateLabelCtrl(boolean _rotearPrivateLabelCtrl)
    {
        this.rotearPrivateLabelCtrl = _rotearPrivateLabelCtrl;
    }    
    
    public int getCodigoTabela()
    {
        return this.codigoTabela;
    }

    /**
     * Stored as an int, so code reading it cannot tell an explicit 0 from one never set;
     * codigoTabelaCtrl is written but this class offers no getter for it.
     */
    public void setCodigoTabela(int _codigoTabela)
    {
        this.codigoTabela = _codigoTabela;
        setCodigoTabelaCtrl(true);
    }
    
    private void setCodigoTabelaCtrl(boolean _codigoTabelaCtrl)
    {
        this.codigoTabelaCtrl = _codigoTabelaCtrl;
    }
    
    
    public ConfTimeoutPin getTimeoutPin()
    {
        return this.timeoutPin;
    }
    
    public void setTimeoutPin(ConfTimeoutPin _timeoutPin)
    {
        this.timeoutPin = _timeoutPin;
        setTimeoutPinCtrl(true);
    }
    
    
    private void setTimeoutPinCtrl(boolean _timeoutPinCtrl)
    {
        this.timeoutPinCtrl = _timeoutPinCtrl;
    }
    
    
    
	/**
	 * Returns true only when the candidate matches this configuration's terminal. In web
	 * integration terminal is an inclusive range "start:end"; otherwise the strings must be equal.
	 * Any exception inside the try block, including one from isIntegracaoWeb on a null
	 * tipoIntegracao, is printed and turns into false.
	 */
	public boolean validaTerminal(String _terminal) {
		try {
			if (isIntegracaoWeb()) {
				// Only the first two pieces of the split are used, so "10:20:30" checks the range
				// 10 to 20; a terminal with no colon fails on terminais[1] and, through the catch,
				// returns false.
				String[] terminais = this.terminal.split(":");

				// parseInt rejects blanks, spaces and non-digits, so a candidate like " 15" or
				// "15a" lands in the catch and yields false.
				int t_ter = Integer.parseInt(_terminal);
				int t_ini = Integer.parseInt(terminais[0]);
				int t_end = Integer.parseInt(terminais[1]);

				// Worked example: with terminal "10:20", candidate "15" gives 10 <= 15 <= 20 and
				// returns true; "25" fails the test, skips to the final return and yields false. A
				// reversed range such as "20:10" matches no candidate.
				if ((t_ter >= t_ini) && (t_ter <= t_end))
					return true;
			} else
				return _terminal.equals(this.terminal);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on an out-of-range web terminal or after any caught exception.
		return false;
	}

	/**
	 * In web integration with controleTerminais off, any store is accepted, even null. Otherwise
	 * the stored loja must equal the candidate exactly. This method has no try block, so a null
	 * tipoIntegracao, or a null loja when the comparison runs, throws NullPointerException to the
	 * caller.
	 */
	public boolean validaLoja(String _loja)
	{
		if (isIntegracaoWeb() && !this.controleTerminais)
			return true;

		// Goes through getLoja rather than the field, which here returns the same value.
		return getLoja().equals(_loja);
	}

	public	boolean 			isCapturaApenasLinhaDigitavel()
	{
		return this.capturaApenasLinhaDigitavel;
	}

	public	void 				setCapturaApenasLinhaDigitavel(boolean _capturaApenasLinhaDigitavel)
	{
		this.capturaApenasLinhaDigitavel = _capturaApenasLinhaDigitavel;
		setCapturaApenasLinhaDigitavelCtrl(true);
	}

	private	void 				setCapturaApenasLinhaDigitavelCtrl(boolean _capturaApenasLinhaDigitavelCtrl)
	{
		this.capturaApenasLinhaDigitavelCtrl = _capturaApenasLinhaDigitavelCtrl;
	}
	
    public ConfTraceApiwebctf getConfTraceApiwebctf()
    {
        return this.confTraceApiwebctf;
    }

    public void setConfTraceApiwebctf(ConfTraceApiwebctf _confTraceApiwebctf)
    {
        this.confTraceApiwebctf = _confTraceApiwebctf;
        setConfTraceApiwebctfCtrl(true);
    }
    
    private void setConfTraceApiwebctfCtrl(boolean _confTraceApiwebctfCtrl)
    {
    	this.confTraceApiwebctfCtrl = _confTraceApiwebctfCtrl;
    }

    public boolean isPingUDP()
    {
        return this.pingUDP;
    }

    public void setPingUDP(boolean _pingUDP)
    {
        this.pingUDP = _pingUDP;
        setPingUDPCtrl(true);
    }

    private void setPingUDPCtrl(boolean _pingUDPCtrl)
    {
        this.pingUDPCtrl = _pingUDPCtrl;
    }    
    
    public String getCnpj()
    {
        return this.cnpj;
    }

    public void setCnpj(String _cnpj)
    {
        this.cnpj = _cnpj;
        setCnpjCtrl(true);
    }
    
    private void setCnpjCtrl(boolean _cnpjCtrl)
    {
        this.cnpjCtrl = _cnpjCtrl;
    }
    

	public	boolean 			isAcSuportaPlataformaPromocional()
	{
		return this.acSuportaPlataformaPromocional;
	}

	public	void 				setAcSuportaPlataformaPromocional(boolean _acSuportaPlataformaPromocional)
	{
		this.acSuportaPlataformaPromocional = _acSuportaPlataformaPromocional;
		setAcSuportaPlataformaPromocionalCtrl(true);
	}

	private	void 				setAcSuportaPlataformaPromocionalCtrl(boolean _acSuportaPlataformaPromocionalCtrl)
	{
		this.acSuportaPlataformaPromocionalCtrl = _acSuportaPlataformaPromocionalCtrl;
	}    
    
	public void setConfirmarDesfazimento(boolean _sfz) 
	{
		this.confirmarDesfazimento = _sfz;
	}	
    
	public boolean isConfirmarDesfazimento() 
	{
		return this.confirmarDesfazimento;
	}	
    
    
	public String getTipoIntegracao()
	{
		return this.tipoIntegracao;
	}

	public void setTipoIntegracao(String _tipoIntegracao)
	{
		this.tipoIntegracao = _tipoIntegracao;
		setTipoIntegracaoCtrl(true);
	}

	private void setTipoIntegracaoCtrl(boolean _tipoIntegracaoCtrl)
	{
		this.tipoIntegracaoCtrl = _tipoIntegracaoCtrl;
	}	

	/**
	 * The only case-sensitive predicate: the DLL check uses equals while every other integration
	 * check uses equalsIgnoreCase, so the stored text must match the constant's case exactly.
	 */
	public boolean isIntegracaoDll()
	{
		return this.tipoIntegracao.equals(ControladorConfCTFClient.INTEGRACAO_DLL);
	}

	/**
	 * Case-insensitive, so "web", "WEB" or any mix match if the constant is spelled with the same
	 * letters. validaTerminal and validaLoja both branch on this.
	 */
	public boolean isIntegracaoWeb()
	{
		return this.tipoIntegracao.equalsIgnoreCase(ControladorConfCTFClient.INTEGRACAO_WEB);
	}
	
    public boolean isIntegracaoStandAlone()
    {
        return this.tipoIntegracao.equalsIgnoreCase(ControladorConfCTFClient.INTEGRACAO_STANDALONE);
    }

	public boolean isIntegracaoTefDisc()
	{
		return this.tipoIntegracao.equalsIgnoreCase(ControladorConfCTFClient.INTEGRACAO_TEF_DISC);
	}    

	public boolean isIntegracaoWebSocket()
	{
		return this.tipoIntegracao.equalsIgnoreCase(ControladorConfCTFClient.INTEGRACAO_WEB_SOCKET);
	}    
    
	public boolean isIntegracaoTefIP() {
		return this.tipoIntegracao.equalsIgnoreCase(ControladorConfCTFClient.INTEGRACAO_TEF_IP);
	}

	public boolean isIntegracaoPOSTefDigital() {
		return this.tipoIntegracao.equalsIgnoreCase(ControladorConfCTFClient.INTEGRACAO_POSTEF);
	}
	
	/**
	 * Also true for the POS integration constant, so a POS configuration answers true to both
	 * isIntegracaoPOSTefDigital and isIntegracaoAndroid; callers testing both must order their
	 * checks with that in mind.
	 */
	public boolean isIntegracaoAndroid() {
		return this.tipoIntegracao.equalsIgnoreCase(ControladorConfCTFClient.INTEGRACAO_ANDROID)
				|| this.tipoIntegracao.equalsIgnoreCase(ControladorConfCTFClient.INTEGRACAO_POSTEF);
	}


	public	boolean isCapturaEncargosCCB()
	{
		return this.capturaEncargosCCB;
	}

	public	void setCapturaEncargosCCB(boolean _capturaEncargosCCB)
	{
		this.capturaEncargosCCB = _capturaEncargosCCB;
		setCapturaEncargosCCBCtrl(true);
	}

	private	void setCapturaEncargosCCBCtrl(boolean _capturaEncargosCCBCtrl)
	{
		this.capturaEncargosCCBCtrl = _capturaEncargosCCBCtrl;
	}
	
	public int getVersaoLayoutCD() 
	{
		return this.versaoLayoutCD;
	}
	public void setVersaoLayoutCD(int _versaoLayoutCD) 
	{
		this.versaoLayoutCD = _versaoLayoutCD;
		setVersaoLayoutCDCtrl(true);
	}	
	private	void setVersaoLayoutCDCtrl(boolean _versaoLayoutCDCtrl)
	{
		this.versaoLayoutCDCtrl = _versaoLayoutCDCtrl;
	}	

	public int getTentativasConexaoPinpad() 
	{
		return tentativasConexaoPinpad;
	}
	/**
	 * No range check: zero or negative attempt counts are stored and mark the Ctrl flag like any
	 * other value.
	 */
	public void setTentativasConexaoPinpad(int _tentativas) 
	{
		tentativasConexaoPinpad = _tentativas;
		setTentativasConexaoPinpadCtrl(true);
	}
	private	void setTentativasConexaoPinpadCtrl(boolean _tentativasConexaoPinpadCtrl)
	{
		this.tentativasConexaoPinpadCtrl = _tentativasConexaoPinpadCtrl;
	}
	/**
	 * Lets callers tell an attempt count that was explicitly set, possibly to 0, from the int
	 * default of 0 that means it was never set.
	 */
	public boolean isTentativasConexaoPinpadCtrl() 
	{
		return this.tentativasConexaoPinpadCtrl;
	}
	
	public boolean isPermiteValoresVariaveis() {
		return permiteValoresVariaveis;
	}

	public void setPermiteValoresVariaveis(boolean permiteValoresVariaveis) {
		// The flag is set before the value here; no code runs in between, so the result is the
		// same as in the other setters.
		setPermiteValoresVariaveisCtrl(true);
		this.permiteValoresVariaveis = permiteValoresVariaveis;
	}

	private void setPermiteValoresVariaveisCtrl(boolean _permiteValoresVariaveisCtrl) {
		this.permiteValoresVariaveisCtrl = _permiteValoresVariaveisCtrl;
	}

	
	public boolean isConfirmaCancelamento() {
		return confirmaCancelamento;
	}

	public void setConfirmaCancelamento(boolean confirmaCancelamento) {
		this.confirmaCancelamento = confirmaCancelamento;
	}
	
	 public	String getIpFusion()
	    {
	        return this.ipFusion;
	    }

	    public	void setIpFusion(String _ipFusion)
	    {
	        this.ipFusion = _ipFusion;
	        setIpFusionCtrl(true);
	    }

	    private	void setIpFusionCtrl(boolean _ipFusionCtrl)
	    {
	        this.ipFusionCtrl = _ipFusionCtrl;
	    }
	    
	    public	int getPortaFusion()
	    {
	        return this.portaFusion;
	    }

	    public	void setPortaFusion(int _portaFusion)
	    {
	        this.portaFusion = _portaFusion;
	        setPortaFusionCtrl(true);
	    }

	    private	void setPortaFusionCtrl(boolean _portaFusionCtrl)
	    {
	        this.portaFusionCtrl = _portaFusionCtrl;
	    }
	    
	public String getTokenTerminal() 
	{
		return (this.tokenTerminal);
	}
	/**
	 * Token stored as given; null or empty values still mark tokenTerminalCtrl.
	 */
	public void setTokenTerminal(String tokenTerminal) 
	{
		this.tokenTerminal = tokenTerminal;
		setTokenTerminalCtrl(true);
	}
	private	void setTokenTerminalCtrl(boolean _tokenTerminalCtrl)
	{
		this.tokenTerminalCtrl = _tokenTerminalCtrl;
	}
	
	public String[] getComunicacaoCTF() 
	{
		return (this.comunicacaoCTF);
	}
	public void setComunicacaoCTF(String[] comunicacaoCTF) 
	{
		this.comunicacaoCTF = comunicacaoCTF;
		setComunicacaoCTFCtrl(true);
	}
	private	void setComunicacaoCTFCtrl(boolean _comunicacaoCTFCtrl)
	{
		this.comunicacaoCTFCtrl = _comunicacaoCTFCtrl;
	}

	public String getCertificadoHttps() 
	{
		return (this.certificadoHttps);
	}
	public void setCertificadoHttps(String certificadoHttps) 
	{
		this.certificadoHttps = certificadoHttps;
		setCertificadoHttpsCtrl(true);
	}
	private	void setCertificadoHttpsCtrl(boolean _certificadoHttps)
	{
		this.certificadoHttpsCtrl = _certificadoHttps;
	}
	/**
	 * True once setCertificadoHttps has run, even with null, so callers can tell an explicit empty
	 * certificate setting from none at all.
	 */
	public boolean isCertificadoHttpsCtrl() 
	{
		return (this.certificadoHttpsCtrl);
	}
	

	public ConfContingenciaConexao getConfContingenciaConexao()		{
		return confContingenciaConexao;
	}

	public void setConfContingenciaConexao(
			ConfContingenciaConexao _confContingenciaConexao) {
		this.confContingenciaConexao = _confContingenciaConexao;
		setConfContingenciaConexaoCtrl(true);
	}
	
	private	void setConfContingenciaConexaoCtrl(boolean _confContingenciaConexaoCtrl)
	{
		this.confContingenciaConexaoCtrl = _confContingenciaConexaoCtrl;
	}
	/**
	 * Has no Ctrl partner, so an explicit false cannot be told apart from never set.
	 */
	public void 				setSuporteHttps(boolean _suporteHttps)
	{
		this.suporteHttps = _suporteHttps;
	}
	public boolean 				isSuporteHttps() 
	{
		return this.suporteHttps;
	}
	public ConfPOSTef getConfPOSTef() 
	{
		return confPOSTef;
	}

	public void setConfPOSTef(ConfPOSTef confPOSTef) 
	{
		this.confPOSTef = confPOSTef;
		setConfPOSTefCtrl(true);
	}
	
	private	void setConfPOSTefCtrl(boolean _confPOSTefCtrl)
	{
		this.confPOSTefCtrl = _confPOSTefCtrl;
	}

	/**
	 * Setter placed before its getter; it follows the same store-then-mark order as the rest.
	 */
	public void setConfClienteServico( ConfClienteServico _confClienteServico)
	{
		confClienteServico = _confClienteServico;
		setConfClienteServicoCtrl(true);
	}
	public ConfClienteServico getConfClienteServico()
	{
		return confClienteServico;
	}
	private	void setConfClienteServicoCtrl(boolean _confClienteServicoCtrl)
	{
		this.confClienteServicoCtrl = _confClienteServicoCtrl;
	}

	public void setVersaoPathTerminal(int _versaoPathTerminal)
	{
		versaoPathTerminal = _versaoPathTerminal;
		setVersaoPathTerminalCtrl(true);
	}
	public int getVersaoPathTerminal()
	{
		return versaoPathTerminal;
	}
	private	void setVersaoPathTerminalCtrl(boolean _versaoPathTerminalCtrl)
	{
		this.versaoPathTerminalCtrl = _versaoPathTerminalCtrl;
	}	

	public boolean isMultiEC() 
	{
		return multiEC;
	}

	/**
	 * Sets multiEC and its flag; codigoGrupoMultiEC is set separately, and this class does not
	 * check that the two agree.
	 */
	public void setMultiEC(boolean multiEC) 
	{
		this.multiEC = multiEC;
		this.setMultiECCtrl(true);
	}
	
	private void setMultiECCtrl(boolean _multiECCtrl)
	{
		this.multiECCtrl = _multiECCtrl;
	}
	

	public Integer getCodigoGrupoMultiEC() 
	{
		return codigoGrupoMultiEC;
	}
	
	/**
	 * Accepts null, leaving getCodigoGrupoMultiEC returning null while its Ctrl flag is true.
	 */
	public void setCodigoGrupoMultiEC(Integer codigoGrupoMultiEC) 
	{
		this.codigoGrupoMultiEC = codigoGrupoMultiEC;
		this.setCodigoGrupoMultiECCtrl(true);
	}

	private void setCodigoGrupoMultiECCtrl(boolean _codigoGrupoMultiECCtrl)
	{
		this.codigoGrupoMultiECCtrl = _codigoGrupoMultiECCtrl;
	}

	/**
	 * No Ctrl partner; only the value is stored.
	 */
	public void setHomologacao(boolean _homologacao) 
	{
		homologacao = _homologacao;
	}

	public boolean isHomologacao() 
	{
		return homologacao;
	}

	public boolean isEnvioCupomIntegracao() 
	{
		return this.envioCupomIntegracao;
	}

	public void setEnvioCupomIntegracao(boolean _envioCupomIntegracao) 
	{
		// Flag set before the value, as in setPermiteValoresVariaveis; the order has no effect
		// because nothing reads them in between.
		setEnvioCupomIntegracaoCtrl(true);
		this.envioCupomIntegracao = _envioCupomIntegracao;
	}
	
	private void setEnvioCupomIntegracaoCtrl(boolean _envioCupomIntegracaoCtrl) 
	{
		this.envioCupomIntegracaoCtrl = _envioCupomIntegracaoCtrl;
	}

	public boolean isDesabilitadaDigitacao() 
	{
		return this.desabilitadaDigitacao;
	}

	/**
	 * desabilitadaDigitacaoCtrl has no private setter, so this setter writes the flag directly;
	 * the effect matches the other setters, which mark their flag true whatever value is passed.
	 */
	public void setDesabilitadaDigitacao(boolean _desabilitadaDigitacao) 
	{
		this.desabilitadaDigitacao = _desabilitadaDigitacao;
		this.desabilitadaDigitacaoCtrl = true;
	}

	
}
