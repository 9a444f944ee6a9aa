/*
 * Collects the input values for one TEF API request in a single mutable object. Fields tagged with
 * @SubCampo tie a value to a four-digit code, a Tipo (alphanumeric, integer, monetary, date or
 * boolean) and usually a size. Untagged fields hold caller-side data such as address, cheque and
 * phone details. Most setters store their argument unchanged; the rest turn domain objects, lists,
 * booleans or chars into the stored form, mostly through EntradaApiTefCUtil, and several keep the
 * object and its formatted string side by side. Most tagged int fields start at -1 to mean unset,
 * and the constructor then fixes timeout, transaction number, entry mode and PIN type.
 */
package com.fensaro.ctfclient.apitef;

import com.fensaro.ctfclient.apitef.annotation.FormatoData;
import com.fensaro.ctfclient.apitef.annotation.FormatoLista;
import com.fensaro.ctfclient.apitef.annotation.SubCampo;
import com.fensaro.ctfclient.apitef.annotation.SubCampos;
import com.fensaro.ctfclient.apitef.annotation.Tipo;
import com.fensaro.ctfclient.apitef.model.BombaFusion;
import com.fensaro.ctfclient.apitef.model.CartaoSeguro;
import com.fensaro.ctfclient.apitef.model.DadosConfirmacaoPositiva;
import com.fensaro.ctfclient.apitef.model.DadosTelefone;
import com.fensaro.ctfclient.apitef.model.InformacoesAdicionais;
import com.fensaro.ctfclient.apitef.model.Operadora;
import com.fensaro.ctfclient.apitef.model.OperadoraValeGas;
import com.fensaro.ctfclient.apitef.model.Premio;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.apitef.model.ProdutoPromocional;
import com.fensaro.ctfclient.apitef.model.ProdutoSplitPagamento;
import com.fensaro.ctfclient.apitef.model.ProdutoValeGas;
import com.fensaro.ctfclient.apitef.model.ResumoEstatistica;
import com.fensaro.ctfclient.apitef.model.SubComercio;
import com.fensaro.ctfclient.apitef.util.EntradaApiTefCUtil;
import com.fensaro.ctfclient.integracao.parser.SplitPagamentoParser;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Getters return the stored references as they are, with no copy, so editing a returned list,
 * array or Date changes this object's state. The formatted strings derived at set time (info_adic,
 * info_adic_previas, produto_convenio_combustivel and others) change only when their setter runs
 * again, so editing a list in place does not update them. No method synchronizes, so concurrent
 * writers need outside coordination.
 */
public class EntradaApiTefC {

	/**
	 * As Java chars, 50 and 49 are the digit characters '2' and '1'. Being chars, they fit
	 * setFlagPerguntasAdicionais, which takes a char and formats it into the one-character field
	 * flag_perguntas_adicionais.
	 */
	public static final char   			PERGUNTAS_ADICIONAIS_CAPTURAR_SENHA            = 50;
	public static final char   			PERGUNTAS_ADICIONAIS_REFAZER_PERGUNTAS = 49;

	/**
	 * Two-digit acquirer network codes are kept as strings so the leading zero survives: stored as
	 * an int, "03" would become 3 and lose its width of two.
	 */
	public static final String REDE_ADQUIRENTE_AMEX= "01";
	public static final String REDE_ADQUIRENTE_CIELO = "03";
	public static final String REDE_ADQUIRENTE_OUTROS = "04";
	public static final String REDE_ADQUIRENTE_REDECARD = "02";

	/**
	 * Named values for setTipoIdentificacao4all, which stores whatever int it receives without
	 * checking it. A field that was never set reads -1 and matches neither constant.
	 */
	public static final int TIPO_IDENTIFICACAO_4ALL_CPF=2;
	public static final int TIPO_IDENTIFICACAO_4ALL_TELEFONE=1;

	/**
	 * Null default for object-typed values, declared next to the primitive sentinel below.
	 */
	public static final String			VALOR_DEFAULT_OBJECT			= null;
	/**
	 * Marks an int field that has not been given a value; most tagged int fields are initialized
	 * to it. getCodigoRedeAdquirenteChip compares rede_chip against it and returns null instead of
	 * a code. Because -1 is also an ordinary int, a caller who sets -1 explicitly gets the same
	 * "unset" treatment.
	 */
	public static final int 			VALOR_DEFAULT_PRIMITIVO			= -1;

