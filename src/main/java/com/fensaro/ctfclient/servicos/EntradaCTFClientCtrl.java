/*
 * Holds a request's inputs as private fields, most of them in pairs: a value plus a boolean whose
 * name ends in Ctrl. Every field has a getter, but only a few have setters, so most values can
 * only arrive by writing the fields directly. After that copy, the setters let code change the
 * operation, transaction number, NSU, reference date, document type, original terminal code, query
 * mark, multi-terminal mark and requesting terminal. The getters only return stored fields, so any
 * check on presence or validity falls to the caller, which reads each value next to its Ctrl flag.
 */
package com.fensaro.ctfclient.servicos;

import com.fensaro.ctfclient.apitef.model.ProdutoPromocional;
import com.fensaro.ctfclient.apitef.model.ProdutoSplitPagamento;
import com.fensaro.ctfclient.operacoes.model.Parcela;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Copia interna da {@link EntradaCTFClient} usada pelas operacoes: ReflectHelp.populate copia
 * cada campo de mesmo nome (valor e flag Ctrl), e o core acrescenta o terminal que fez o pedido.
 */
public class EntradaCTFClientCtrl {

	/**
	 * Has no Ctrl flag and is written only by setMultiTerminal at the end of the class; it reads
	 * false when never set.
	 */
	private boolean multiTerminal;
	/**
	 * The requesting terminal, written by setIdentTerminal. Until that setter runs it is null, so
	 * reading it earlier yields null.
	 */
	private IdentTerminal identTerminal;
	/**
	 * Primitive values such as this int start at 0 when nothing is written, so a 0 from getAgencia
	 * alone cannot show whether a value arrived. The paired agenciaCtrl flag is read separately
	 * through isAgenciaCtrl.
	 */
	private int agencia;
	private boolean agenciaCtrl;
	private String bairro;
	private boolean bairroCtrl;
	private int banco;
	private boolean bancoCtrl;
	private String bloco;
	private boolean blocoCtrl;
	private String cep;
	private boolean cepCtrl;
	private long cheque;
	private boolean chequeCtrl;
	private int ciclosPular;
	private boolean ciclosPularCtrl;
	/**
	 * Unlike most fields, codigoAutorizacao has no Ctrl companion, and neither do codigoPromocao
	 * and codigoRetirada below; callers can only test these for null.
	 */
	private String codigoAutorizacao;
	private String codigoAutorizadora;
	private boolean codigoAutorizadoraCtrl;
	private String codigoBarras;
	private boolean codigoBarrasCtrl;
	private String codigoCartaoPrepagoDigital;
	private boolean codigoCartaoPrepagoDigitalCtrl;
	private int codigoCliente;
	private boolean codigoClienteCtrl;
	private String codigoOperadoraTelefonia;
	private boolean codigoOperadoraTelefoniaCtrl;
	private int codigoOrigemTransacao;
	private boolean codigoOrigemTransacaoCtrl;
	private String codigoPromocao;
	private String codigoRetirada;
	private String codigoSeguraca;
	private boolean codigoSeguracaCtrl;
	private int codigoTabela;
	private boolean codigoTabelaCtrl;
	/**
	 * The Ctrl flag for codigoTerminalOriginal is declared here, while the value itself is the
	 * last field of the class. Both have setters, and setting one never changes the other.
	 */
	private boolean codigoTerminalOriginalCtrl;
	private String codigoTransacao;
	private boolean codigoTransacaoCtrl;
	private String codigoUsuarioPdv;
	private boolean codigoUsuarioPdvCtrl;
	private String codigoVoucher;
	private boolean codigoVoucherCtrl;
	private String complemento;
	private boolean complementoCtrl;
	private String configSubComercio;
	private boolean configSubComercioCtrl;
	/**
	 * consulta has no Ctrl flag. It is one of the few fields with a setter, so code can switch it
	 * after the copy.
	 */
	private boolean consulta;
	private long contaCorrente;
	private boolean contaCorrenteCtrl;
	/**
	 * dadosComplementaresTef has no Ctrl flag, so a null here is the only sign that nothing was
	 * written.
	 */
	private String dadosComplementaresTef;
	private Date dataAbertura;
	private boolean dataAberturaCtrl;
	private String dataEmissao;
	private boolean dataEmissaoCtrl;
	private Date dataNascimentoCliente;
	private boolean dataNascimentoClienteCtrl;
	private Date dataReferencia;
	private boolean dataReferenciaCtrl;
	private String dataVencimentoCartao;
	private boolean dataVencimentoCartaoCtrl;
	private String ddd;
	private boolean dddCtrl;
	private boolean desabilitaDigitacao;
	private boolean desabilitaDigitacaoCtrl;
	private int digitoVerificadorTelefone;
	private boolean digitoVerificadorTelefoneCtrl;
	private String documento;
	private boolean documentoCtrl;
	private String ecid;
	private boolean ecidCtrl;
	private String endereco;
	private boolean enderecoCtrl;
	private boolean executaConsultaFinanciamentoAutorizadora;
	private boolean executaConsultaFinanciamentoAutorizadoraCtrl;
	private int formaIdentificacaoPagamentoFatura;
	private boolean formaIdentificacaoPagamentoFaturaCtrl;
	private int formaPagamentoContas;
	private boolean formaPagamentoContasCtrl;
	private String identificacaoPagamentoFatura;
	private boolean identificacaoPagamentoFaturaCtrl;
	private String identificacaoSolucaoCerta;
	private boolean identificacaoSolucaoCertaCtrl;
	private String identificadorMultiEC;
	private boolean identificadorMultiECCtrl;
	private String identificadorWallet;
	private boolean identificadorWalletCtrl;
	private boolean ignorarExibirDadosAtivacaoCartaoPrepago;
	private boolean ignorarExibirDadosAtivacaoCartaoPrepagoCtrl;
	private String infoAdicionais;
	private boolean infoAdicionaisCtrl;
	/**
	 * The array is stored and returned as the same reference, so a caller that changes an element
	 * through getListaProdutos changes this object too. No Ctrl flag exists for it.
	 */
	private String[] listaProdutos;
	private String mad;
	private boolean madCtrl;
	private String matriculaOperador;
	private boolean matriculaOperadorCtrl;
	private String matriculaSupervisor;
	private boolean matriculaSupervisorCtrl;
	private String mcc;
	private boolean mccCtrl;
	private int modoEntradaCartao;
	private boolean modoEntradaCartaoCtrl;
	private int modoEntradaCodigoBarras;
	private boolean modoEntradaCodigoBarrasCtrl;
	/**
	 * nomeAc has no Ctrl flag, while versaoAc further down does have one, versaoAcCtrl, declared
	 * among the last fields.
	 */
	private String nomeAc;
	private String nomeCliente;
	private boolean nomeClienteCtrl;
	private int nsuCTF;
	private boolean nsuCTFCtrl;
	/**
	 * numero and its numeroCtrl flag are separated by numeroCartao and its flag, so pairs are
	 * matched by name, not by position in the list.
	 */
	private String numero;
	private String numeroCartao;
	private boolean numeroCartaoCtrl;
	private boolean numeroCtrl;
	private String numeroCupom;
	private String numeroItem;
	private boolean numeroItemCtrl;
	private int numeroParcelas;
	private boolean numeroParcelasCtrl;
	private String numeroPlano;
	private boolean numeroPlanoCtrl;
	/**
	 * numeroTransacao has a setter, and its flag numeroTransacaoCtrl sits near the end of the
	 * field list. The setter changes only the value and leaves the flag as it was.
	 */
	private int numeroTransacao;
	private int operacao;
	private boolean operacaoCtrl;
	/**
	 * A boxed Integer rather than an int, so it can be null; unboxing a null from getOptInPromocao
	 * into an int throws NullPointerException.
	 */
	private Integer optInPromocao;
	/**
	 * parcelas and parcelasCtrl form a pair. The Collection type gives no index or order of its
	 * own, so any order comes from the concrete collection stored here.
	 */
	private Collection<Parcela> parcelas;
	private boolean parcelasCtrl;
	private boolean permiteAprovacaoValorParcial;
	private boolean permiteAprovacaoValorParcialCtrl;
	private int pracaCompensacao;
	private boolean pracaCompensacaoCtrl;
	/**
	 * The three split-payment strings and the list below have no Ctrl flags, and each reads null
	 * when nothing was written.
	 */
	private String produtoSplitPagamentoMacAddress;
	private String produtoSplitPagamentoOrderId;
	private String produtoSplitPagamentoSellerId;
	private List<ProdutoSplitPagamento> produtosSplitPagamento;
	private String redeAdquirente;
	private int rg;
	private boolean rgCtrl;
	private String softDescriptor;
	private boolean softDescriptorCtrl;
	private String telefone;
	private boolean telefoneCtrl;
	private String telefoneFixo;
	private boolean telefoneFixoCtrl;
	private String telefoneMovel;
	private boolean telefoneMovelCtrl;
	/**
	 * listProdutosPromocionais sits between timestampProdutosPromocionais and
	 * timestampProdutosPromocionaisCtrl. The flag is named for the timestamp, and the list has no
	 * flag of its own.
	 */
	private String timestampProdutosPromocionais;
	private List<ProdutoPromocional> listProdutosPromocionais;
	private boolean timestampProdutosPromocionaisCtrl;
	private String tipoAutorizadora;
	private boolean tipoAutorizadoraCtrl;
	private int tipoConsultaSpc;
	private boolean tipoConsultaSpcCtrl;
	private int tipoDocumento;
	private boolean tipoDocumentoCtrl;
	private int tipoGarantia;
	private boolean tipoGarantiaCtrl;
	private int tipoIdentificacaoPagamentoFatura;
	private boolean tipoIdentificacaoPagamentoFaturaCtrl;
	private String tipoProduto;
	private String tipoRecargaCelular;
	private boolean tipoRecargaCelularCtrl;
	private String token;
	private boolean tokenCtrl;
	private String ucaf;
	private boolean ucafCtrl;
	/**
	 * BigDecimal amounts start as null, not zero, so callers doing arithmetic on them must handle
	 * null. valorParcela below is the only amount without a Ctrl flag.
	 */
	private BigDecimal valorAcrescimo;
	private boolean valorAcrescimoCtrl;
	private BigDecimal valorCancelamento;
	private boolean valorCancelamentoCtrl;
	private BigDecimal valorDesconto;
	private boolean valorDescontoCtrl;
	private BigDecimal valorEntrada;
	private boolean valorEntradaCtrl;
	private BigDecimal valorParcela;
	private BigDecimal valorSaque;
	private boolean valorSaqueCtrl;
	private BigDecimal valorTaxaEmbarque;
	private boolean valorTaxaEmbarqueCtrl;
	private BigDecimal valorTaxaServico;
	private boolean valorTaxaServicoCtrl;
	private BigDecimal valorTransacao;
	private boolean valorTransacaoCtrl;
	private String versaoAc;
	private int walletUtilizado;
	private boolean walletUtilizadoCtrl;
	private String xid;
	private boolean xidCtrl;
	/**
	 * cmc7 and info are declared before their flags. tipoCapturaPreAutorizacao and
	 * autenticacaoEmissor have no Ctrl flag, while cmc7Ctrl, infoCtrl, numeroTransacaoCtrl and
	 * versaoAcCtrl close the list.
	 */
	private String cmc7;
	private String info;
	private int tipoCapturaPreAutorizacao;
	private boolean autenticacaoEmissor;
	private boolean cmc7Ctrl;
	private boolean infoCtrl;
	private boolean numeroTransacaoCtrl;
	private boolean versaoAcCtrl;
	private String codigoTerminalOriginal;

