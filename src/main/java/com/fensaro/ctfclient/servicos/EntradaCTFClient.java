/*
 * Holds the input values for one client transaction request as a mutable bean that callers fill
 * through setters and read back through getters. Most values are paired with a boolean whose name
 * ends in Ctrl, and the public setter of each such value also sets its flag to true. A reader can
 * then tell a value that was explicitly set, even to 0, false or null, from one still at its Java
 * default. Two deprecated members convert int arguments to the String fields numeroCupom and
 * tipoAutorizadora. The last four values have no flag, and collections, arrays and dates are
 * stored by reference.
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
 * There is no declared constructor, so every field starts at its Java default: 0 for numbers,
 * false for booleans and flags, and null for objects. A field counts as set only after its setter
 * has run. The instance is shared mutable state with no synchronization, so it should be filled
 * and read by one thread at a time or under outside locking.
 */
public class EntradaCTFClient {
	/**
	 * Named int codes. None of the setters in this class checks an argument against them, so any
	 * int is stored as given.
	 */
	public static final int MODO_ENTRADA_DOC_DIGITADO = 1;
	public static final int MODO_ENTRADA_DOC_SCANNER = 3;
	/**
	 * The three document type codes run from 1 to 3. Before setTipoDocumento is called,
	 * tipoDocumento holds 0, which matches none of these codes.
	 */
	public static final int TIPO_DOC_CNPJ = 1;
	public static final int TIPO_DOC_CPF = 2;
	public static final int TIPO_DOC_CONTA = 3;
	/**
	 * These two codes are 1 and 2. The explicit initial value of tipoGarantia, 0, matches neither
	 * of them.
	 */
	public static final int TIPO_GARANTIA_COM = 1;
	public static final int TIPO_GARANTIA_SEM = 2;

	/**
	 * COD_AUT_PBM is 0, the same as the default of any unset int field. An int holding 0 therefore
	 * cannot show by itself whether this code was chosen, and only a Ctrl flag, where one exists,
	 * can tell.
	 */
	public static final int COD_AUT_PBM = 0;
	public static final int COD_AUT_PAG_ELETRONICO = 1;

	/**
	 * Pattern used for most fields below: a value field and a same-named boolean ending in Ctrl.
	 * The public setter writes the value and then sets the flag to true. Only three flag setters
	 * in this class are public and can take false, so every other flag, once true, stays true for
	 * the life of the instance.
	 */
	private boolean agenciaCtrl;
	private int agencia;
	private boolean bancoCtrl;
	private int banco;
	private boolean numeroCartaoCtrl;
	private String numeroCartao;
	private boolean chequeCtrl;
	private long cheque;
	private boolean cmc7Ctrl;
	private String cmc7;
	private boolean codigoAutorizacaoCtrl;
	private String codigoAutorizacao;
	private boolean codigoAutorizadoraCtrl;
	private String codigoAutorizadora;
	private boolean codigoSeguracaCtrl;
	private String codigoSeguraca;
	private boolean contaCorrenteCtrl;
	private long contaCorrente;
	private boolean dataAberturaCtrl;
	private Date dataAbertura;
	private boolean dataReferenciaCtrl;
	private Date dataReferencia;
	private boolean documentoCtrl;
	private String documento;
	private boolean infoAdicionaisCtrl;
	private String infoAdicionais;
	private boolean medicamentoCtrl;
	private String medicamento;
	private boolean nsuCTFCtrl;
	private int nsuCTF;
	private int numeroParcelas;
	private boolean numeroParcelasCtrl;
	private String dataVencimentoCartao;
	private boolean dataVencimentoCartaoCtrl;
	private int numeroTransacao;
	private boolean numeroTransacaoCtrl;
	private int operacao;
	private boolean operacaoCtrl;
	private String codigoTransacao;
	private boolean codigoTransacaoCtrl;
	private boolean parcelasCtrl;
	/**
	 * Stored as the exact Collection the caller passed. Adding to or removing from that collection
	 * later changes what getParcelas returns, and nothing here checks its size against
	 * numeroParcelas.
	 */
	private Collection<Parcela> parcelas;
	private boolean pracaCompensacaoCtrl;
	private BigDecimal valorEntrada;
	private boolean valorEntradaCtrl;
	private BigDecimal valorParcela;
	private boolean valorParcelaCtrl;
	private BigDecimal valorSaque;
	private boolean valorSaqueCtrl;
	private BigDecimal valorTaxaEmbarque;
	private boolean valorTaxaEmbarqueCtrl;
	private int pracaCompensacao;
	private int tipoDocumento;
	private boolean tipoDocumentoCtrl;
	/**
	 * Explicitly 0, the same value the int default would give. The getter returns 0 before
	 * setTipoGarantia is called, and tipoGarantiaCtrl stays false until then.
	 */
	private int tipoGarantia = 0;
	private boolean tipoGarantiaCtrl;
	private boolean valorAcrescimoCtrl;
	private BigDecimal valorAcrescimo;
	private boolean valorDescontoCtrl;
	private BigDecimal valorDesconto;
	private BigDecimal valorTaxaServico;
	private boolean valorTaxaServicoCtrl;
	private BigDecimal valorTransacao;
	private boolean valorTransacaoCtrl;
	private BigDecimal valorCancelamento;
	private boolean valorCancelamentoCtrl;

	/**
	 * Three independent int entry modes exist: modoEntrada, modoEntradaCodigoBarras and
	 * modoEntradaCartao. Each has its own flag, so setting one does not mark or change the others.
	 */
	private int modoEntrada;
	private boolean modoEntradaCtrl;

	private String cep;
	private boolean cepCtrl;
	private String endereco;
	private boolean enderecoCtrl;
	private String numero;
	private boolean numeroCtrl;
	private String complemento;
	private boolean complementoCtrl;
	private String bloco;
	private boolean blocoCtrl;
	private String bairro;
	private boolean bairroCtrl;

	private int ciclosPular;
	private boolean ciclosPularCtrl;

	private String numeroItem;
	private boolean numeroItemCtrl;
	private String numeroPlano;
	private boolean numeroPlanoCtrl;

	private String codigoBarras;
	private boolean codigoBarrasCtrl;
	private int modoEntradaCodigoBarras;
	private boolean modoEntradaCodigoBarrasCtrl;
	private String versaoAc;
	private boolean versaoAcCtrl;
	private String nomeAc;
	private boolean nomeAcCtrl;
	private String codigoOperadoraTelefonia;
	private boolean codigoOperadoraTelefoniaCtrl;
	private String ddd;
	private boolean dddCtrl;
	private String telefone;
	private boolean telefoneCtrl;
	private String codigoUsuarioPdv;
	private boolean codigoUsuarioPdvCtrl;
	private int digitoVerificadorTelefone;
	private boolean digitoVerificadorTelefoneCtrl;
	private int tipoCreditoCompra;
	private boolean tipoCreditoCompraCtrl;
	private int formaPagamentoContas;
	private boolean formaPagamentoContasCtrl;
	private long timestamp;
	private boolean timestampCtrl;
	private String info;
	private boolean infoCtrl;
	private String numeroCupom;
	private boolean numeroCupomCtrl;
	private int modoEntradaCartao;
	private boolean modoEntradaCartaoCtrl;
	/**
	 * For boolean values the flag carries the only way to tell "set to false" from "never set".
	 * Both cases leave the value false, but only the first turns the flag true.
	 */
	private boolean multitransacaoWeb;
	private boolean multitransacaoWebCtrl;
	private String codigoMultitransacao;
	private boolean codigoMultitransacaoCtrl;
	private int codigoTabela;
	private boolean codigoTabelaCtrl;
	private boolean permiteAprovacaoValorParcial;
	private boolean permiteAprovacaoValorParcialCtrl;
	private int codigoOrigemTransacao;
	private boolean codigoOrigemTransacaoCtrl;

	private int formaIdentificacaoPagamentoFatura;
	private boolean formaIdentificacaoPagamentoFaturaCtrl;
	private boolean codigoVoucherCtrl;
	private String codigoVoucher;
	private String matriculaSupervisor;
	private boolean matriculaSupervisorCtrl;

