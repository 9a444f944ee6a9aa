/*
 * Carries the full outcome of one transaction back to the caller as a plain mutable bean. It holds
 * the operation and terminal identification, the return code with its error code and message
 * lines, approval and NSU data, amounts and instalment limits, card and network details, the cupom
 * texts, and one optional nested Resposta object for each kind of operation. It has no logic of
 * its own: each accessor reads or writes exactly one field, with no validation, copying or derived
 * values. A field that the assembling code never sets keeps its Java default, which is 0 for
 * primitives and null for objects.
 */
package com.fensaro.ctfclient.servicos;

import com.fensaro.ctfclient.operacoes.model.TaxaJuroParcela;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Resultado de uma transacao do CTFClient, devolvido ao integrador (montado pelo CTFClientCore a partir da SaidaApiTefC).
 */
public class SaidaCTFClient {

	/**
	 * Identifiers such as operacao, numeroTransacao and identConsulta are primitives, so a value
	 * that was never set reads as 0 and cannot be told apart from a real 0.
	 */
	private int operacao;
	private int numeroTransacao;
	private long identConsulta;
	private String documento;
	private String estabelecimento;
	private String loja;
	private String terminal;
	/**
	 * codigoRetorno, codigoErro and mensagemCTF are the only fields filled by the error
	 * constructor. mensagemCTF holds the message as an array of lines.
	 */
	private int codigoRetorno;
	private String codigoErro;
	private String[] mensagemCTF;
	private String codigoAprovacao;
	/**
	 * nsuCTF and nsuCTFOriginal are ints and default to 0. nsuAutorizadora is a Long, so it alone
	 * can be null to show that it was never set.
	 */
	private int nsuCTF;
	private int nsuCTFOriginal;
	private Long nsuAutorizadora;
	private String codigoRespAutorizadora;
	private String codigoAutorizadora;
	private String nomeAutorizadora;
	private String codigoTransacaoCTF;
	private String codigoTransacaoCanceladaCTF;
	private String codigoMultitransacao;
	/**
	 * java.util.Date is mutable and is stored by reference, so changing the instance passed to a
	 * setter, or the one a getter returns, changes this result as well.
	 */
	private Date horarioTransacao;
	/**
	 * Amounts are BigDecimal and stay null until set. Compare them with compareTo, not equals,
	 * because equals also compares scale: 10.0 and 10.00 are unequal under equals, but compareTo
	 * returns 0.
	 */
	private BigDecimal valorTransacao;
	private BigDecimal valorTotal;
	private BigDecimal valorParcela;
	private BigDecimal valorEntrada;
	private BigDecimal valorSaque;
	private BigDecimal valorDesconto;
	private BigDecimal taxaJuros;
	private BigDecimal saldoCliente;
	/**
	 * numeroParcelas and the four min/max instalment counts are ints that default to 0. Nothing
	 * here checks that a minimum is not above its maximum.
	 */
	private int numeroParcelas;
	private Date data1aParcela;
	private int maxParcCJuros;
	private int maxParcSJuros;
	private int minParcCJuros;
	private int minParcSJuros;
	/**
	 * consultaParcelas keeps the list that was given to the setter, not a copy, and is null until
	 * it is set.
	 */
	private List<TaxaJuroParcela> consultaParcelas;
	private int tipoGarantia;
	private int tipoCapturaPreAutorizacao;
	private int tipoCapturaCartao;
	private int verificacaoPortadorCartao;
	/**
	 * numeroCartao and dataVencimentoCartao stay strings, so leading zeros and the received format
	 * are kept as they are. Nothing in this class parses or checks them.
	 */
	private String numeroCartao;
	private String dataVencimentoCartao;
	private String nomeCliente;
	private String nomeOperacao;
	private String nomeBandeiraProduto;
	private String nomeRedeAdquirente;
	/**
	 * codigoVan (int) and codigoVanAlfa (String) are set separately, and nothing here keeps them
	 * consistent with each other.
	 */
	private int codigoVan;
	private String codigoVanAlfa;
	private String nomeVan;
	private int codigoInstFinanceira;
	private String nomeInstFinanceira;
	private String dadosComplementaresTef;
	private String dadosConsultaFinanciamento;
	private String informacaoCriptografada;
	private String logomarca;
	private String capturaDadoPinpad;
	private String numeroValeTroca;
	/**
	 * statusParticipantePromocao is an Integer, so null means that no status was set, unlike the
	 * primitive ints around it.
	 */
	private Integer statusParticipantePromocao;
	private String splitPagamentoMktTransactionID;
	private String splitPagamentoPaymentID;
	/**
	 * Each cupom string is stored exactly as given. One that was never set is null, not an empty
	 * string.
	 */
	private String cupomCliente;
	private String cupomClienteReimpressao;
	private String cupomLojista;
	private String cupomLojistaReimpressao;
	private String cupomReduzido;
	/**
	 * Each TransacaoPendente in this list carries one NSU CTF. The list is kept by reference and
	 * is null until set.
	 */
	private List<TransacaoPendente> transacoesPendentes;
	/**
	 * This section holds one nested Resposta object per kind of operation. Each one stays null
	 * unless the assembling code sets it, so read them with a null check.
	 */
	private RespostaBypass respostaBypass;
	private RespostaConsultaAvs respostaConsultaAvs;
	private RespostaCorrespondenteBancario respostaCorrespondenteBancario;
	private RespostaPagamentoFaturaCartao respostaPagamentoFaturaCartao;
	private RespostaConsultaValoresCreditoDigital respostaConsultaValoresCreditoDigital;
	private RespostaCompraCreditoDigital respostaCompraCreditoDigital;
	private RespostaConsultaTelefoneCreditoDigital respostaConsultaTelefoneCreditoDigital;
	private RespostaValeGas respostaValeGas;
	private RespostaOperacaoCheque respostaCheque;
	private RespostaConsultaAnaliticaSPC respostaConsultaAnaliticaSPC;
	private RespostaAtivacaoCartaoPrepago respostaAtivacaoCartaoPrepago;
	private RespostaProdutosPromocionais respostaProdutosPromocionais;
	private RespostaSimulacaoCrediario respostaSimulacaoCrediario;
	private RespostaTransacoesSAA respostaTransacoesSAA;
	private RespostaConsultaEstabelecimentosMultiEC respostaConsultaEstabelecimentosMultiEC;
	private RespostaConsultaCartaoPrepagoDigital respostaConsultaCartaoPrepagoDigital;