	/**
	 * Every getter below returns its field unchanged, with no defaults, copies or checks, so
	 * calling order does not matter and no getter can fail.
	 */
	public int getAgencia() { return agencia; }
	public boolean isAgenciaCtrl() { return agenciaCtrl; }
	public String getBairro() { return bairro; }
	public boolean isBairroCtrl() { return bairroCtrl; }
	public int getBanco() { return banco; }
	public boolean isBancoCtrl() { return bancoCtrl; }
	public String getBloco() { return bloco; }
	public boolean isBlocoCtrl() { return blocoCtrl; }
	public String getCep() { return cep; }
	public boolean isCepCtrl() { return cepCtrl; }
	public long getCheque() { return cheque; }
	public boolean isChequeCtrl() { return chequeCtrl; }
	public int getCiclosPular() { return ciclosPular; }
	public boolean isCiclosPularCtrl() { return ciclosPularCtrl; }
	public String getCodigoAutorizacao() { return codigoAutorizacao; }
	public String getCodigoAutorizadora() { return codigoAutorizadora; }
	public boolean isCodigoAutorizadoraCtrl() { return codigoAutorizadoraCtrl; }
	public String getCodigoBarras() { return codigoBarras; }
	public boolean isCodigoBarrasCtrl() { return codigoBarrasCtrl; }
	public String getCodigoCartaoPrepagoDigital() { return codigoCartaoPrepagoDigital; }
	public boolean isCodigoCartaoPrepagoDigitalCtrl() { return codigoCartaoPrepagoDigitalCtrl; }
	public int getCodigoCliente() { return codigoCliente; }
	public boolean isCodigoClienteCtrl() { return codigoClienteCtrl; }
	public String getCodigoOperadoraTelefonia() { return codigoOperadoraTelefonia; }
	public boolean isCodigoOperadoraTelefoniaCtrl() { return codigoOperadoraTelefoniaCtrl; }
	public int getCodigoOrigemTransacao() { return codigoOrigemTransacao; }
	public boolean isCodigoOrigemTransacaoCtrl() { return codigoOrigemTransacaoCtrl; }
	public String getCodigoPromocao() { return codigoPromocao; }
	public String getCodigoRetirada() { return codigoRetirada; }
	public String getCodigoSeguraca() { return codigoSeguraca; }
	public boolean isCodigoSeguracaCtrl() { return codigoSeguracaCtrl; }
	public int getCodigoTabela() { return codigoTabela; }
	public boolean isCodigoTabelaCtrl() { return codigoTabelaCtrl; }
	public String getCodigoTerminalOriginal() { return codigoTerminalOriginal; }
	public boolean isCodigoTerminalOriginalCtrl() { return codigoTerminalOriginalCtrl; }
	/**
	 * With setCodigoTerminalOriginal near the end, the value and flag for the original terminal
	 * code can be written independently of each other.
	 */
	public void setCodigoTerminalOriginalCtrl(boolean codigoTerminalOriginalCtrl) { this.codigoTerminalOriginalCtrl = codigoTerminalOriginalCtrl; }
	public String getCodigoTransacao() { return codigoTransacao; }
	public boolean isCodigoTransacaoCtrl() { return codigoTransacaoCtrl; }
	public String getCodigoUsuarioPdv() { return codigoUsuarioPdv; }
	public boolean isCodigoUsuarioPdvCtrl() { return codigoUsuarioPdvCtrl; }
	/**
	 * The getters for codigoVoucher and codigoVoucherCtrl carry the suffix Ctah in their names, so
	 * a lookup by name for getCodigoVoucher or isCodigoVoucherCtrl finds nothing. The fields
	 * themselves keep the plain names.
	 */
	public String getCodigoVoucherCtah() { return codigoVoucher; }
	public boolean isCodigoVoucherCtahCtrl() { return codigoVoucherCtrl; }
	public String getComplemento() { return complemento; }
	public boolean isComplementoCtrl() { return complementoCtrl; }
	public String getConfigSubComercio() { return configSubComercio; }
	public boolean isConfigSubComercioCtrl() { return configSubComercioCtrl; }
	/**
	 * consulta is read and written only through this pair and has no flag beside it.
	 */
	public boolean isConsulta() { return consulta; }
	public void setConsulta(boolean consulta) { this.consulta = consulta; }
	public long getContaCorrente() { return contaCorrente; }
	public boolean isContaCorrenteCtrl() { return contaCorrenteCtrl; }
	public String getDadosComplementaresTef() { return dadosComplementaresTef; }
	public Date getDataAbertura() { return dataAbertura; }
	public boolean isDataAberturaCtrl() { return dataAberturaCtrl; }
	public String getDataEmissao() { return dataEmissao; }
	public boolean isDataEmissaoCtrl() { return dataEmissaoCtrl; }
	public Date getDataNascimentoCliente() { return dataNascimentoCliente; }
	public boolean isDataNascimentoClienteCtrl() { return dataNascimentoClienteCtrl; }
	public Date getDataReferencia() { return dataReferencia; }
	public boolean isDataReferenciaCtrl() { return dataReferenciaCtrl; }
	/**
	 * Writes only the flag. The date value is written by setDataReferencia near the end, so a
	 * caller changing both calls both setters.
	 */
	public void setDataReferenciaCtrl(boolean dataReferenciaCtrl) { this.dataReferenciaCtrl = dataReferenciaCtrl; }
	public String getDataVencimentoCartao() { return dataVencimentoCartao; }
	public boolean isDataVencimentoCartaoCtrl() { return dataVencimentoCartaoCtrl; }
	public String getDdd() { return ddd; }
	public boolean isDddCtrl() { return dddCtrl; }
	public boolean isDesabilitaDigitacao() { return desabilitaDigitacao; }
	public boolean isDesabilitaDigitacaoCtrl() { return desabilitaDigitacaoCtrl; }
	public int getDigitoVerificadorTelefone() { return digitoVerificadorTelefone; }
	public boolean isDigitoVerificadorTelefoneCtrl() { return digitoVerificadorTelefoneCtrl; }
	public String getDocumento() { return documento; }
	public boolean isDocumentoCtrl() { return documentoCtrl; }
	public String getEcid() { return ecid; }
	public boolean isEcidCtrl() { return ecidCtrl; }
	public String getEndereco() { return endereco; }
	public boolean isEnderecoCtrl() { return enderecoCtrl; }
	public boolean isExecutaConsultaFinanciamentoAutorizadora() { return executaConsultaFinanciamentoAutorizadora; }
	/**
	 * Returns executaConsultaFinanciamentoAutorizadoraCtrl even though its name drops the word
	 * Consulta, so it does not match the full field name.
	 */
	public boolean isExecutaFinanciamentoAutorizadoraCtrl() { return executaConsultaFinanciamentoAutorizadoraCtrl; }
	public int getFormaIdentificacaoPagamentoFatura() { return formaIdentificacaoPagamentoFatura; }
	public boolean isFormaIdentificacaoPagamentoFaturaCtrl() { return formaIdentificacaoPagamentoFaturaCtrl; }
	public int getFormaPagamentoContas() { return formaPagamentoContas; }
	public boolean isFormaPagamentoContasCtrl() { return formaPagamentoContasCtrl; }
	public String getIdentificacaoPagamentoFatura() { return identificacaoPagamentoFatura; }
	public boolean isIdentificacaoPagamentoFaturaCtrl() { return identificacaoPagamentoFaturaCtrl; }
	public String getIdentificacaoSolucaoCerta() { return identificacaoSolucaoCerta; }
	public boolean isIdentificacaoSolucaoCertaCtrl() { return identificacaoSolucaoCertaCtrl; }
	public String getIdentificadorMultiEC() { return identificadorMultiEC; }
	public boolean isIdentificadorMultiECCtrl() { return identificadorMultiECCtrl; }
	public String getIdentificadorWallet() { return identificadorWallet; }
	public boolean isIdentificadorWalletCtrl() { return identificadorWalletCtrl; }
	public boolean isIgnorarExibirDadosAtivacaoCartaoPrepago() { return ignorarExibirDadosAtivacaoCartaoPrepago; }
	public boolean isIgnorarExibirDadosAtivacaoCartaoPrepagoCtrl() { return ignorarExibirDadosAtivacaoCartaoPrepagoCtrl; }
	public String getInfoAdicionais() { return infoAdicionais; }
	public boolean isInfoAdicionaisCtrl() { return infoAdicionaisCtrl; }
	/**
	 * Returns the stored array itself, not a copy, so element changes a caller makes show up here.
	 */
	public String[] getListaProdutos() { return listaProdutos; }
	public String getMad() { return mad; }
	public boolean isMadCtrl() { return madCtrl; }
	public String getMatriculaOperador() { return matriculaOperador; }
	public boolean isMatriculaOperadorCtrl() { return matriculaOperadorCtrl; }
	public String getMatriculaSupervisor() { return matriculaSupervisor; }
	public boolean isMatriculaSupervisorCtrl() { return matriculaSupervisorCtrl; }
	public String getMcc() { return mcc; }
	public boolean isMccCtrl() { return mccCtrl; }
	public int getModoEntradaCartao() { return modoEntradaCartao; }
	public boolean isModoEntradaCartaoCtrl() { return modoEntradaCartaoCtrl; }
	public int getModoEntradaCodigoBarras() { return modoEntradaCodigoBarras; }
	public boolean isModoEntradaCodigoBarrasCtrl() { return modoEntradaCodigoBarrasCtrl; }
	public String getNomeAc() { return nomeAc; }
	public String getNomeCliente() { return nomeCliente; }
	public boolean isNomeClienteCtrl() { return nomeClienteCtrl; }
	public int getNsuCTF() { return nsuCTF; }
	public boolean isNsuCTFCtrl() { return nsuCTFCtrl; }
	/**
	 * Flag setter for nsuCTF; the value has its own setter, setNsuCTF, near the end of the class.
	 */
	public void setNsuCTFCtrl(boolean nsuCTFCtrl) { this.nsuCTFCtrl = nsuCTFCtrl; }
	public String getNumero() { return numero; }
	public String getNumeroCartao() { return numeroCartao; }
	public boolean isNumeroCartaoCtrl() { return numeroCartaoCtrl; }
	public boolean isNumeroCtrl() { return numeroCtrl; }
	public String getNumeroCupom() { return numeroCupom; }
	public String getNumeroItem() { return numeroItem; }
	public boolean isNumeroItemCtrl() { return numeroItemCtrl; }
	public int getNumeroParcelas() { return numeroParcelas; }
	public boolean isNumeroParcelasCtrl() { return numeroParcelasCtrl; }
	public String getNumeroPlano() { return numeroPlano; }
	public boolean isNumeroPlanoCtrl() { return numeroPlanoCtrl; }
	public int getNumeroTransacao() { return numeroTransacao; }
	/**
	 * numeroTransacao and operacao can be rewritten after the copy. operacaoCtrl has no setter, so
	 * changing operacao leaves its flag as copied.
	 */
	public void setNumeroTransacao(int numeroTransacao) { this.numeroTransacao = numeroTransacao; }
	public int getOperacao() { return operacao; }
	public void setOperacao(int operacao) { this.operacao = operacao; }
	public boolean isOperacaoCtrl() { return operacaoCtrl; }
	public Integer getOptInPromocao() { return optInPromocao; }
	/**
	 * Returns the stored collection reference, so adding or removing Parcela entries through it
	 * changes this object.
	 */
	public Collection<Parcela> getParcelas() { return parcelas; }
	public boolean isParcelasCtrl() { return parcelasCtrl; }
	public boolean isPermiteAprovacaoValorParcial() { return permiteAprovacaoValorParcial; }
	public boolean isPermiteAprovacaoValorParcialCtrl() { return permiteAprovacaoValorParcialCtrl; }
	public int getPracaCompensacao() { return pracaCompensacao; }
	public boolean isPracaCompensacaoCtrl() { return pracaCompensacaoCtrl; }
	public String getProdutoSplitPagamentoMacAddress() { return produtoSplitPagamentoMacAddress; }
	public String getProdutoSplitPagamentoOrderId() { return produtoSplitPagamentoOrderId; }
	public String getProdutoSplitPagamentoSellerId() { return produtoSplitPagamentoSellerId; }
	/**
	 * The split-payment list is returned as stored and is null when nothing was written.
	 */
	public List<ProdutoSplitPagamento> getProdutosSplitPagamento() { return produtosSplitPagamento; }
	public String getRedeAdquirente() { return redeAdquirente; }
	public int getRg() { return rg; }
	public boolean isRgCtrl() { return rgCtrl; }
	public String getSoftDescriptor() { return softDescriptor; }
	public boolean isSoftDescriptorCtrl() { return softDescriptorCtrl; }
	public String getTelefone() { return telefone; }
	public boolean isTelefoneCtrl() { return telefoneCtrl; }
	public String getTelefoneFixo() { return telefoneFixo; }
	public boolean isTelefoneFixoCtrl() { return telefoneFixoCtrl; }
	public String getTelefoneMovel() { return telefoneMovel; }
	public boolean isTelefoneMovelCtrl() { return telefoneMovelCtrl; }
	public String getTimestampProdutosPromocionais() { return timestampProdutosPromocionais; }
	/**
	 * Returns the promotional products list as stored. isTimestampProdutosPromocionaisCtrl reports
	 * only the flag named for the timestamp, not whether this list was filled.
	 */
	public List<ProdutoPromocional> getListProdutosPromocionais() { return listProdutosPromocionais; }
	public boolean isTimestampProdutosPromocionaisCtrl() { return timestampProdutosPromocionaisCtrl; }
	public String getTipoAutorizadora() { return tipoAutorizadora; }