	private int rg;
	private boolean rgCtrl;
	private String telefoneFixo;
	private boolean telefoneFixoCtrl;
	private String telefoneMovel;
	private boolean telefoneMovelCtrl;

	private String pedido;
	private boolean pedidoCtrl;

	private String dataEmissao;
	private boolean dataEmissaoCtrl;
	private String dadosComplementaresTef;
	private boolean dadosComplementaresTefCtrl;

	private String tipoAutorizadora;
	private boolean tipoAutorizadoraCtrl;
	private String tipoProduto;
	private boolean tipoProdutoCtrl;

	private String nomeCliente;
	private boolean nomeClienteCtrl;
	private int codigoCliente;
	private boolean codigoClienteCtrl;
	private int tipoConsultaSpc;
	private boolean tipoConsultaSpcCtrl;
	private Date dataNascimentoCliente;
	private boolean dataNascimentoClienteCtrl;

	private int tipoCapturaPreAutorizacao;
	private boolean tipoCapturaPreAutorizacaoCtrl;

	private String redeAdquirente;
	private boolean redeAdquirenteCtrl;

	private String timestampProdutosPromocionais;
	private boolean timestampProdutosPromocionaisCtrl;

	private String matriculaOperador;
	private boolean matriculaOperadorCtrl;

	/**
	 * Held by reference like the other lists. Callers that keep using the list after passing it in
	 * share it with this object.
	 */
	private List<ProdutoPromocional> listProdutosPromocionais;
	private boolean listProdutosPromocionaisCtrl;

	private String codigoTerminalOriginal;
	private boolean codigoTerminalOriginalCtrl;

	private boolean consulta;
	private boolean consultaCtrl;
	private long identConsulta;
	private boolean identConsultaCtrl;

	private String mad;
	private boolean madCtrl;

	private int tipoIdentificacaoPagamentoFatura;
	private boolean tipoIdentificacaoPagamentoFaturaCtrl;

	private String identificacaoPagamentoFatura;
	private boolean identificacaoPagamentoFaturaCtrl;

	private int tipoCapturaDadosPinpad;
	private boolean tipoCapturaDadosPinpadCtrl;

	private String identificadorMultiEC;
	private boolean identificadorMultiECCtrl;

	private String ecid;
	private boolean ecidCtrl;

	private String xid;
	private boolean xidCtrl;

	private String ucaf;
	private boolean ucafCtrl;

	private String softDescriptor;
	private boolean softDescriptorCtrl;

	private String mcc;
	private boolean mccCtrl;

	private boolean autenticacaoEmissor;
	private boolean autenticacaoEmissorCtrl;

	private boolean configTerminalInterno;
	private boolean configTerminalInternoCtrl;

	private String identificacaoSolucaoCerta;
	private boolean identificacaoSolucaoCertaCtrl;

	private boolean executaConsultaFinanciamentoAutorizadora;
	private boolean executaConsultaFinanciamentoAutorizadoraCtrl;

	private boolean ignorarExibirDadosAtivacaoCartaoPrepago;
	private boolean ignorarExibirDadosAtivacaoCartaoPrepagoCtrl;
	private int walletUtilizado;
	private boolean walletUtilizadoCtrl;
	private String identificadorWallet;
	private boolean identificadorWalletCtrl;

	private String tipoRecargaCelular;
	private boolean tipoRecargaCelularCtrl;

	private String codigoCartaoPrepagoDigital;
	private boolean codigoCartaoPrepagoDigitalCtrl;

	private String configSubComercio;
	private boolean configSubComercioCtrl;

	private boolean desabilitaDigitacao;
	private boolean desabilitaDigitacaoCtrl;

	private String produtoSplitPagamentoSellerId;
	private boolean produtoSplitPagamentoSellerIdCtrl;

	private String produtoSplitPagamentoOrderId;
	private boolean produtoSplitPagamentoOrderIdCtrl;

	/**
	 * Same reference-holding rule as the other lists. Its Ctrl flag can be read from outside
	 * through isProdutosSplitPagamentoCtrl.
	 */
	private List<ProdutoSplitPagamento> produtosSplitPagamento;
	private boolean produtosSplitPagamentoCtrl;

	private String produtoSplitPagamentoMacAddress;
	private boolean produtoSplitPagamentoMacAddressCtrl;

	private String token;
	private boolean tokenCtrl;

	/**
	 * This field and the three after it have no Ctrl flag, so the only unset marker is null. A
	 * null passed to their setters cannot be told apart from never calling them.
	 */
	private String codigoPromocao;
	/**
	 * Declared as Integer rather than int, so it can stay null when unset, distinct from an
	 * explicit 0.
	 */
	private Integer optInPromocao;
	/**
	 * A plain array held by reference. Changes to its elements after setListaProdutos are seen
	 * through getListaProdutos.
	 */
	private String[] listaProdutos;
	private String codigoRetirada;
	
	/**
	 * Accepts any int and sets the flag in the same call, so even
	 * setFormaIdentificacaoPagamentoFatura(0) marks the value as supplied.
	 */
	public void setFormaIdentificacaoPagamentoFatura(
			int formaIdentificacaoPagamentoFatura) {
		this.formaIdentificacaoPagamentoFatura = formaIdentificacaoPagamentoFatura;
		setFormaIdentificacaoPagamentoFaturaCtrl(true);
	}

	/**
	 * Private and called only from the public setter above with true, so this flag cannot go back
	 * to false once set.
	 */
	private void setFormaIdentificacaoPagamentoFaturaCtrl(
			boolean formaIdentificacaoPagamentoFaturaCtrl) {
		this.formaIdentificacaoPagamentoFaturaCtrl = formaIdentificacaoPagamentoFaturaCtrl;
	}

	public String getDataVencimentoCartao() {
		return dataVencimentoCartao;
	}

	/**
	 * The date is kept as a String with no parsing or format check. Any text, including an empty
	 * string or null, is stored and flagged.
	 */
	public void setDataVencimentoCartao(String dataVencimentoCartao) {
		this.dataVencimentoCartao = dataVencimentoCartao;
		setDataVencimentoCartaoCtrl(true);
	}

	public int getNsuCTF() {
		return nsuCTF;
	}

	/**
	 * The NSU is an int here, so any value is kept as passed, including 0 and negatives. Passing 0
	 * sets nsuCTFCtrl to true, which separates it from the unset default of 0.
	 */
	public void setNsuCTF(int nsuCTF) {
		this.nsuCTF = nsuCTF;
		setNsuCTFCtrl(true);
	}

	public int getNumeroParcelas() {
		return numeroParcelas;
	}

	/**
	 * No check against parcelas or valorParcela. For example, setNumeroParcelas(3) together with a
	 * two-element parcelas collection stores both values as they are.
	 */
	public void setNumeroParcelas(int numeroParcelas) {
		this.numeroParcelas = numeroParcelas;
		setNumeroParcelasCtrl(true);
	}

	public int getNumeroTransacao() {
		return numeroTransacao;
	}

	public void setNumeroTransacao(int numeroTransacao) {
		this.numeroTransacao = numeroTransacao;
		setNumeroTransacaoCtrl(true);
	}

	public int getOperacao() {
		return operacao;
	}

	public void setOperacao(int operacao) {
		this.operacao = operacao;
		setOperacaoCtrl(true);
	}

	public String getCodigoTransacao() {
		return codigoTransacao;
	}
	
	/**
	 * Writes codigoTransacao and its flag. The matching getter is getCodigoTransacao, whose name
	 * is spelled differently from this setter, so searches for the pair need both spellings.
	 */
	public void setCodigoTransancao(String codigoTransacao) {
		this.codigoTransacao = codigoTransacao;
		setCodigoTransacaoCtrl(true);
	}

	public BigDecimal getValorEntrada() {
		return valorEntrada;
	}

	/**
	 * A null argument is accepted. setValorEntrada(null) leaves the value null but turns
	 * valorEntradaCtrl true, so the flag means "the setter was called", not "a value is present".
	 */
	public void setValorEntrada(BigDecimal valorEntrada) {
		this.valorEntrada = valorEntrada;
		setValorEntradaCtrl(true);
	}