	/**
	 * Leaves every field at its default: numbers 0, objects null.
	 */
	public SaidaCTFClient() {
	}

	/**
	 * Builds an error result that fills only the return code, the error code and the message
	 * lines; every other field keeps its default. For example, new SaidaCTFClient(5, codigo, msgs)
	 * has codigoRetorno 5, nsuCTF 0 and valorTransacao null.
	 */
	public SaidaCTFClient(int codigoRetorno, String codigoErro, String[] mensagemCTF) {
		this.codigoRetorno = codigoRetorno;
		this.codigoErro = codigoErro;
		// The array is kept as given, not copied.
		this.mensagemCTF = mensagemCTF;
	}

	public int getOperacao() { return operacao; }
	public void setOperacao(int operacao) { this.operacao = operacao; }

	public int getNumeroTransacao() { return numeroTransacao; }
	public void setNumeroTransacao(int numeroTransacao) { this.numeroTransacao = numeroTransacao; }

	public long getIdentConsulta() { return identConsulta; }
	public void setIdentConsulta(long identConsulta) { this.identConsulta = identConsulta; }

	public String getDocumento() { return documento; }
	public void setDocumento(String documento) { this.documento = documento; }

	public String getEstabelecimento() { return estabelecimento; }
	public void setEstabelecimento(String estabelecimento) { this.estabelecimento = estabelecimento; }

	public String getLoja() { return loja; }
	public void setLoja(String loja) { this.loja = loja; }

	public String getTerminal() { return terminal; }
	public void setTerminal(String terminal) { this.terminal = terminal; }

	/**
	 * Returns the last value stored, whether from the error constructor or from setCodigoRetorno,
	 * and 0 if neither ran.
	 */
	public int getCodigoRetorno() { return codigoRetorno; }
	public void setCodigoRetorno(int codigoRetorno) { this.codigoRetorno = codigoRetorno; }

	public String getCodigoErro() { return codigoErro; }
	public void setCodigoErro(String codigoErro) { this.codigoErro = codigoErro; }

	/**
	 * Getter and setter share one array object with the caller, so editing an element after either
	 * call changes this result.
	 */
	public String[] getMensagemCTF() { return mensagemCTF; }
	public void setMensagemCTF(String[] mensagemCTF) { this.mensagemCTF = mensagemCTF; }

