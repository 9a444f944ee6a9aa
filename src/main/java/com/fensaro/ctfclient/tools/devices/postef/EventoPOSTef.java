/*
 * Holds the fields of one payment transaction event as plain properties on top of
 * EventoGenericoEntradaDados, which receives the source, identifier and default value given to the
 * constructors. No method computes or checks anything: each getter returns the field as stored and
 * each setter overwrites it, so callers fill in whatever subset their flow needs and readers must
 * handle unset values. The only value set at construction is codigoRetorno, which starts at -1 in
 * both constructors; the other primitive fields start at 0 or false and the object fields at null.
 */
package com.fensaro.ctfclient.tools.devices.postef;

import com.fensaro.ctfclient.tools.devices.EventoGenericoEntradaDados;

import java.math.BigDecimal;
import java.util.Date;

public class EventoPOSTef extends EventoGenericoEntradaDados {

	/**
	 * Version identifier checked by Java serialization; changing it makes data written with the
	 * old value fail to deserialize into this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Starts false, so an event built without a call to setPinpadRemoto reads as not remote.
	 */
	private boolean pinpadRemoto;
	/**
	 * Primitive int fields such as this one default to 0, so a stored 0 cannot be told apart from
	 * a value that was never set.
	 */
	private int codigoTransacao;
	/**
	 * Both constructors set this to -1, so unlike the other int fields it reads -1, not 0, until
	 * setCodigoRetorno is called; a reader can test for -1 to see that no return code was stored.
	 */
	private int codigoRetorno;
	private String codigoTransacaoCTF;
	/**
	 * Kept as BigDecimal, so the amount keeps exact decimal digits and scale; the setter stores
	 * the given instance, and since BigDecimal is immutable, sharing it between events has no side
	 * effect.
	 */
	private BigDecimal valorTransacao;
	private int numeroParcelas;
	private String codigoAutorizadora;
	private String codigoRespAutorizadora;
	private String documento;
	private int tipoDocumentoCliente;
	private String documentoCliente;
	/**
	 * An int, while nsuAutorizadora is a String, so the two are stored and compared differently.
	 */
	private int nsuCTF;
	private int taxaServico;
	private String timeStampTransacao;
	private String nsuAutorizadora;
	private String codigoAprovacao;
	private String mac;
	private String cnpj;
	private String codigoErro;
	private String descricaoTransacao;
	/**
	 * The client and establishment receipt texts each have a separate reprint field; setting one
	 * field of a pair leaves the other unchanged.
	 */
	private String cupomCliente;
	private String cupomEstabelecimento;
	private String cupomClienteReimpressao;
	private String cupomEstabelecimentoReimpressao;
	private String nomeAutorizadora;
	private String codigoVan;
	private String nomeVan;
	private String codigoInstFinanceira;
	private String nomeInstFinanceira;
	private String dataTransacao;
	private String horaTransacao;
	private String logomarca;
	private String cpf;
	private String cupomReduzido;
	private String display;
	private String nomeBandeira;
	private String codigoTerminal;
	private String nomeRedeAdquirente;
	
	/**
	 * A wrapper Long, unlike the int fields, so it stays null until setPontoVenda is called and
	 * callers that unbox it must check for null first.
	 */
	private Long pontoVenda;
	/**
	 * A mutable Date held by reference: the setter stores the caller's instance and the getter
	 * hands back that same instance, so changing it afterwards changes this event's value too.
	 */
	private Date dataAbertura;
	
	/**
	 * A plain int with default 0; the setter stores any value without checking it against a set of
	 * allowed ones.
	 */
	private int modeloIntegracao;
	
	/**
	 * Passes null as the third superclass argument, so it behaves like the three-argument
	 * constructor called with a null padrao.
	 */
	public EventoPOSTef(Object source, String id) {
		super(source, id, null);
		codigoRetorno = -1;
	}
	