	public BigDecimal getValorParcela() {
		return valorParcela;
	}

	public void setValorParcela(BigDecimal valorParcela) {
		this.valorParcela = valorParcela;
		setValorParcelaCtrl(true);
	}

	public BigDecimal getValorSaque() {
		return valorSaque;
	}

	public void setValorSaque(BigDecimal valorSaque) {
		this.valorSaque = valorSaque;
		setValorSaqueCtrl(true);
	}

	public BigDecimal getValorTaxaEmbarque() {
		return valorTaxaEmbarque;
	}

	public void setValorTaxaEmbarque(BigDecimal valorTaxaEmbarque) {
		this.valorTaxaEmbarque = valorTaxaEmbarque;
		setValorTaxaEmbarqueCtrl(true);
	}

	public BigDecimal getValorTaxaServico() {
		return valorTaxaServico;
	}

	public void setValorTaxaServico(BigDecimal valorTaxaServico) {
		this.valorTaxaServico = valorTaxaServico;
		setValorTaxaServicoCtrl(true);
	}

	public BigDecimal getValorTransacao() {
		return valorTransacao;
	}

	/**
	 * The BigDecimal is stored unchanged, with no rounding or scale change. A value built from
	 * "10.5" keeps scale 1 and one built from "10.50" keeps scale 2.
	 */
	public void setValorTransacao(BigDecimal valorTransacao) {
		this.valorTransacao = valorTransacao;
		setValorTransacaoCtrl(true);
	}

	public BigDecimal getValorCancelamento() {
		return valorCancelamento;
	}

	/**
	 * Same rule as the other amount setters: null is allowed and still sets the flag.
	 */
	public void setValorCancelamento(BigDecimal valorCancelamento) {
		this.valorCancelamento = valorCancelamento;
		setValorCancelamentoCtrl(true);
	}

	/**
	 * Private and reached only through setValorCancelamento with true, like the other private flag
	 * setters.
	 */
	private void setValorCancelamentoCtrl(boolean valorCancelamentoCtrl) {
		this.valorCancelamentoCtrl = valorCancelamentoCtrl;
	}

	public int getAgencia() {
		return agencia;
	}

	public void setAgencia(int agencia) {
		this.agencia = agencia;
		setAgenciaCtrl(true);
	}

	public int getBanco() {
		return banco;
	}

	public void setBanco(int banco) {
		this.banco = banco;
		setBancoCtrl(true);
	}

	public String getNumeroCartao() {
		return numeroCartao;
	}

	/**
	 * The card number is stored exactly as given, as a String, with no length or digit check here.
	 */
	public void setNumeroCartao(String numeroCartao) {
		this.numeroCartao = numeroCartao;
		setNumeroCartaoCtrl(true);
	}

	public long getCheque() {
		return cheque;
	}

	/**
	 * A long holds the check number, so values above the int range are kept whole.
	 */
	public void setCheque(long cheque) {
		this.cheque = cheque;
		setChequeCtrl(true);
	}

	public String getCmc7() {
		return cmc7;
	}

	public void setCmc7(String cmc7) {
		this.cmc7 = cmc7;
		setCmc7Ctrl(true);
	}

	public String getCodigoAutorizacao() {
		return codigoAutorizacao;
	}

	public void setCodigoAutorizacao(String codigoAutorizacao) {
		this.codigoAutorizacao = codigoAutorizacao;
		setCodigoAutorizacaoCtrl(true);
	}

	public String getCodigoAutorizadora() {
		return codigoAutorizadora;
	}

	public void setCodigoAutorizadora(String codigoAutorizadora) {
		this.codigoAutorizadora = codigoAutorizadora;
		setCodigoAutorizadoraCtrl(true);
	}

	public String getCodigoSeguraca() {
		return codigoSeguraca;
	}

	public void setCodigoSeguraca(String codigoSeguraca) {
		this.codigoSeguraca = codigoSeguraca;
		setCodigoSeguracaCtrl(true);
	}

	public long getContaCorrente() {
		return this.contaCorrente;
	}

	/**
	 * Long, so an account number such as 12345678901 fits without overflow. An int would overflow
	 * at 2147483647.
	 */
	public void setContaCorrente(long contaCorrente) {
		this.contaCorrente = contaCorrente;
		setContaCorrenteCtrl(true);
	}

	public Date getDataAbertura() {
		return dataAbertura;
	}

	/**
	 * java.util.Date is mutable and is held by reference here. Calling setTime on the caller's
	 * Date afterwards changes the value this object reports.
	 */
	public void setDataAbertura(Date dataAbertura) {
		this.dataAbertura = dataAbertura;
		setDataAberturaCtrl(true);
	}

	public Date getDataReferencia() {
		return dataReferencia;
	}

	public void setDataReferencia(Date dataReferencia) {
		this.dataReferencia = dataReferencia;
		setDataReferenciaCtrl(true);
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
		setDocumentoCtrl(true);
	}

	public String getInfoAdicionais() {
		return infoAdicionais;
	}

	public void setInfoAdicionais(String infoAdicionais) {
		this.infoAdicionais = infoAdicionais;
		setInfoAdicionaisCtrl(true);
	}

	public String getMedicamento() {
		return medicamento;
	}

	public void setMedicamento(String medicamento) {
		this.medicamento = medicamento;
		setMedicamentoCtrl(true);
	}

	public int getPracaCompensacao() {
		return pracaCompensacao;
	}

	public void setPracaCompensacao(int pracaCompensacao) {
		this.pracaCompensacao = pracaCompensacao;
		setPracaCompensacaoCtrl(true);
	}

	public int getTipoDocumento() {
		return tipoDocumento;
	}

	/**
	 * Any int is stored. The TIPO_DOC constants 1 to 3 are the named codes, and nothing here
	 * rejects a value such as 9.
	 */
	public void setTipoDocumento(int tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
		setTipoDocumentoCtrl(true);
	}

	public int getTipoGarantia() {
		return tipoGarantia;
	}

	/**
	 * Any int is stored. Calling this with 0 keeps the same value as the initial field but turns
	 * tipoGarantiaCtrl true, which marks the value as supplied.
	 */
	public void setTipoGarantia(int tipoGarantia) {
		this.tipoGarantia = tipoGarantia;
		setTipoGarantiaCtrl(true);
	}

	public BigDecimal getValorAcrescimo() {
		return valorAcrescimo;
	}

	public void setValorAcrescimo(BigDecimal valorAcrescimo) {
		this.valorAcrescimo = valorAcrescimo;
		setValorAcrescimoCtrl(true);
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
		setValorDescontoCtrl(true);
	}

	public Collection<Parcela> getParcelas() {
		return parcelas;
	}

	/**
	 * A null collection is accepted and still sets parcelasCtrl to true.
	 */
	public void setParcelas(Collection<Parcela> parcelas) {
		this.parcelas = parcelas;
		setParcelasCtrl(true);
	}

	public int getModoEntrada() {
		return modoEntrada;
	}

	/**
	 * Any int is stored. This setter changes only modoEntrada and modoEntradaCtrl, not
	 * modoEntradaCodigoBarras or modoEntradaCartao.
	 */
	public void setModoEntrada(int modoEntrada) {
		this.modoEntrada = modoEntrada;
		setModoEntradaCtrl(true);
	}

	/**
	 * The private flag setters from here on are each called from exactly one public setter with
	 * true. Because they are private, no caller outside the class can clear these flags.
	 */
	private void setAgenciaCtrl(boolean agenciaCtrl) {
		this.agenciaCtrl = agenciaCtrl;
	}

	private void setBancoCtrl(boolean bancoCtrl) {
		this.bancoCtrl = bancoCtrl;
	}

	private void setChequeCtrl(boolean chequeCtrl) {
		this.chequeCtrl = chequeCtrl;
	}

	private void setCmc7Ctrl(boolean cmc7Ctrl) {
		this.cmc7Ctrl = cmc7Ctrl;
	}

	private void setCodigoAutorizacaoCtrl(boolean codigoAutorizacaoCtrl) {
		this.codigoAutorizacaoCtrl = codigoAutorizacaoCtrl;
	}