	public String getCodigoAprovacao() { return codigoAprovacao; }
	public void setCodigoAprovacao(String codigoAprovacao) { this.codigoAprovacao = codigoAprovacao; }

	public int getNsuCTF() { return nsuCTF; }
	public void setNsuCTF(int nsuCTF) { this.nsuCTF = nsuCTF; }

	public int getNsuCTFOriginal() { return nsuCTFOriginal; }
	public void setNsuCTFOriginal(int nsuCTFOriginal) { this.nsuCTFOriginal = nsuCTFOriginal; }

	/**
	 * Returns null when no authorizer NSU was set. Unboxing that null into a long throws
	 * NullPointerException.
	 */
	public Long getNsuAutorizadora() { return nsuAutorizadora; }
	public void setNsuAutorizadora(Long nsuAutorizadora) { this.nsuAutorizadora = nsuAutorizadora; }

	public String getCodigoRespAutorizadora() { return codigoRespAutorizadora; }
	public void setCodigoRespAutorizadora(String codigoRespAutorizadora) { this.codigoRespAutorizadora = codigoRespAutorizadora; }

	public String getCodigoAutorizadora() { return codigoAutorizadora; }
	public void setCodigoAutorizadora(String codigoAutorizadora) { this.codigoAutorizadora = codigoAutorizadora; }

	public String getNomeAutorizadora() { return nomeAutorizadora; }
	public void setNomeAutorizadora(String nomeAutorizadora) { this.nomeAutorizadora = nomeAutorizadora; }

	public String getCodigoTransacaoCTF() { return codigoTransacaoCTF; }
	public void setCodigoTransacaoCTF(String codigoTransacaoCTF) { this.codigoTransacaoCTF = codigoTransacaoCTF; }

	public String getCodigoTransacaoCanceladaCTF() { return codigoTransacaoCanceladaCTF; }
	public void setCodigoTransacaoCanceladaCTF(String codigoTransacaoCanceladaCTF) { this.codigoTransacaoCanceladaCTF = codigoTransacaoCanceladaCTF; }

	public String getCodigoMultitransacao() { return codigoMultitransacao; }
	public void setCodigoMultitransacao(String codigoMultitransacao) { this.codigoMultitransacao = codigoMultitransacao; }

	/**
	 * Returns the stored Date itself, so the caller must not modify it unless it means to change
	 * this result.
	 */
	public Date getHorarioTransacao() { return horarioTransacao; }
	public void setHorarioTransacao(Date horarioTransacao) { this.horarioTransacao = horarioTransacao; }

	/**
	 * Returns null if the amount was never set. Callers doing arithmetic on it must check for null
	 * first.
	 */
	public BigDecimal getValorTransacao() { return valorTransacao; }
	public void setValorTransacao(BigDecimal valorTransacao) { this.valorTransacao = valorTransacao; }

	public BigDecimal getValorTotal() { return valorTotal; }
	public void setValorTotal(BigDecimal valorTotal) { this.valorTotal = valorTotal; }

	public BigDecimal getValorParcela() { return valorParcela; }
	public void setValorParcela(BigDecimal valorParcela) { this.valorParcela = valorParcela; }

	public BigDecimal getValorEntrada() { return valorEntrada; }
	public void setValorEntrada(BigDecimal valorEntrada) { this.valorEntrada = valorEntrada; }

	public BigDecimal getValorSaque() { return valorSaque; }
	public void setValorSaque(BigDecimal valorSaque) { this.valorSaque = valorSaque; }

	public BigDecimal getValorDesconto() { return valorDesconto; }
	public void setValorDesconto(BigDecimal valorDesconto) { this.valorDesconto = valorDesconto; }

	public BigDecimal getTaxaJuros() { return taxaJuros; }
	public void setTaxaJuros(BigDecimal taxaJuros) { this.taxaJuros = taxaJuros; }

	public BigDecimal getSaldoCliente() { return saldoCliente; }
	public void setSaldoCliente(BigDecimal saldoCliente) { this.saldoCliente = saldoCliente; }

	public int getNumeroParcelas() { return numeroParcelas; }
	public void setNumeroParcelas(int numeroParcelas) { this.numeroParcelas = numeroParcelas; }

