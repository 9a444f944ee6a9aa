/*
 * Stores the client's configuration as plain mutable fields, each paired with a boolean flag whose
 * name ends in Ctrl. Apart from the null default in getVersaoAC, the class only stores and returns
 * values: it reads nothing, checks nothing and declares no synchronized method. Callers fill it
 * through the setters and read it back through the getters. For most settings the value setter
 * leaves the flag alone, and the caller must set the flag through its own setter. For the handler,
 * host, port, confirmation timeout, terminal token, communication array, certificate, contingency,
 * client-service and POS settings, the value setter raises the flag itself.
 */
package com.fensaro.ctfclient.config;

import com.fensaro.ctfclient.tools.communication.ServicoCTF;
import com.fensaro.ctfclient.tools.devices.config.ConfPeriferico;

import java.util.Set;

/**
 * No constructor is declared, so the default one leaves every field at its Java default: false for
 * each flag and boolean setting, 0 for the int settings, and null for strings, boxed numbers,
 * arrays, sets and nested configuration objects.
 */
public class ConfCTFClientCtrl {

	/**
	 * The flag for this value is reachable only through the protected accessors near the end of
	 * the class. Only this package and subclasses can read or change it, and setVersaoPathTerminal
	 * does not touch it.
	 */
	private int versaoPathTerminal;
	private boolean versaoPathTerminalCtrl;

	/**
	 * Each peripheral is stored by reference exactly as passed to its setter. Changes made later
	 * through the caller's own reference to that ConfPeriferico object therefore show up when this
	 * configuration is read.
	 */
	private ConfPeriferico displayOperador;
	private boolean displayOperadorCtrl;

	private ConfPeriferico displayCliente;
	private boolean displayClienteCtrl;

	private ConfPeriferico teclado;
	private boolean tecladoCtrl;

	private ConfPeriferico scanner;
	private boolean scannerCtrl;

	private ConfPeriferico pin;
	private boolean pinCtrl;

	private ConfPeriferico leitorCartao;
	private boolean leitorCartaoCtrl;

	private ConfPeriferico leitorDocumento;
	private boolean leitorDocumentoCtrl;

	private boolean capturaCmc7;
	private boolean capturaCmc7Ctrl;

	/**
	 * The set is held by reference: setIps stores the caller's set and getIps hands back that same
	 * object. Adding to or clearing it from outside changes this configuration without touching
	 * ipsCtrl. The field is null until setIps runs.
	 */
	private Set<ServicoCTF> ips;
	private boolean ipsCtrl;

	private String estabelecimento;
	private boolean estabelecimentoCtrl;

	private String loja;
	private boolean lojaCtrl;

	/**
	 * Boxed, unlike the int settings, so it reads null until set. A caller that unboxes the result
	 * of getNumeroSites into an int while it is still unset gets a NullPointerException.
	 */
	private Integer numeroSites;
	private boolean numeroSitesCtrl;

	private String terminal;
	private boolean terminalCtrl;

	/**
	 * May hold null, either before any set or after setVersaoAC(null). The getter replaces null
	 * with a fixed default instead of returning it.
	 */
	private String versaoAC;
	private boolean versaoACCtrl;

	/**
	 * Also boxed, so it is null until setQuantidadeVias runs; unboxing it before then throws
	 * NullPointerException.
	 */
	private Integer quantidadeVias;
	private boolean quantidadeViasCtrl;

	/**
	 * For the host, port and handler, the value setters raise their own flag. Each flag turns true
	 * on the first set, even when the value passed is null.
	 */
	private String hostClient;
	private boolean hostClientCtrl;

	private String portClient;
	private boolean portClientCtrl;

	private String handler;
	private boolean handlerCtrl;

	private boolean standAlone;
	private boolean standAloneCtrl;

	private boolean lote1F;
	private boolean lote1FCtrl;

	private boolean integracaoCriptografada;
	private boolean integracaoCriptografadaCtrl;

	private String prefixoLeitorDocumento;
	private boolean prefixoLeitorDocumentoCtrl;

	/**
	 * Starts at 0. setTimeOutDefault leaves timeOutDefaultCtrl unchanged, whereas
	 * setTimeOutConfirmacao raises its flag, so the two timeouts need different handling by
	 * whoever fills this object.
	 */
	private int timeOutDefault;
	private boolean timeOutDefaultCtrl;

	private int timeOutConfirmacao;
	private boolean timeOutConfirmacaoCtrl;

	private boolean multitransacaoWeb;
	private boolean multitransacaoWebCtrl;

	private boolean controleTerminais;
	private boolean controleTerminaisCtrl;

	private String filaTerminais;
	private boolean filaTerminaisCtrl;

	private boolean comunicacaoSeguraPinpad;
	private boolean comunicacaoSeguraPinpadCtrl;

	private  boolean permitePagarSaldoVoucher;
	private  boolean permitePagarSaldoVoucherCtrl;

	private boolean rotearPrivateLabel;
	private boolean rotearPrivateLabelCtrl;

	private int codigoTabela;
	private boolean codigoTabelaCtrl;

	/**
	 * Nested configuration object stored by reference. Its flag is set only through
	 * setTimeoutPinCtrl, not by setTimeoutPin.
	 */
	private ConfTimeoutPin timeoutPin;
	private boolean timeoutPinCtrl;

	private ConfTraceApiwebctf confTraceApiwebctf;
	private boolean confTraceApiwebctfCtrl;

	private boolean pingUDP;
	private boolean pingUDPCtrl;

	private boolean capturaApenasLinhaDigitavel;
	private boolean capturaApenasLinhaDigitavelCtrl;

	private boolean creditoCelularHabilitado;
	private boolean creditoCelularHabilitadoCtrl;
	
	private String tipoIntegracao;
	private boolean tipoIntegracaoCtrl;

	private String cnpj;
	private boolean cnpjCtrl;

	private boolean capturaEncargosCCB;
	private boolean capturaEncargosCCBCtrl;

	private boolean acSuportaPlataformaPromocional;
	private boolean acSuportaPlataformaPromocionalCtrl;

	/**
	 * Plain int with no range check here; 0 until set, and negative values are stored as given.
	 */
	private int tentativasConexaoPinpad;
	private boolean tentativasConexaoPinpadCtrl;

	private boolean capturaTelefonePinpad;
	private boolean capturaTelefonePinpadCtrl;

	private boolean permiteValoresVariaveis;
	private boolean permiteValoresVariaveisCtrl;