	private void setCodigoAutorizadoraCtrl(boolean codigoAutorizadoraCtrl) {
		this.codigoAutorizadoraCtrl = codigoAutorizadoraCtrl;
	}

	private void setCodigoSeguracaCtrl(boolean codigoSeguracaCtrl) {
		this.codigoSeguracaCtrl = codigoSeguracaCtrl;
	}

	private void setContaCorrenteCtrl(boolean contaCorrenteCtrl) {
		this.contaCorrenteCtrl = contaCorrenteCtrl;
	}

	private void setDataAberturaCtrl(boolean dataAberturaCtrl) {
		this.dataAberturaCtrl = dataAberturaCtrl;
	}

	private void setDataReferenciaCtrl(boolean dataReferenciaCtrl) {
		this.dataReferenciaCtrl = dataReferenciaCtrl;
	}

	private void setDataVencimentoCartaoCtrl(boolean dataVencimentoCartaoCtrl) {
		this.dataVencimentoCartaoCtrl = dataVencimentoCartaoCtrl;
	}

	private void setDocumentoCtrl(boolean documentoCtrl) {
		this.documentoCtrl = documentoCtrl;
	}

	private void setInfoAdicionaisCtrl(boolean infoAdicionaisCtrl) {
		this.infoAdicionaisCtrl = infoAdicionaisCtrl;
	}

	private void setMedicamentoCtrl(boolean medicamentoCtrl) {
		this.medicamentoCtrl = medicamentoCtrl;
	}

	private void setNsuCTFCtrl(boolean nsuCTFCtrl) {
		this.nsuCTFCtrl = nsuCTFCtrl;
	}

	private void setNumeroCartaoCtrl(boolean numeroCartaoCtrl) {
		this.numeroCartaoCtrl = numeroCartaoCtrl;
	}

	private void setNumeroParcelasCtrl(boolean numeroParcelasCtrl) {
		this.numeroParcelasCtrl = numeroParcelasCtrl;
	}

	private void setNumeroTransacaoCtrl(boolean numeroTransacaoCtrl) {
		this.numeroTransacaoCtrl = numeroTransacaoCtrl;
	}

	private void setOperacaoCtrl(boolean operacaoCtrl) {
		this.operacaoCtrl = operacaoCtrl;
	}

	private void setCodigoTransacaoCtrl(boolean codigoTransacaoCtrl) {
		this.codigoTransacaoCtrl = codigoTransacaoCtrl;
	}

	private void setParcelasCtrl(boolean parcelasCtrl) {
		this.parcelasCtrl = parcelasCtrl;
	}

	private void setPracaCompensacaoCtrl(boolean pracaCompensacaoCtrl) {
		this.pracaCompensacaoCtrl = pracaCompensacaoCtrl;
	}

	private void setTipoDocumentoCtrl(boolean tipoDocumentoCtrl) {
		this.tipoDocumentoCtrl = tipoDocumentoCtrl;
	}

	private void setTipoGarantiaCtrl(boolean tipoGarantiaCtrl) {
		this.tipoGarantiaCtrl = tipoGarantiaCtrl;
	}

	private void setValorAcrescimoCtrl(boolean valorAcrescimoCtrl) {
		this.valorAcrescimoCtrl = valorAcrescimoCtrl;
	}

	private void setValorDescontoCtrl(boolean valorDescontoCtrl) {
		this.valorDescontoCtrl = valorDescontoCtrl;
	}

	private void setValorEntradaCtrl(boolean valorEntradaCtrl) {
		this.valorEntradaCtrl = valorEntradaCtrl;
	}

	private void setValorParcelaCtrl(boolean valorParcelaCtrl) {
		this.valorParcelaCtrl = valorParcelaCtrl;
	}

	private void setValorSaqueCtrl(boolean valorSaqueCtrl) {
		this.valorSaqueCtrl = valorSaqueCtrl;
	}

	private void setValorTaxaEmbarqueCtrl(boolean valorTaxaEmbarqueCtrl) {
		this.valorTaxaEmbarqueCtrl = valorTaxaEmbarqueCtrl;
	}

	private void setValorTaxaServicoCtrl(boolean valorTaxaServicoCtrl) {
		this.valorTaxaServicoCtrl = valorTaxaServicoCtrl;
	}

	private void setValorTransacaoCtrl(boolean valorTransacaoCtrl) {
		this.valorTransacaoCtrl = valorTransacaoCtrl;
	}

	private void setModoEntradaCtrl(boolean modoEntradaCtrl) {
		this.modoEntradaCtrl = modoEntradaCtrl;
	}

	public String getCep() {
		return cep;
	}

	/**
	 * The postal code is stored as a String with no format check, so leading zeros typed by the
	 * caller are kept.
	 */
	public void setCep(String cep) {
		this.cep = cep;
		setCepCtrl(true);
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
		setEnderecoCtrl(true);
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
		setNumeroCtrl(true);
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
		setComplementoCtrl(true);
	}

	public String getBloco() {
		return bloco;
	}

	public void setBloco(String bloco) {
		this.bloco = bloco;
		setBlocoCtrl(true);
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
		setBairroCtrl(true);
	}

	private void setBairroCtrl(boolean bairroCtrl) {
		this.bairroCtrl = bairroCtrl;
	}

	private void setBlocoCtrl(boolean blocoCtrl) {
		this.blocoCtrl = blocoCtrl;
	}

	private void setCepCtrl(boolean cepCtrl) {
		this.cepCtrl = cepCtrl;
	}

	private void setComplementoCtrl(boolean complementoCtrl) {
		this.complementoCtrl = complementoCtrl;
	}

	private void setEnderecoCtrl(boolean enderecoCtrl) {
		this.enderecoCtrl = enderecoCtrl;
	}

	private void setNumeroCtrl(boolean numeroCtrl) {
		this.numeroCtrl = numeroCtrl;
	}

	public int getCiclosPular() {
		return ciclosPular;
	}

	/**
	 * Any int is accepted, including 0 and negatives, and the flag is set on every call.
	 */
	public void setCiclosPular(int ciclosPular) {
		this.ciclosPular = ciclosPular;
		setCiclosPularCtrl(true);
	}

	public String getNumeroItem() {
		return numeroItem;
	}

	public void setNumeroItem(String numeroItem) {
		this.numeroItem = numeroItem;
		setNumeroItemCtrl(true);
	}

	public String getNumeroPlano() {
		return numeroPlano;
	}

	public void setNumeroPlano(String numeroPlano) {
		this.numeroPlano = numeroPlano;
		setNumeroPlanoCtrl(true);
	}

	private void setCiclosPularCtrl(boolean ciclosPularCtrl) {
		this.ciclosPularCtrl = ciclosPularCtrl;
	}

	private void setNumeroItemCtrl(boolean numeroItemCtrl) {
		this.numeroItemCtrl = numeroItemCtrl;
	}

	private void setNumeroPlanoCtrl(boolean numeroPlanoCtrl) {
		this.numeroPlanoCtrl = numeroPlanoCtrl;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	/**
	 * Stores the barcode text as given. Its entry mode is a separate value that
	 * setModoEntradaCodigoBarras sets along with its own flag.
	 */
	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
		setCodigoBarrasCtrl(true);
	}

	public int getModoEntradaCodigoBarras() {
		return modoEntradaCodigoBarras;
	}

	public void setModoEntradaCodigoBarras(int modoEntradaCodigoBarras) {
		this.modoEntradaCodigoBarras = modoEntradaCodigoBarras;
		setModoEntradaCodigoBarrasCtrl(true);
	}

	private void setCodigoBarrasCtrl(boolean codigoBarrasCtrl) {
		this.codigoBarrasCtrl = codigoBarrasCtrl;
	}

	private void setModoEntradaCodigoBarrasCtrl(
			boolean modoEntradaCodigoBarrasCtrl) {
		this.modoEntradaCodigoBarrasCtrl = modoEntradaCodigoBarrasCtrl;
	}

	public String getVersaoAc() {
		return versaoAc;
	}

	public void setVersaoAc(String versaoAc) {
		this.versaoAc = versaoAc;
		setVersaoAcCtrl(true);
	}

