/*
 * Holds the mutable state of one TEF transaction, shared by the operation steps that read and
 * write it through plain getters and setters. The constructor takes the identification, input and
 * output objects of the TEF API and sets the amount type to FINANCIAL; every other field keeps its
 * declared default until a step sets it. resetCartao clears the card data on the current input
 * object so the next card read starts from a blank state. isCartaoNaoDigitado groups the four
 * physical and contactless capture kinds, and getProdutoSimulacaoCrediarioSelecionado matches the
 * output's installment simulations against the installment count on the input. No field access is
 * synchronized.
 */
package com.fensaro.ctfclient.operacoes.contexto;

import br.com.minonia.model.constants.AmountType;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.Aid;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.apitef.model.ProdutoSimulacaoCrediario;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.model.Cupom;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;
import com.fensaro.ctfclient.operacoes.model.GetInfo;
import com.fensaro.ctfclient.operacoes.model.PinInfo;
import com.fensaro.ctfclient.operacoes.model.TaxaJuroParcela;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ContextoCTFClient {

	/**
	 * Set only by the constructor and never replaced, unlike the input and output objects, which
	 * have their own replacement methods.
	 */
	private IdentApiTefC identApiTefC;
	/**
	 * Has no initializer and is not set by the constructor, so getEntradaIntegracao returns null
	 * until setEntradaIntegracao is called.
	 */
	private EntradaCTFClientCtrl entradaIntegracao;
	/**
	 * Can be swapped by atualizaEntradaApiTefC; resetCartao and
	 * getProdutoSimulacaoCrediarioSelecionado read this field directly, so they always act on
	 * whichever object was stored last.
	 */
	private EntradaApiTefC entradaApiTefC;
	/**
	 * getProdutoSimulacaoCrediarioSelecionado dereferences this without a null check, so it must
	 * hold an object before that method runs or a NullPointerException follows.
	 */
	private SaidaApiTefC saidaApiTefC;
	/**
	 * Kept apart from saidaApiTefC so a consultation result can sit next to the main output; it
	 * stays null until setSaidaConsulta is called.
	 */
	private SaidaApiTefC saidaConsulta;
	/**
	 * Starts as AmountType.FINANCIAL from the constructor rather than null, so getTrnAmountType
	 * returns a value even if no step ever sets it.
	 */
	private AmountType trnAmountType;
	private String userCancelMessage;

	/**
	 * Starts at 0 and is only changed through setTentativasGetCard; resetCartao leaves it alone,
	 * so the count survives a card reset.
	 */
	private int tentativasGetCard = 0;
	private boolean novaLeituraCartao = false;

	/**
	 * Starts null, not empty, so readers must check for null before iterating; resetCartao does
	 * not clear it.
	 */
	private List<Aid> listAID = null;

	// campos para o contexto da integracao
	private int operacao;
	/**
	 * The two defaults differ: tipoOperacao starts as an empty string and tipoOperadora starts
	 * null, so code that reads them must handle each case on its own terms.
	 */
	private String tipoOperacao = "";
	private String tipoOperadora = null;

	/**
	 * Starts at -1 rather than 0, so a context whose code was never set can be told apart from one
	 * set to 0.
	 */
	private int errorCode = -1;
	/**
	 * Both start at 0 and change only through their setters.
	 */
	private int tipoPagamento = 0;
	private int tipoConta = 0;

	private int codigoVan;
	private String codigoVanAlfa;
	private String nomeVan;
	private String codigoAutorizadora;
	private String nomeAutorizadora;
	private int codigoInstituicaoFinanceira;
	private String nomeInstituicaoFinanceira;

	private CodigoErroIntegracao erroIntegracao;
	private Cartao cartao;
	/**
	 * Has no initializer, so it reads 0 until setStatusLeituraCartao is called; resetCartao does
	 * not reset it.
	 */
	private int statusLeituraCartao;
	/**
	 * The default is 32 characters that split into two 16-character halves, each holding one
	 * padded phrase; it stays in use until setRemoveCardMessage replaces it.
	 */
	private String removeCardMessage = "     RETIRE         O CARTAO    "; //mensagem padrao
	/**
	 * Unlike removeCardMessage, this has no default and is null until set.
	 */
	private String finishChipMessage;

	private Plano plano;
	
	/**
	 * The boolean flags in this group all start false and change only through their setters;
	 * nothing in this class reads them.
	 */
	private boolean transacaoGenerica = false;
	private boolean transacaoSemCartao = false;
	private boolean quatroUltimosDigCapturados = false;
	private boolean subfluxoCreditoCelular = false;
	private String nomeCliente;
	private String codigoTransacaoOriginal;
	private String tagsMandatorias;
	/**
	 * Declared without an initializer, so as a boolean field it starts false like the flags around
	 * it.
	 */
	private boolean bit62;
	/**
	 * Starts null; the list stored here is handed back as the same reference, so changes made
	 * through getParcelas show up in the context.
	 */
	private List<TaxaJuroParcela> parcelas;
	private PinInfo pinInfo;
	private Date dataAutorizadora;
	private boolean transacaoSemLog = false;
	private boolean telefoneConfirmado = false;
	private boolean valorDocumentoCapturado = false;
	private boolean confirmaValorDocumento = false;
	private boolean confirmaDataVencimento = false;
	private boolean dataVencimentoCapturado = false;
	private BigDecimal valorDescontoMonetario;
	private GetInfo dadosGetInfo;
	/**
	 * Starts at 1, not 0, so a counter that is never set still reads as the first block.
	 */
	private int numeroBloco = 1;
	private boolean confirmaVencimentoCorBan = false;
	private boolean vencimentoCorBanCapturado = false;
	private Date dataVencimento;
	private boolean subProcessConsulta = false;

	//opcoes de impressao
	private int tipoImpressao = 0;
	/**
	 * The print-related objects start null and the print type starts at 0; readers must handle the
	 * unset case.
	 */
	private DadosBaixaTecnicaManual baixaTecnicaManual = null;
	private CorrespondenteBancario correspondenteBancario = null;
	/**
	 * getOpcoesImpressao returns this same array, so writing into the returned array changes the
	 * context's copy too.
	 */
	private int[] opcoesImpressao = null;
	private Cupom cupomCliente = null;
	private Cupom cupomLojista = null;

	/**
	 * Starts at 0 and is changed only through setOrdemCapturaInformacaoAdicional.
	 */
	private int ordemCapturaInformacaoAdicional = 0;
	/**
	 * Starts false; resetCartao does not touch it, so a value set for the next read survives a
	 * card reset.
	 */
	private boolean desabilitaContactlessProximaLeitura = false;

	//dados convenio combustivel
	private boolean convenioCombustivelPosAutorizado = false;
	/**
	 * Lives in the context, not on the input object, so resetCartao does not clear it.
	 */
	private String hashCartao = null;
	private List<ProdutoConvenioCombustivel> listProdutosConvenioCombustivelDisponiveis = null;
	private ProdutoConvenioCombustivel servicoAgrupadorConvenioCombustivel = null;
	/**
	 * Starts at 0 and is changed only by its setter; nothing here counts up by itself.
	 */
	private int repeticaoAtualCapturaServicos = 0;
	
	/**
	 * These three flags start false; subFluxoConsulta and subProcessConsulta are separate fields
	 * with separate accessors.
	 */
	private boolean consultaObrigatoria = false;
	private boolean corbanExecutaSubfluxos = false;
	private boolean subFluxoConsulta = false;

    //dados prepago
    private int modoEntradaCodigoBarrasCartaoPrepago;
    
    //pos tef remoto
    private boolean pinpadPOSTefRemoto = false;
    /**
     * Starts at 0, with the remote POS flag above starting false.
     */
    private int modoIntegracaoPOSTef = 0;
	private String capturaDadoPinpad;
	
	//ultimo dado digitado
	private String lastInputData;
	
	/**
	 * Typed as Object, so callers must cast what getSubProcess returns to the type they stored.
	 */
	private Object subProcess = null;
	
	/**
	 * Stores the three API objects by reference and fixes the amount type default; no argument is
	 * checked for null.
	 */
	public ContextoCTFClient(IdentApiTefC identApiTefC, EntradaApiTefC entradaApiTefC, SaidaApiTefC saidaApiTefC) {
		this.identApiTefC = identApiTefC;
		this.entradaApiTefC = entradaApiTefC;
		this.saidaApiTefC = saidaApiTefC;
		this.trnAmountType = AmountType.FINANCIAL;
	}
	
	/**
	 * Clears the card kind first so isCartaoNaoDigitado returns false right after a reset, then
	 * puts the card fields of the current input object back to unset values: numeric codes to -1,
	 * objects and strings to null, and the typed-fallback flag to false.
	 */
	public void resetCartao(){
		setCartao(null);
		
		// Numeric card fields are reset to -1, not 0, so a reset field cannot be mistaken for a
		// real value of 0.
		entradaApiTefC.setModoEntrada(-1);
		entradaApiTefC.setStatusChip(-1);
		entradaApiTefC.setTipoCartao(-1);
		entradaApiTefC.setIssuerCountryCode(-1);
		entradaApiTefC.setWFlags(null);
		entradaApiTefC.setTrilha1(null);
		entradaApiTefC.setInfo(null);
		entradaApiTefC.setTrilha1Criptografada(null);
		entradaApiTefC.setTrilha2Criptografada(null);
		entradaApiTefC.setPAN(null);
		entradaApiTefC.setCartaoCriptografado(null);
		entradaApiTefC.setNumeroAplicacao(null);
		entradaApiTefC.setIndiceAid(-1);
		entradaApiTefC.setCodigoRedeAdquirenteChip(-1);
		entradaApiTefC.setCardSequenceNumber(-1);
		entradaApiTefC.setTipoAplicacaoChip(-1);
		entradaApiTefC.setApplicationExpirationDate(null);
		entradaApiTefC.setApplicationLabel(null);
		entradaApiTefC.setDadosRedeAdquirente(null);
		entradaApiTefC.setNomeCliente(null);
		entradaApiTefC.setCvv2(null);
		// Unlike its neighbours, this one is a flag, so it is reset to false rather than null.
		entradaApiTefC.setFallbackDigitado(false);
		entradaApiTefC.setAplicacaoCriptografada(null);
		entradaApiTefC.setTipoAutorizadora(null);
		entradaApiTefC.setDataVencimento(null);
		
		// Also cleared here, so a protected card value from an earlier read does not carry over to
		// the next one.
		entradaApiTefC.setCartaoSeguro(null);
	}

	/**
	 * Returns true only for CHIP, MAGNETICO, CONTACTLESS_EMV and CONTACTLESS_TARJA; for any other
	 * Cartao value, and for null after resetCartao, each == test fails and the result is false.
	 */
	public boolean isCartaoNaoDigitado(){
		return (getCartao() == Cartao.CHIP
				|| getCartao() == Cartao.MAGNETICO
				|| getCartao() == Cartao.CONTACTLESS_EMV
				|| getCartao() == Cartao.CONTACTLESS_TARJA);
	}
	
	/**
	 * Returns the object exactly as stored, with no copy and no type check.
	 */
	public Object getSubProcess() {
		return subProcess;
	}

	public void setSubProcess(Object subProcess) {
		this.subProcess = subProcess;
	}

	/**
	 * There is no setter for this object; it is fixed for the life of the context.
	 */
	public IdentApiTefC getIdentApiTefC() {
		return identApiTefC;
	}

	public EntradaApiTefC getEntradaApiTefC() {
		return entradaApiTefC;
	}

	/**
	 * Replaces the input object by reference without copying any data from the old one, so card
	 * data set on the previous object is not carried across.
	 */
	public void atualizaEntradaApiTefC(EntradaApiTefC entradaApiTefC) {
		this.entradaApiTefC = entradaApiTefC;
		
	}

	public SaidaApiTefC getSaidaApiTefC() {
		return saidaApiTefC;
	}

	/**
	 * Replacing the output changes what getProdutoSimulacaoCrediarioSelecionado searches on its
	 * next call.
	 */
	public void setSaidaApiTefC(SaidaApiTefC saidaApiTefC) {
		this.saidaApiTefC = saidaApiTefC;
	}

	public SaidaApiTefC getSaidaConsulta() {
		return saidaConsulta;
	}

	public void setSaidaConsulta(SaidaApiTefC saidaConsulta) {
		this.saidaConsulta = saidaConsulta;
	}

	public String getUserCancelMessage() {
		return userCancelMessage;
	}

	public void setUserCancelMessage(String userCancelMessage) {
		this.userCancelMessage = userCancelMessage;
	}

	/**
	 * Reads 0 until setOperacao is called.
	 */
	public int getOperacao() {
		return operacao;
	}

	public void setOperacao(int operacao) {
		this.operacao = operacao;
	}

	public EntradaCTFClientCtrl getEntradaIntegracao() {
		return entradaIntegracao;
	}

	public void setEntradaIntegracao(EntradaCTFClientCtrl entradaIntegracao) {
		this.entradaIntegracao = entradaIntegracao;
	}

	public String getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(String tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public String getTipoOperadora() {
		return tipoOperadora;
	}

	public void setTipoOperadora(String tipoOperadora) {
		this.tipoOperadora = tipoOperadora;
	}

	public int getTipoPagamento() {
		return tipoPagamento;
	}

	public void setTipoPagamento(int tipoPagamento) {
		this.tipoPagamento = tipoPagamento;
	}

	public int getTipoConta() {
		return tipoConta;
	}

	public void setTipoConta(int tipoConta) {
		this.tipoConta = tipoConta;
	}

	public int getCodigoVan() {
		return codigoVan;
	}

	public void setCodigoVan(int codigoVan) {
		this.codigoVan = codigoVan;
	}

	public String getCodigoVanAlfa() {
		return codigoVanAlfa;
	}

	public void setCodigoVanAlfa(String codigoVanAlfa) {
		this.codigoVanAlfa = codigoVanAlfa;
	}

	public String getNomeVan() {
		return nomeVan;
	}

	public void setNomeVan(String nomeVan) {
		this.nomeVan = nomeVan;
	}

	public String getCodigoAutorizadora() {
		return codigoAutorizadora;
	}

	public void setCodigoAutorizadora(String codigoAutorizadora) {
		this.codigoAutorizadora = codigoAutorizadora;
	}

	public String getNomeAutorizadora() {
		return nomeAutorizadora;
	}

	public void setNomeAutorizadora(String nomeAutorizadora) {
		this.nomeAutorizadora = nomeAutorizadora;
	}

	public int getCodigoInstituicaoFinanceira() {
		return codigoInstituicaoFinanceira;
	}

	public void setCodigoInstituicaoFinanceira(int codigoInstituicaoFinanceira) {
		this.codigoInstituicaoFinanceira = codigoInstituicaoFinanceira;
	}

	public String getNomeInstituicaoFinanceira() {
		return nomeInstituicaoFinanceira;
	}

	public void setNomeInstituicaoFinanceira(String nomeInstituicaoFinanceira) {
		this.nomeInstituicaoFinanceira = nomeInstituicaoFinanceira;
	}

	public PinInfo getPinInfo() {
		return pinInfo;
	}

	public void setPinInfo(PinInfo pinInfo) {
		this.pinInfo = pinInfo;
	}

	public GetInfo getDadosGetInfo() {
		return dadosGetInfo;
	}

	public void setDadosGetInfo(GetInfo dadosGetInfo) {
		this.dadosGetInfo = dadosGetInfo;
	}

	public Plano getPlano() {
		return plano;
	}

	public void setPlano(Plano plano) {
		this.plano = plano;
	}

	public Cartao getCartao() {
		return cartao;
	}

	public void setCartao(Cartao cartao) {
		this.cartao = cartao;
	}

	/**
	 * The caller is responsible for raising this count; the context never raises it.
	 */
	public int getTentativasGetCard() {
		return tentativasGetCard;
	}

	public void setTentativasGetCard(int tentativasGetCard) {
		this.tentativasGetCard = tentativasGetCard;
	}

	public List<Aid> getListAID() {
		return listAID;
	}

	public void setListAID(List<Aid> listAID) {
		this.listAID = listAID;
	}

	public int getStatusLeituraCartao() {
		return statusLeituraCartao;
	}

	public void setStatusLeituraCartao(int statusLeituraCartao) {
		this.statusLeituraCartao = statusLeituraCartao;
	}

	public CodigoErroIntegracao getErroIntegracao() {
		return erroIntegracao;
	}

	public void setErroIntegracao(CodigoErroIntegracao erroIntegracao) {
		this.erroIntegracao = erroIntegracao;
	}

	/**
	 * Returns -1 until setErrorCode is called.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Starts false and is not reset by resetCartao.
	 */
	public boolean isNovaLeituraCartao() {
		return novaLeituraCartao;
	}

	public void setNovaLeituraCartao(boolean novaLeituraCartao) {
		this.novaLeituraCartao = novaLeituraCartao;
	}

	/**
	 * Returns the 32-character default until a step replaces it.
	 */
	public String getRemoveCardMessage() {
		return removeCardMessage;
	}

	public void setRemoveCardMessage(String removeCardMessage) {
		this.removeCardMessage = removeCardMessage;
	}

	public String getFinishChipMessage() {
		return finishChipMessage;
	}

	public void setFinishChipMessage(String finishChipMessage) {
		this.finishChipMessage = finishChipMessage;
	}

	public boolean isTransacaoGenerica() {
		return transacaoGenerica;
	}

	public void setTransacaoGenerica(boolean transacaoGenerica) {
		this.transacaoGenerica = transacaoGenerica;
	}

	public boolean isTransacaoSemCartao() {
		return transacaoSemCartao;
	}

	public void setTransacaoSemCartao(boolean transacaoSemCartao) {
		this.transacaoSemCartao = transacaoSemCartao;
	}

	public boolean isQuatroUltimosDigCapturados() {
		return quatroUltimosDigCapturados;
	}

	public void setQuatroUltimosDigCapturados(boolean quatroUltimosDigCapturados) {
		this.quatroUltimosDigCapturados = quatroUltimosDigCapturados;
	}

	public boolean isConfirmaValorDocumento() {
		return confirmaValorDocumento;
	}

	public void setConfirmaValorDocumento(boolean confirmaValorDocumento) {
		this.confirmaValorDocumento = confirmaValorDocumento;
	}

	public boolean isConfirmaDataVencimento() {
		return confirmaDataVencimento;
	}

	public void setConfirmaDataVencimento(boolean confirmaDataVencimento) {
		this.confirmaDataVencimento = confirmaDataVencimento;
	}

	public boolean isDataVencimentoCapturado() {
		return dataVencimentoCapturado;
	}

	public void setDataVencimentoCapturado(boolean dataVencimentoCapturado) {
		this.dataVencimentoCapturado = dataVencimentoCapturado;
	}

	public boolean isSubfluxoCreditoCelular() {
		return subfluxoCreditoCelular;
	}

	public void setSubfluxoCreditoCelular(boolean subfluxoCreditoCelular) {
		this.subfluxoCreditoCelular = subfluxoCreditoCelular;
	}

	public boolean isTransacaoSemLog() {
		return transacaoSemLog;
	}

	public void setTransacaoSemLog(boolean transacaoSemLog) {
		this.transacaoSemLog = transacaoSemLog;
	}

	public boolean isTelefoneConfirmado() {
		return telefoneConfirmado;
	}

	public void setTelefoneConfirmado(boolean telefoneConfirmado) {
		this.telefoneConfirmado = telefoneConfirmado;
	}

	public String getCodigoTransacaoOriginal() {
		return codigoTransacaoOriginal;
	}

	public void setCodigoTransacaoOriginal(String codigoTransacaoOriginal) {
		this.codigoTransacaoOriginal = codigoTransacaoOriginal;
	}

	public String getTagsMandatorias() {
		return tagsMandatorias;
	}

	public void setTagsMandatorias(String tagsMandatorias) {
		this.tagsMandatorias = tagsMandatorias;
	}

	public boolean isBit62() {
		return bit62;
	}

	public void setBit62(boolean bit62) {
		this.bit62 = bit62;
	}

	/**
	 * Returns the stored list itself, or null if none was set.
	 */
	public List<TaxaJuroParcela> getParcelas() {
		return parcelas;
	}

	public void setParcelas(List<TaxaJuroParcela> parcelas) {
		this.parcelas = parcelas;
	}

	public BigDecimal getValorDescontoMonetario() {
		return valorDescontoMonetario;
	}

	public void setValorDescontoMonetario(BigDecimal valorDescontoMonetario) {
		this.valorDescontoMonetario = valorDescontoMonetario;
	}

	public DadosBaixaTecnicaManual getBaixaTecnicaManual() {
		return baixaTecnicaManual;
	}

	public void setBaixaTecnicaManual(DadosBaixaTecnicaManual baixaTecnicaManual) {
		this.baixaTecnicaManual = baixaTecnicaManual;
	}

	public CorrespondenteBancario getCorrespondenteBancario() {
		return correspondenteBancario;
	}

	public void setCorrespondenteBancario(
			CorrespondenteBancario correspondenteBancario) {
		this.correspondenteBancario = correspondenteBancario;
	}

	/**
	 * Returns 1 until a step sets another value.
	 */
	public int getNumeroBloco() {
		return numeroBloco;
	}

	public void setNumeroBloco(int numeroBloco) {
		this.numeroBloco = numeroBloco;
	}

	public boolean isValorDocumentoCapturado() {
		return valorDocumentoCapturado;
	}

	public void setValorDocumentoCapturado(boolean valorDocumentoCapturado) {
		this.valorDocumentoCapturado = valorDocumentoCapturado;
	}

	public boolean isConfirmaVencimentoCorBan() {
		return confirmaVencimentoCorBan;
	}

	public void setConfirmaVencimentoCorBan(boolean confirmaVencimentoCorBan) {
		this.confirmaVencimentoCorBan = confirmaVencimentoCorBan;
	}

	public boolean isVencimentoCorBanCapturado() {
		return vencimentoCorBanCapturado;
	}

	public void setVencimentoCorBanCapturado(boolean vencimentoCorBanCapturado) {
		this.vencimentoCorBanCapturado = vencimentoCorBanCapturado;
	}

	public int getTipoImpressao() {
		return tipoImpressao;
	}

	public void setTipoImpressao(int tipoImpressao) {
		this.tipoImpressao = tipoImpressao;
	}

	/**
	 * Returns the same array held by the context, or null if none was set.
	 */
	public int[] getOpcoesImpressao() {
		return opcoesImpressao;
	}

	public void setOpcoesImpressao(int[] opcoesImpressao) {
		this.opcoesImpressao = opcoesImpressao;
	}

	public Cupom getCupomCliente() {
		return cupomCliente;
	}

	public void setCupomCliente(Cupom cupomCliente) {
		this.cupomCliente = cupomCliente;
	}

	public Cupom getCupomLojista() {
		return cupomLojista;
	}

	public void setCupomLojista(Cupom cupomLojista) {
		this.cupomLojista = cupomLojista;
	}

	public Date getDataAutorizadora() {
		return dataAutorizadora;
	}

	public void setDataAutorizadora(Date dataAutorizadora) {
		this.dataAutorizadora = dataAutorizadora;
	}

	public int getOrdemCapturaInformacaoAdicional() {
		return ordemCapturaInformacaoAdicional;
	}

	public void setOrdemCapturaInformacaoAdicional(int ordemCapturaInformacaoAdicional) {
		this.ordemCapturaInformacaoAdicional = ordemCapturaInformacaoAdicional;
	}

	public boolean isDesabilitaContactlessProximaLeitura() {
		return desabilitaContactlessProximaLeitura;
	}

	public void setDesabilitaContactlessProximaLeitura(boolean desabilitaContactlessProximaLeitura) {
		this.desabilitaContactlessProximaLeitura = desabilitaContactlessProximaLeitura;
	}

	public boolean isConvenioCombustivelPosAutorizado() {
		return convenioCombustivelPosAutorizado;
	}

	public void setConvenioCombustivelPosAutorizado(boolean convenioCombustivelPosAutorizado) {
		this.convenioCombustivelPosAutorizado = convenioCombustivelPosAutorizado;
	}

	public String getHashCartao() {
		return hashCartao;
	}

	public void setHashCartao(String hashCartao) {
		this.hashCartao = hashCartao;
	}

	/**
	 * Returns the stored list itself, or null until set.
	 */
	public List<ProdutoConvenioCombustivel> getListProdutosConvenioCombustivelDisponiveis() {
		return listProdutosConvenioCombustivelDisponiveis;
	}

	public void setListProdutosConvenioCombustivelDisponiveis(
			List<ProdutoConvenioCombustivel> listProdutosConvenioCombustivelDisponiveis) {
		this.listProdutosConvenioCombustivelDisponiveis = listProdutosConvenioCombustivelDisponiveis;
	}

	public ProdutoConvenioCombustivel getServicoAgrupadorConvenioCombustivel() {
		return servicoAgrupadorConvenioCombustivel;
	}

	public void setServicoAgrupadorConvenioCombustivel(
			ProdutoConvenioCombustivel servicoAgrupadorConvenioCombustivel) {
		this.servicoAgrupadorConvenioCombustivel = servicoAgrupadorConvenioCombustivel;
	}

	/**
	 * Returns 0 until set; any increment must be done by the caller through the setter.
	 */
	public int getRepeticaoAtualCapturaServicos() {
		return repeticaoAtualCapturaServicos;
	}

	public void setRepeticaoAtualCapturaServicos(
			int repeticaoAtualCapturaServicos) {
		this.repeticaoAtualCapturaServicos = repeticaoAtualCapturaServicos;
	}

	public boolean isConsultaObrigatoria() {
		return consultaObrigatoria;
	}

	public void setConsultaObrigatoria(boolean consultaObrigatoria) {
		this.consultaObrigatoria = consultaObrigatoria;
	}

	public boolean isCorbanExecutaSubfluxos() {
		return corbanExecutaSubfluxos;
	}

	public void setCorbanExecutaSubfluxos(boolean corbanExecutaSubfluxos) {
		this.corbanExecutaSubfluxos = corbanExecutaSubfluxos;
	}

	public boolean isSubProcessConsulta() {
		return subProcessConsulta;
	}

	public void setSubProcessConsulta(boolean subProcessConsulta) {
		this.subProcessConsulta = subProcessConsulta;
	}

	public boolean isSubFluxoConsulta() {
		return subFluxoConsulta;
	}

	public void setSubFluxoConsulta(boolean subFluxoConsulta) {
		this.subFluxoConsulta = subFluxoConsulta;
	}

	public int getModoEntradaCodigoBarrasCartaoPrepago() {
		return modoEntradaCodigoBarrasCartaoPrepago;
	}

	public void setModoEntradaCodigoBarrasCartaoPrepago(int modoEntradaCodigoBarrasCartaoPrepago) {
		this.modoEntradaCodigoBarrasCartaoPrepago = modoEntradaCodigoBarrasCartaoPrepago;
	}

	public boolean isPinpadPOSTefRemoto() {
		return pinpadPOSTefRemoto;
	}

	public void setPinpadPOSTefRemoto(boolean pinpadPOSTefRemoto) {
		this.pinpadPOSTefRemoto = pinpadPOSTefRemoto;
	}

	/**
	 * Returns 0 until set.
	 */
	public int getModoIntegracaoPOSTef() {
		return modoIntegracaoPOSTef;
	}

	public void setModoIntegracaoPOSTef(int modoIntegracaoPOSTef) {
		this.modoIntegracaoPOSTef = modoIntegracaoPOSTef;
	}

	public String getCapturaDadoPinpad() {
		return capturaDadoPinpad;
	}

	public void setCapturaDadoPinpad(String capturaDadoPinpad) {
		this.capturaDadoPinpad = capturaDadoPinpad;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public Date getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	/**
	 * Scans the output's simulations in list order and returns the first entry whose installment
	 * count equals the input's numeroParcelas. For example, with entries of 2, 3 and 3
	 * installments and numeroParcelas 3, the second entry is returned and the third is never
	 * looked at. Returns null when the list is null, empty or has no match.
	 */
	public ProdutoSimulacaoCrediario getProdutoSimulacaoCrediarioSelecionado(){
		final List<ProdutoSimulacaoCrediario> dadosSimulacaoCrediario = getSaidaApiTefC().getDadosSimulacaoCrediario();
		
		// Guards only against a null list; an empty list skips the loop and falls through to null.
		if(dadosSimulacaoCrediario != null){
			for (ProdutoSimulacaoCrediario crediario : dadosSimulacaoCrediario) {
				if(crediario.getNumParcelas() == entradaApiTefC.getNumeroParcelas())
					return crediario;
			}
		}
		
		// Reached when the list is null, empty or holds no entry with the requested installment
		// count.
		return null;
	}

	/**
	 * Returns null until setLastInputData is called.
	 */
	public String getLastInputData() {
		return lastInputData;
	}

	public void setLastInputData(String lastInputData) {
		this.lastInputData = lastInputData;
	}

	/**
	 * Returns FINANCIAL unless setTrnAmountType replaced it.
	 */
	public AmountType getTrnAmountType() {
		return trnAmountType;
	}
	
	/**
	 * Accepts any value, null included, and replaces the constructor's FINANCIAL default.
	 */
	public void setTrnAmountType(AmountType trnAmountType){
		this.trnAmountType = trnAmountType;
	}
}