	public Date getData1aParcela() { return data1aParcela; }
	public void setData1aParcela(Date data1aParcela) { this.data1aParcela = data1aParcela; }

	public int getMaxParcCJuros() { return maxParcCJuros; }
	public void setMaxParcCJuros(int maxParcCJuros) { this.maxParcCJuros = maxParcCJuros; }

	public int getMaxParcSJuros() { return maxParcSJuros; }
	public void setMaxParcSJuros(int maxParcSJuros) { this.maxParcSJuros = maxParcSJuros; }

	public int getMinParcCJuros() { return minParcCJuros; }
	public void setMinParcCJuros(int minParcCJuros) { this.minParcCJuros = minParcCJuros; }

	public int getMinParcSJuros() { return minParcSJuros; }
	public void setMinParcSJuros(int minParcSJuros) { this.minParcSJuros = minParcSJuros; }

	/**
	 * Returns the list held by this result. Adding to it or removing from it changes what later
	 * readers see.
	 */
	public List<TaxaJuroParcela> getConsultaParcelas() { return consultaParcelas; }
	public void setConsultaParcelas(List<TaxaJuroParcela> consultaParcelas) { this.consultaParcelas = consultaParcelas; }

	public int getTipoGarantia() { return tipoGarantia; }
	public void setTipoGarantia(int tipoGarantia) { this.tipoGarantia = tipoGarantia; }

	public int getTipoCapturaPreAutorizacao() { return tipoCapturaPreAutorizacao; }
	public void setTipoCapturaPreAutorizacao(int tipoCapturaPreAutorizacao) { this.tipoCapturaPreAutorizacao = tipoCapturaPreAutorizacao; }

	public int getTipoCapturaCartao() { return tipoCapturaCartao; }
	public void setTipoCapturaCartao(int tipoCapturaCartao) { this.tipoCapturaCartao = tipoCapturaCartao; }

	public int getVerificacaoPortadorCartao() { return verificacaoPortadorCartao; }
	public void setVerificacaoPortadorCartao(int verificacaoPortadorCartao) { this.verificacaoPortadorCartao = verificacaoPortadorCartao; }

	/**
	 * The card number comes back in the same form in which it was set. No masking or formatting
	 * happens here.
	 */
	public String getNumeroCartao() { return numeroCartao; }
	public void setNumeroCartao(String numeroCartao) { this.numeroCartao = numeroCartao; }

	public String getDataVencimentoCartao() { return dataVencimentoCartao; }
	public void setDataVencimentoCartao(String dataVencimentoCartao) { this.dataVencimentoCartao = dataVencimentoCartao; }

	public String getNomeCliente() { return nomeCliente; }
	public void setNomeCliente(String nomeCliente) { this.nomeCliente = nomeCliente; }

	public String getNomeOperacao() { return nomeOperacao; }
	public void setNomeOperacao(String nomeOperacao) { this.nomeOperacao = nomeOperacao; }

	public String getNomeBandeiraProduto() { return nomeBandeiraProduto; }
	public void setNomeBandeiraProduto(String nomeBandeiraProduto) { this.nomeBandeiraProduto = nomeBandeiraProduto; }

	public String getNomeRedeAdquirente() { return nomeRedeAdquirente; }
	public void setNomeRedeAdquirente(String nomeRedeAdquirente) { this.nomeRedeAdquirente = nomeRedeAdquirente; }

	public int getCodigoVan() { return codigoVan; }
	public void setCodigoVan(int codigoVan) { this.codigoVan = codigoVan; }

	public String getCodigoVanAlfa() { return codigoVanAlfa; }
	public void setCodigoVanAlfa(String codigoVanAlfa) { this.codigoVanAlfa = codigoVanAlfa; }

	public String getNomeVan() { return nomeVan; }
	public void setNomeVan(String nomeVan) { this.nomeVan = nomeVan; }

	public int getCodigoInstFinanceira() { return codigoInstFinanceira; }
	public void setCodigoInstFinanceira(int codigoInstFinanceira) { this.codigoInstFinanceira = codigoInstFinanceira; }

	public String getNomeInstFinanceira() { return nomeInstFinanceira; }
	public void setNomeInstFinanceira(String nomeInstFinanceira) { this.nomeInstFinanceira = nomeInstFinanceira; }

	public String getDadosComplementaresTef() { return dadosComplementaresTef; }
	public void setDadosComplementaresTef(String dadosComplementaresTef) { this.dadosComplementaresTef = dadosComplementaresTef; }