	private String ipFusion;
	private boolean ipFusionCtrl;

	/**
	 * Kept as an int, unlike portClient, which is a String; 0 until set, with no range check.
	 */
	private int portaFusion;
	private boolean portaFusionCtrl;

	/**
	 * setTokenTerminal raises this flag and its flag setter is private. Through the public
	 * methods, the flag can therefore go from false to true but never back.
	 */
	private String tokenTerminal;
	private boolean tokenTerminalCtrl;

	/**
	 * Array held by reference, like ips. A caller that changes its elements after
	 * setComunicacaoCTF alters the stored configuration, and comunicacaoCTFCtrl stays as it was.
	 */
	private String[] comunicacaoCTF;
	private boolean comunicacaoCTFCtrl;

	/**
	 * The certificate, contingency, client-service and POS settings below follow the same pattern
	 * as tokenTerminal: their value setters raise the flag, and the flag setters are private.
	 */
	private String certificadoHttps;
	private boolean certificadoHttpsCtrl;

	private boolean capturaTelefoneDuplaCaptura;
	private boolean capturaTelefoneDuplaCapturaCtrl;

	private boolean capturaTelefoneDoisDisplay;
	private boolean capturaTelefoneDoisDisplayCtrl;

	private boolean confirmaDddTelefone;
	private boolean confirmaDddTelefoneCtrl;

	private int versaoLayoutCD;
	private boolean versaoLayoutCDCtrl;

	private ConfContingenciaConexao confContingenciaConexao;
	private boolean confContingenciaConexaoCtrl;

	private boolean multiEC;
	private boolean multiECCtrl;

	/**
	 * Boxed, so null until setCodigoGrupoMultiEC runs; it is set independently of multiEC, and
	 * nothing here ties the two together.
	 */
	private Integer codigoGrupoMultiEC;
	private boolean codigoGrupoMultiECCtrl;

	private ConfClienteServico confClienteServico;
	private boolean confClienteServicoCtrl;

	private ConfPOSTef confPOSTef;
	private boolean confPOSTefCtrl;

	private boolean envioCupomIntegracao;
	private boolean envioCupomIntegracaoCtrl;

	private boolean desabilitadaDigitacao;
	private boolean desabilitadaDigitacaoCtrl;

	/**
	 * Raised by setHandler. It stays true afterwards unless setHandlerCtrl(false) is called.
	 */
	public boolean isHandlerCtrl() {
		return handlerCtrl;
	}

	/**
	 * Turns true with the first setHostClient call and stays so until setHostClientCtrl(false) is
	 * called.
	 */
	public boolean isHostClientCtrl() {
		return hostClientCtrl;
	}

	/**
	 * Turns true with the first setPortClient call, whatever the port text was, and stays so until
	 * setPortClientCtrl(false).
	 */
	public boolean isPortClientCtrl() {
		return portClientCtrl;
	}
	public ConfPeriferico getDisplayCliente() {
		return displayCliente;
	}
	public void setDisplayCliente(ConfPeriferico displayCliente) {
		this.displayCliente = displayCliente;
	}
	public ConfPeriferico getDisplayOperador() {
		return displayOperador;
	}
	public void setDisplayOperador(ConfPeriferico displayOperador) {
		this.displayOperador = displayOperador;
	}
	/**
	 * Returns the stored set itself, or null if setIps was never called, so callers should check
	 * for null before iterating.
	 */
	public Set<ServicoCTF> getIps() {
		return ips;
	}
	/**
	 * Does not raise ipsCtrl; if the flag must reflect the new set, call setIpsCtrl as a separate
	 * step.
	 */
	public void setIps(Set<ServicoCTF> ips) {
		this.ips = ips;
	}
	public ConfPeriferico getLeitorCartao() {
		return leitorCartao;
	}
	public void setLeitorCartao(ConfPeriferico leitorCartao) {
		this.leitorCartao = leitorCartao;
	}
	public ConfPeriferico getLeitorDocumento() {
		return leitorDocumento;
	}
	public void setLeitorDocumento(ConfPeriferico leitorDocumento) {
		this.leitorDocumento = leitorDocumento;
	}
	public ConfPeriferico getPin() {
		return pin;
	}
	public void setPin(ConfPeriferico pin) {
		this.pin = pin;
	}
	public ConfPeriferico getScanner() {
		return scanner;
	}
	public void setScanner(ConfPeriferico scanner) {
		this.scanner = scanner;
	}
	public String getEstabelecimento() {
		return estabelecimento;
	}
	public void setEstabelecimento(String estabelecimento) {
		this.estabelecimento = estabelecimento;
	}
	public String getLoja() {
		return loja;
	}
	public void setLoja(String loja) {
		this.loja = loja;
	}
	public String getTerminal() {
		return terminal;
	}
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	public ConfPeriferico getTeclado() {
		return teclado;
	}
	public void setTeclado(ConfPeriferico teclado) {
		this.teclado = teclado;
	}

	/**
	 * Declared here among the methods rather than with the other fields. As with most pairs, its
	 * flag changes only through setMapaTecladoCtrl.
	 */
	private String mapaTeclado;
	private boolean mapaTecladoCtrl;

	public String getMapaTeclado() {
		return mapaTeclado;
	}

	public void setMapaTeclado(String mapaTeclado) {
		this.mapaTeclado = mapaTeclado;
	}

	public boolean isMapaTecladoCtrl() {
		return mapaTecladoCtrl;
	}

	public void setMapaTecladoCtrl(boolean mapaTecladoCtrl) {
		this.mapaTecladoCtrl = mapaTecladoCtrl;
	}