	private void setVersaoAcCtrl(boolean versaoAcCtrl) {
		this.versaoAcCtrl = versaoAcCtrl;
	}

	public String getNomeAc() {
		return nomeAc;
	}

	public void setNomeAc(String nomeAc) {
		this.nomeAc = nomeAc;
		setNomeAcCtrl(true);
	}

	private void setNomeAcCtrl(boolean nomeAcCtrl) {
		this.nomeAcCtrl = nomeAcCtrl;
	}

	public String getCodigoOperadoraTelefonia() {
		return codigoOperadoraTelefonia;
	}

	public void setCodigoOperadoraTelefonia(String codigoOperadoraTelefonia) {
		this.codigoOperadoraTelefonia = codigoOperadoraTelefonia;
		setCodigoOperadoraTelefoniaCtrl(true);
	}

	private void setCodigoOperadoraTelefoniaCtrl(
			boolean codigoOperadoraTelefoniaCtrl) {
		this.codigoOperadoraTelefoniaCtrl = codigoOperadoraTelefoniaCtrl;
	}

	public String getDdd() {
		return ddd;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
		setDddCtrl(true);
	}

	private void setDddCtrl(boolean dddCtrl) {
		this.dddCtrl = dddCtrl;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
		setTelefoneCtrl(true);
	}

	private void setTelefoneCtrl(boolean telefoneCtrl) {
		this.telefoneCtrl = telefoneCtrl;
	}

	public String getCodigoUsuarioPdv() {
		return codigoUsuarioPdv;
	}

	public void setCodigoUsuarioPdv(String codigoUsuarioPdv) {
		this.codigoUsuarioPdv = codigoUsuarioPdv;
		setCodigoUsuarioPdvCtrl(true);
	}

	private void setCodigoUsuarioPdvCtrl(boolean codigoUsuarioPdvCtrl) {
		this.codigoUsuarioPdvCtrl = codigoUsuarioPdvCtrl;
	}

	public int getDigitoVerificadorTelefone() {
		return digitoVerificadorTelefone;
	}

	public void setDigitoVerificadorTelefone(int digitoVerificadorTelefone) {
		this.digitoVerificadorTelefone = digitoVerificadorTelefone;
		setDigitoVerificadorTelefoneCtrl(true);
	}

	private void setDigitoVerificadorTelefoneCtrl(
			boolean digitoVerificadorTelefoneCtrl) {
		this.digitoVerificadorTelefoneCtrl = digitoVerificadorTelefoneCtrl;
	}

	public int getTipoCreditoCompra() {
		return tipoCreditoCompra;
	}

	public void setTipoCreditoCompra(int tipoCreditoCompra) {
		this.tipoCreditoCompra = tipoCreditoCompra;
		setTipoCreditoCompraCtrl(true);
	}

	private void setTipoCreditoCompraCtrl(boolean tipoCreditoCompraCtrl) {
		this.tipoCreditoCompraCtrl = tipoCreditoCompraCtrl;
	}

	public int getFormaPagamentoContas() {
		return formaPagamentoContas;
	}

	public void setFormaPagamentoContas(int formaPagamentoContas) {
		this.formaPagamentoContas = formaPagamentoContas;
		setFormaPagamentoContasCtrl(true);
	}

	private void setFormaPagamentoContasCtrl(boolean formaPagamentoContasCtrl) {
		this.formaPagamentoContasCtrl = formaPagamentoContasCtrl;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * A long is used, so values such as epoch milliseconds fit. No unit or range is enforced here.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		setTimestampCtrl(true);
	}

	private void setTimestampCtrl(boolean timestampCtrl) {
		this.timestampCtrl = timestampCtrl;
	}

	public String getInfo() {
		return info;
	}

	/**
	 * Converts the int with String.valueOf and delegates to the String overload, which also sets
	 * numeroCupomCtrl. For example, 42 is stored as "42" and -1 as "-1".
	 */
	@Deprecated
	public void setNumeroCupom(int numeroCupom) {
		this.setNumeroCupom(String.valueOf(numeroCupom));
	}

	/**
	 * This String overload is the one that actually writes the field and sets the flag. Leading
	 * zeros in the text, as in "000123", are kept, whereas the int overload would turn 123 into
	 * "123".
	 */
	public void setNumeroCupom(String numeroCupom) {
		this.numeroCupom = numeroCupom;
		setNumeroCupomCtrl(true);
	}

	/**
	 * Returns the String form whichever overload set it, or null if neither was called.
	 */
	public String getNumeroCupom() {
		return this.numeroCupom;

	}

	private void setNumeroCupomCtrl(boolean numeroCupomCtrl) {
		this.numeroCupomCtrl = numeroCupomCtrl;
	}

	public void setInfo(String info) {
		this.info = info;
		setInfoCtrl(true);
	}

	private void setInfoCtrl(boolean infoCtrl) {
		this.infoCtrl = infoCtrl;
	}

	public int getModoEntradaCartao() {
		return modoEntradaCartao;
	}

	public void setModoEntradaCartao(int modoEntradaCartao) {
		this.modoEntradaCartao = modoEntradaCartao;
		setModoEntradaCartaoCtrl(true);
	}

	private void setModoEntradaCartaoCtrl(boolean modoEntradaCartaoCtrl) {
		this.modoEntradaCartaoCtrl = modoEntradaCartaoCtrl;
	}

	public boolean isMultitransacaoWeb() {
		return multitransacaoWeb;
	}

	/**
	 * Passing false still turns multitransacaoWebCtrl true. This is how "explicitly disabled" is
	 * recorded apart from "not specified".
	 */
	public void setMultitransacaoWeb(boolean multitransacaoWeb) {
		this.multitransacaoWeb = multitransacaoWeb;
		setMultitransacaoWebCtrl(true);
	}

	private void setMultitransacaoWebCtrl(boolean multitransacaoWebCtrl) {
		this.multitransacaoWebCtrl = multitransacaoWebCtrl;
	}

	public String getCodigoMultitransacao() {
		return codigoMultitransacao;
	}

	public void setCodigoMultitransacao(String codigoMultitransacao) {
		this.codigoMultitransacao = codigoMultitransacao;
		setCodigoMultitransacaoCtrl(true);
	}

	private void setCodigoMultitransacaoCtrl(boolean codigoMultitransacaoCtrl) {
		this.codigoMultitransacaoCtrl = codigoMultitransacaoCtrl;
	}

	public int getCodigoTabela() {
		return codigoTabela;
	}

	public void setCodigoTabela(int codigoTabela) {
		this.codigoTabela = codigoTabela;
		setCodigoTabelaCtrl(true);
	}

	private void setCodigoTabelaCtrl(boolean codigoTabelaCtrl) {
		this.codigoTabelaCtrl = codigoTabelaCtrl;
	}

	public boolean isPermiteAprovacaoValorParcial() {
		return permiteAprovacaoValorParcial;
	}

	/**
	 * As with the other boolean setters, the flag records that a choice was made, whether the
	 * choice is true or false.
	 */
	public void setPermiteAprovacaoValorParcial(
			boolean permiteAprovacaoValorParcial) {
		this.permiteAprovacaoValorParcial = permiteAprovacaoValorParcial;
		setPermiteAprovacaoValorParcialCtrl(true);
	}

	private void setPermiteAprovacaoValorParcialCtrl(
			boolean permiteAprovacaoValorParcialCtrl) {
		this.permiteAprovacaoValorParcialCtrl = permiteAprovacaoValorParcialCtrl;
	}

	public int getCodigoOrigemTransacao() {
		return codigoOrigemTransacao;
	}

	public void setCodigoOrigemTransacao(int codigoOrigemTransacao) {
		this.codigoOrigemTransacao = codigoOrigemTransacao;
		setCodigoOrigemTransacaoCtrl(true);
	}

	/**
	 * Unlike most flag setters this one is public. A caller can therefore pass false and make a
	 * set value look unset again while codigoOrigemTransacao keeps its stored number.
	 */
	public void setCodigoOrigemTransacaoCtrl(boolean codigoOrigemTransacaoCtrl) {
		this.codigoOrigemTransacaoCtrl = codigoOrigemTransacaoCtrl;
	}