	public String getDadosConsultaFinanciamento() { return dadosConsultaFinanciamento; }
	public void setDadosConsultaFinanciamento(String dadosConsultaFinanciamento) { this.dadosConsultaFinanciamento = dadosConsultaFinanciamento; }

	public String getInformacaoCriptografada() { return informacaoCriptografada; }
	public void setInformacaoCriptografada(String informacaoCriptografada) { this.informacaoCriptografada = informacaoCriptografada; }

	public String getLogomarca() { return logomarca; }
	public void setLogomarca(String logomarca) { this.logomarca = logomarca; }

	public String getCapturaDadoPinpad() { return capturaDadoPinpad; }
	public void setCapturaDadoPinpad(String capturaDadoPinpad) { this.capturaDadoPinpad = capturaDadoPinpad; }

	public String getNumeroValeTroca() { return numeroValeTroca; }
	public void setNumeroValeTroca(String numeroValeTroca) { this.numeroValeTroca = numeroValeTroca; }

	/**
	 * Returns null when no status was set, so unboxing into an int throws NullPointerException in
	 * that case.
	 */
	public Integer getStatusParticipantePromocao() { return statusParticipantePromocao; }
	public void setStatusParticipantePromocao(Integer statusParticipantePromocao) { this.statusParticipantePromocao = statusParticipantePromocao; }

	public String getSplitPagamentoMktTransactionID() { return splitPagamentoMktTransactionID; }
	public void setSplitPagamentoMktTransactionID(String splitPagamentoMktTransactionID) { this.splitPagamentoMktTransactionID = splitPagamentoMktTransactionID; }

	public String getSplitPagamentoPaymentID() { return splitPagamentoPaymentID; }
	public void setSplitPagamentoPaymentID(String splitPagamentoPaymentID) { this.splitPagamentoPaymentID = splitPagamentoPaymentID; }

	/**
	 * Each cupom getter returns exactly the text that was set, or null.
	 */
	public String getCupomCliente() { return cupomCliente; }
	public void setCupomCliente(String cupomCliente) { this.cupomCliente = cupomCliente; }

	public String getCupomClienteReimpressao() { return cupomClienteReimpressao; }
	public void setCupomClienteReimpressao(String cupomClienteReimpressao) { this.cupomClienteReimpressao = cupomClienteReimpressao; }

	public String getCupomLojista() { return cupomLojista; }
	public void setCupomLojista(String cupomLojista) { this.cupomLojista = cupomLojista; }

	public String getCupomLojistaReimpressao() { return cupomLojistaReimpressao; }
	public void setCupomLojistaReimpressao(String cupomLojistaReimpressao) { this.cupomLojistaReimpressao = cupomLojistaReimpressao; }

	public String getCupomReduzido() { return cupomReduzido; }
	public void setCupomReduzido(String cupomReduzido) { this.cupomReduzido = cupomReduzido; }

	/**
	 * Returns the list itself, not a copy, or null when no pending transactions were set.
	 */
	public List<TransacaoPendente> getTransacoesPendentes() { return transacoesPendentes; }
	public void setTransacoesPendentes(List<TransacaoPendente> transacoesPendentes) { this.transacoesPendentes = transacoesPendentes; }

	/**
	 * Each nested Resposta getter returns null unless its setter was called.
	 */
	public RespostaBypass getRespostaBypass() { return respostaBypass; }
	public void setRespostaBypass(RespostaBypass respostaBypass) { this.respostaBypass = respostaBypass; }

	public RespostaConsultaAvs getRespostaConsultaAvs() { return respostaConsultaAvs; }
	public void setRespostaConsultaAvs(RespostaConsultaAvs respostaConsultaAvs) { this.respostaConsultaAvs = respostaConsultaAvs; }

	public RespostaCorrespondenteBancario getRespostaCorrespondenteBancario() { return respostaCorrespondenteBancario; }
	public void setRespostaCorrespondenteBancario(RespostaCorrespondenteBancario respostaCorrespondenteBancario) { this.respostaCorrespondenteBancario = respostaCorrespondenteBancario; }

	public RespostaPagamentoFaturaCartao getRespostaPagamentoFaturaCartao() { return respostaPagamentoFaturaCartao; }
	public void setRespostaPagamentoFaturaCartao(RespostaPagamentoFaturaCartao respostaPagamentoFaturaCartao) { this.respostaPagamentoFaturaCartao = respostaPagamentoFaturaCartao; }