	/**
	 * Never returns null. An unset versaoAC, or one set to null, comes back as a string of ten
	 * zero characters. Any other value, for example "123", is returned unchanged. The result does
	 * not depend on versaoACCtrl.
	 */
	public String getVersaoAC() {
		if(versaoAC == null)
			return "0000000000";
		return versaoAC;
	}
	/**
	 * Leaves versaoACCtrl unchanged. Because the getter substitutes a default for null, callers
	 * cannot tell from getVersaoAC alone whether a version was given; the flag has to be set and
	 * read separately.
	 */
	public void setVersaoAC(String versaoAC) {
		this.versaoAC = versaoAC;
	}
	/**
	 * Returns null until setNumeroSites runs with a non-null value.
	 */
	public Integer getNumeroSites() {
		return numeroSites;
	}
	public void setNumeroSites(Integer numeroSites) {
		this.numeroSites = numeroSites;
	}
	/**
	 * Returns null until set; callers that need an int must check for null first.
	 */
	public Integer getQuantidadeVias() {
		return quantidadeVias;
	}
	public void setQuantidadeVias(Integer quantidadeVias) {
		this.quantidadeVias = quantidadeVias;
	}
	/**
	 * @return the displayClienteCtrl
	 */
	public boolean isDisplayClienteCtrl() {
		return displayClienteCtrl;
	}
	/**
	 * @param displayClienteCtrl the displayClienteCtrl to set
	 */
	public void setDisplayClienteCtrl(boolean displayClienteCtrl) {
		this.displayClienteCtrl = displayClienteCtrl;
	}
	/**
	 * @return the displayOperadorCtrl
	 */
	public boolean isDisplayOperadorCtrl() {
		return displayOperadorCtrl;
	}
	/**
	 * @param displayOperadorCtrl the displayOperadorCtrl to set
	 */
	public void setDisplayOperadorCtrl(boolean displayOperadorCtrl) {
		this.displayOperadorCtrl = displayOperadorCtrl;
	}
	/**
	 * @return the estabelecimentoCtrl
	 */
	public boolean isEstabelecimentoCtrl() {
		return estabelecimentoCtrl;
	}
	/**
	 * @param estabelecimentoCtrl the estabelecimentoCtrl to set
	 */
	public void setEstabelecimentoCtrl(boolean estabelecimentoCtrl) {
		this.estabelecimentoCtrl = estabelecimentoCtrl;
	}
	/**
	 * @return the ipsCtrl
	 */
	public boolean isIpsCtrl() {
		return ipsCtrl;
	}
	/**
	 * @param ipsCtrl the ipsCtrl to set
	 */
	public void setIpsCtrl(boolean ipsCtrl) {
		this.ipsCtrl = ipsCtrl;
	}
	/**
	 * @return the leitorCartaoCtrl
	 */
	public boolean isLeitorCartaoCtrl() {
		return leitorCartaoCtrl;
	}
	/**
	 * @param leitorCartaoCtrl the leitorCartaoCtrl to set
	 */
	public void setLeitorCartaoCtrl(boolean leitorCartaoCtrl) {
		this.leitorCartaoCtrl = leitorCartaoCtrl;
	}
	/**
	 * @return the leitorDocumentoCtrl
	 */
	public boolean isLeitorDocumentoCtrl() {
		return leitorDocumentoCtrl;
	}
	/**
	 * @param leitorDocumentoCtrl the leitorDocumentoCtrl to set
	 */
	public void setLeitorDocumentoCtrl(boolean leitorDocumentoCtrl) {
		this.leitorDocumentoCtrl = leitorDocumentoCtrl;
	}
	/**
	 * @return the lojaCtrl
	 */
	public boolean isLojaCtrl() {
		return lojaCtrl;
	}
	/**
	 * @param lojaCtrl the lojaCtrl to set
	 */
	public void setLojaCtrl(boolean lojaCtrl) {
		this.lojaCtrl = lojaCtrl;
	}
	/**
	 * @return the numeroSitesCtrl
	 */
	public boolean isNumeroSitesCtrl() {
		return numeroSitesCtrl;
	}
	/**
	 * @param numeroSitesCtrl the numeroSitesCtrl to set
	 */
	public void setNumeroSitesCtrl(boolean numeroSitesCtrl) {
		this.numeroSitesCtrl = numeroSitesCtrl;
	}
	/**
	 * @return the pinCtrl
	 */
	public boolean isPinCtrl() {
		return pinCtrl;
	}
	/**
	 * @param pinCtrl the pinCtrl to set
	 */
	public void setPinCtrl(boolean pinCtrl) {
		this.pinCtrl = pinCtrl;
	}
	/**
	 * @return the quantidadeViasCtrl
	 */
	public boolean isQuantidadeViasCtrl() {
		return quantidadeViasCtrl;
	}
	/**
	 * @param quantidadeViasCtrl the quantidadeViasCtrl to set
	 */
	public void setQuantidadeViasCtrl(boolean quantidadeViasCtrl) {
		this.quantidadeViasCtrl = quantidadeViasCtrl;
	}
	/**
	 * @return the scannerCtrl
	 */
	public boolean isScannerCtrl() {
		return scannerCtrl;
	}
	/**
	 * @param scannerCtrl the scannerCtrl to set
	 */
	public void setScannerCtrl(boolean scannerCtrl) {
		this.scannerCtrl = scannerCtrl;
	}
	/**
	 * @return the tecladoCtrl
	 */
	public boolean isTecladoCtrl() {
		return tecladoCtrl;
	}
	/**
	 * @param tecladoCtrl the tecladoCtrl to set
	 */
	public void setTecladoCtrl(boolean tecladoCtrl) {
		this.tecladoCtrl = tecladoCtrl;
	}
	/**
	 * @return the terminalCtrl
	 */
	public boolean isTerminalCtrl() {
		return terminalCtrl;
	}
	/**
	 * @param terminalCtrl the terminalCtrl to set
	 */
	public void setTerminalCtrl(boolean terminalCtrl) {
		this.terminalCtrl = terminalCtrl;
	}
	/**
	 * @return the versaoACCtrl
	 */
	public boolean isVersaoACCtrl() {
		return versaoACCtrl;
	}
	/**
	 * @param versaoACCtrl the versaoACCtrl to set
	 */
	public void setVersaoACCtrl(boolean versaoACCtrl) {
		this.versaoACCtrl = versaoACCtrl;
	}
	/**
	 * Reading the handler leaves handlerCtrl as it is.
	 */
	public String getHandler() {
		return handler;
	}
	/**
	 * Raises handlerCtrl before storing the value. Passing null still raises the flag and stores
	 * null.
	 */
	public void setHandler(String handler) {
		handlerCtrl = true;
		this.handler = handler;
	}
	/**
	 * Like getHandler, reading the host does not touch hostClientCtrl.
	 */
	public String getHostClient() {
		return hostClient;
	}
	/**
	 * Raises hostClientCtrl along with the value. The host text is stored as given, with no
	 * parsing or null check.
	 */
	public void setHostClient(String hostClient) {
		this.hostClientCtrl = true;
		this.hostClient = hostClient;
	}
	public String getPortClient() {
		return portClient;
	}
	/**
	 * The port is kept as a String and never parsed here, so any text, including a non-numeric
	 * one, is stored and still raises portClientCtrl.
	 */
	public void setPortClient(String portClient) {
		this.portClientCtrl = true;
		this.portClient = portClient;
	}
	/**
	 * This is the only way to lower handlerCtrl once a set of the handler has raised it.
	 */
	public void setHandlerCtrl(boolean handlerCtrl) {
		this.handlerCtrl = handlerCtrl;
	}
	/**
	 * Lowers or raises hostClientCtrl directly; setHostClient is the other path that raises it.
	 */
	public void setHostClientCtrl(boolean hostClientCtrl) {
		this.hostClientCtrl = hostClientCtrl;
	}
	/**
	 * Lowers or raises portClientCtrl directly; setPortClient is the other path that raises it.
	 */
	public void setPortClientCtrl(boolean portClientCtrl) {
		this.portClientCtrl = portClientCtrl;
	}
	/**
	 * @return the standAlone
	 */
	public boolean isStandAlone() {
		return standAlone;
	}
	/**
	 * @param standAlone the standAlone to set
	 */
	public void setStandAlone(boolean standAlone) {
		this.standAlone = standAlone;
	}
	/**
	 * @return the standAloneCtrl
	 */
	public boolean isStandAloneCtrl() {
		return standAloneCtrl;
	}
	/**
	 * @param standAloneCtrl the standAloneCtrl to set
	 */
	public void setStandAloneCtrl(boolean standAloneCtrl) {
		this.standAloneCtrl = standAloneCtrl;
	}
	/**
	 * @return the lote1F
	 */
	public boolean isLote1F() {
		return lote1F;
	}
	/**
	 * @param lote1F the lote1F to set
	 */
	public void setLote1F(boolean lote1F) {
		this.lote1F = lote1F;
	}
	/**
	 * @return the lote1FCtrl
	 */
	public boolean isLote1FCtrl() {
		return lote1FCtrl;
	}
	/**
	 * @param lote1FCtrl the lote1FCtrl to set
	 */
	public void setLote1FCtrl(boolean lote1FCtrl) {
		this.lote1FCtrl = lote1FCtrl;
	}
	/**
	 * @return the integracaoCriptografada
	 */
	public boolean isIntegracaoCriptografada() {
		return integracaoCriptografada;
	}
	/**
	 * @param s the integracaoCriptografada to set
	 */
	public void setIntegracaoCriptografada(boolean s) {
		this.integracaoCriptografada = s;
	}
	/**
	 * @return the capturaCmc7
	 */
	public boolean isCapturaCmc7() {
		return capturaCmc7;
	}
	/**
	 * @param s the capturaCmc7 to set
	 */
	public void setCapturaCmc7(boolean s) {
		this.capturaCmc7 = s;
	}
	/**
	 * @return the capturaCmc7Ctrl
	 */
	public boolean isCapturaCmc7Ctrl() {
		return capturaCmc7Ctrl;
	}
	/**
	 * @param s the capturaCmc7Ctrl to set
	 */
	public void setCapturaCmc7Ctrl(boolean s) {
		this.capturaCmc7Ctrl = s;
	}