	/**
	 * Forwards source, id and padrao unchanged to the superclass and then sets codigoRetorno to
	 * -1; keep this assignment in step with the other constructor so both start from the same
	 * state.
	 */
	public EventoPOSTef(Object source, String id, Object padrao) {
		super(source, id, padrao);
		codigoRetorno = -1;
	}

	public int getModeloIntegracao() {
		return modeloIntegracao;
	}

	public void setModeloIntegracao(int modeloIntegracao) {
		this.modeloIntegracao = modeloIntegracao;
	}

	public Long getPontoVenda() {
		return pontoVenda;
	}

	public void setPontoVenda(Long pontoVenda) {
		this.pontoVenda = pontoVenda;
	}

	public Date getDataAbertura() {
		return dataAbertura;
	}

	public void setDataAbertura(Date dataAbertura) {
		this.dataAbertura = dataAbertura;
	}

	public boolean isPinpadRemoto() {
		return pinpadRemoto;
	}

	public void setPinpadRemoto(boolean pinpadRemoto) {
		this.pinpadRemoto = pinpadRemoto;
	}

	public int getCodigoTransacao() {
		return codigoTransacao;
	}

	public void setCodigoTransacao(int codigoTransacao) {
		this.codigoTransacao = codigoTransacao;
	}
	
	/**
	 * Returns -1 when no code has been set, because of the constructor default.
	 */
	public int getCodigoRetorno() {
		return codigoRetorno;
	}

	public void setCodigoRetorno(int codigoRetorno) {
		this.codigoRetorno = codigoRetorno;
	}

	public String getCodigoTransacaoCTF() {
		return codigoTransacaoCTF;
	}

	public void setCodigoTransacaoCTF(String codigoTransacaoCTF) {
		this.codigoTransacaoCTF = codigoTransacaoCTF;
	}

	/**
	 * May return null, since valorTransacao has no default.
	 */
	public BigDecimal getValorTransacao() {
		return valorTransacao;
	}

	public void setValorTransacao(BigDecimal valorTransacao) {
		this.valorTransacao = valorTransacao;
	}

	public int getNumeroParcelas() {
		return numeroParcelas;
	}

	/**
	 * Accepts any int, including 0 or negative values, and stores it unchanged.
	 */
	public void setNumeroParcelas(int numeroParcelas) {
		this.numeroParcelas = numeroParcelas;
	}

	public String getCodigoAutorizadora() {
		return codigoAutorizadora;
	}

	public void setCodigoAutorizadora(String codigoAutorizadora) {
		this.codigoAutorizadora = codigoAutorizadora;
	}

	public String getCodigoRespAutorizadora() {
		return codigoRespAutorizadora;
	}