	public boolean isTipoAutorizadoraCtrl() { return tipoAutorizadoraCtrl; }
	public int getTipoConsultaSpc() { return tipoConsultaSpc; }
	public boolean isTipoConsultaSpcCtrl() { return tipoConsultaSpcCtrl; }
	public int getTipoDocumento() { return tipoDocumento; }
	/**
	 * tipoDocumento and its flag both have setters, like the original terminal code, reference
	 * date and NSU pairs; each setter writes one side only.
	 */
	public void setTipoDocumento(int tipoDocumento) { this.tipoDocumento = tipoDocumento; }
	public boolean isTipoDocumentoCtrl() { return tipoDocumentoCtrl; }
	public void setTipoDocumentoCtrl(boolean tipoDocumentoCtrl) { this.tipoDocumentoCtrl = tipoDocumentoCtrl; }
	public int getTipoGarantia() { return tipoGarantia; }
	public boolean isTipoGarantiaCtrl() { return tipoGarantiaCtrl; }
	public int getTipoIdentificacaoPagamentoFatura() { return tipoIdentificacaoPagamentoFatura; }
	public boolean isTipoIdentificacaoPagamentoFaturaCtrl() { return tipoIdentificacaoPagamentoFaturaCtrl; }
	public String getTipoProduto() { return tipoProduto; }
	public String getTipoRecargaCelular() { return tipoRecargaCelular; }
	public boolean isTipoRecargaCelularCtrl() { return tipoRecargaCelularCtrl; }
	public String getToken() { return token; }
	public boolean isTokenCtrl() { return tokenCtrl; }
	public String getUcaf() { return ucaf; }
	public boolean isUcafCtrl() { return ucafCtrl; }
	public BigDecimal getValorAcrescimo() { return valorAcrescimo; }
	public boolean isValorAcrescimoCtrl() { return valorAcrescimoCtrl; }
	public BigDecimal getValorCancelamento() { return valorCancelamento; }
	public boolean isValorCancelamentoCtrl() { return valorCancelamentoCtrl; }
	public BigDecimal getValorDesconto() { return valorDesconto; }
	public boolean isValorDescontoCtrl() { return valorDescontoCtrl; }
	public BigDecimal getValorEntrada() { return valorEntrada; }
	public boolean isValorEntradaCtrl() { return valorEntradaCtrl; }
	/**
	 * There is no valorParcelaCtrl field, so no flag getter accompanies valorParcela.
	 */
	public BigDecimal getValorParcela() { return valorParcela; }
	public BigDecimal getValorSaque() { return valorSaque; }
	public boolean isValorSaqueCtrl() { return valorSaqueCtrl; }
	public BigDecimal getValorTaxaEmbarque() { return valorTaxaEmbarque; }
	public boolean isValorTaxaEmbarqueCtrl() { return valorTaxaEmbarqueCtrl; }
	public BigDecimal getValorTaxaServico() { return valorTaxaServico; }
	public boolean isValorTaxaServicoCtrl() { return valorTaxaServicoCtrl; }
	public BigDecimal getValorTransacao() { return valorTransacao; }
	public boolean isValorTransacaoCtrl() { return valorTransacaoCtrl; }
	public String getVersaoAc() { return versaoAc; }
	public int getWalletUtilizado() { return walletUtilizado; }
	public boolean isWalletUtilizadoCtrl() { return walletUtilizadoCtrl; }
	public String getXid() { return xid; }
	public boolean isXidCtrl() { return xidCtrl; }
	/**
	 * cmc7, info and versaoAc pair with the Ctrl getters a few lines below;
	 * tipoCapturaPreAutorizacao and autenticacaoEmissor have no flag getter at all.
	 */
	public String getCmc7() { return cmc7; }
	public String getInfo() { return info; }
	public int getTipoCapturaPreAutorizacao() { return tipoCapturaPreAutorizacao; }
	public boolean isAutenticacaoEmissor() { return autenticacaoEmissor; }
	public boolean isCmc7Ctrl() { return cmc7Ctrl; }
	public boolean isInfoCtrl() { return infoCtrl; }
	public boolean isNumeroTransacaoCtrl() { return numeroTransacaoCtrl; }
	public boolean isVersaoAcCtrl() { return versaoAcCtrl; }
	/**
	 * Value setters for the original terminal code, reference date and NSU; each leaves its Ctrl
	 * flag unchanged.
	 */
	public void setCodigoTerminalOriginal(String codigoTerminalOriginal) { this.codigoTerminalOriginal = codigoTerminalOriginal; }
	public void setDataReferencia(Date dataReferencia) { this.dataReferencia = dataReferencia; }
	public void setNsuCTF(int nsuCTF) { this.nsuCTF = nsuCTF; }
	/**
	 * The multi-terminal mark has a getter and setter but no flag.
	 */
	public boolean isMultiTerminal() { return multiTerminal; }
	public void setMultiTerminal(boolean multiTerminal) { this.multiTerminal = multiTerminal; }
	/**
	 * identTerminal is stored by reference. The setter accepts null, and the getter then returns
	 * null.
	 */
	public IdentTerminal getIdentTerminal() { return identTerminal; }
	public void setIdentTerminal(IdentTerminal identTerminal) { this.identTerminal = identTerminal; }
}