	public boolean isCreditoCelularHabilitado() {
		return creditoCelularHabilitado;
	}

	public void setCreditoCelularHabilitado(boolean creditoCelularHabilitado) {
		this.creditoCelularHabilitado = creditoCelularHabilitado;
	}

	public boolean isCreditoCelularHabilitadoCtrl() {
		return creditoCelularHabilitadoCtrl;
	}

	public void setCreditoCelularHabilitadoCtrl(
			boolean creditoCelularHabilitadoCtrl) {
		this.creditoCelularHabilitadoCtrl = creditoCelularHabilitadoCtrl;
	}

	/**
	 * @return the integracaoCriptografadaCtrl
	 */
	public boolean isIntegracaoCriptografadaCtrl() {
		return integracaoCriptografadaCtrl;
	}
	/**
	 * @param s the integracaoCriptografadaCtrl to set
	 */
	public void setIntegracaoCriptografadaCtrl(boolean s) {
		this.integracaoCriptografadaCtrl = s;
	}
	/**
	 * @return the prefixoLeitorDocumento
	 */
	public String getPrefixoLeitorDocumento() {
		return prefixoLeitorDocumento;
	}
	/**
	 * @param prefixoLeitorDocumento the prefixoLeitorDocumento to set
	 */
	public void setPrefixoLeitorDocumento(String prefixoLeitorDocumento) {
		this.prefixoLeitorDocumento = prefixoLeitorDocumento;
	}
	/**
	 * @return the prefixoLeitorDocumentoCtrl
	 */
	public boolean isPrefixoLeitorDocumentoCtrl() {
		return prefixoLeitorDocumentoCtrl;
	}
	/**
	 * @param prefixoLeitorDocumentoCtrl the prefixoLeitorDocumentoCtrl to set
	 */
	public void setPrefixoLeitorDocumentoCtrl(boolean prefixoLeitorDocumentoCtrl) {
		this.prefixoLeitorDocumentoCtrl = prefixoLeitorDocumentoCtrl;
	}
	/**
	 * Returns 0 until set; no unit or range is enforced by this class.
	 */
	public int getTimeOutDefault() {
		return timeOutDefault;
	}
	/**
	 * Stores the value only. timeOutDefaultCtrl must be set through setTimeOutDefaultCtrl if it
	 * should follow.
	 */
	public void setTimeOutDefault(int timeOutDefault) {
		this.timeOutDefault = timeOutDefault;
	}
	public boolean isTimeOutDefaultCtrl() {
		return timeOutDefaultCtrl;
	}
	public void setTimeOutDefaultCtrl(boolean timeOutDefaultCtrl) {
		this.timeOutDefaultCtrl = timeOutDefaultCtrl;
	}
	public boolean isTimeOutConfirmacaoCtrl() {
		return timeOutConfirmacaoCtrl;
	}
	public void setTimeOutConfirmacaoCtrl(boolean timeOutConfirmacaoCtrl) {
		this.timeOutConfirmacaoCtrl = timeOutConfirmacaoCtrl;
	}
	public int getTimeOutConfirmacao() {
		return timeOutConfirmacao;
	}
	/**
	 * Stores the value, then raises the flag through the public flag setter. A later
	 * setTimeOutConfirmacaoCtrl(false) can lower the flag again, and the next call here raises it
	 * once more.
	 */
	public void setTimeOutConfirmacao(int timeOutConfirmacao) {
		this.timeOutConfirmacao = timeOutConfirmacao;
		setTimeOutConfirmacaoCtrl(true);
	}
	/**
	 * @return the multitransacaoWeb
	 */
	public boolean isMultitransacaoWeb() {
		return multitransacaoWeb;
	}
	/**
	 * @param multitransacaoWeb the multitransacaoWeb to set
	 */
	public void setMultitransacaoWeb(boolean multitransacaoWeb) {
		this.multitransacaoWeb = multitransacaoWeb;
	}
	/**
	 * @return the multitransacaoWebCtrl
	 */
	public boolean isMultitransacaoWebCtrl() {
		return multitransacaoWebCtrl;
	}
	/**
	 * @param multitransacaoWebCtrl the multitransacaoWebCtrl to set
	 */
	public void setMultitransacaoWebCtrl(boolean multitransacaoWebCtrl) {
		this.multitransacaoWebCtrl = multitransacaoWebCtrl;
	}
	/**
	 * @return the controleTerminais
	 */
	public boolean isControleTerminais() {
		return controleTerminais;
	}
	/**
	 * @param controleTerminais the controleTerminais to set
	 */
	public void setControleTerminais(boolean controleTerminais) {
		this.controleTerminais = controleTerminais;
	}
	/**
	 * @return the controleTerminaisCtrl
	 */
	public boolean isControleTerminaisCtrl() {
		return controleTerminaisCtrl;
	}
	/**
	 * @param controleTerminaisCtrl the controleTerminaisCtrl to set
	 */
	public void setControleTerminaisCtrl(boolean controleTerminaisCtrl) {
		this.controleTerminaisCtrl = controleTerminaisCtrl;
	}
	/**
	 * @return the filaTerminais
	 */
	public String getFilaTerminais() {
		return filaTerminais;
	}
	/**
	 * @param filaTerminais the filaTerminais to set
	 */
	public void setFilaTerminais(String filaTerminais) {
		this.filaTerminais = filaTerminais;
	}
	/**
	 * @return the filaTerminaisCtrl
	 */
	public boolean isFilaTerminaisCtrl() {
		return filaTerminaisCtrl;
	}
	/**
	 * @param filaTerminaisCtrl the filaTerminaisCtrl to set
	 */
	public void setFilaTerminaisCtrl(boolean filaTerminaisCtrl) {
		this.filaTerminaisCtrl = filaTerminaisCtrl;
	}
	/**
	 * @return the comunicacaoSeguraPinpad
	 */
	public boolean isComunicacaoSeguraPinpad() {
		return comunicacaoSeguraPinpad;
	}
	/**
	 * @param comunicacaoSeguraPinpad the comunicacaoSeguraPinpad to set
	 */
	public void setComunicacaoSeguraPinpad(boolean comunicacaoSeguraPinpad) {
		this.comunicacaoSeguraPinpad = comunicacaoSeguraPinpad;
	}
	/**
	 * @return the comunicacaoSeguraPinpadCtrl
	 */
	public boolean isComunicacaoSeguraPinpadCtrl() {
		return comunicacaoSeguraPinpadCtrl;
	}
	/**
	 * @param comunicacaoSeguraPinpadCtrl the comunicacaoSeguraPinpadCtrl to set
	 */
	public void setComunicacaoSeguraPinpadCtrl(boolean comunicacaoSeguraPinpadCtrl) {
		this.comunicacaoSeguraPinpadCtrl = comunicacaoSeguraPinpadCtrl;
	}