	public void setCodigoRespAutorizadora(String codigoRespAutorizadora) {
		this.codigoRespAutorizadora = codigoRespAutorizadora;
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public int getTipoDocumentoCliente() {
		return tipoDocumentoCliente;
	}

	public void setTipoDocumentoCliente(int tipoDocumentoCliente) {
		this.tipoDocumentoCliente = tipoDocumentoCliente;
	}

	public String getDocumentoCliente() {
		return documentoCliente;
	}

	public void setDocumentoCliente(String documentoCliente) {
		this.documentoCliente = documentoCliente;
	}

	public int getNsuCTF() {
		return nsuCTF;
	}

	public void setNsuCTF(int nsuCTF) {
		this.nsuCTF = nsuCTF;
	}

	public int getTaxaServico() {
		return taxaServico;
	}

	public void setTaxaServico(int taxaServico) {
		this.taxaServico = taxaServico;
	}

	public String getTimeStampTransacao() {
		return timeStampTransacao;
	}

	public void setTimeStampTransacao(String timeStampTransacao) {
		this.timeStampTransacao = timeStampTransacao;
	}

	public String getNsuAutorizadora() {
		return nsuAutorizadora;
	}

	public void setNsuAutorizadora(String nsuAutorizadora) {
		this.nsuAutorizadora = nsuAutorizadora;
	}

	public String getCodigoAprovacao() {
		return codigoAprovacao;
	}

	public void setCodigoAprovacao(String codigoAprovacao) {
		this.codigoAprovacao = codigoAprovacao;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	/**
	 * This String is separate from the int codigoRetorno; the class does not link the two, so
	 * setting one leaves the other as it was.
	 */
	public String getCodigoErro() {
		return codigoErro;
	}

	public void setCodigoErro(String codigoErro) {
		this.codigoErro = codigoErro;
	}

	public String getDescricaoTransacao() {
		return descricaoTransacao;
	}

	public void setDescricaoTransacao(String descricaoTransacao) {
		this.descricaoTransacao = descricaoTransacao;
	}

	public String getCupomCliente() {
		return cupomCliente;
	}

	public void setCupomCliente(String cupomCliente) {
		this.cupomCliente = cupomCliente;
	}

	public String getCupomEstabelecimento() {
		return cupomEstabelecimento;
	}

	public void setCupomEstabelecimento(String cupomEstabelecimento) {
		this.cupomEstabelecimento = cupomEstabelecimento;
	}

	public String getCupomClienteReimpressao() {
		return cupomClienteReimpressao;
	}

	public void setCupomClienteReimpressao(String cupomClienteReimpressao) {
		this.cupomClienteReimpressao = cupomClienteReimpressao;
	}

	public String getCupomEstabelecimentoReimpressao() {
		return cupomEstabelecimentoReimpressao;
	}

	public void setCupomEstabelecimentoReimpressao(
			String cupomEstabelecimentoReimpressao) {
		this.cupomEstabelecimentoReimpressao = cupomEstabelecimentoReimpressao;
	}

	public String getNomeAutorizadora() {
		return nomeAutorizadora;
	}

	public void setNomeAutorizadora(String nomeAutorizadora) {
		this.nomeAutorizadora = nomeAutorizadora;
	}

	public String getCodigoVan() {
		return codigoVan;
	}

	public void setCodigoVan(String codigoVan) {
		this.codigoVan = codigoVan;
	}

	public String getNomeVan() {
		return nomeVan;
	}

	public void setNomeVan(String nomeVan) {
		this.nomeVan = nomeVan;
	}

	public String getCodigoInstFinanceira() {
		return codigoInstFinanceira;
	}

	public void setCodigoInstFinanceira(String codigoInstFinanceira) {
		this.codigoInstFinanceira = codigoInstFinanceira;
	}

	public String getNomeInstFinanceira() {
		return nomeInstFinanceira;
	}

	public void setNomeInstFinanceira(String nomeInstFinanceira) {
		this.nomeInstFinanceira = nomeInstFinanceira;
	}

	public String getDataTransacao() {
		return dataTransacao;
	}

	public void setDataTransacao(String dataTransacao) {
		this.dataTransacao = dataTransacao;
	}

	public String getHoraTransacao() {
		return horaTransacao;
	}

	public void setHoraTransacao(String horaTransacao) {
		this.horaTransacao = horaTransacao;
	}

	public String getLogomarca() {
		return logomarca;
	}

	public void setLogomarca(String logomarca) {
		this.logomarca = logomarca;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getCupomReduzido() {
		return cupomReduzido;
	}

	public void setCupomReduzido(String cupomReduzido) {
		this.cupomReduzido = cupomReduzido;
	}

	/**
	 * Returns the stored text only; this class does not send it to any device.
	 */
	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
	
	public String getNomeBandeira() {
		return nomeBandeira;
	}

	public void setNomeBandeira(String nomeBandeira) {
		this.nomeBandeira = nomeBandeira;
	}

	public String getCodigoTerminal() {
		return codigoTerminal;
	}

	public void setCodigoTerminal(String codigoTerminal) {
		this.codigoTerminal = codigoTerminal;
	}

	public String getNomeRedeAdquirente() {
		return nomeRedeAdquirente;
	}

	public void setNomeRedeAdquirente(String nomeRedeAdquirente) {
		this.nomeRedeAdquirente = nomeRedeAdquirente;
	}
}