	public String getMatriculaSupervisor() {
		return matriculaSupervisor;
	}

	public void setMatriculaSupervisor(String matriculaSupervisor) {
		this.matriculaSupervisor = matriculaSupervisor;
		setMatriculaSupervisorCtrl(true);
	}

	private void setMatriculaSupervisorCtrl(boolean matriculaSupervisorCtrl) {
		this.matriculaSupervisorCtrl = matriculaSupervisorCtrl;
	}

	public String getCodigoVoucher() {
		return codigoVoucher;
	}

	public void setCodigoVoucher(String codigoVoucher) {
		this.codigoVoucher = codigoVoucher;
		setCodigoVoucherCtrl(true);
	}

	/**
	 * One of the few public flag readers. It returns true after any call to setCodigoVoucher,
	 * including a call with null.
	 */
	public boolean isCodigoVoucherCtrl() {
		return codigoVoucherCtrl;
	}

	private void setCodigoVoucherCtrl(boolean codigoVoucherCtrl) {
		this.codigoVoucherCtrl = codigoVoucherCtrl;
	}

	public int getRg() {
		return rg;
	}

	public void setRg(int rg) {
		this.rg = rg;
		setRgCtrl(true);
	}

	private void setRgCtrl(boolean rgCtrl) {
		this.rgCtrl = rgCtrl;
	}

	public String getTelefoneFixo() {
		return telefoneFixo;
	}

	public void setTelefoneFixo(String telefoneFixo) {
		this.telefoneFixo = telefoneFixo;
		setTelefoneFixoCtrl(true);
	}

	private void setTelefoneFixoCtrl(boolean telefoneFixoCtrl) {
		this.telefoneFixoCtrl = telefoneFixoCtrl;
	}

	public String getTelefoneMovel() {
		return telefoneMovel;
	}

	public void setTelefoneMovel(String telefoneMovel) {
		this.telefoneMovel = telefoneMovel;
		setTelefoneMovelCtrl(true);
	}

	private void setTelefoneMovelCtrl(boolean telefoneMovelCtrl) {
		this.telefoneMovelCtrl = telefoneMovelCtrl;
	}

	public void setPedido(String pedido) {
		this.pedido = pedido;
		setPedidoCtrl(true);
	}

	private void setPedidoCtrl(boolean pedidoCtrl) {
		this.pedidoCtrl = pedidoCtrl;
	}

	public void setDataEmissao(String dataEmissao) {
		this.dataEmissao = dataEmissao;
		setDataEmissaoCtrl(true);
	}

	private void setDataEmissaoCtrl(boolean dataEmissaoCtrl) {
		this.dataEmissaoCtrl = dataEmissaoCtrl;
	}

	public void setDadosComplementaresTef(String dadosComplementaresTef) {
		this.dadosComplementaresTef = dadosComplementaresTef;
		setDadosComplementaresTefCtrl(true);
	}

	private void setDadosComplementaresTefCtrl(
			boolean dadosComplementaresTefCtrl) {
		this.dadosComplementaresTefCtrl = dadosComplementaresTefCtrl;
	}

	/**
	 * Stores the int as text through setTipoAutorizadoraAlfa, so the flag is set too. 7 becomes
	 * "7", and reading it back with getTipoAutorizadora gives 7 again.
	 */
	@Deprecated
	public void setTipoAutorizadora(int tipoAutorizadora) {
		this.setTipoAutorizadoraAlfa(String.valueOf(tipoAutorizadora));
	}

	/**
	 * Derives an int from the stored text. Text that parses gives its value, for example "15"
	 * gives 15. Null or non-numeric text, such as "A1" or " 15" with a space, gives 0.
	 */
	@Deprecated
	public int getTipoAutorizadora() {
		int tipo = 0;
		// Integer.parseInt throws NumberFormatException both for null and for text that is not a
		// plain signed decimal int, and does not trim spaces. The catch below covers all of these
		// cases.
		try {
			tipo = Integer.parseInt(getTipoAutorizadoraAlfa());
		} catch (NumberFormatException e) {
			// Não conseguiu converter o tipo de autorizadora para inteiro
		}
		// The 0 returned when parsing fails is the same as a stored "0". Use
		// getTipoAutorizadoraAlfa when that difference matters.
		return tipo;
	}
	
	/**
	 * Returns the raw stored text with no conversion. This text can hold codes that the int getter
	 * reduces to 0.
	 */
	public String getTipoAutorizadoraAlfa() {
		return tipoAutorizadora;
	}
	
	/**
	 * Both the String and the deprecated int setters end here, so this is the only place that
	 * writes tipoAutorizadora and its flag.
	 */
	public void setTipoAutorizadoraAlfa(String tipoAutorizadora) {
		this.tipoAutorizadora = tipoAutorizadora;
		setTipoAutorizadoraCtrl(true);
	}

	private void setTipoAutorizadoraCtrl(boolean tipoAutorizadoraCtrl) {
		this.tipoAutorizadoraCtrl = tipoAutorizadoraCtrl;
	}

	public void setTipoProduto(String tipoProduto) {
		this.tipoProduto = tipoProduto;
		setTipoProdutoCtrl(true);
	}

	private void setTipoProdutoCtrl(boolean tipoProdutoCtrl) {
		this.tipoProdutoCtrl = tipoProdutoCtrl;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
		setNomeClienteCtrl(true);
	}

	private void setNomeClienteCtrl(boolean nomeClienteCtrl) {
		this.nomeClienteCtrl = nomeClienteCtrl;
	}

	public void setCodigoCliente(int codigoCliente) {
		this.codigoCliente = codigoCliente;
		setCodigoClienteCtrl(true);
	}

	private void setCodigoClienteCtrl(boolean codigoClienteCtrl) {
		this.codigoClienteCtrl = codigoClienteCtrl;
	}

	public void setTipoConsultaSpc(int tipoConsultaSpc) {
		this.tipoConsultaSpc = tipoConsultaSpc;
		setTipoConsultaSpcCtrl(true);
	}

	private void setTipoConsultaSpcCtrl(boolean tipoConsultaSpcCtrl) {
		this.tipoConsultaSpcCtrl = tipoConsultaSpcCtrl;
	}

	public void setDataNascimentoCliente(Date dataNascimentoCliente) {
		this.dataNascimentoCliente = dataNascimentoCliente;
		setDataNascimentoClienteCtrl(true);
	}

	private void setDataNascimentoClienteCtrl(boolean dataNascimentoClienteCtrl) {
		this.dataNascimentoClienteCtrl = dataNascimentoClienteCtrl;
	}

	public void setTipoCapturaPreAutorizacao(int tipoCapturaPreAutorizacao) {
		this.tipoCapturaPreAutorizacao = tipoCapturaPreAutorizacao;
		setTipoCapturaPreAutorizacaoCtrl(true);
	}

	private void setTipoCapturaPreAutorizacaoCtrl(
			boolean tipoCapturaPreAutorizacaoCtrl) {
		this.tipoCapturaPreAutorizacaoCtrl = tipoCapturaPreAutorizacaoCtrl;
	}

	public void setRedeAdquirente(String redeAdquirente) {
		this.redeAdquirente = redeAdquirente;
		setRedeAdquirenteCtrl(true);
	}

	private void setRedeAdquirenteCtrl(boolean redeAdquirenteCtrl) {
		this.redeAdquirenteCtrl = redeAdquirenteCtrl;
	}

	public String getTimestampProdutosPromocionais() {
		return timestampProdutosPromocionais;
	}

	public void setTimestampProdutosPromocionais(
			String timestampProdutosPromocionais) {
		this.timestampProdutosPromocionais = timestampProdutosPromocionais;
		setTimestampProdutosPromocionaisCtrl(true);
	}

	private void setTimestampProdutosPromocionaisCtrl(
			boolean timestampProdutosPromocionaisCtrl) {
		this.timestampProdutosPromocionaisCtrl = timestampProdutosPromocionaisCtrl;
	}

	public String getMatriculaOperador() {
		return matriculaOperador;
	}

	public void setMatriculaOperador(String matriculaOperador) {
		this.matriculaOperador = matriculaOperador;
		setMatriculaOperadorCtrl(true);
	}