	/**
	 * @return the permitePagarSaldoVoucher
	 */
	public boolean isPermitePagarSaldoVoucher() {
		return permitePagarSaldoVoucher;
	}

	/**
	 * @param permitePagarSaldoVoucher the permitePagarSaldoVoucher to set
	 */
	public void setPermitePagarSaldoVoucher(boolean permitePagarSaldoVoucher) {
		this.permitePagarSaldoVoucher = permitePagarSaldoVoucher;
	}
	/**
	 * @param permitePagarSaldoVoucherCtrl the permitePagarSaldoVoucherCtrl to set
	 */
	public void setPermitePagarSaldoVoucherCtrl(boolean permitePagarSaldoVoucherCtrl) {
		this.permitePagarSaldoVoucherCtrl = permitePagarSaldoVoucherCtrl;
	}

	/**
	 * @return the permitePagarSaldoVoucherCtrl
	 */
	public boolean isPermitePagarSaldoVoucherCtrl() {
		return permitePagarSaldoVoucherCtrl;
	}


	/**
	 * @return the rotearPrivateLabel
	 */
	public boolean isRotearPrivateLabel() {
		return rotearPrivateLabel;
	}

	/**
	 * @param rotearPrivateLabel the rotearPrivateLabel to set
	 */
	public void setRotearPrivateLabel(boolean rotearPrivateLabel) {
		this.rotearPrivateLabel = rotearPrivateLabel;
	}
	/**
	 * @param rotearPrivateLabelCtrl the rotearPrivateLabelCtrl to set
	 */
	public void setRotearPrivateLabelCtrl(boolean rotearPrivateLabelCtrl) {
		this.rotearPrivateLabelCtrl = rotearPrivateLabelCtrl;
	}
	/**
	 * @return the rotearPrivateLabelCtrl
	 */
	public boolean isRotearPrivateLabelCtrl() {
		return rotearPrivateLabelCtrl;
	}


	/**
	 * Plain int, 0 until set; setCodigoTabela does not raise codigoTabelaCtrl.
	 */
	public int getCodigoTabela() {
		return codigoTabela;
	}

	public void setCodigoTabela(int codigoTabela) {
		this.codigoTabela = codigoTabela;
	}

	public void setCodigoTabelaCtrl(boolean codigoTabelaCtrl) {
		this.codigoTabelaCtrl = codigoTabelaCtrl;
	}

	public boolean isCodigoTabelaCtrl() {
		return codigoTabelaCtrl;
	}

	/**
	 * Returns the stored ConfTimeoutPin reference, or null if none was set.
	 */
	public ConfTimeoutPin getTimeoutPin() {
		return timeoutPin;
	}

	public void setTimeoutPin(ConfTimeoutPin timeoutPin) {
		this.timeoutPin = timeoutPin;
	}

	public boolean isTimeoutPinCtrl() {
		return timeoutPinCtrl;
	}

	public void setTimeoutPinCtrl(boolean timeoutPinCtrl) {
		this.timeoutPinCtrl = timeoutPinCtrl;
	}

	public boolean isCapturaApenasLinhaDigitavel() {
		return capturaApenasLinhaDigitavel;
	}