	public RespostaConsultaValoresCreditoDigital getRespostaConsultaValoresCreditoDigital() { return respostaConsultaValoresCreditoDigital; }
	public void setRespostaConsultaValoresCreditoDigital(RespostaConsultaValoresCreditoDigital respostaConsultaValoresCreditoDigital) { this.respostaConsultaValoresCreditoDigital = respostaConsultaValoresCreditoDigital; }

	public RespostaCompraCreditoDigital getRespostaCompraCreditoDigital() { return respostaCompraCreditoDigital; }
	public void setRespostaCompraCreditoDigital(RespostaCompraCreditoDigital respostaCompraCreditoDigital) { this.respostaCompraCreditoDigital = respostaCompraCreditoDigital; }

	public RespostaConsultaTelefoneCreditoDigital getRespostaConsultaTelefoneCreditoDigital() { return respostaConsultaTelefoneCreditoDigital; }
	public void setRespostaConsultaTelefoneCreditoDigital(RespostaConsultaTelefoneCreditoDigital respostaConsultaTelefoneCreditoDigital) { this.respostaConsultaTelefoneCreditoDigital = respostaConsultaTelefoneCreditoDigital; }

	public RespostaValeGas getRespostaValeGas() { return respostaValeGas; }
	public void setRespostaValeGas(RespostaValeGas respostaValeGas) { this.respostaValeGas = respostaValeGas; }

	public RespostaOperacaoCheque getRespostaCheque() { return respostaCheque; }
	public void setRespostaCheque(RespostaOperacaoCheque respostaCheque) { this.respostaCheque = respostaCheque; }

	public RespostaConsultaAnaliticaSPC getRespostaConsultaAnaliticaSPC() { return respostaConsultaAnaliticaSPC; }
	public void setRespostaConsultaAnaliticaSPC(RespostaConsultaAnaliticaSPC respostaConsultaAnaliticaSPC) { this.respostaConsultaAnaliticaSPC = respostaConsultaAnaliticaSPC; }

	public RespostaAtivacaoCartaoPrepago getRespostaAtivacaoCartaoPrepago() { return respostaAtivacaoCartaoPrepago; }
	public void setRespostaAtivacaoCartaoPrepago(RespostaAtivacaoCartaoPrepago respostaAtivacaoCartaoPrepago) { this.respostaAtivacaoCartaoPrepago = respostaAtivacaoCartaoPrepago; }

	public RespostaProdutosPromocionais getRespostaProdutosPromocionais() { return respostaProdutosPromocionais; }
	public void setRespostaProdutosPromocionais(RespostaProdutosPromocionais respostaProdutosPromocionais) { this.respostaProdutosPromocionais = respostaProdutosPromocionais; }

	public RespostaSimulacaoCrediario getRespostaSimulacaoCrediario() { return respostaSimulacaoCrediario; }
	public void setRespostaSimulacaoCrediario(RespostaSimulacaoCrediario respostaSimulacaoCrediario) { this.respostaSimulacaoCrediario = respostaSimulacaoCrediario; }

	public RespostaTransacoesSAA getRespostaTransacoesSAA() { return respostaTransacoesSAA; }
	public void setRespostaTransacoesSAA(RespostaTransacoesSAA respostaTransacoesSAA) { this.respostaTransacoesSAA = respostaTransacoesSAA; }

	public RespostaConsultaEstabelecimentosMultiEC getRespostaConsultaEstabelecimentosMultiEC() { return respostaConsultaEstabelecimentosMultiEC; }
	public void setRespostaConsultaEstabelecimentosMultiEC(RespostaConsultaEstabelecimentosMultiEC respostaConsultaEstabelecimentosMultiEC) { this.respostaConsultaEstabelecimentosMultiEC = respostaConsultaEstabelecimentosMultiEC; }

	public RespostaConsultaCartaoPrepagoDigital getRespostaConsultaCartaoPrepagoDigital() { return respostaConsultaCartaoPrepagoDigital; }
	public void setRespostaConsultaCartaoPrepagoDigital(RespostaConsultaCartaoPrepagoDigital respostaConsultaCartaoPrepagoDigital) { this.respostaConsultaCartaoPrepagoDigital = respostaConsultaCartaoPrepagoDigital; }

}