	private void setMatriculaOperadorCtrl(boolean matriculaOperadorCtrl) {
		this.matriculaOperadorCtrl = matriculaOperadorCtrl;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the returned list also
	 * change this object.
	 */
	public List<ProdutoPromocional> getListProdutosPromocionais() {
		return listProdutosPromocionais;
	}

	/**
	 * Accepts null or an empty list, and in both cases turns listProdutosPromocionaisCtrl true.
	 */
	public void setListProdutosPromocionais(
			List<ProdutoPromocional> listProdutosPromocionais) {
		this.listProdutosPromocionais = listProdutosPromocionais;
		setListProdutosPromocionaisCtrl(true);
	}

	private void setListProdutosPromocionaisCtrl(
			boolean listProdutosPromocionaisCtrl) {
		this.listProdutosPromocionaisCtrl = listProdutosPromocionaisCtrl;
	}

	public String getCodigoTerminalOriginal() {
		return codigoTerminalOriginal;
	}

	public void setCodigoTerminalOriginal(String codigoTerminalOriginal) {
		this.codigoTerminalOriginal = codigoTerminalOriginal;
		setCodigoTerminalOriginalCtrl(true);
	}

	private void setCodigoTerminalOriginalCtrl(
			boolean codigoTerminalOriginalCtrl) {
		this.codigoTerminalOriginalCtrl = codigoTerminalOriginalCtrl;
	}

	public String getMad() {
		return mad;
	}

	public void setMad(String mad) {
		this.mad = mad;
		setMadCtrl(true);
	}

	private void setMadCtrl(boolean madCtrl) {
		this.madCtrl = madCtrl;
	}

	public boolean isConsulta() {
		return consulta;
	}

	/**
	 * Passing false still sets consultaCtrl. The flag separates an explicit "not a query" from an
	 * unset value.
	 */
	public void setConsulta(boolean consulta) {
		this.consulta = consulta;
		setConsultaCtrl(true);
	}

	private void setConsultaCtrl(boolean consultaCtrl) {
		this.consultaCtrl = consultaCtrl;
	}

	public long getIdentConsulta() {
		return identConsulta;
	}

	/**
	 * Long identifier, stored as passed. 0 counts as a supplied value once this setter has run.
	 */
	public void setIdentConsulta(long identConsulta) {
		this.identConsulta = identConsulta;
		setIdentConsultaCtrl(true);
	}

	private void setIdentConsultaCtrl(boolean identConsultaCtrl) {
		this.identConsultaCtrl = identConsultaCtrl;
	}

	public int getTipoIdentificacaoPagamentoFatura() {
		return tipoIdentificacaoPagamentoFatura;
	}

	public void setTipoIdentificacaoPagamentoFatura(
			int tipoIdentificacaoPagamentoFatura) {
		this.tipoIdentificacaoPagamentoFatura = tipoIdentificacaoPagamentoFatura;
		setTipoIdentificacaoPagamentoFaturaCtrl(true);
	}

	private void setTipoIdentificacaoPagamentoFaturaCtrl(
			boolean tipoIdentificacaoPagamentoFaturaCtrl) {
		this.tipoIdentificacaoPagamentoFaturaCtrl = tipoIdentificacaoPagamentoFaturaCtrl;
	}

	public String getIdentificacaoPagamentoFatura() {
		return identificacaoPagamentoFatura;
	}

	public void setIdentificacaoPagamentoFatura(
			String identificacaoPagamentoFatura) {
		this.identificacaoPagamentoFatura = identificacaoPagamentoFatura;
		setIdentificacaoPagamentoFaturaCtrl(true);
	}

	private void setIdentificacaoPagamentoFaturaCtrl(
			boolean identificacaoPagamentoFaturaCtrl) {
		this.identificacaoPagamentoFaturaCtrl = identificacaoPagamentoFaturaCtrl;
	}

	public int getTipoCapturaDadosPinpad() {
		return tipoCapturaDadosPinpad;
	}

	public void setTipoCapturaDadosPinpad(int tipoCapturaDadosPinpad) {
		this.tipoCapturaDadosPinpad = tipoCapturaDadosPinpad;
		setTipoCapturaDadosPinpadCtrl(true);
	}

	private void setTipoCapturaDadosPinpadCtrl(
			boolean tipoCapturaDadosPinpadCtrl) {
		this.tipoCapturaDadosPinpadCtrl = tipoCapturaDadosPinpadCtrl;
	}

	public String getIdentificadorMultiEC() {
		return identificadorMultiEC;
	}

	public void setIdentificadorMultiEC(String identificadorMultiEC) {
		this.identificadorMultiEC = identificadorMultiEC;
		setIdentificadorMultiECCtrl(true);
	}

	private void setIdentificadorMultiECCtrl(boolean identificadorMultiECCtrl) {
		this.identificadorMultiECCtrl = identificadorMultiECCtrl;
	}

	public String getEcid() {
		return ecid;
	}

	public void setEcid(String ecid) {
		this.ecid = ecid;
		setEcidCtrl(true);
	}

	private void setEcidCtrl(boolean ecidCtrl) {
		this.ecidCtrl = ecidCtrl;
	}

	public void setUcaf(String ucaf) {
		this.ucaf = ucaf;
		setUcafCtrl(true);
	}

	public String getUcaf() {
		return ucaf;
	}

	private void setUcafCtrl(boolean ucafCtrl) {
		this.ucafCtrl = ucafCtrl;
	}

	public void setXid(String xid) {
		this.xid = xid;
		setXidCtrl(true);
	}

	public String getXid() {
		return xid;
	}

	private void setXidCtrl(boolean xidCtrl) {
		this.xidCtrl = xidCtrl;
	}

	public String getSoftDescriptor() {
		return softDescriptor;
	}

	public void setSoftDescriptor(String softDescriptor) {
		this.softDescriptor = softDescriptor;
		setSoftDescriptorCtrl(true);
	}

	private void setSoftDescriptorCtrl(boolean softDescriptorCtrl) {
		this.softDescriptorCtrl = softDescriptorCtrl;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
		setMccCtrl(true);
	}

	private void setMccCtrl(boolean mccCtrl) {
		this.mccCtrl = mccCtrl;
	}

	public boolean isAutenticacaoEmissor() {
		return autenticacaoEmissor;
	}

	public void setAutenticacaoEmissor(boolean autenticacaoEmissor) {
		this.autenticacaoEmissor = autenticacaoEmissor;
		setAutenticacaoEmissorCtrl(true);
	}

	private void setAutenticacaoEmissorCtrl(boolean autenticacaoEmissorCtrl) {
		this.autenticacaoEmissorCtrl = autenticacaoEmissorCtrl;
	}

	public boolean isConfigTerminalInterno() {
		return configTerminalInterno;
	}

	public void setConfigTerminalInterno(boolean configTerminalInterno) {
		this.configTerminalInterno = configTerminalInterno;
		setConfigTerminalInternoCtrl(true);
	}

	private void setConfigTerminalInternoCtrl(boolean configTerminalInternoCtrl) {
		this.configTerminalInternoCtrl = configTerminalInternoCtrl;
	}

	public String getIdentificacaoSolucaoCerta() {
		return identificacaoSolucaoCerta;
	}

	public void setIdentificacaoSolucaoCerta(String identificacaoSolucaoCerta) {
		this.identificacaoSolucaoCerta = identificacaoSolucaoCerta;
		setIdentificacaoSolucaoCertaCtrl(true);
	}

	private void setIdentificacaoSolucaoCertaCtrl(
			boolean identificacaoSolucaoCertaCtrl) {
		this.identificacaoSolucaoCertaCtrl = identificacaoSolucaoCertaCtrl;
	}

	public boolean isExecutaConsultaFinanciamentoAutorizadora() {
		return executaConsultaFinanciamentoAutorizadora;
	}

	public void setExecutaConsultaFinanciamentoAutorizadora(
			boolean executaConsultaFinanciamentoAutorizadora) {
		this.executaConsultaFinanciamentoAutorizadora = executaConsultaFinanciamentoAutorizadora;
		setExecutaConsultaFinanciamentoAutorizadoraCtrl(true);
	}

	private void setExecutaConsultaFinanciamentoAutorizadoraCtrl(
			boolean executaConsultaFinanciamentoAutorizadoraCtrl) {
		this.executaConsultaFinanciamentoAutorizadoraCtrl = executaConsultaFinanciamentoAutorizadoraCtrl;
	}

	public boolean isIgnorarExibirDadosAtivacaoCartaoPrepago() {
		return ignorarExibirDadosAtivacaoCartaoPrepago;
	}

	public void setIgnorarExibirDadosAtivacaoCartaoPrepago(
			boolean ignorarExibirDadosAtivacaoCartaoPrepago) {
		this.ignorarExibirDadosAtivacaoCartaoPrepago = ignorarExibirDadosAtivacaoCartaoPrepago;
		setIgnorarExibirDadosAtivacaoCartaoPrepagoCtrl(true);
	}

	private void setIgnorarExibirDadosAtivacaoCartaoPrepagoCtrl(
			boolean ignorarExibirDadosAtivacaoCartaoPrepagoCtrl) {
		this.ignorarExibirDadosAtivacaoCartaoPrepagoCtrl = ignorarExibirDadosAtivacaoCartaoPrepagoCtrl;
	}

	public int getWalletUtilizado() {
		return walletUtilizado;
	}

	/**
	 * Any int is stored and walletUtilizadoCtrl is set, but that flag also has a public setter
	 * below that can clear it again.
	 */
	public void setWalletUtilizado(int walletUtilizado) {
		this.walletUtilizado = walletUtilizado;
		setWalletUtilizadoCtrl(true);
	}

	public String getIdentificadorWallet() {
		return identificadorWallet;
	}

	public void setIdentificadorWallet(String identificadorWallet) {
		this.identificadorWallet = identificadorWallet;
		setIdentificadorWalletCtrl(true);
	}

	/**
	 * This and the next flag setter are public, so callers can set these two flags to any value,
	 * independently of whether the matching value setter ran.
	 */
	public void setWalletUtilizadoCtrl(boolean walletUtilizadoCtrl) {
		this.walletUtilizadoCtrl = walletUtilizadoCtrl;
	}

	public void setIdentificadorWalletCtrl(boolean identificadorWalletCtrl) {
		this.identificadorWalletCtrl = identificadorWalletCtrl;
	}

	public String getTipoRecargaCelular() {
		return tipoRecargaCelular;
	}

	public void setTipoRecargaCelular(String tipoRecargaCelular) {
		this.tipoRecargaCelular = tipoRecargaCelular;
		setTipoRecargaCelularCtrl(true);
	}

	private void setTipoRecargaCelularCtrl(boolean tipoRecargaCelularCtrl) {
		this.tipoRecargaCelularCtrl = tipoRecargaCelularCtrl;
	}

	public String getCodigoCartaoPrepagoDigital() {
		return codigoCartaoPrepagoDigital;
	}

	public void setCodigoCartaoPrepagoDigital(String codigoCartaoPrepagoDigital) {
		this.codigoCartaoPrepagoDigital = codigoCartaoPrepagoDigital;
		setCodigoCartaoPrepagoDigitalCtrl(true);
	}

	private void setCodigoCartaoPrepagoDigitalCtrl(
			boolean codigoCartaoPrepagoDigitalCtrl) {
		this.codigoCartaoPrepagoDigitalCtrl = codigoCartaoPrepagoDigitalCtrl;
	}

	public void setConfigSubComercio(String configSubComercio) {
		this.configSubComercio = configSubComercio;
		setConfigSubComercioCtrl(true);
	}

	private void setConfigSubComercioCtrl(boolean configSubComercioCtrl) {
		this.configSubComercioCtrl = configSubComercioCtrl;
	}

	/**
	 * Writes the flag field directly instead of going through a private setter. The result is the
	 * same: the flag becomes true on every call, including false.
	 */
	public void setDesabilitaDigitacao(boolean desabilitaDigitacao) {
		this.desabilitaDigitacao = desabilitaDigitacao;
		this.desabilitaDigitacaoCtrl = true;
	}

	public boolean isDesabilitaDigitacao() {
		return desabilitaDigitacao;
	}

	public String getProdutoSplitPagamentoSellerId() {
		return produtoSplitPagamentoSellerId;
	}

	/**
	 * The split-payment setters assign their flags directly, and each has a public is...Ctrl
	 * reader. Outside code can therefore check whether the value was supplied.
	 */
	public void setProdutoSplitPagamentoSellerId(
			String produtoSplitPagamentoSellerId) {
		this.produtoSplitPagamentoSellerId = produtoSplitPagamentoSellerId;
		this.produtoSplitPagamentoSellerIdCtrl = true;
	}

	/**
	 * True after any call to setProdutoSplitPagamentoSellerId, including a call with null.
	 */
	public boolean isProdutoSplitPagamentoSellerIdCtrl() {
		return produtoSplitPagamentoSellerIdCtrl;
	}

	public String getProdutoSplitPagamentoOrderId() {
		return produtoSplitPagamentoOrderId;
	}

	public void setProdutoSplitPagamentoOrderId(
			String produtoSplitPagamentoOrderId) {
		this.produtoSplitPagamentoOrderId = produtoSplitPagamentoOrderId;
		this.produtoSplitPagamentoOrderIdCtrl = true;
	}

	public boolean isProdutoSplitPagamentoOrderIdCtrl() {
		return produtoSplitPagamentoOrderIdCtrl;
	}

	public List<ProdutoSplitPagamento> getProdutosSplitPagamento() {
		return produtosSplitPagamento;
	}

	/**
	 * Keeps the caller's list by reference. A null or empty list still turns
	 * produtosSplitPagamentoCtrl true.
	 */
	public void setProdutosSplitPagamento(
			List<ProdutoSplitPagamento> produtosSplitPagamento) {
		this.produtosSplitPagamento = produtosSplitPagamento;
		this.produtosSplitPagamentoCtrl = true;
	}

	public boolean isProdutosSplitPagamentoCtrl() {
		return produtosSplitPagamentoCtrl;
	}

	public String getProdutoSplitPagamentoMacAddress() {
		return produtoSplitPagamentoMacAddress;
	}

	public void setProdutoSplitPagamentoMacAddress(
			String produtoSplitPagamentoMacAddress) {
		this.produtoSplitPagamentoMacAddress = produtoSplitPagamentoMacAddress;
		this.produtoSplitPagamentoMacAddressCtrl = true;
	}

	public boolean isProdutoSplitPagamentoMacAddressCtrl() {
		return produtoSplitPagamentoMacAddressCtrl;
	}

	/**
	 * Sets tokenCtrl directly. The token value has no getter in this class, only this flag reader
	 * below.
	 */
	public void setToken(String token) {
		this.token = token;
		this.tokenCtrl = true;
	}

	/**
	 * Reports only whether setToken was called, not whether the stored token is null or empty.
	 */
	public boolean isTokenCtrl() {
		return tokenCtrl;
	}
	
	public String getCodigoPromocao() {
		return codigoPromocao;
	}

	/**
	 * No flag is kept for this value, so null here looks the same as an unset value.
	 */
	public void setCodigoPromocao(String codigoPromocao) {
		this.codigoPromocao = codigoPromocao;
	}
	
	public Integer getOptInPromocao() {
		return optInPromocao;
	}
	
	/**
	 * Accepts null, which restores the unset state, since no flag records that the setter was
	 * called.
	 */
	public void setOptInPromocao(Integer optInPromocao) {
		this.optInPromocao = optInPromocao;
	}
	
	public String[] getListaProdutos() {
		return listaProdutos;
	}
	
	/**
	 * Stores the array reference, so later writes into the caller's array show through
	 * getListaProdutos.
	 */
	public void setListaProdutos(String[] listaProdutos) {
		this.listaProdutos = listaProdutos;
	}
	
	public String getCodigoRetirada() {
		return codigoRetirada;
	}
	
	/**
	 * Plain assignment with no flag. Only a non-null value shows that this setter was used.
	 */
	public void setCodigoRetirada(String codigoRetirada) {
		this.codigoRetirada = codigoRetirada;
	}
	
}