	public void setCapturaApenasLinhaDigitavel(boolean capturaApenasLinhaDigitavel) {
		this.capturaApenasLinhaDigitavel = capturaApenasLinhaDigitavel;
	}

	public boolean isCapturaApenasLinhaDigitavelCtrl() {
		return capturaApenasLinhaDigitavelCtrl;
	}

	public void setCapturaApenasLinhaDigitavelCtrl(boolean capturaApenasLinhaDigitavelCtrl) {
		this.capturaApenasLinhaDigitavelCtrl = capturaApenasLinhaDigitavelCtrl;
	}

	/**
	 * @return the confTraceApiwebctf
	 */
	public ConfTraceApiwebctf getConfTraceApiwebctf() {
		return confTraceApiwebctf;
	}
	/**
	 * @param confTraceApiwebctf the confTraceApiwebctf to set
	 */
	public void setConfTraceApiwebctf(ConfTraceApiwebctf confTraceApiwebctf) {
		this.confTraceApiwebctf = confTraceApiwebctf;
	}
	/**
	 * @return the confTraceApiwebctfCtrl
	 */
	public boolean isConfTraceApiwebctfCtrl() {
		return confTraceApiwebctfCtrl;
	}
	/**
	 * @param confTraceApiwebctfCtrl the confTraceApiwebctfCtrl to set
	 */
	public void setConfTraceApiwebctfCtrl(boolean confTraceApiwebctfCtrl) {
		this.confTraceApiwebctfCtrl = confTraceApiwebctfCtrl;
	}
	/**
	 * @return the pingUDP
	 */
	public boolean isPingUDP() {
		return pingUDP;
	}
	/**
	 * @param pingUDP the pingUDP to set
	 */
	public void setPingUDP(boolean pingUDP) {
		this.pingUDP = pingUDP;
	}
	/**
	 * @return the pingUDPCtrl
	 */
	public boolean isPingUDPCtrl() {
		return pingUDPCtrl;
	}
	/**
	 * @param pingUDPCtrl the pingUDPCtrl to set
	 */
	public void setPingUDPCtrl(boolean pingUDPCtrl) {
		this.pingUDPCtrl = pingUDPCtrl;
	}

	/**
	 * @return the tipoIntegracao
	 */
	public String getTipoIntegracao() {
		return tipoIntegracao;
	}

	/**
	 * @param tipoIntegracao the tipoIntegracao to set
	 */
	public void setTipoIntegracao(String tipoIntegracao) {
		this.tipoIntegracao = tipoIntegracao;
	}

	/**
	 * @return the tipoIntegracaoCtrl
	 */
	public boolean isTipoIntegracaoCtrl() {
		return tipoIntegracaoCtrl;
	}

	/**
	 * @param tipoIntegracaoCtrl the tipoIntegracaoCtrl to set
	 */
	public void setTipoIntegracaoCtrl(boolean tipoIntegracaoCtrl) {
		this.tipoIntegracaoCtrl = tipoIntegracaoCtrl;
	}

	/**
	 * @return the cnpj
	 */
	public String getCnpj() {
		return cnpj;
	}

	/**
	 * @param cnpj the cnpj to set
	 */
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	/**
	 * @return the cnpjCtrl
	 */
	public boolean isCnpjCtrl() {
		return cnpjCtrl;
	}

	/**
	 * @param cnpjCtrl the cnpjCtrl to set
	 */
	public void setCnpjCtrl(boolean cnpjCtrl) {
		this.cnpjCtrl = cnpjCtrl;
	}


	public boolean isAcSuportaPlataformaPromocional() {
		return acSuportaPlataformaPromocional;
	}

	public void setAcSuportaPlataformaPromocional(boolean acSuportaPlataformaPromocional) {
		this.acSuportaPlataformaPromocional =
				acSuportaPlataformaPromocional;
	}
	public boolean isAcSuportaPlataformaPromocionalCtrl() {
		return acSuportaPlataformaPromocionalCtrl;
	}

	public void setAcSuportaPlataformaPromocionalCtrl(boolean acSuportaPlataformaPromocionalCtrl) {
		this.acSuportaPlataformaPromocionalCtrl =
				acSuportaPlataformaPromocionalCtrl;
	}


	/**
	 * Returns the value stored by setCapturaEncargosCCB; the matching flag is read separately
	 * through isCapturaEncargosCCBCtrl.
	 */
	public boolean insCapturaEncargosCCB() {
		return capturaEncargosCCB;
	}

	public void setCapturaEncargosCCB(boolean capturaEncargosCCB){
		this.capturaEncargosCCB = capturaEncargosCCB;
	}
	public boolean isCapturaEncargosCCBCtrl() {
		return capturaEncargosCCBCtrl;
	}

	public void setCapturaEncargosCCBCtrl(boolean capturaEncargosCCBCtrl) {
		this.capturaEncargosCCBCtrl = capturaEncargosCCBCtrl;
	}


	public int getTentativasConexaoPinpad() {
		return tentativasConexaoPinpad;
	}

	/**
	 * Stores the attempt count as given, with no lower bound, and leaves
	 * tentativasConexaoPinpadCtrl unchanged.
	 */
	public void setTentativasConexaoPinpad(int tentativasConexaoPinpad) {
		this.tentativasConexaoPinpad = tentativasConexaoPinpad;
	}

	public boolean isTentativasConexaoPinpadCtrl() {
		return tentativasConexaoPinpadCtrl;
	}

	public void setTentativasConexaoPinpadCtrl(boolean tentativasConexaoPinpadCtrl) {
		this.tentativasConexaoPinpadCtrl = tentativasConexaoPinpadCtrl;
	}

	public boolean isCapturaTelefonePinpad() {
		return capturaTelefonePinpad;
	}

	public void	setCapturaTelefonePinpad(boolean capturaTelefonePinpad) {
		this.capturaTelefonePinpad = capturaTelefonePinpad;
	}

	public boolean isCapturaTelefonePinpadCtrl() {
		return capturaTelefonePinpadCtrl;
	}

	public void	setCapturaTelefonePinpadCtrl(boolean capturaTelefonePinpadCtrl) {
		this.capturaTelefonePinpadCtrl = capturaTelefonePinpadCtrl;
	}

	public boolean isPermiteValoresVariaveis() {
		return permiteValoresVariaveis;
	}