	private int agencia;
	@SubCampo(codigo="0157", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String aid_selecionado;
	@SubCampo(codigo="0069", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String aplic_cripto;
	@SubCampo(codigo="0302", tipo=Tipo.ALFANUMERICO, tamanho=6)
	private String application_expiration_date;
	@SubCampo(codigo="0310", tipo=Tipo.ALFANUMERICO, tamanho=16)
	private String application_label;
	private String bairro;
	@SubCampo(codigo="0075", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String baixa_tecnica;
	private int banco;
	@SubCampo(codigo="0412", tipo=Tipo.ALFANUMERICO, tamanho=14)
	private String beneficiario_cpf_cnpj;
	@SubCampo(codigo="0410", tipo=Tipo.ALFANUMERICO, tamanho=80)
	private String beneficiario_nome_fantasia;
	@SubCampo(codigo="0411", tipo=Tipo.ALFANUMERICO, tamanho=50)
	private String beneficiario_razao_social;
	private String bloco;
	private BombaFusion bombaCombustivel;
	/**
	 * Boxed Boolean with a BOOLEANO tag of size 1, so null means "not set" and is distinct from
	 * false. setCapacidadeContactlessPinpad takes a primitive boolean, so once it has been called
	 * the field is never null again.
	 */
	@SubCampo(codigo="0342", tipo=Tipo.BOOLEANO, tamanho=1)
	private Boolean capacidade_contactless_pinpad;
	private boolean capturaDigito;
	@SubCampos()
	private CartaoSeguro cartaoSeguro;
	@SubCampo(codigo="0068", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String cartao_cripto;
	@SubCampo(codigo="0450", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String cartao_prepago_digital;
	private String cep;
	/**
	 * Unlike most tagged fields, this one gives no tamanho. ecid, mcc, expoenteChaveTerminal,
	 * token, xid and several others also leave the size out.
	 */
	@SubCampo(codigo="6025", tipo=Tipo.ALFANUMERICO)
	private String certificadoHttps;
	@SubCampo(codigo="0279", tipo=Tipo.ALFANUMERICO, tamanho=256)
	private String certificado_rsa;
	private String cmc7;
	@SubCampo(codigo = "0311", tipo = Tipo.ALFANUMERICO, tamanho = 2)
	private String cod_adquirente;
	@SubCampo(codigo="0095", tipo=Tipo.ALFANUMERICO, tamanho=6)
	private String cod_aut_orig;
	@SubCampo(codigo="0212", tipo=Tipo.ALFANUMERICO, tamanho=18)
	private String cod_autorizacao_estab;
	@SubCampo(codigo="0011", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String cod_autorizadora;
	/**
	 * Boxed Integer with an INTEIRO tag, so null, not -1, means unset. This differs from the
	 * primitive int fields further down.
	 */
	@SubCampo(codigo="0135", tipo=Tipo.INTEIRO, tamanho=4)
	private Integer cod_produto;
	@SubCampo(codigo="0156", tipo=Tipo.ALFANUMERICO, tamanho=4)
	private String cod_prom_visanet;
	@SubCampo(codigo="0214", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String cod_prox_trans;
	@SubCampo(codigo="0243", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String cod_serv_fuel_control;
	@SubCampo(codigo="0086", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String cod_trans;
	private String codigoBarras;
	private String codigoBarrasParcial;
	private int codigoCliente;
	@SubCampo(codigo="0482", tipo=Tipo.ALFANUMERICO, tamanho=4)
	private String codigoPlano;
	@SubCampo(codigo="0484", tipo=Tipo.ALFANUMERICO)
	private String codigoPromocao;
	@SubCampo(codigo="0485", tipo=Tipo.ALFANUMERICO, tamanho=4)
	private String codigoRetirada;
	private String codigoUsuarioPdv;
	@SubCampo(codigo="0341", tipo=Tipo.ALFANUMERICO, tamanho=10)
	private String codigo_autorizacao_fusion;
	@SubCampo(codigo="0294", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String codigo_barras_cartao_prepago;
	@SubCampo(codigo="0434", tipo=Tipo.ALFANUMERICO, tamanho=12)
	private String codigo_desbloqueio_cartao;
	@SubCampo(codigo="0284", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String codigo_pin;
	@SubCampo(codigo="0332", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String codigo_pre_autorizacao;
	@SubCampo(codigo = "0259", tipo = Tipo.ALFANUMERICO, tamanho = 99)
	private String codigo_premio;
	@SubCampo(codigo="0354", tipo=Tipo.ALFANUMERICO, tamanho=19)
	private String codigo_promocao_dotz;
	@SubCampo(codigo="0204", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String codigo_tabela;
	@SubCampo(codigo = "0292", tipo = Tipo.ALFANUMERICO, tamanho = 12)
	private String codigo_terminal_original;
	/**
	 * Gives a code and a size but no tipo. Because an omitted annotation element must have a
	 * declared default, the annotation's default Tipo applies here.
	 */
	@SubCampo(codigo="0254", tamanho=1)
	private String codigo_voucher_ctah;
	private String complemento;
	@FormatoLista(repeteCodigoSubCampo=false)
	@SubCampo(codigo="6900" , tipo=Tipo.ALFANUMERICO, lista=true)
	private String[] comunicacaoCTF;
	@SubCampo(codigo="0063", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String conf_positiva;
	@SubCampo(codigo="0317", tipo=Tipo.ALFANUMERICO, tamanho=32)
	private String confirmacao_nova_senha;
	private long contaCorrente;
	/**
	 * Written by both setCvv2 and setMotivoCVV2, and the last call wins; this is the only tag in
	 * the class with completa=true. setMotivoCVV2('2') stores "2" plus five spaces, six characters
	 * to match size 6, while setCvv2("123") stores "1123".
	 */
	@SubCampo(codigo="0039", completa=true, tipo=Tipo.ALFANUMERICO, tamanho=6)
	private String cvv2;
	private DadosConfirmacaoPositiva dadosConfirmacaoPositiva;
	@SubCampo(codigo="0029", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String dados_adicionais;
	@SubCampo(codigo="0099", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String dados_avs;
	@SubCampo(codigo="0071", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String dados_chip;
	@SubCampo(codigo="0264", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String dados_complementares_tef;
	@SubCampo(codigo="0107", tipo=Tipo.ALFANUMERICO, tamanho=51)
	private String dados_corresp_banc;
	@SubCampo(codigo="0102", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String dados_credito_digital;
	@SubCampo(codigo="0200", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String dados_ctfclient;
	@SubCampo(codigo="0384", tipo=Tipo.ALFANUMERICO, tamanho=10)
	private String dados_ctfclient_draft;
	@SubCampo(codigo="0144", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String dados_gerais_pin;
	/**
	 * Tagged lista=true yet typed String, so the list is flattened before storage. The flat string
	 * comes either from formataDadosPagamento on a Vector or whole from the String overload of
	 * setDadosPagamento.
	 */
	@SubCampo(codigo="0189", tipo=Tipo.ALFANUMERICO, tamanho=9999, lista=true)
	private String dados_pagamento;
	/**
	 * Size 17000 is the largest declared size in the class. The field holds the string that
	 * setDadosProdutosPromocionais builds from a ProdutoPromocional list.
	 */
	@SubCampo(codigo="0324", tipo=Tipo.ALFANUMERICO, tamanho=17000)
	private String dados_produtos_promocionais;
	@SubCampo(codigo="0224", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String dados_rede_adquirente;
	@SubCampo(codigo="0227", tipo=Tipo.ALFANUMERICO, tamanho=44)
	private String dados_servico;
	@SubCampo(codigo="0145", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String dados_visanet_pin;
	@SubCampo(codigo="0120", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String dadosfinais_chip;
	private Date dataCheque;
	private Date dataAberturaConta;
	private Date dataNascimentoCliente;
	/**
	 * Tagged dates carry both a DATA tag and a pattern. "yyyyMMdd" gives 4 + 2 + 2 = 8 characters,
	 * which matches the declared size of 8.
	 */
	@SubCampo(codigo="0032", tipo=Tipo.DATA, tamanho=8)
	@FormatoData(valor="yyyyMMdd")
	private Date data_cliente;
	/**
	 * Uses the same pattern as the other dates, but the tag gives no size.
	 */
	@SubCampo(codigo = "0191", tipo = Tipo.DATA)
	@FormatoData(valor = "yyyyMMdd")
	private Date data_emissao;
	@SubCampo(codigo="0161", tipo=Tipo.DATA, tamanho=8)
	@FormatoData(valor="yyyyMMdd")
	private Date data_trans;
	@SubCampo(codigo="0010", tipo=Tipo.DATA, tamanho=8)
	@FormatoData(valor="yyyyMMdd")
	private Date data_venc;
	@SubCampo(codigo="0108", tipo=Tipo.DATA, tamanho=8)
	@FormatoData(valor="yyyyMMdd")
	private Date data_venc_corban;
	@SubCampo(codigo="0470", tipo=Tipo.DATA, tamanho=8)
	@FormatoData(valor="yyyyMMdd")
	private Date data_venc_debito;
	private String ddd;
	@SubCampo(codigo = "0261", tipo = Tipo.ALFANUMERICO, tamanho = 99)
	private String descricao_premio;
	private int digitoVerificadortelefone;
	@SubCampo(codigo="0283", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String doc_beneficiario;
	@SubCampo(codigo="0282", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String doc_depositante;
	@SubCampo(codigo="0388", tipo=Tipo.ALFANUMERICO)
	private String ecid;
	private String endereco;
	@SubCampo(codigo="0077", tipo=Tipo.ALFANUMERICO, tamanho=999)
	private String estatistica;
	@SubCampo(codigo="0369", tipo=Tipo.ALFANUMERICO)
	private String expoenteChaveTerminal;
	@SubCampo(codigo="0223", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String fabricante_pinpad;
	/**
	 * Boxed Boolean; isFallbackDigitado maps null to false, so an unset flag and false read the
	 * same.
	 */
	@SubCampo(codigo="0173", tipo=Tipo.BOOLEANO, tamanho=1)
	private Boolean fallback_dig;
	@SubCampo(codigo="0143", tipo=Tipo.ALFANUMERICO, tamanho=1)
	private String flag_baixa_tecnica;
	@SubCampo(codigo="0427", tipo=Tipo.BOOLEANO, tamanho=1)
	private Boolean flag_captura_pre_autorizacao_sem_cartao;
	@SubCampo(codigo="0429", tipo=Tipo.BOOLEANO, tamanho=1)
	private Boolean flag_executa_consulta_financiamento_autorizadora;
	@SubCampo(codigo="0337", tipo=Tipo.BOOLEANO, tamanho=1)
	private Boolean flag_fluxo_contingencia;
	/**
	 * One-character string written only by setFlagPerguntasAdicionais. The PERGUNTAS_ADICIONAIS
	 * constants are chars ready for that setter.
	 */
	@SubCampo(codigo="0340", tipo=Tipo.ALFANUMERICO, tamanho=1)
	private String flag_perguntas_adicionais;
	@SubCampo(codigo = "0209", tipo = Tipo.ALFANUMERICO, tamanho = 999)
	private String header_datasus;
	private int identificacaoPagamento;
	@SubCampo(codigo="0401", tipo=Tipo.ALFANUMERICO, tamanho=16)
	private String identificacaoSolucaoCerta;
	@SubCampo(codigo="0362",tipo=Tipo.ALFANUMERICO,tamanho=999)
	private String identificacao_pagamento_fatura;
	@SubCampo(codigo="0444", tipo=Tipo.ALFANUMERICO)
	private String identificador_wallet;
	@SubCampo(codigo="0375", tipo=Tipo.ALFANUMERICO)
	private String indiceChaveTerminal;
	/**
	 * Size 9999; setInfo stores the string as given, with no formatting.
	 */
	@SubCampo(codigo="0006", tipo=Tipo.ALFANUMERICO, tamanho=9999)
	private String info;
	/**
	 * String form of listInformacoesAdicionais, rebuilt only inside setInformacoesAdicionais.
	 * info_adic_previas below works the same way for the earlier list.
	 */
	@SubCampo(codigo="0137", tipo=Tipo.ALFANUMERICO, tamanho=999, lista=true)
	private String info_adic;
	@SubCampo(codigo="0346", tipo=Tipo.ALFANUMERICO, tamanho=999, lista=true)
	private String info_adic_previas;
	@SubCampo(codigo="0409", tipo=Tipo.ALFANUMERICO, tamanho=30)
	private String instituicao_emissora;
	@SubCampo(codigo="0433", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String ksn_dukpt_3des;
	@SubCampo(codigo="0432", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String ksn_dukpt_des;
	private String linhaDigitavel;
	/**
	 * These lists keep the object form next to their coded strings so that the getters can return
	 * the lists. In each case the list and its string are assigned together by one setter.
	 */
	private List<InformacoesAdicionais> listInformacoesAdicionais;
	private List<InformacoesAdicionais> listInformacoesAdicionaisPrevias;
	private List<ProdutoConvenioCombustivel> listProdutoConvenioCombustivel;
	/**
	 * Three methods write this field. setProdutosSplitPagamento goes through SplitPagamentoParser,
	 * setListaProdutos through ApitefStringUtil, and setProdutoPromocao wraps one string into a
	 * one-element array. Whichever runs last decides the value.
	 */
	@SubCampo(codigo = "0455", tipo = Tipo.ALFANUMERICO,tamanho=999, lista = true)
	private String listaProdutos;
	@SubCampo(codigo="0501", tipo=Tipo.ALFANUMERICO, tamanho=4)
	private String macAddress;
	@SubCampo(codigo="0217", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String matricula_operador;
	@SubCampo(codigo="0225", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String matricula_supervisor;
	@SubCampo(codigo="0390", tipo=Tipo.ALFANUMERICO)
	private String mcc;
	@SubCampo(codigo = "0319", tipo = Tipo.ALFANUMERICO, tamanho=19)
	private String modelo_hardware;
	private int modoEntradaCodigoBarras;
	@SubCampo(codigo="0368", tipo=Tipo.ALFANUMERICO)
	private String moduloChaveTerminal;
	@SubCampo(codigo="0391", tipo=Tipo.BOOLEANO, tamanho=1)
	private Boolean multi_ec;
	private String nomeOperadora;
	@SubCampo(codigo="0048", tipo=Tipo.ALFANUMERICO, tamanho=30)
	private String nome_cli;
	@SubCampo(codigo="0466", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String nome_fabricante_ac;
	@SubCampo(codigo="0326", tipo=Tipo.ALFANUMERICO, tamanho=32)
	private String nova_senha;
	@SubCampo(codigo="0081", tipo=Tipo.ALFANUMERICO, tamanho=15)
	private String nsu_aut;
	@SubCampo(codigo="0045", tipo=Tipo.ALFANUMERICO, tamanho=19)
	private String num_aplic;
	@SubCampo(codigo="0009", tipo=Tipo.ALFANUMERICO, tamanho=19)
	private String num_cartao;
	/**
	 * Untagged, unlike num_cartao (code 0009). It is read and written only through getPANCripto
	 * and setPANCripto.
	 */
	private String num_cartao_cripto;
	@SubCampo(codigo="0026", tipo=Tipo.ALFANUMERICO, tamanho=14)
	private String num_cnpj;
	@SubCampo(codigo="0025", tipo=Tipo.ALFANUMERICO, tamanho=11)
	private String num_cpf;
	@SubCampo(codigo="0020", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String num_cupom;
	@SubCampo(codigo="0235", tipo=Tipo.ALFANUMERICO, tamanho=10)
	private String num_rg;
	@SubCampo(codigo="0154", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String num_serie_chave;
	@SubCampo(codigo="0272", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String num_serie_chave_conf_positiva;
	@SubCampo(codigo="0465", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String num_serie_chave_dukpt_3des;
	@SubCampo(codigo="0464", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String num_serie_chave_dukpt_des;
	@SubCampo(codigo="0072", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String num_serie_pin;
	@SubCampo(codigo="0236", tipo=Tipo.ALFANUMERICO, tamanho=10)
	private String num_telefone_fixo;
	@SubCampo(codigo="0237", tipo=Tipo.ALFANUMERICO, tamanho=10)
	private String num_telefone_movel;
	private long numeroCheque;
	private String numeroEndereco;
	/**
	 * The untagged numeroItem and numeroPlano are separate from the tagged numero_item (0229) and
	 * numero_plano (0228). setNumeroItem and setNumeroPlano write the first pair, setNumItem and
	 * setNumPlano write the second, and neither pair copies into the other.
	 */
	private String numeroItem;
	private String numeroPlano;
	@SubCampo(codigo="0229", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String numero_item;
	@SubCampo(codigo="0228", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String numero_plano;
	private String operacao_cons;
	@SubCampo(codigo="0197", tipo=Tipo.ALFANUMERICO, tamanho=5)
	private String operadora;
	private Operadora operadoraPrepagoDigital;
	private String operadoraTelefone;
	private OperadoraValeGas operadoraValeGas;
	/**
	 * Boxed Integer, so null means not set rather than -1.
	 */
	@SubCampo(codigo="0475", tipo=Tipo.INTEIRO)
	private Integer optInPromocao;
	@SubCampo(codigo="0416", tipo=Tipo.ALFANUMERICO, tamanho=14)
	private String pagador_cpf_cnpj;
	@SubCampo(codigo="0415", tipo=Tipo.ALFANUMERICO, tamanho=50)
	private String pagador_razao_social;
	@SubCampo(codigo="0240", tipo=Tipo.ALFANUMERICO, tamanho=20)
	private String pedido;
	private int pracaCompensacao;
	private Premio premio;
	@SubCampo(codigo="0188", tipo=Tipo.ALFANUMERICO, tamanho=9999, lista=true)
	private String prod_conv_farmacia;
	@SubCampo(codigo="0503", tipo=Tipo.ALFANUMERICO, tamanho=4)
	private String produtoSplitPagamentoSellerId;
	private ProdutoValeGas produtoValeGas;
	@SubCampo(codigo="0330",tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String produto_convenio_combustivel;
	@SubCampo(codigo="0352", tipo=Tipo.ALFANUMERICO, tamanho=10)
	private String produto_selecionado_dotz;
	@SubCampo(codigo="0202", tipo=Tipo.ALFANUMERICO, tamanho=7)
	private String produto_vale_gas;
	@SubCampo(codigo="0211", tipo=Tipo.ALFANUMERICO)
	private String produtos_datasus;
	@SubCampo(codigo="0054", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String rede_tabpin;
	@SubCampo(codigo="0414", tipo=Tipo.ALFANUMERICO, tamanho=14)
	private String sacador_cpf_cnpj;
	@SubCampo(codigo="0413", tipo=Tipo.ALFANUMERICO, tamanho=50)
	private String sacador_razao_social;
	@SubCampo(codigo="0121", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String scripts_chip;
	@SubCampo(codigo="0007", tipo=Tipo.ALFANUMERICO, tamanho=16)
	private String senha;
	@SubCampo(codigo="0389", tipo=Tipo.ALFANUMERICO)
	private String soft_descriptor;
	@SubCampo(codigo="0504", tipo=Tipo.ALFANUMERICO, tamanho=4)
	private String splitPagamentoOrderId;
	@SubCampos()
	private SubComercio subComercio;
	/**
	 * permiteBranco=true appears on this tag only; setTagsGenericCommand stores its argument as
	 * given.
	 */
	@SubCampo(codigo="0347", permiteBranco=true, tipo=Tipo.ALFANUMERICO, tamanho=9999)
	private String tags_generic_command;
	@SubCampo(codigo="0014", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String tam_senha;
	private String telefone;
	/**
	 * "yyyyMMddHHmmss" gives 4 + 2 + 2 + 2 + 2 + 2 = 14 characters, which is the declared size.
	 */
	@SubCampo(codigo="0079", tipo=Tipo.DATA, tamanho=14)
	@FormatoData(valor="yyyyMMddHHmmss")
	private Date time_stamp;
	@SubCampo(codigo="0322", tipo=Tipo.ALFANUMERICO, tamanho=14)
	private String timestamp_produtos_promocionais;
	private int tipoConsultaCredito;
	private int tipoCreditoCompra;
	private int tipoDocumento;
	@SubCampo(codigo="0196", tipo=Tipo.ALFANUMERICO, tamanho=1)
	private String tipo_aut;
	@SubCampo(codigo="0046", tipo=Tipo.ALFANUMERICO, tamanho=2)
	private String tipo_pin;
	@SubCampo(codigo="0316", tipo=Tipo.ALFANUMERICO, tamanho=1)
	private String tipo_produto;
	@SubCampo(codigo="0448", tipo=Tipo.ALFANUMERICO, tamanho=1)
	private String tipo_recarga_celular;
	@SubCampo(codigo="0115", tipo=Tipo.ALFANUMERICO, tamanho=1)
	private String tipo_resp;
	@SubCampo(codigo="0280", tipo=Tipo.ALFANUMERICO, tamanho=4)
	private String tkid;
	@SubCampo(codigo = "0509", tipo=Tipo.ALFANUMERICO)
	private String token;
	@SubCampo(codigo = "6029", tipo = Tipo.ALFANUMERICO)
	private String tokenTerminal;
	@SubCampo(codigo="0041", tipo=Tipo.ALFANUMERICO, tamanho=76)
	private String trilha1;
	@SubCampo(codigo="0066", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String trilha1_cripto;
	@SubCampo(codigo="0067", tipo=Tipo.ALFANUMERICO, tamanho=99)
	private String trilha2_cripto;
	@SubCampo(codigo="0387",tipo=Tipo.ALFANUMERICO)
	private String ucaf;
	/**
	 * Monetary values are BigDecimal with size 12 and a default of null. Their setters store the
	 * BigDecimal unchanged, with no scale or rounding applied in this class.
	 */
	@SubCampo(codigo="0110", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal val_acres;
	@SubCampo(codigo="0179", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal val_cancel;
	@SubCampo(codigo="0109", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal val_desc;
	@SubCampo(codigo="0150", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal val_parcela;
	@SubCampo(codigo="0005", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal valor;
	@SubCampo(codigo="0112", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal valorDocumento;
	/**
	 * Untagged, unlike valor_juros_corban (0439) and valor_multa_corban (0440), so it only holds a
	 * value for get and set.
	 */
	private BigDecimal valorPagamentoCorban;
	@SubCampo(codigo="0038", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal valor_cashback;
	@SubCampo(codigo="0035", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal valor_entrada;
	@SubCampo(codigo="0439", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal valor_juros_corban;
	@SubCampo(codigo="0440", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal valor_multa_corban;
	@SubCampo(codigo="0047", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal valor_tx_embarque;
	@SubCampo(codigo="0034", tipo=Tipo.MONETARIO, tamanho=12)
	private BigDecimal valor_tx_servico;
	@SubCampo(codigo="0146", tipo=Tipo.ALFANUMERICO,tamanho=10)
	private String versao_ac;
	@SubCampo(codigo="0274",tipo=Tipo.ALFANUMERICO, tamanho=16)
	private String versao_aplicacao_basica;
	@SubCampo(codigo="0192", tipo=Tipo.ALFANUMERICO,tamanho=7)
	private String versao_bib;
	@SubCampo(codigo="0241", tipo=Tipo.ALFANUMERICO, tamanho=13)
	private String versao_bib_04;
	@SubCampo(codigo="0242", tipo=Tipo.ALFANUMERICO, tamanho=7)
	private String versao_bib_comp;
	@SubCampo(codigo="0147", tipo=Tipo.ALFANUMERICO,tamanho=5)
	private String versao_client;
	@SubCampo(codigo="0327",tipo=Tipo.ALFANUMERICO, tamanho=15)
	private String versao_client_redecard;
	@SubCampo(codigo="0281", tipo=Tipo.ALFANUMERICO,tamanho=4)
	private String versao_especificacao;
	@SubCampo(codigo="0312",tipo=Tipo.ALFANUMERICO, tamanho=9)
	private String versao_especificacao_redecard;
	@SubCampo(codigo="0385", tipo=Tipo.ALFANUMERICO,tamanho=40)
	private String versao_firmware_pinpad;
	@SubCampo(codigo="0321",tipo=Tipo.ALFANUMERICO, tamanho=12)
	private String versao_kernel_emv;
	@SubCampo(codigo="0320",tipo=Tipo.ALFANUMERICO, tamanho=13)
	private String versao_rede_adquirente;
	@SubCampo(codigo="0043", tipo=Tipo.ALFANUMERICO, tamanho=4)
	private String wFlags;
	@SubCampo(codigo="0386", tipo=Tipo.ALFANUMERICO)
	private String xid;

	/**
	 * String helper that setListaProdutos uses to join an array into one field value.
	 */
	private final ApitefStringUtil stringUtil=new ApitefStringUtil();
	private char[] sol_senha = new char[1];
	private String operacao = null;
	/**
	 * The value 15 lasts only until the constructor body runs. Field initializers run first, then
	 * the constructor calls setTimeoutCtf(0), which replaces this value with formataTimeout(0).
	 */
	private int time_out = 15;
	private int num_trans = 0;
	/**
	 * Tagged int fields from here down start at -1 so that an unset value can be told apart from a
	 * real 0. cod_retorno_bib, indiceWorkingKey, valor_milhas, numero_terminal_original and
	 * versao_path_terminal start at 0 instead.
	 */
	@SubCampo(codigo="0008", tipo=Tipo.INTEIRO, tamanho=2)
	private int num_parcelas = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0012", tipo=Tipo.INTEIRO, tamanho=6)
	private int nsu_ctf_trans_orig = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0031", tipo=Tipo.INTEIRO, tamanho=6)
	private int nsu_ctf = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0036", tipo=Tipo.INTEIRO, tamanho=3)
	private int moeda = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0037", tipo=Tipo.INTEIRO, tamanho=1)
	private int tipo_garantia = VALOR_DEFAULT_PRIMITIVO;
	/**
	 * Starts at -1, but the constructor sets it to 0, so a newly built object never reports -1
	 * here.
	 */
	@SubCampo(codigo="0042", tipo=Tipo.INTEIRO, tamanho=2)
	private int modo_entrada = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0049", tipo=Tipo.INTEIRO, tamanho=4)
	private int ind_tabpin = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0053", tipo=Tipo.INTEIRO, tamanho=1)
	private int carga_pin = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0056", tipo=Tipo.INTEIRO, tamanho=2)
	private int rede_chip = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0059", tipo=Tipo.INTEIRO, tamanho=1)
	private int status_chip = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0060", tipo=Tipo.INTEIRO, tamanho=1)
	private int tipo_criptografia_senha = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0065", tipo=Tipo.INTEIRO, tamanho=2)
	private int seq_cartao = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0078", tipo=Tipo.INTEIRO, tamanho=3)
	private int time_out_ctf = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0118", tipo=Tipo.INTEIRO, tamanho=2)
	private int indice_aid = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0122", tipo=Tipo.INTEIRO, tamanho=1)
	private int senhaoff_chip = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0123", tipo=Tipo.INTEIRO, tamanho=1)
	private int decisao_chip = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0132", tipo=Tipo.INTEIRO, tamanho=2)
	private int tipo_aplic_chip = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0133", tipo=Tipo.INTEIRO, tamanho=2)
	private int tipo_cartao = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0134", tipo=Tipo.INTEIRO, tamanho=3)
	private int moeda_chip = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0155", tipo=Tipo.INTEIRO, tamanho=1)
	private int status_com = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0170", tipo=Tipo.INTEIRO, tamanho=1)
	private int assinatura_chip = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0176", tipo=Tipo.INTEIRO, tamanho=2)
	private int wk_index = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0186", tipo=Tipo.INTEIRO, tamanho=1)
	private int flag_usar_emv = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0190", tipo=Tipo.INTEIRO, tamanho=2)
	private int num_ciclos = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0203", tipo=Tipo.INTEIRO, tamanho=3)
	private int dias_primeira_parcela = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0205", tipo=Tipo.INTEIRO, tamanho=1)
	private int permite_aprovacao_valor_parcial = VALOR_DEFAULT_PRIMITIVO;
	/**
	 * Starts at 0 rather than -1, so a new object reports 0 from
	 * getRetornoBibliotecaCompartilhada.
	 */
	@SubCampo(codigo="0207", tipo=Tipo.INTEIRO, tamanho=2)
	private int cod_retorno_bib = 0;
	@SubCampo(codigo="0210", tipo=Tipo.INTEIRO, tamanho=2)
	private int qt_produtos = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0219", tipo=Tipo.INTEIRO, tamanho=1)
	private int bloqueado_offline = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0222", tipo=Tipo.INTEIRO, tamanho=2)
	private int ret_get_info = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0245", tipo=Tipo.INTEIRO, tamanho=2)
	private int fluxo_tef = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0246", tipo=Tipo.INTEIRO, tamanho=2)
	private int codigo_bandeira = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0252", tipo=Tipo.INTEIRO, tamanho=1)
	private int identificacao_transacao = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0260", tipo=Tipo.INTEIRO, tamanho=2)
	private int qtd_premios = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0265", tipo=Tipo.INTEIRO, tamanho=2)
	private int versao_conf_positiva = VALOR_DEFAULT_PRIMITIVO;
	/**
	 * Starts as an empty array, so getDadosGetInfoRede4 returns "" until setDadosGetInfoRede4
	 * runs. After setDadosGetInfoRede4(null) it returns a single space.
	 */
	private char[] dados_getinfo_rede4 = new char[0];
	private char[] metodo_cripto_dados = new char[1];
	@SubCampo(codigo="0273", tipo=Tipo.INTEIRO, tamanho=1)
	private int tipo_criptografia_dados = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0303", tipo=Tipo.INTEIRO, tamanho=1)
	private int ac_suporta_pp = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0304", tipo=Tipo.INTEIRO, tamanho=1)
	private int client_suporta_pp = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0335", tipo=Tipo.INTEIRO, tamanho=2)
	private int bomba_combustivel = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0336", tipo=Tipo.INTEIRO, tamanho=8)
	private int litros = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0338", tipo=Tipo.INTEIRO, tamanho=8)
	private int preco_unitario_litro_combustivel = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0339", tipo=Tipo.INTEIRO, tamanho=1)
	private int numero_casas_decimais = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0355", tipo=Tipo.INTEIRO, tamanho=5)
	private int quantia_itens = VALOR_DEFAULT_PRIMITIVO;
	private int tipo_identificacao_dotz = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0361", tipo=Tipo.INTEIRO, tamanho=2)
	private int tipo_identificacao_pagamento_fatura = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0392", tipo=Tipo.INTEIRO, tamanho=4)
	private int codigo_grupo_multiec = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0400", tipo=Tipo.INTEIRO, tamanho=2)
	private int motivo_desfazimento = VALOR_DEFAULT_PRIMITIVO;
	/**
	 * Starts at 0. It is independent of wk_index and of the char in sol_senha, which other setters
	 * write.
	 */
	@SubCampo(codigo="0404", tipo=Tipo.INTEIRO, tamanho=2)
	private int indiceWorkingKey = 0;
	/**
	 * Declared long rather than int because size 10 allows up to 9999999999, which is larger than
	 * Integer.MAX_VALUE (2147483647).
	 */
	@SubCampo(codigo="0405", tipo=Tipo.INTEIRO, tamanho=10)
	private long valor_milhas = 0L;
	@SubCampo(codigo="0408",tipo=Tipo.INTEIRO, tamanho=8)
	private int numero_terminal_original = 0;
	@SubCampo(codigo="0426", tipo=Tipo.INTEIRO, tamanho=1)
	private int tipo_identificacao_4all = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="0443", tipo=Tipo.INTEIRO, tamanho=1)
	private int wallet_utilizado = VALOR_DEFAULT_PRIMITIVO;
	/**
	 * setFlagTrace writes 1 or 0 here, while dias_trace below takes the raw int from
	 * setQtdDiasTrace.
	 */
	@SubCampo(codigo = "6012", tipo = Tipo.INTEIRO, tamanho = 1)
	private int flag_trace=VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="6013", tipo=Tipo.INTEIRO, tamanho=3)
	private int dias_trace=VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="6014", tipo=Tipo.INTEIRO, tamanho=1)
	private int flag_ping_udp = VALOR_DEFAULT_PRIMITIVO;
	@SubCampo(codigo="6030", tipo=Tipo.INTEIRO)
	private int versao_path_terminal = 0;
	/**
	 * Formatting helper used by most of the converting setters; every such call goes through this
	 * one instance.
	 */
	private final EntradaApiTefCUtil entradaApiTefCUtil = new EntradaApiTefCUtil();

	/**
	 * Overrides several field defaults: time_out_ctf becomes 0 and time_out becomes
	 * formataTimeout(0), num_trans becomes 0, and modo_entrada becomes 0 instead of -1. tipo_pin
	 * becomes two spaces, which fills its declared size of 2.
	 */
	public EntradaApiTefC() {
		setTimeoutCtf(0);
		setNumeroTransacao(0);
		setModoEntrada(0);
		setTipoPin("  ");
	}

	/**
	 * Stores the helper's formatted version rather than the raw text; setMcc does the same for
	 * mcc.
	 */
	public void setEcid(String texto){
		ecid = entradaApiTefCUtil.formataEcid(texto);
	}
	public void setMcc(String texto){
		mcc = entradaApiTefCUtil.formataMcc(texto);
	}
	/**
	 * Also copies the operator's autorizadora into cod_autorizadora, replacing any value set
	 * earlier with setCodigoAutorizadora. A null argument is stored first, and then the
	 * getAutorizadora call throws NullPointerException.
	 */
	public void setOperadoraPrepagoDigital(Operadora operadoraPrepagoDigital) {
		this.operadoraPrepagoDigital = operadoraPrepagoDigital;
		this.setCodigoAutorizadora(operadoraPrepagoDigital.getAutorizadora());
	}

	/**
	 * Serializes the products through a SplitPagamentoParser built with a null argument and puts
	 * the result in listaProdutos, replacing whatever the other two listaProdutos setters stored.
	 */
	public void setProdutosSplitPagamento(List<ProdutoSplitPagamento> produtos) {
		listaProdutos = new SplitPagamentoParser(null).serializa(produtos);
	}
	/**
	 * Joins the array into one string through ApitefStringUtil; setProdutoPromocao reuses this
	 * method for a single promotion.
	 */
	public void setListaProdutos(String[] produtos) {
		listaProdutos = stringUtil.arrayParaStringApitef(produtos);
	}

	/**
	 * The char is not stored directly: the helper turns it into the one-character string kept in
	 * flag_perguntas_adicionais.
	 */
	public void setFlagPerguntasAdicionais(char flag) {
		flag_perguntas_adicionais = entradaApiTefCUtil.formataFlagPerguntasAdicionais(flag);
	}

	/**
	 * Converts the BigDecimal litres into the int litros through the helper. The field is tagged
	 * INTEIRO with size 8, so only a whole number can be kept.
	 */
	public void setLitros(BigDecimal valorLitros) {
		litros = entradaApiTefCUtil.formataLitros(valorLitros);
	}

	/**
	 * Applies the same kind of conversion to the unit price per litre, which is also stored as
	 * INTEIRO size 8.
	 */
	public void setPrecoUnitarioLitroCombustivel(BigDecimal preco) {
		preco_unitario_litro_combustivel = entradaApiTefCUtil.formataPrecoUnitarioLitroCombustivel(preco);
	}
	/**
	 * Re-formats the list already stored for a different index, without replacing the list.
	 * Because the reference is shared, a list edited in place since the last set is read in its
	 * current state.
	 */
	public void refreshListProdutoConvenioCombustivel(int indice){
		setListProdutoConvenioCombustivel(this.getListProdutoConvenioCombustivel(),indice);
	}
	/**
	 * Stores the list and the helper's string for one index in produto_convenio_combustivel; the
	 * one-argument overload below passes index 0.
	 */
	public void setListProdutoConvenioCombustivel(List<ProdutoConvenioCombustivel> listProdutoConvenioCombustivel, int indice) {
		this.listProdutoConvenioCombustivel = listProdutoConvenioCombustivel;
		produto_convenio_combustivel = entradaApiTefCUtil.formataListProdutoConvenioCombustivel(listProdutoConvenioCombustivel , indice);
	}
	/**
	 * Copies the pump's id into bomba_combustivel before keeping the object. A null pump throws
	 * NullPointerException on getId, so neither field changes.
	 */
	public void setBombaCombustivel(BombaFusion bombaCombustivel) {
		bomba_combustivel = bombaCombustivel.getId();
		this.bombaCombustivel = bombaCombustivel;
	}
	public void setListProdutoConvenioCombustivel(List<ProdutoConvenioCombustivel> listProdutoConvenioCombustivel) {
		setListProdutoConvenioCombustivel(listProdutoConvenioCombustivel, 0);
	}

	/**
	 * Formats the whole ProdutoPromocional list into one string; only the string is kept, not the
	 * list.
	 */
	public void setDadosProdutosPromocionais(List<ProdutoPromocional> produtos){
		this.dados_produtos_promocionais = entradaApiTefCUtil.formataDadosProdutosPromocionais(produtos);
	}

	/**
	 * The conditional yields versao in both branches, so this assigns the argument as given, null
	 * included. setVersaoRedeAdquirente, setVersaoClientRedecard, setApplicationLabel and
	 * setVersaoEspecificacaoRedecard behave the same way.
	 */
	public void setVersaoKernelEMV(String versao) {
		versao_kernel_emv = versao == null ? null : versao;
	}
	public void setVersaoRedeAdquirente(String versao) {
		versao_rede_adquirente = versao == null ? null : versao;
	}
	/**
	 * Works like setOperadoraPrepagoDigital: it overwrites cod_autorizadora from the operator, and
	 * a null argument is stored before the NullPointerException.
	 */
	public void setOperadoraValeGas(OperadoraValeGas operadoraValeGas) {
		this.operadoraValeGas = operadoraValeGas;
		setCodigoAutorizadora(operadoraValeGas.getAutorizadora());
	}
	public void setVersaoClientRedecard(String versao) {
		versao_client_redecard = versao == null ? null : versao;
	}

	/**
	 * Keeps code and description in step with the prize; a null prize clears both instead of
	 * leaving old values behind. codigo_premio and descricao_premio have no other writer, because
	 * their setters are private.
	 */
	public void setPremio(Premio premio) {
		this.premio = premio;
		if (premio != null) {
			setCodigoPremio(premio.getCodigo());
			setDescricaoPremio(premio.getDescricao());
		} else {
			setCodigoPremio(null);
			setDescricaoPremio(null);
		}
	}

	public void setApplicationLabel(String label) {
		application_label = label == null ? null : label;
	}
	public void setVersaoEspecificacaoRedecard(String versao) {
		versao_especificacao_redecard = versao == null ? null : versao;
	}

	/**
	 * Booleans for one-digit INTEIRO tags become 1 or 0, so once set the field never holds -1.
	 * setFlagPingUDP, setFlagTrace, setSenhaOfflineChip, setFlagCargaTabela, setAssinaturaChip and
	 * setChipBloqueadoOffline use the same mapping.
	 */
	public void setAcSuportaPlataformaPromocional(boolean ac_suporta_pp) {
		this.ac_suporta_pp = ac_suporta_pp ? 1 : 0;
	}
	public void setClientSuportaPlataformaPromocional(boolean client_suporta_pp) {
		this.client_suporta_pp = client_suporta_pp ? 1 : 0;
	}
	/**
	 * Writes the helper's char for the byte mode into the single slot of metodo_cripto_dados,
	 * replacing the previous char.
	 */
	public void setModoCriptografiaDados(byte modo) {
		metodo_cripto_dados[0] = entradaApiTefCUtil.formataModoCriptografiaDados(modo);
	}
	public byte getModoCriptografiaDados() {
		return Byte.parseByte(new String(metodo_cripto_dados).trim());
	}
	/**
	 * Null is ignored rather than stored, so a value set once cannot be cleared through this
	 * method. setDocumentoBeneficiario, setCodigoPin, setCodigoBarrasCartaoPrepago,
	 * setMatriculaSupervisor and setCodigoAdquirenteWeb follow the same rule.
	 */
	public void setDocumentoDepositante(String doc_depositante) {
		if (doc_depositante != null) {
			this.doc_depositante = doc_depositante;
		}
	}
	public void setDocumentoBeneficiario(String doc_beneficiario) {
		if (doc_beneficiario != null) {
			this.doc_beneficiario = doc_beneficiario;
		}
	}
	public void setCodigoPin(String codigo_pin) {
		if (codigo_pin != null) {
			this.codigo_pin = codigo_pin;
		}
	}
	public void setCodigoBarrasCartaoPrepago(String codigo_barras_cartao_prepago) {
		if (codigo_barras_cartao_prepago != null) {
			this.codigo_barras_cartao_prepago = codigo_barras_cartao_prepago;
		}
	}
	/**
	 * Only the helper's string of the summary is kept, in estatistica; the ResumoEstatistica
	 * object is not stored.
	 */
	public void setEstatistica(ResumoEstatistica estatistica) {
		this.estatistica = entradaApiTefCUtil.formataEstatistica(estatistica);
	}

	public void setFlagPingUDP(boolean flag_ping_udp) {
		this.flag_ping_udp = flag_ping_udp ? 1 : 0;
	}
	/**
	 * Stores 1 for true and 0 for false. The reader below returns true only for 1, so the initial
	 * -1 counts as false.
	 */
	public void setPermiteAprovacaoValorParcial(boolean permite_aprovacao_valor_parcial) {
		this.permite_aprovacao_valor_parcial = permite_aprovacao_valor_parcial ? 1 : 0;
	}
	protected boolean isPermiteAprovacaoValorParcial() {
		return permite_aprovacao_valor_parcial == 1;
	}
	/**
	 * Null becomes a single space before conversion to chars; an empty string stays empty and
	 * reads back as "".
	 */
	public void setDadosGetInfoRede4(String dados) {
		dados_getinfo_rede4 = (dados == null ? " " : dados).toCharArray();
	}
	protected String getDadosGetInfoRede4() {
		return new String(dados_getinfo_rede4);
	}
	public void setFlagTrace(boolean flag_trace) {
		this.flag_trace = flag_trace ? 1 : 0;
	}
	public void setMatriculaSupervisor(String matricula_supervisor) {
		if (matricula_supervisor != null) {
			this.matricula_supervisor = matricula_supervisor;
		}
	}
	/**
	 * Formats the Vector into produtos_datasus; getProdutosConvenioDatasus returns that string,
	 * not the Vector.
	 */
	public void setProdutosConvenioDatasus(Vector<String> produtos) {
		produtos_datasus = entradaApiTefCUtil.formataProdutosConvenioDatasus(produtos);
	}
	protected boolean isFallbackDigitado() {
		return fallback_dig == null ? false : fallback_dig;
	}
	/**
	 * Removes every dot, so "1.2.3" becomes "123". The regex is escaped because a bare "." would
	 * match any character and erase the whole string. A null version is ignored and the old value
	 * stays.
	 */
	public void setVersaoBibliotecaCompartilhada(String versao) {
		if (versao != null) {
			versao_bib = versao.replaceAll("\\.", "");
		}
	}
	/**
	 * Stores the char as a one-character string, matching size 1; setTipoResposta does the same
	 * for tipo_resp.
	 */
	public void setFlagBaixaTecnicaVisanet(char flag) {
		flag_baixa_tecnica = String.valueOf(flag);
	}
	public void setSenhaOfflineChip(boolean senhaoff_chip) {
		this.senhaoff_chip = senhaoff_chip ? 1 : 0;
	}
	/**
	 * Reads the char as a decimal digit, so '3' gives 3. A non-digit char makes Integer.parseInt
	 * throw NumberFormatException, and decisao_chip keeps its old value.
	 */
	public void setDecisaoChip(char decisao) {
		decisao_chip = Integer.parseInt(""+decisao);
	}
	/**
	 * Keeps the product and its formatted string together, so getProdutoValeGas returns the same
	 * object the string was built from.
	 */
	public void setProdutoValeGas(ProdutoValeGas produtoValeGas) {
		this.produtoValeGas = produtoValeGas;
		produto_vale_gas = entradaApiTefCUtil.formataProdutoValeGas(produtoValeGas);
	}
	/**
	 * Stores only the formatted string of the phone data; the DadosTelefone object itself is not
	 * kept.
	 */
	public void setDadosCreditoDigital(DadosTelefone telefone) {
		dados_credito_digital = entradaApiTefCUtil.formataDadosCreditoDigital(telefone);
	}
	/**
	 * time_out holds the helper's formatted value while time_out_ctf keeps the raw one, so
	 * getTimeout and getTimeoutCtf can differ.
	 */
	protected void setTimeout(int timeout) {
		time_out = entradaApiTefCUtil.formataTimeout(timeout);
	}
	/**
	 * Stores the raw value first, then calls setTimeout to derive time_out from it, so both fields
	 * change together on every call.
	 */
	public void setTimeoutCtf(int time_out_ctf) {
		this.time_out_ctf = time_out_ctf;
		setTimeout(time_out_ctf);
	}
	/**
	 * Stores the object and its formatted string. The version and the DUKPT key serial are copied
	 * only when that string is non-empty, so an empty result leaves the earlier version and serial
	 * in place.
	 */
	public void setConfirmacaoPositiva(DadosConfirmacaoPositiva positiva) {
		this.dadosConfirmacaoPositiva = positiva;
		conf_positiva = entradaApiTefCUtil.formataConfirmacaoPositiva(positiva);
		if (conf_positiva.length() > 0) {
			setVersaoConfirmacaoPositiva(positiva.getVersao());
			setNumeroSerieChaveConfirmacaoPositiva(positiva.getNumeroSerieChaveDUKPTConfirmacaoPositiva());
		}
	}
	/**
	 * Builds the two-character network code from rede_chip. -1 gives null, 10 or more gives the
	 * plain number (12 gives "12"), and 0 to 9 gets a leading zero (5 gives "05").
	 */
	public String getCodigoRedeAdquirenteChip() {
		if (rede_chip == VALOR_DEFAULT_PRIMITIVO) {
			return null;
		}
		if (rede_chip >= 10) {
			return "" + rede_chip;
		}
		return "0" + rede_chip;
	}
	public void setTipoResposta(char tipo) {
		tipo_resp = String.valueOf(tipo);
	}
	public void setFlagCargaTabela(boolean carga_pin) {
		this.carga_pin = carga_pin ? 1 : 0;
	}
	/**
	 * Puts "1" in front of the code, so "123" becomes "1123" and getMotivoCVV2 then returns '1'.
	 * Null clears the field.
	 */
	public void setCvv2(String cvv) {
		if (cvv != null) {
			cvv2 = "1" + cvv;
		} else {
			cvv2 = null;
		}
	}
	/**
	 * Puts the reason char first, followed by five spaces, six characters in all. This replaces
	 * any code stored by setCvv2.
	 */
	public void setMotivoCVV2(char motivo) {
		cvv2 = motivo + "     ";
	}
	/**
	 * Returns the first character of cvv2, or 'x' when nothing is set. After setCvv2 with a
	 * non-null code that character is '1'.
	 */
	public char getMotivoCVV2() {
		if (cvv2 == null) {
			return 'x';
		}
		return cvv2.toCharArray()[0];
	}
	/**
	 * Formats the Vector through the helper. The String overload further down stores its argument
	 * without formatting, and both overloads write prod_conv_farmacia.
	 */
	public void setProdutosConvenioFarmacia(Vector<String> produtos) {
		prod_conv_farmacia = entradaApiTefCUtil.formataProdutosConvenioFarmacia(produtos);
	}
	/**
	 * Works like the farmacia pair: this Vector overload formats, and the String overload of
	 * setDadosPagamento stores its argument raw.
	 */
	public void setDadosPagamento(Vector<String> dados) {
		dados_pagamento = entradaApiTefCUtil.formataDadosPagamento(dados);
	}
	/**
	 * Counts the password as captured only when it is non-null and non-empty, so "" reads as not
	 * captured.
	 */
	public boolean isSenhaCapturada() {
		return senha != null && senha.length() > 0;
	}
	/**
	 * Keeps the list and writes its formatted form to info_adic_previas; setInformacoesAdicionais
	 * below does the same with info_adic.
	 */
	public void setInformacoesAdicionaisPrevias(List<InformacoesAdicionais> listInformacoesAdicionaisPrevias) {
		this.listInformacoesAdicionaisPrevias = listInformacoesAdicionaisPrevias;
		info_adic_previas = entradaApiTefCUtil.formataInformacoesAdicionais(listInformacoesAdicionaisPrevias);
	}
	public void setInformacoesAdicionais(List<InformacoesAdicionais> listInformacoesAdicionais) {
		this.listInformacoesAdicionais = listInformacoesAdicionais;
		info_adic = entradaApiTefCUtil.formataInformacoesAdicionais(listInformacoesAdicionais);
	}
	public char getIndiceMasterKey() {
		return sol_senha[0];
	}
	/**
	 * Overwrites the single char in sol_senha; wk_index is untouched.
	 */
	public void setIndiceMasterKey(char indice) {
		sol_senha[0] = indice;
	}
	/**
	 * Stores the raw string in dados_adicionais with no formatting or null check.
	 */
	public void setAdicionais(String dados_adicionais) {
		this.dados_adicionais = dados_adicionais;
	}
	public List<InformacoesAdicionais> getInformacoesAdicionais() {
		return listInformacoesAdicionais;
	}
	public List<InformacoesAdicionais> getInformacoesAdicionaisPrevias() {
		return listInformacoesAdicionaisPrevias;
	}
	protected String getOperacaoConsultada() {
		return operacao_cons;
	}
	public void setOperacaoConsultada(String operacao_cons) {
		this.operacao_cons = operacao_cons;
	}
	protected Date getDataCliente() {
		return data_cliente;
	}
	public void setDataCliente(Date data_cliente) {
		this.data_cliente = data_cliente;
	}
	public Date getDataVencimento() {
		return data_venc;
	}
	public void setDataVencimento(Date data_venc) {
		this.data_venc = data_venc;
	}
	public Date getDataVencimentoCorBan() {
		return data_venc_corban;
	}
	public void setDataVencimentoCorBan(Date data_venc_corban) {
		this.data_venc_corban = data_venc_corban;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	protected int getMoeda() {
		return moeda;
	}
	public void setMoeda(int moeda) {
		this.moeda = moeda;
	}
	public int getNsuCtfTransacaoOriginal() {
		return nsu_ctf_trans_orig;
	}
	public void setNsuCtfTransacaoOriginal(int nsu_ctf_trans_orig) {
		this.nsu_ctf_trans_orig = nsu_ctf_trans_orig;
	}
	public int getNsuCtf() {
		return nsu_ctf;
	}
	public void setNsuCtf(int nsu_ctf) {
		this.nsu_ctf = nsu_ctf;
	}
	protected String getNumeroCupom() {
		return num_cupom;
	}
	public void setNumeroCupom(String num_cupom) {
		this.num_cupom = num_cupom;
	}
	public int getNumeroTransacao() {
		return num_trans;
	}
	public void setNumeroTransacao(int num_trans) {
		this.num_trans = num_trans;
	}
	public String getOperacao() {
		return operacao;
	}
	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}
	public int getNumeroParcelas() {
		return num_parcelas;
	}
	public void setNumeroParcelas(int num_parcelas) {
		this.num_parcelas = num_parcelas;
	}
	protected String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
	/**
	 * Returns the raw value given to setTimeoutCtf, not the formatted time_out.
	 */
	public int getTimeoutCtf() {
		return time_out_ctf;
	}
	public int getTipoGarantia() {
		return tipo_garantia;
	}
	public void setTipoGarantia(int tipo_garantia) {
		this.tipo_garantia = tipo_garantia;
	}
	public BigDecimal getValorTransacao() {
		return valor;
	}
	public void setValorTransacao(BigDecimal valor) {
		this.valor = valor;
	}
	public void setValorCancelamento(BigDecimal val_cancel) {
		this.val_cancel = val_cancel;
	}
	public BigDecimal getValorCancelamento() {
		return val_cancel;
	}
	public BigDecimal getValorEntrada() {
		return valor_entrada;
	}
	public void setValorEntrada(BigDecimal valor_entrada) {
		this.valor_entrada = valor_entrada;
	}
	public BigDecimal getValorTaxaServico() {
		return valor_tx_servico;
	}
	public void setValorTaxaServico(BigDecimal valor_tx_servico) {
		this.valor_tx_servico = valor_tx_servico;
	}
	public String getNomeCliente() {
		return nome_cli;
	}
	public void setNomeCliente(String nome_cli) {
		this.nome_cli = nome_cli;
	}
	public String getCvv2() {
		return cvv2;
	}
	protected int getModoEntrada() {
		return modo_entrada;
	}
	public void setModoEntrada(int modo_entrada) {
		this.modo_entrada = modo_entrada;
	}
	protected String getNumeroAplicacao() {
		return num_aplic;
	}
	public void setNumeroAplicacao(String num_aplic) {
		this.num_aplic = num_aplic;
	}
	protected String getTipoPin() {
		return tipo_pin;
	}
	public void setTipoPin(String tipo_pin) {
		this.tipo_pin = tipo_pin;
	}
	public String getTrilha1() {
		return trilha1;
	}
	public void setTrilha1(String trilha1) {
		this.trilha1 = trilha1;
	}
	public BigDecimal getValorCashBack() {
		return valor_cashback;
	}
	public void setValorCashBack(BigDecimal valor_cashback) {
		this.valor_cashback = valor_cashback;
	}
	public BigDecimal getValorTaxaEmbarque() {
		return valor_tx_embarque;
	}
	public void setValorTaxaEmbarque(BigDecimal valor_tx_embarque) {
		this.valor_tx_embarque = valor_tx_embarque;
	}
	public Date getTimestamp() {
		return time_stamp;
	}
	public void setTimestamp(Date time_stamp) {
		this.time_stamp = time_stamp;
	}
	public void setNumeroSeriePin(String num_serie_pin) {
		this.num_serie_pin = num_serie_pin;
	}
	public void setRetornoGetInfo(int ret_get_info) {
		this.ret_get_info = ret_get_info;
	}
	public Date getDataTransacao() {
		return data_trans;
	}
	public void setDataTransacao(Date data_trans) {
		this.data_trans = data_trans;
	}
	public int getIndiceCargaTabelaPin() {
		return ind_tabpin;
	}
	public void setIndiceCargaTabelaPin(int ind_tabpin) {
		this.ind_tabpin = ind_tabpin;
	}
	protected String getCodigoRedeCargaTabelaPin() {
		return rede_tabpin;
	}
	public void setCodigoRedeCargaTabelaPin(String rede_tabpin) {
		this.rede_tabpin = rede_tabpin;
	}
	/**
	 * Stores the int as given; getCodigoRedeAdquirenteChip applies the zero padding only when the
	 * value is read.
	 */
	public void setCodigoRedeAdquirenteChip(int rede_chip) {
		this.rede_chip = rede_chip;
	}
	public int getStatusChip() {
		return status_chip;
	}
	public void setStatusChip(int status_chip) {
		this.status_chip = status_chip;
	}
	/**
	 * Also called from setConfirmacaoPositiva, which passes the version taken from the data
	 * object.
	 */
	protected void setVersaoConfirmacaoPositiva (int versao_conf_positiva) {
		this.versao_conf_positiva = versao_conf_positiva;
	}
	public DadosConfirmacaoPositiva getConfirmacaoPositiva() {
		return dadosConfirmacaoPositiva;
	}
	protected int getCardSequenceNumber() {
		return seq_cartao;
	}
	public void setCardSequenceNumber(int seq_cartao) {
		this.seq_cartao = seq_cartao;
	}
	protected String getTrilha1Criptografada() {
		return trilha1_cripto;
	}
	public void setTrilha1Criptografada(String trilha1_cripto) {
		this.trilha1_cripto = trilha1_cripto;
	}
	protected String getTrilha2Criptografada() {
		return trilha2_cripto;
	}
	public void setTrilha2Criptografada(String trilha2_cripto) {
		this.trilha2_cripto = trilha2_cripto;
	}
	protected String getCartaoCriptografado() {
		return cartao_cripto;
	}
	public void setCartaoCriptografado(String cartao_cripto) {
		this.cartao_cripto = cartao_cripto;
	}
	protected String getAplicacaoCriptografada() {
		return aplic_cripto;
	}
	public void setAplicacaoCriptografada(String aplic_cripto) {
		this.aplic_cripto = aplic_cripto;
	}
	public void setDadosChip(String dados_chip) {
		this.dados_chip = dados_chip;
	}
	protected String getBaixaTecnica() {
		return baixa_tecnica;
	}
	public void setBaixaTecnica(String baixa_tecnica) {
		this.baixa_tecnica = baixa_tecnica;
	}
	/**
	 * Returns the value that setTimeout formatted through the helper.
	 */
	protected int getTimeout() {
		return time_out;
	}
	protected String getDadosConsultaAvs() {
		return dados_avs;
	}
	public void setDadosConsultaAvs(String dados_avs) {
		this.dados_avs = dados_avs;
	}
	protected String getDadosCreditoDigital() {
		return dados_credito_digital;
	}
	public void setCodigoVoucherCtah(String codigo_voucher_ctah) {
		this.codigo_voucher_ctah = codigo_voucher_ctah;
	}
	public String getCodigoVoucherCtah() {
		return codigo_voucher_ctah;
	}
	public void setIdentificacaoTransacao(int identificacao_transacao) {
		this.identificacao_transacao = identificacao_transacao;
	}
	public int getIdentificacaoTransacao() {
		return identificacao_transacao;
	}
	public String getOperadora() {
		return operadora;
	}
	public void setOperadora(String operadora) {
		this.operadora = operadora;
	}
	public ProdutoValeGas getProdutoValeGas() {
		return produtoValeGas;
	}
	public BigDecimal getValorAcrescimo() {
		return val_acres;
	}
	public void setValorAcrescimo(BigDecimal val_acres) {
		this.val_acres = val_acres;
	}
	public BigDecimal getValorDesconto() {
		return val_desc;
	}
	public void setValorDesconto(BigDecimal val_desc) {
		this.val_desc = val_desc;
	}
	protected int getIndiceAid() {
		return indice_aid;
	}
	public void setIndiceAid(int indice_aid) {
		this.indice_aid = indice_aid;
	}
	public void setDadosFinaisChip(String dadosfinais_chip) {
		this.dadosfinais_chip = dadosfinais_chip;
	}
	public void setIssuerScriptResult(String scripts_chip) {
		this.scripts_chip = scripts_chip;
	}
	protected int getSenhaOfflineChip() {
		return senhaoff_chip;
	}
	protected int getDecisaoChip() {
		return decisao_chip;
	}
	public int getTipoAplicacaoChip() {
		return tipo_aplic_chip;
	}
	public void setTipoAplicacaoChip(int tipo_aplic_chip) {
		this.tipo_aplic_chip = tipo_aplic_chip;
	}
	protected int getTipoCartao() {
		return tipo_cartao;
	}
	public void setTipoCartao(int tipo_cartao) {
		this.tipo_cartao = tipo_cartao;
	}
	protected int getIssuerCountryCode() {
		return moeda_chip;
	}
	public void setIssuerCountryCode(int moeda_chip) {
		this.moeda_chip = moeda_chip;
	}
	public Integer getCodigoProduto() {
		return cod_produto;
	}
	public void setCodigoProduto(Integer cod_produto) {
		this.cod_produto = cod_produto;
	}
	protected String getInformacoesAdicionaisVisanet() {
		return info_adic;
	}
	protected String getFlagBaixaTecnicaVisanet() {
		return flag_baixa_tecnica;
	}
	protected String getDadosGeraisPin() {
		return dados_gerais_pin;
	}
	public void setDadosGeraisPin(String dados_gerais_pin) {
		this.dados_gerais_pin = dados_gerais_pin;
	}
	protected String getDadosVisanetPin() {
		return dados_visanet_pin;
	}
	public void setDadosVisanetPin(String dados_visanet_pin) {
		this.dados_visanet_pin = dados_visanet_pin;
	}
	protected String getVersaoAc() {
		return versao_ac;
	}
	public void setVersaoAc(String versao_ac) {
		this.versao_ac = versao_ac;
	}
	protected String getVersaoClient() {
		return versao_client;
	}
	public void setVersaoClient(String versao_client) {
		this.versao_client = versao_client;
	}
	public BigDecimal getValorParcela() {
		return val_parcela;
	}
	public void setValorParcela(BigDecimal val_parcela) {
		this.val_parcela = val_parcela;
	}
	protected String getNumeroSerieChaveSenha() {
		return num_serie_chave;
	}
	public void setNumeroSerieChaveSenha(String num_serie_chave) {
		this.num_serie_chave = num_serie_chave;
	}
	public void setNumeroSerieChaveDUKPTDES(String num_serie_chave_dukpt_des) {
		this.num_serie_chave_dukpt_des = num_serie_chave_dukpt_des;
	}
	public String getNumeroSerieChaveDUKPTDES() {
		return num_serie_chave_dukpt_des;
	}
	public void setNumeroSerieChaveDUKPT3DES(String num_serie_chave_dukpt_3des) {
		this.num_serie_chave_dukpt_3des = num_serie_chave_dukpt_3des;
	}
	public String getNumeroSerieChaveDUKPT3DES() {
		return num_serie_chave_dukpt_3des;
	}
	public String getNomeFabricanteAc() {
		return nome_fabricante_ac;
	}
	public void setNomeFabricanteAc(String nome_fabricante_ac) {
		this.nome_fabricante_ac = nome_fabricante_ac;
	}
	public String getCod_prom_visanet() {
		return cod_prom_visanet;
	}
	public void setCod_prom_visanet(String cod_prom_visanet) {
		this.cod_prom_visanet = cod_prom_visanet;
	}
	public String getAidSelecionado() {
		return aid_selecionado;
	}
	public void setAidSelecionado(String aid_selecionado) {
		this.aid_selecionado = aid_selecionado;
	}
	public void setAssinaturaChip(boolean assinatura_chip) {
		this.assinatura_chip = assinatura_chip ? 1 : 0;
	}
	public void setChipBloqueadoOffline(boolean bloqueado_offline) {
		this.bloqueado_offline = bloqueado_offline ? 1 : 0;
	}
	public void setDadosCorrespondenteBancario(String dados_corresp_banc) {
		this.dados_corresp_banc = dados_corresp_banc;
	}
	protected String getDadosCorrespondenteBancario() {
		return dados_corresp_banc;
	}
	/**
	 * The primitive is boxed into fallback_dig, so after this call isFallbackDigitado returns
	 * exactly the value given.
	 */
	public void setFallbackDigitado(boolean fallbackDigitado) {
		fallback_dig = fallbackDigitado;
	}
	public String getWFlags() {
		return wFlags;
	}
	public void setWFlags(String wFlags) {
		this.wFlags = wFlags;
	}
	public void setDadosRedeAdquirente(String dados_rede_adquirente) {
		this.dados_rede_adquirente = dados_rede_adquirente;
	}
	public void setTamanhoSenha(String tam_senha) {
		this.tam_senha = tam_senha;
	}
	public void setCodigoTransacao(String cod_trans) {
		this.cod_trans = cod_trans;
	}
	public String getCodigoTransacao() {
		return cod_trans;
	}
	public void setCodigoAutorizacao(String cod_aut_orig) {
		this.cod_aut_orig = cod_aut_orig;
	}
	public String getCodigoAutorizacao() {
		return cod_aut_orig;
	}
	/**
	 * setOperadoraPrepagoDigital and setOperadoraValeGas also write this field, so the last of the
	 * three calls decides it.
	 */
	public void setCodigoAutorizadora(String cod_autorizadora) {
		this.cod_autorizadora = cod_autorizadora;
	}
	public String getCodigoAutorizadora() {
		return cod_autorizadora;
	}
	/**
	 * Stores its argument as given, without the helper that the Vector overload uses.
	 */
	public void setProdutosConvenioFarmacia(String prod_conv_farmacia) {
		this.prod_conv_farmacia = prod_conv_farmacia;
	}
	protected String getProdutosConvenioFarmacia() {
		return prod_conv_farmacia;
	}
	public void setDadosPagamento(String dados_pagamento) {
		this.dados_pagamento = dados_pagamento;
	}
	protected String getDadosPagamento() {
		return dados_pagamento;
	}
	public void setDataEmissao(Date data_emissao) {
		this.data_emissao = data_emissao;
	}
	public Date getDataEmissao() {
		return data_emissao;
	}
	public void setNumeroCiclos(int num_ciclos) {
		this.num_ciclos = num_ciclos;
	}
	public int getNumeroCiclos() {
		return num_ciclos;
	}
	public void setTipoAutorizadora(String tipo_aut) {
		this.tipo_aut = tipo_aut;
	}
	protected String getTipoAutorizadora() {
		return tipo_aut;
	}
	public void setDiasPrimeiraParcela(int dias_primeira_parcela) {
		this.dias_primeira_parcela = dias_primeira_parcela;
	}
	public int getDiasPrimeiraParcela() {
		return dias_primeira_parcela;
	}
	/**
	 * Converts the int with no padding: 5 becomes "5" and 12 becomes "12", even though the tag
	 * declares size 2.
	 */
	public void setCodigoTabela(int codigo) {
		codigo_tabela = "" + codigo;
	}
	protected String getCodigoTabela() {
		return codigo_tabela;
	}
	public void setRetornoBibliotecaCompartilhada(int cod_retorno_bib) {
		this.cod_retorno_bib = cod_retorno_bib;
	}
	protected int getRetornoBibliotecaCompartilhada() {
		return cod_retorno_bib;
	}
	/**
	 * Protected, so only code in the same package or a subclass can fill dados_ctfclient;
	 * setDadosCTFClientDraft below is restricted the same way.
	 */
	protected void setDadosCTFClient(String dados_ctfclient) {
		this.dados_ctfclient = dados_ctfclient;
	}
	protected void setDadosCTFClientDraft(String dados_ctfclient_draft) {
		this.dados_ctfclient_draft = dados_ctfclient_draft;
	}
	protected String getDadosCTFClient() {
		return dados_ctfclient;
	}
	public void setStatusComunicacaoHost(int status_com) {
		this.status_com = status_com;
	}
	public int getStatusComunicacaoHost() {
		return status_com;
	}
	public String getPAN() {
		return num_cartao;
	}
	public void setPAN(String num_cartao) {
		this.num_cartao = num_cartao;
	}
	public String getPANCripto() {
		return num_cartao_cripto;
	}
	public void setPANCripto(String num_cartao_cripto) {
		this.num_cartao_cripto = num_cartao_cripto;
	}
	public void setHeaderDatasus(String header_datasus) {
		this.header_datasus = header_datasus;
	}
	public String getProdutosConvenioDatasus() {
		return produtos_datasus;
	}
	public void setQuantidadeProdutos(int qt_produtos) {
		this.qt_produtos = qt_produtos;
	}
	public void setCodigoAutorizacaoEstabelecimento(String cod_autorizacao_estab) {
		this.cod_autorizacao_estab = cod_autorizacao_estab;
	}
	public void setCpf(String num_cpf) {
		this.num_cpf = num_cpf;
	}
	public void setCnpj(String num_cnpj) {
		this.num_cnpj = num_cnpj;
	}
	public void setRg(String num_rg) {
		this.num_rg = num_rg;
	}
	public void setTelefoneFixo(String num_telefone_fixo) {
		this.num_telefone_fixo = num_telefone_fixo;
	}
	public String getTelefoneMovel() {
		return num_telefone_movel;
	}
	public void setTelefoneMovel(String num_telefone_movel) {
		this.num_telefone_movel = num_telefone_movel;
	}
	public void setCodigoProximaTransacao(String cod_prox_trans) {
		this.cod_prox_trans = cod_prox_trans;
	}
	public String getMatriculaSupervisor() {
		return matricula_supervisor;
	}
	public void setQtdDiasTrace(int dias_trace) {
		this.dias_trace = dias_trace;
	}
	public void setVersaoBibliotecaRedeEMV(String versao_bib_04) {
		this.versao_bib_04 = versao_bib_04;
	}
	public void setVersaoEspecificacao(String versao_especificacao) {
		this.versao_especificacao = versao_especificacao;
	}
	public void setVersaoEspecificacaoRedeEMV(String versao_bib_comp) {
		this.versao_bib_comp = versao_bib_comp;
	}
	/**
	 * Private, so codigo_premio and descricao_premio change only through setPremio, which keeps
	 * them matched to the stored Premio.
	 */
	private void setCodigoPremio(String codigo_premio) {
		this.codigo_premio = codigo_premio;
	}
	private void setDescricaoPremio(String descricao_premio) {
		this.descricao_premio = descricao_premio;
	}
	public void setServicoFuelControl(String cod_serv_fuel_control) {
		this.cod_serv_fuel_control = cod_serv_fuel_control;
	}
	public void setFabricantePinpad(String fabricante_pinpad) {
		this.fabricante_pinpad = fabricante_pinpad;
	}
	public void setNsuAutorizacao(String nsu_aut) {
		this.nsu_aut = nsu_aut;
	}
	public void setPedido(String pedido) {
		this.pedido = pedido;
	}
	public int getFluxoTef() {
		return fluxo_tef;
	}
	public void setFluxoTef(int fluxo_tef) {
		this.fluxo_tef = fluxo_tef;
	}
	public void setCodigoBandeira(int codigo_bandeira) {
		this.codigo_bandeira = codigo_bandeira;
	}
	public void setDadosComplementaresTef(String dados_complementares_tef) {
		this.dados_complementares_tef = dados_complementares_tef;
	}
	public void setTipoBibliotecaPinpad(int flag_usar_emv) {
		this.flag_usar_emv = flag_usar_emv;
	}
	public void setVersaoAplicacaoBasica(String versao_aplicacao_basica) {
		this.versao_aplicacao_basica = versao_aplicacao_basica;
	}
	public void setMetodoCriptografiaSenha(int tipo_criptografia_senha) {
		this.tipo_criptografia_senha = tipo_criptografia_senha;
	}
	public void setMetodoCriptografiaDados(int tipo_criptografia_dados) {
		this.tipo_criptografia_dados = tipo_criptografia_dados;
	}
	public void setCertificadoCriptografico(String certificado_rsa) {
		this.certificado_rsa = certificado_rsa;
	}
	public void setVersaoPathTerminal(int versao_path_terminal) {
		this.versao_path_terminal = versao_path_terminal;
	}
	public void setIdentificadorChaveRSA(String tkid) {
		this.tkid = tkid;
	}
	/**
	 * setConfirmacaoPositiva also writes this serial when its formatted string is non-empty.
	 */
	public void setNumeroSerieChaveConfirmacaoPositiva(String num_serie_chave_conf_positiva) {
		this.num_serie_chave_conf_positiva = num_serie_chave_conf_positiva;
	}
	public String getCodigoPin() {
		return codigo_pin;
	}
	public String getCodigoBarrasCartaoPrepago() {
		return codigo_barras_cartao_prepago;
	}
	public void setApplicationExpirationDate(String application_expiration_date) {
		this.application_expiration_date = application_expiration_date;
	}
	/**
	 * Reads the untagged numeroPlano; getNumPlano reads the tagged numero_plano.
	 */
	public String getNumeroPlano() {
		return numeroPlano;
	}
	public void setNumeroPlano(String numeroPlano) {
		this.numeroPlano = numeroPlano;
	}
	public String getNumeroItem() {
		return numeroItem;
	}
	public void setNumeroItem(String numeroItem) {
		this.numeroItem = numeroItem;
	}
	public String getOperadoraTelefone() {
		return operadoraTelefone;
	}
	public void setOperadoraTelefone(String operadoraTelefone) {
		this.operadoraTelefone = operadoraTelefone;
	}
	public String getNomeOperadora() {
		return nomeOperadora;
	}
	public void setNomeOperadora(String nomeOperadora) {
		this.nomeOperadora = nomeOperadora;
	}
	public String getDdd() {
		return ddd;
	}
	public void setDdd(String ddd) {
		this.ddd = ddd;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public boolean isCapturaDigito() {
		return capturaDigito;
	}
	public void setCapturaDigito(boolean capturaDigito) {
		this.capturaDigito = capturaDigito;
	}
	public int getDigitoVerificadortelefone() {
		return digitoVerificadortelefone;
	}
	public void setDigitoVerificadortelefone(int digitoVerificadortelefone) {
		this.digitoVerificadortelefone = digitoVerificadortelefone;
	}
	public String getCodigoUsuarioPdv() {
		return codigoUsuarioPdv;
	}
	public void setCodigoUsuarioPdv(String codigoUsuarioPdv) {
		this.codigoUsuarioPdv = codigoUsuarioPdv;
	}
	public int getTipoCreditoCompra() {
		return tipoCreditoCompra;
	}
	public void setTipoCreditoCompra(int tipoCreditoCompra) {
		this.tipoCreditoCompra = tipoCreditoCompra;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getNumeroEndereco() {
		return numeroEndereco;
	}
	public void setNumeroEndereco(String numeroEndereco) {
		this.numeroEndereco = numeroEndereco;
	}
	public String getBloco() {
		return bloco;
	}
	public void setBloco(String bloco) {
		this.bloco = bloco;
	}
	public String getCep() {
		return cep;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public String getComplemento() {
		return complemento;
	}
	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
	public int getAgencia() {
		return agencia;
	}
	public String getCmc7() {
		return cmc7;
	}
	public void setCmc7(String cmc7) {
		this.cmc7 = cmc7;
	}
	public void setAgencia(int agencia) {
		this.agencia = agencia;
	}
	public int getBanco() {
		return banco;
	}
	public void setBanco(int banco) {
		this.banco = banco;
	}
	public Date getDataCheque() {
		return dataCheque;
	}
	public void setDataCheque(Date dataCheque) {
		this.dataCheque = dataCheque;
	}
	public Date getDataAberturaConta() {
		return dataAberturaConta;
	}
	public void setDataAberturaConta(Date dataAberturaConta) {
		this.dataAberturaConta = dataAberturaConta;
	}
	public long getContaCorrente() {
		return contaCorrente;
	}
	public void setContaCorrente(long contaCorrente) {
		this.contaCorrente = contaCorrente;
	}
	public long getNumeroCheque() {
		return numeroCheque;
	}
	public void setNumeroCheque(long numeroCheque) {
		this.numeroCheque = numeroCheque;
	}
	public int getPracaCompensacao() {
		return pracaCompensacao;
	}
	public void setPracaCompensacao(int pracaCompensacao) {
		this.pracaCompensacao = pracaCompensacao;
	}
	public int getTipoDocumento() {
		return tipoDocumento;
	}
	public void setTipoDocumento(int tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}
	public int getCodigoCliente() {
		return codigoCliente;
	}
	public void setCodigoCliente(int codigoCliente) {
		this.codigoCliente = codigoCliente;
	}
	public int getTipoConsultaCredito() {
		return tipoConsultaCredito;
	}
	public void setTipoConsultaCredito(int tipoConsultaCredito) {
		this.tipoConsultaCredito = tipoConsultaCredito;
	}
	public Date getDataNascimentoCliente() {
		return dataNascimentoCliente;
	}
	public void setDataNascimentoCliente(Date dataNascimentoCliente) {
		this.dataNascimentoCliente = dataNascimentoCliente;
	}
	public String getCodigoBarras() {
		return codigoBarras;
	}
	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}
	/**
	 * Null is ignored, so cod_adquirente keeps its earlier value.
	 */
	public void setCodigoAdquirenteWeb(String cod_adquirente){
		if (cod_adquirente != null){
			this.cod_adquirente=cod_adquirente;
		}
	}
	/**
	 * Writes the tagged numero_plano (0228), which is independent of the value set through
	 * setNumeroPlano.
	 */
	public void setNumPlano(String numero_plano) {
		this.numero_plano = numero_plano;
	}
	public String getNumPlano() {
		return this.numero_plano;
	}
	public void setNumItem(String numero_item) {
		this.numero_item = numero_item;
	}
	public String getNumItem() {
		return this.numero_item;
	}
	public String getCodigoBarrasParcial() {
		return codigoBarrasParcial;
	}
	public void setCodigoBarrasParcial(String codigoBarrasParcial) {
		this.codigoBarrasParcial = codigoBarrasParcial;
	}
	public BigDecimal getValorDocumento() {
		return valorDocumento;
	}
	public void setValorDocumento(BigDecimal valorDocumento) {
		this.valorDocumento = valorDocumento;
	}
	public int getModoEntradaCodigoBarras() {
		return modoEntradaCodigoBarras;
	}
	public void setModoEntradaCodigoBarras(int modoEntradaCodigoBarras) {
		this.modoEntradaCodigoBarras = modoEntradaCodigoBarras;
	}
	public String getLinhaDigitavel() {
		return linhaDigitavel;
	}
	public void setLinhaDigitavel(String linhaDigitavel) {
		this.linhaDigitavel = linhaDigitavel;
	}
	public int getIdentificacaoPagamento() {
		return identificacaoPagamento;
	}
	public void setIdentificacaoPagamento(int identificacaoPagamento) {
		this.identificacaoPagamento = identificacaoPagamento;
	}
	public Premio getPremio() {
		return premio;
	}
	public OperadoraValeGas getOperadoraValeGas() {
		return operadoraValeGas;
	}
	public void setNovaSenha(String nova_senha) {
		this.nova_senha = nova_senha;
	}
	public void setNovaSenhaConfirmacao(String confirmacao_nova_senha) {
		this.confirmacao_nova_senha = confirmacao_nova_senha;
	}
	public void setModeloHardware(String modelo_hardware) {
		this.modelo_hardware = modelo_hardware;
	}
	public void setVersaoFirmwarePinpad(String versao_firmware_pinpad) {
		this.versao_firmware_pinpad = versao_firmware_pinpad;
	}
	public void setTipoProduto(String tipo_produto) {
		this.tipo_produto = tipo_produto;
	}
	public void setTimestampProdutosPromocionais(String timestamp) {
		this.timestamp_produtos_promocionais = timestamp;
	}
	public void setMatriculaOperador(String matricula_operador) {
		this.matricula_operador = matricula_operador;
	}
	public String getMatriculaOperador() {
		return matricula_operador;
	}
	public void setCodigoTerminalOriginal(String codigo_terminal_original) {
		this.codigo_terminal_original = codigo_terminal_original;
	}
	public String getCodigoTerminalOriginal() {
		return codigo_terminal_original;
	}
	/**
	 * The primitive is boxed into the Boolean field, so after this call it cannot be null.
	 * setFluxoContingencia, setExecutaFinanciamentoAutorizadora and setMultiEC box their boolean
	 * the same way.
	 */
	public void setCapacidadeContactlessPinpad(boolean capacidade) {
		this.capacidade_contactless_pinpad = capacidade;
	}
	public List<ProdutoConvenioCombustivel> getListProdutoConvenioCombustivel() {
		return listProdutoConvenioCombustivel;
	}
	public BombaFusion getBombaCombustivel() {
		return bombaCombustivel;
	}
	public void setFluxoContingencia(boolean fluxoContingencia) {
		this.flag_fluxo_contingencia = fluxoContingencia;
	}
	public void setCodigoPreAutorizacao(String codigo_pre_autorizacao) {
		this.codigo_pre_autorizacao = codigo_pre_autorizacao;
	}
	public void setNumeroCasasDecimais(int numero_casas_decimais) {
		this.numero_casas_decimais = numero_casas_decimais;
	}
	public void setCodigoAutorizacaoFusion(String codigo_autorizacao_fusion) {
		this.codigo_autorizacao_fusion = codigo_autorizacao_fusion;
	}
	public String getTagsGenericCommand() {
		return tags_generic_command;
	}
	public void setTagsGenericCommand(String tags_generic_command) {
		this.tags_generic_command = tags_generic_command;
	}
	public void setProdutoSelecionadoDotz(String produto_selecionado_dotz) {
		this.produto_selecionado_dotz = produto_selecionado_dotz;
	}
	public String getProdutoSelecionadoDotz() {
		return produto_selecionado_dotz;
	}
	public void setCodigoPromocaoDotz(String codigo_promocao_dotz) {
		this.codigo_promocao_dotz = codigo_promocao_dotz;
	}
	public String getCodigoPromocaoDotz() {
		return codigo_promocao_dotz;
	}
	public void setQuantiaItens(int quantia_itens) {
		this.quantia_itens = quantia_itens;
	}
	public int getQuantiaItens() {
		return quantia_itens;
	}
	public int getTipoIdentificacaoDotz() {
		return tipo_identificacao_dotz;
	}
	public void setTipoIdentificacaoDotz(int tipo_identificacao_dotz) {
		this.tipo_identificacao_dotz = tipo_identificacao_dotz;
	}
	public int getTipoIdentificacaoPagamentoFatura() {
		return tipo_identificacao_pagamento_fatura;
	}
	public void setTipoIdentificacaoPagamentoFatura(int tipo_identificacao_pagamento_fatura) {
		this.tipo_identificacao_pagamento_fatura = tipo_identificacao_pagamento_fatura;
	}
	public String getIdentificacaoPagamentoFatura() {
		return identificacao_pagamento_fatura;
	}
	public void setIdentificacaoPagamentoFatura(String identificacao_pagamento_fatura) {
		this.identificacao_pagamento_fatura = identificacao_pagamento_fatura;
	}
	public CartaoSeguro getCartaoSeguro() {
		return this.cartaoSeguro;
	}
	public void setCartaoSeguro(CartaoSeguro cartaoSeguro) {
		this.cartaoSeguro = cartaoSeguro;
	}
	public String getCertificadoHttps() {
		return this.certificadoHttps;
	}
	public void setCertificadoHttps(String certificadoHttps) {
		this.certificadoHttps = certificadoHttps;
	}
	public String[] getComunicacaoCTF() {
		return comunicacaoCTF;
	}
	public void setComunicacaoCTF(String[] comunicacaoCTF) {
		this.comunicacaoCTF = comunicacaoCTF;
	}
	public String getTokenTerminal() {
		return tokenTerminal;
	}
	public void setTokenTerminal(String tokenTerminal) {
		this.tokenTerminal = tokenTerminal;
	}
	public String getIndiceChaveTerminal() {
		return indiceChaveTerminal;
	}
	public void setIndiceChaveTerminal(String indiceChaveTerminal) {
		this.indiceChaveTerminal = indiceChaveTerminal;
	}
	/**
	 * Writes wk_index (0176). The char-based setIndiceMasterKey writes sol_senha, and the two
	 * setters do not affect each other.
	 */
	public void setMasterKeyIndex(int wk_index) {
		this.wk_index = wk_index;
	}
	public int getMasterKeyIndex() {
		return wk_index;
	}
	public void setMultiEC(boolean multiEc){
		multi_ec = multiEc;
	}
	public void setCodigoGrupoMultiEC(int codigo_grupo_multiec){
		this.codigo_grupo_multiec = codigo_grupo_multiec;
	}
	public int getCodigoGrupoMultiEC() {
		return codigo_grupo_multiec;
	}
	public void setXid(String xid){
		this.xid = xid;
	}
	public void setUcaf(String ucaf){
		this.ucaf = ucaf;
	}
	public void setSoftDescriptor(String soft_descriptor){
		this.soft_descriptor = soft_descriptor;
	}
	public void setMotivoDesfazimento(int motivo_desfazimento){
		this.motivo_desfazimento = motivo_desfazimento;
	}
	public int getMotivoDesfazimento() {
		return motivo_desfazimento;
	}
	public void setIdentificacaoSolucaoCerta(String identificacaoSolucaoCerta) {
		this.identificacaoSolucaoCerta = identificacaoSolucaoCerta;
	}
	public int getIndiceWorkingKey() {
		return indiceWorkingKey;
	}
	public void setIndiceWorkingKey(int indiceWorkingKey) {
		this.indiceWorkingKey = indiceWorkingKey;
	}
	public void setNumeroTerminalOriginal(int numero_terminal_original) {
		this.numero_terminal_original = numero_terminal_original;
	}
	public int getNumeroTerminalOriginal() {
		return numero_terminal_original;
	}
	public long getValorMilhas() {
		return valor_milhas;
	}
	public void setValorMilhas(long valor_milhas) {
		this.valor_milhas = valor_milhas;
	}
	public String getInstituicaoEmissora() {
		return instituicao_emissora;
	}
	public void setInstituicaoEmissora(String instituicao_emissora) {
		this.instituicao_emissora = instituicao_emissora;
	}
	public String getBeneficiarioNomeFantasia() {
		return beneficiario_nome_fantasia;
	}
	public void setBeneficiarioNomeFantasia(String beneficiario_nome_fantasia) {
		this.beneficiario_nome_fantasia = beneficiario_nome_fantasia;
	}
	public String getBeneficiarioRazaoSocial() {
		return beneficiario_razao_social;
	}
	public void setBeneficiarioRazaoSocial(String beneficiario_razao_social) {
		this.beneficiario_razao_social = beneficiario_razao_social;
	}
	public String getBeneficiarioCpfCnpj() {
		return beneficiario_cpf_cnpj;
	}
	public void setBeneficiarioCpfCnpj(String beneficiario_cpf_cnpj) {
		this.beneficiario_cpf_cnpj = beneficiario_cpf_cnpj;
	}
	public String getSacadorRazaoSocial() {
		return sacador_razao_social;
	}
	public void setSacadorRazaoSocial(String sacador_razao_social) {
		this.sacador_razao_social = sacador_razao_social;
	}
	public String getSacadorCpfCnpj() {
		return sacador_cpf_cnpj;
	}
	public void setSacadorCpfCnpj(String sacador_cpf_cnpj) {
		this.sacador_cpf_cnpj = sacador_cpf_cnpj;
	}
	public String getPagadorRazaoSocial() {
		return pagador_razao_social;
	}
	public void setPagadorRazaoSocial(String pagador_razao_social) {
		this.pagador_razao_social = pagador_razao_social;
	}
	public String getPagadorCpfCnpj() {
		return pagador_cpf_cnpj;
	}
	public void setPagadorCpfCnpj(String pagador_cpf_cnpj) {
		this.pagador_cpf_cnpj = pagador_cpf_cnpj;
	}
	public BigDecimal getValorPagamentoCorban() {
		return valorPagamentoCorban;
	}
	public void setValorPagamentoCorban(BigDecimal valorPagamentoCorban) {
		this.valorPagamentoCorban = valorPagamentoCorban;
	}
	public BigDecimal getValorJurosCorban() {
		return valor_juros_corban;
	}
	public void setValorJurosCorban(BigDecimal valor_juros_corban) {
		this.valor_juros_corban = valor_juros_corban;
	}
	public BigDecimal getValorMultaCorban() {
		return valor_multa_corban;
	}
	public void setValorMultaCorban(BigDecimal valor_multa_corban) {
		this.valor_multa_corban = valor_multa_corban;
	}
	/**
	 * Stores any int without checking it; the class names 1 (phone) and 2 (CPF) as
	 * TIPO_IDENTIFICACAO_4ALL constants.
	 */
	public void setTipoIdentificacao4all(int tipo){
		tipo_identificacao_4all = tipo;
	}
	public int getTipoIdentificacao4all() {
		return tipo_identificacao_4all;
	}
	public void  setExecutaFinanciamentoAutorizadora(boolean executa){
		flag_executa_consulta_financiamento_autorizadora = executa;
	}
	public void setKsnDukptDes(String ksn_dukpt_des) {
		this.ksn_dukpt_des = ksn_dukpt_des;
	}
	public void setKsnDukpt3Des(String ksn_dukpt_3des) {
		this.ksn_dukpt_3des = ksn_dukpt_3des;
	}
	public void setCodigoDesbloqueioCartao(String codigo_desbloqueio_cartao) {
		this.codigo_desbloqueio_cartao = codigo_desbloqueio_cartao;
	}
	public String getCodigoDesbloqueioCartao() {
		return codigo_desbloqueio_cartao;
	}
	public void setWalletUtilizado(int wallet_utilizado) {
		this.wallet_utilizado = wallet_utilizado;
	}
	public void setIdentificadorWallet(String identificador_wallet) { this.identificador_wallet = identificador_wallet; }

	public void setTipoRecargaCelular(String tipo_recarga_celular) { this.tipo_recarga_celular = tipo_recarga_celular; }

	public Operadora getOperadoraPrepagoDigital() {
		return operadoraPrepagoDigital;
	}
	public void setCartaoPrepagoDigital(String cartao_prepago_digital) {
		this.cartao_prepago_digital = cartao_prepago_digital;
	}

	public String getCartaoPrepagoDigital() { return cartao_prepago_digital; }

	public void setSubComercio(SubComercio subComercio) {
		this.subComercio = subComercio;
	}

	public SubComercio getSubComercio() { return subComercio; }

	public Date getDataVencimentoDebito() {
		return data_venc_debito;
	}
	public void setDataVencimentoDebito(Date data_venc_debito) {
		this.data_venc_debito = data_venc_debito;
	}

	public String getCodigoPlano() { return codigoPlano; }

	public void setCodigoPlano(String codigoPlano) { this.codigoPlano = codigoPlano; }

	public String getListaProdutos() {
		return listaProdutos;
	}

	public String getCodigoRetirada() { return codigoRetirada; }

	public void setCodigoRetirada(String codigoRetirada) { this.codigoRetirada = codigoRetirada; }

	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getProdutoSplitPagamentoSellerId() {
		return produtoSplitPagamentoSellerId;
	}
	public void setProdutoSplitPagamentoSellerId( String produtoSplitPagamentoSellerId ) {
		this.produtoSplitPagamentoSellerId = produtoSplitPagamentoSellerId ;
	}
	public String getSplitPagamentoOrderId() {
		return splitPagamentoOrderId;
	}
	public void setSplitPagamentoOrderId(String splitPagamentoOrderId) {
		this.splitPagamentoOrderId = splitPagamentoOrderId;
	}
	public String getNumeroSeriePin() {
		return num_serie_pin;
	}
	public String getTipoResposta() {
		return tipo_resp;
	}
	public String getApplicationExpirationDate() {
		return application_expiration_date;
	}
	public String getDescricaoPremio() {
		return descricao_premio;
	}
	public void setQuantidadePremios(int qtd_premios) {
		this.qtd_premios = qtd_premios;
	}
	public String getPedido() {
		return pedido;
	}
	public String getNsuAutorizacao() {
		return nsu_aut;
	}
	public int getQuantidadePremios() {
		return qtd_premios;
	}
	public String getCodigoPremio() {
		return codigo_premio;
	}
	public String getVersaoBibliotecaRedeEMV() {
		return versao_bib_04;
	}
	public String getVersaoEspecificacaoRedeEMV() {
		return versao_bib_comp;
	}
	public String getCodigoProximaTransacao() {
		return cod_prox_trans;
	}
	public String getTelefoneFixo() {
		return num_telefone_fixo;
	}
	public String getRg() {
		return num_rg;
	}
	public String getCnpj() {
		return num_cnpj;
	}
	public String getCodigoAutorizacaoEstabelecimento() {
		return cod_autorizacao_estab;
	}
	public String getCpf() {
		return num_cpf;
	}
	public int getQuantidadeProdutos() {
		return qt_produtos;
	}
	public String getHeaderDatasus() {
		return header_datasus;
	}
	public String getDadosFinaisChip() {
		return this.dadosfinais_chip;
	}
	public String getIssuerScriptResult() {
		return this.scripts_chip;
	}
	public String getDadosChip() {
		return this.dados_chip;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Null clears listaProdutos directly. Otherwise the one code goes through setListaProdutos as
	 * a one-element array, replacing any product list stored earlier.
	 */
	public void setProdutoPromocao(String promocao) {
		if (promocao == null) {
			listaProdutos = null;
		} else {
			setListaProdutos(new String[] {promocao});
		}
	}

	public String getCodigoPromocao() {
		return codigoPromocao;
	}

	public void setCodigoPromocao(String codigoPromocao) {
		this.codigoPromocao = codigoPromocao;
	}

	public Integer getOptInPromocao() {
		return optInPromocao;
	}

	public void setOptInPromocao(Integer optInPromocao) {
		this.optInPromocao = optInPromocao;
	}

	public ResumoEstatistica getEstatistica(){
		return null;
	}
}