	public void setPermiteValoresVariaveis(boolean permiteValoresVariaveis) {
		this.permiteValoresVariaveis = permiteValoresVariaveis;
	}
	public boolean isPermiteValoresVariaveisCtrl() {
		return permiteValoresVariaveisCtrl;
	}

	public void setPermiteValoresVariaveisCtrl(boolean permiteValoresVariaveisCtrl) {
		this.permiteValoresVariaveisCtrl = permiteValoresVariaveisCtrl;
	}

	/**
	 * @return the ipFusion
	 */
	public String getIpFusion() {
		return ipFusion;
	}
	/**
	 * @param ipFusion the ipFusion to set
	 */
	public void setIpFusion(String ipFusion) {
		this.ipFusion = ipFusion;
	}
	/**
	 * @return the ipFusionCtrl
	 */
	public boolean isIpFusionCtrl() {
		return ipFusionCtrl;
	}
	/**
	 * @param ipFusionCtrl the ipFusionCtrl to set
	 */
	public void setIpFusionCtrl(boolean ipFusionCtrl) {
		this.ipFusionCtrl = ipFusionCtrl;
	}
	/**
	 * @return the portaFusion
	 */
	public int getPortaFusion() {
		return portaFusion;
	}
	/**
	 * @param portaFusion the portaFusion to set
	 */
	public void setPortaFusion(int portaFusion) {
		this.portaFusion = portaFusion;
	}
	/**
	 * @return the portaFusionCtrl
	 */
	public boolean isPortaFusionCtrl() {
		return portaFusionCtrl;
	}
	/**
	 * @param portaFusionCtrl the portaFusionCtrl to set
	 */
	public void setPortaFusionCtrl(boolean portaFusionCtrl) {
		this.portaFusionCtrl = portaFusionCtrl;
	}


	public String getTokenTerminal() {
		return tokenTerminal;
	}


	/**
	 * Stores the token, then raises tokenTerminalCtrl, even for null. Since the flag setter is
	 * private, the flag cannot be lowered through this class's public methods.
	 */
	public void setTokenTerminal(String tokenTerminal) {
		this.tokenTerminal = tokenTerminal;
		setTokenTerminalCtrl(true);
	}


	/**
	 * Its one caller in this class passes true.
	 */
	private void setTokenTerminalCtrl(boolean tokenTerminalCtrl) {
		this.tokenTerminalCtrl = tokenTerminalCtrl;
	}


	public boolean isTokenTerminalCtrl(){
		return tokenTerminalCtrl;
	}


	/**
	 * @return the comunicacaoCTF
	 */
	public  String[] getComunicacaoCTF () {
		return comunicacaoCTF;
	}
	/**
	 * @param comunicacaoCTF the comunicacaoCTF to set
	 */
	public void setComunicacaoCTF (String[] comunicacaoCTF ) {
		this.comunicacaoCTF  = comunicacaoCTF ;
		setComunicacaoCTFCtrl(true);
	}
	private void setComunicacaoCTFCtrl(boolean comunicacaoCTFCtrl) {
		this.comunicacaoCTFCtrl = comunicacaoCTFCtrl;
	}
	public boolean isComunicacaoCTFCtrl(){
		return comunicacaoCTFCtrl;
	}

	/**
	 * @return the certificadoHttps
	 */
	public String getCertificadoHttps() {
		return certificadoHttps;
	}

	/**
	 * @param certificadoHttps the certificadoHttps to set
	 */
	public void setCertificadoHttps(String certificadoHttps) {
		this.certificadoHttps = certificadoHttps;
		setCertificadoHttpsCtrl(true);
	}
	private void setCertificadoHttpsCtrl(boolean certificadoHttpsCtrl) {
		this.certificadoHttpsCtrl = certificadoHttpsCtrl;
	}
	public boolean isCertificadoHttpsCtrl(){
		return certificadoHttpsCtrl;
	}
	/**
	 * @return the capturaTelefoneDuplaCaptura
	 */
	public boolean isCapturaTelefoneDuplaCaptura() {
		return capturaTelefoneDuplaCaptura;
	}
	/**
	 * @param capturaTelefoneDuplaCaptura the capturaTelefoneDuplaCaptura to set
	 */
	public void setCapturaTelefoneDuplaCaptura(boolean capturaTelefoneDuplaCaptura) {
		this.capturaTelefoneDuplaCaptura = capturaTelefoneDuplaCaptura;
	}
	/**
	 * @return the capturaTelefoneDuplaCapturaCtrl
	 */
	public boolean isCapturaTelefoneDuplaCapturaCtrl() {
		return capturaTelefoneDuplaCapturaCtrl;
	}
	/**
	 * @param capturaTelefoneDuplaCapturaCtrl the capturaTelefoneDuplaCapturaCtrl to set
	 */
	public void setCapturaTelefoneDuplaCapturaCtrl(boolean capturaTelefoneDuplaCapturaCtrl) {
		this.capturaTelefoneDuplaCapturaCtrl = capturaTelefoneDuplaCapturaCtrl;
	}
	/**
	 * @return the capturaTelefoneDoisDisplay
	 */
	public boolean isCapturaTelefoneDoisDisplay() {
		return capturaTelefoneDoisDisplay;
	}
	/**
	 * @param capturaTelefoneDoisDisplay the capturaTelefoneDoisDisplay to set
	 */
	public void setCapturaTelefoneDoisDisplay(boolean capturaTelefoneDoisDisplay) {
		this.capturaTelefoneDoisDisplay = capturaTelefoneDoisDisplay;
	}
	/**
	 * @return the capturaTelefoneDoisDisplayCtrl
	 */
	public boolean isCapturaTelefoneDoisDisplayCtrl() {
		return capturaTelefoneDoisDisplayCtrl;
	}
	/**
	 * @param capturaTelefoneDoisDisplayCtrl the capturaTelefoneDoisDisplayCtrl to set
	 */
	public void setCapturaTelefoneDoisDisplayCtrl(boolean capturaTelefoneDoisDisplayCtrl) {
		this.capturaTelefoneDoisDisplayCtrl = capturaTelefoneDoisDisplayCtrl;
	}
	/**
	 * @return the confirmaDddTelefone
	 */
	public boolean isConfirmaDddTelefone() {
		return confirmaDddTelefone;
	}
	/**
	 * @param confirmaDddTelefone the confirmaDddTelefone to set
	 */
	public void setConfirmaDddTelefone(boolean confirmaDddTelefone) {
		this.confirmaDddTelefone = confirmaDddTelefone;
	}
	/**
	 * @return the confirmaDddTelefoneCtrl
	 */
	public boolean isConfirmaDddTelefoneCtrl() {
		return confirmaDddTelefoneCtrl;
	}
	/**
	 * @param confirmaDddTelefoneCtrl the confirmaDddTelefoneCtrl to set
	 */
	public void setConfirmaDddTelefoneCtrl(boolean confirmaDddTelefoneCtrl) {
		this.confirmaDddTelefoneCtrl = confirmaDddTelefoneCtrl;
	}
	/**
	 * @return the versaoLayoutCD
	 */
	public int getVersaoLayoutCD() {
		return versaoLayoutCD;
	}
	/**
	 * @param versaoLayoutCD the versaoLayoutCD to set
	 */
	public void setVersaoLayoutCD(int versaoLayoutCD) {
		this.versaoLayoutCD = versaoLayoutCD;
	}
	/**
	 * @return the versaoLayoutCDCtrl
	 */
	public boolean isVersaoLayoutCDCtrl() {
		return versaoLayoutCDCtrl;
	}
	/**
	 * @param versaoLayoutCDCtrl the versaoLayoutCDCtrl to set
	 */
	public void setVersaoLayoutCDCtrl(boolean versaoLayoutCDCtrl) {
		this.versaoLayoutCDCtrl = versaoLayoutCDCtrl;
	}
	public ConfContingenciaConexao getConfContingenciaConexao() {
		return confContingenciaConexao;
	}
	/**
	 * Stores the reference and raises confContingenciaConexaoCtrl; passing null still leaves the
	 * flag true.
	 */
	public void setConfContingenciaConexao(ConfContingenciaConexao confContingenciaConexao) {
		this.confContingenciaConexao = confContingenciaConexao;
		setConfContingenciaConexaoCtrl(true);
	}
	private void setConfContingenciaConexaoCtrl(boolean confContingenciaConexaoCtrl){
		this.confContingenciaConexaoCtrl = confContingenciaConexaoCtrl;
	}
	public boolean isConfContingenciaConexaoCtrl(){
		return confContingenciaConexaoCtrl;
	}

	/**
	 * Stores the version only; versaoPathTerminalCtrl changes solely through the protected setter.
	 */
	public void setVersaoPathTerminal(int versaoPathTerminal) {
		this.versaoPathTerminal = versaoPathTerminal;

	}
	public int getVersaoPathTerminal() {
		return versaoPathTerminal;
	}
	/**
	 * Protected, so code outside this package and its subclasses cannot change this flag.
	 */
	protected void setVersaoPathTerminalCtrl(boolean ctrl) {
		versaoPathTerminalCtrl = ctrl;

	}
	/**
	 * Protected as well, so the flag can be read only from this package or a subclass.
	 */
	protected boolean isVersaoPathTerminalCtrl() {
		return versaoPathTerminalCtrl;
	}
	public boolean isMultiEC() {
		return multiEC;
	}
	public void setMultiEC(boolean multiEC) {
		this.multiEC = multiEC;
	}
	public boolean isMultiECCtrl() {
		return multiECCtrl;
	}
	public void setMultiECCtrl(boolean multiECCtrl) {
		this.multiECCtrl = multiECCtrl;
	}
	/**
	 * Returns null until setCodigoGrupoMultiEC runs, whatever multiEC holds.
	 */
	public Integer getCodigoGrupoMultiEC() {
		return codigoGrupoMultiEC;
	}
	public void setCodigoGrupoMultiEC(Integer codigoGrupoMultiEC) {
		this.codigoGrupoMultiEC = codigoGrupoMultiEC;
	}
	public boolean isCodigoGrupoMultiECCtrl() {
		return codigoGrupoMultiECCtrl;
	}
	public void setCodigoGrupoMultiECCtrl(boolean codigoGrupoMultiECCtrl) {
		this.codigoGrupoMultiECCtrl = codigoGrupoMultiECCtrl;
	}
	/**
	 * Stores the reference and raises confClienteServicoCtrl; null is accepted and still raises
	 * the flag.
	 */
	public void setConfClienteServico(ConfClienteServico confClienteServico) {
		this.confClienteServico = confClienteServico;
		setConfClienteServicoCtrl(true);
	}
	public ConfClienteServico getConfClienteServico() {
		return confClienteServico;
	}
	private void setConfClienteServicoCtrl(boolean confClienteServicoCtrl) {
		this.confClienteServicoCtrl = confClienteServicoCtrl;
	}
	public boolean isConfClienteServicoCtrl() {
		return confClienteServicoCtrl;
	}
	public ConfPOSTef getConfPOSTef() {
		return confPOSTef;
	}
	/**
	 * Stores the reference and raises confPOSTefCtrl; the private flag setter keeps it from being
	 * lowered from outside.
	 */
	public void setConfPOSTef(ConfPOSTef confPOSTef) {
		this.confPOSTef = confPOSTef;
		setConfPOSTefCtrl(true);
	}
	private void setConfPOSTefCtrl(boolean confPOSTefCtrl) {
		this.confPOSTefCtrl = confPOSTefCtrl;
	}
	public boolean isConfPOSTefCtrl() {
		return confPOSTefCtrl;
	}
	public boolean isEnvioCupomIntegracao() {
		return envioCupomIntegracao;
	}
	public void setEnvioCupomIntegracao(boolean envioCupomIntegracao) {
		this.envioCupomIntegracao = envioCupomIntegracao;
	}
	public boolean isEnvioCupomIntegracaoCtrl() {
		return envioCupomIntegracaoCtrl;
	}
	public void setEnvioCupomIntegracaoCtrl(boolean envioCupomIntegracaoCtrl) {
		this.envioCupomIntegracaoCtrl = envioCupomIntegracaoCtrl;
	}

	/**
	 * Stores the value only; desabilitadaDigitacaoCtrl must be set separately through
	 * setDesabilitadaDigitacaoCtrl.
	 */
	public void setDesabilitadaDigitacao(boolean desabilitadaDigitacao) {
		this.desabilitadaDigitacao = desabilitadaDigitacao;
	}
	public boolean isDesabilitadaDigitacao() {
		return desabilitadaDigitacao;
	}
	public void setDesabilitadaDigitacaoCtrl(boolean desabilitadaDigitacaoCtrl) {
		this.desabilitadaDigitacaoCtrl = desabilitadaDigitacaoCtrl;
	}
	public boolean isDesabilitadaDigitacaoCtrl() {
		return desabilitadaDigitacaoCtrl;
	}

}
