/*
 * Holds the many values returned by a TEF response and turns the packed text buffers among them
 * into model objects. Each @SubCampo field carries a four-digit subfield code, a length and a data
 * type; the unannotated fields change only through the setters. The getters do not cache. Most
 * list getters re-read a buffer on every call, either fixed-width records or items behind a
 * four-digit decimal length prefix. Integer flags often start at -1 so the is-methods can tell
 * "not received" apart from an explicit 0. The fuel-agreement product parser recurses and uses the
 * field offsetSubProdutos to hand the consumed length from one level to the next.
 */
package com.fensaro.ctfclient.apitef;

import com.fensaro.ctfclient.apitef.annotation.FormatoBigDecimal;
import com.fensaro.ctfclient.apitef.annotation.FormatoData;
import com.fensaro.ctfclient.apitef.annotation.SubCampo;
import com.fensaro.ctfclient.apitef.annotation.Tipo;
import com.fensaro.ctfclient.apitef.excecoes.TamanhoInvalidoEstabelecimentosMultiEcException;
import com.fensaro.ctfclient.apitef.model.Aid;
import com.fensaro.ctfclient.apitef.model.CartaoPrepagoDigital;
import com.fensaro.ctfclient.apitef.model.ConfirmacaoPositiva;
import com.fensaro.ctfclient.apitef.model.ConsultaValoresCreditoDigital;
import com.fensaro.ctfclient.apitef.model.DadosConfirmacaoPositiva;
import com.fensaro.ctfclient.apitef.model.DadosServicosFuelControl;
import com.fensaro.ctfclient.apitef.model.EstabelecimentoMultiEC;
import com.fensaro.ctfclient.apitef.model.InformacoesAdicionais;
import com.fensaro.ctfclient.apitef.model.Operadora;
import com.fensaro.ctfclient.apitef.model.OperadoraTelefonia;
import com.fensaro.ctfclient.apitef.model.Premio;
import com.fensaro.ctfclient.apitef.model.Produto;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.apitef.model.ProdutoDotz;
import com.fensaro.ctfclient.apitef.model.ProdutoPromocional;
import com.fensaro.ctfclient.apitef.model.ProdutoSimulacaoCrediario;
import com.fensaro.ctfclient.apitef.model.ProdutoValeGas;
import com.fensaro.ctfclient.apitef.model.TipoAutorizadora;
import com.fensaro.ctfclient.apitef.model.ValorRecargaTelefone;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Instances start from the defaults set in the constructor and change through public, protected
 * and package-private setters. clearCapturaCpf and the fuel-agreement product decoder also write
 * to fields, so treat an instance as mutable state that belongs to one transaction.
 */
public class SaidaApiTefC {
	/**
	 * Static log4j logger; the list decoders below use it to report buffers they could not fully
	 * parse.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	/**
	 * Values that getRedeMenuDinamico can return; when rede_menu_dinamico was never set above
	 * zero, that getter returns 3, which equals REDE_MENU_DINAMICO_CIELO.
	 */
	public static final int REDE_MENU_DINAMICO_AMEX = 1;
    public static final int REDE_MENU_DINAMICO_REDECARD = 2;
    public static final int REDE_MENU_DINAMICO_CIELO = 3;
    public static final String RESP_CTF_PAGAMENTO_PARCIAL = "01";
    /**
     * Values compared against tipo_abastecimento, whose declared default of -1 matches neither
     * litres nor value.
     */
    public static final int TIPO_ABASTECIMENTO_LITROS = 2;
    public static final int TIPO_ABASTECIMENTO_VALOR = 1;
    /**
     * Compared against tipo_produto, which starts at -1 and so matches no product type until the
     * field is filled.
     */
    public static final int TIPO_PRODUTO_CONVENIO_COMBUSTIVEL = 3;
	
	private char[] charNulo = new char[1];
	
	/**
	 * Scratch state for geraListProdutosConvenioCombustivel: after each call it holds how many
	 * characters that call consumed, so the caller one level up can skip past the dependent
	 * products.
	 */
	private int offsetSubProdutos;
	private int flag_matric_super = 0;
	private int flag_captura_cep_alfa = 0;
	private int via_cartao = 0;
	private int tipo_aprov = 0;
	private int cod_proc = 0;
	private int cod_if = 0;

	private BigDecimal valor_parcela = null;
	private BigDecimal saldo_cli = null;
	private BigDecimal val_trans_SC80 = null; 
	private BigDecimal tx_juros = null;

	private String nome_if = null;
	private String cod_orig = null;
	private String cod_van = null;
	private String nome_van = null;
	private String nome_autorizadora = null;
	private String logomarca = null;
	/**
	 * Secondary key holder that getWorkingkey falls back to. It starts as "" because the getter
	 * trims it without a null check.
	 */
	private String wkey = "";
	/**
	 * Starts as "" and getVencimentoCartao also maps null to "", so callers always get a trimmed
	 * string.
	 */
	private String data_venc_cart = "";
	private String dados_adicionais = null;
	private String bit62 = null;	
	private String operadora_telefonia = "";
	private String ddd = null;
	private String telefone = null;	
	
	private Date dataAutorizadora = null;
	private int CDC_PRE_habilitado = 0;
	private char sol_senha[] = new char[1];
	private String valida_cart = null;
	private int num_trans = 0;
	private int cod_erro = 0;
	/**
	 * Starts at -1 and the constructor sets -1 again through setRetorno.
	 */
	private int ret = -1;
	
	/**
	 * Primary transaction amount. When it is null, getValorTransacao falls back to val_trans_SC80
	 * and then to zero.
	 */
	@SubCampo(
			codigo = "0005",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal val_trans = null;
	
	@SubCampo(
			codigo = "0009",
			tamanho = 19,
			tipo = Tipo.ALFANUMERICO
			)
	private String cartao = null;
	
	@FormatoData(
		valor = "yyyyMMdd"
	)
	@SubCampo(
			codigo = "0010",
			tamanho = 8,
			tipo = Tipo.DATA
			)
	private Date data_venc = null;
	
	@SubCampo(
			codigo = "0011",
			tamanho = 2,
			tipo = Tipo.ALFANUMERICO
			)
	private String cod_autorizadora = null;
	
	@SubCampo(
			codigo = "0015",
			tamanho = 3,
			tipo = Tipo.ALFANUMERICO
			)
	private String cod_resp = "";
	
	/**
	 * Instalment limits with and without interest. isPedePlanoAdministradora and
	 * isPedePlanoLojista only look at whether the maxima exceed 1.
	 */
	private int max_parc_cj = 0;
	private int min_parc_cj = 0;
	private int max_parc_sj = 0;
	private int min_parc_sj = 0;
	private BigDecimal taxa_svc = null;
	/**
	 * Starts at 1, so isCompraSaque reports true until setCompraSaque(false) is called.
	 */
	private int flag_saque = 1;
	private int max_meses_agend = 0;
	private int flag_ciclos = 0;
	private int flag_cons_financ = 0;
	/**
	 * Together with flag_cod_aut_mag, this drives isCapturaPreAutorizacao, which treats null and
	 * "" as "not received" and "0" as "off".
	 */
	private String flag_cod_aut_dig = null;
	private String flag_cod_aut_mag = null;
	/**
	 * Held in cents: getTaxaEmbarque moves the decimal point two places left, so a stored 1550
	 * reads as 15.50. It must stay non-null because that getter calls movePointLeft directly.
	 */
	private BigDecimal flag_taxa_emb = new BigDecimal(0);

	/**
	 * The min/max pair, the count and the ten value/bonus slots below are the fallback source for
	 * getValoresRecarga when valores_recarga is empty.
	 */
	private BigDecimal min_valor_cd = new BigDecimal(0);
	private BigDecimal max_valor_cd = new BigDecimal(0);
	/**
	 * Starts at 10, which is greater than zero, so getValoresRecarga takes the fixed-slot path by
	 * default; setting it to 0 leaves only the variable min/max range.
	 */
	private int qtd_valor_cd = 10;
	private BigDecimal valor1_cd = new BigDecimal(0);
	private BigDecimal valor2_cd = new BigDecimal(0);
	private BigDecimal valor3_cd = new BigDecimal(0);
	private BigDecimal valor4_cd = new BigDecimal(0);
	private BigDecimal valor5_cd = new BigDecimal(0);
	private BigDecimal valor6_cd = new BigDecimal(0);
	private BigDecimal valor7_cd = new BigDecimal(0);
	private BigDecimal valor8_cd = new BigDecimal(0);
	private BigDecimal valor9_cd = new BigDecimal(0);
	private BigDecimal valor10_cd = new BigDecimal(0);
	private int qtd_bonus_cd = 10;
	private BigDecimal bonus1_cd = new BigDecimal(0);
	private BigDecimal bonus2_cd = new BigDecimal(0);
	private BigDecimal bonus3_cd = new BigDecimal(0);
	private BigDecimal bonus4_cd = new BigDecimal(0);
	private BigDecimal bonus5_cd = new BigDecimal(0);
	private BigDecimal bonus6_cd = new BigDecimal(0);
	private BigDecimal bonus7_cd = new BigDecimal(0);
	private BigDecimal bonus8_cd = new BigDecimal(0);
	private BigDecimal bonus9_cd = new BigDecimal(0);
	private BigDecimal bonus10_cd = new BigDecimal(0);
	
	@SubCampo(
			codigo = "0029",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String sc29;
	
	@SubCampo(
			codigo = "0031",
			tamanho = 6,
			tipo = Tipo.INTEIRO
			)
	private int nsu_ctf = 0;

	@SubCampo(
			codigo = "0048",
			tamanho = 30,
			tipo = Tipo.ALFANUMERICO
			)
	private String nome_cli = null;
	
	/**
	 * Declared as -1, but the constructor resets it to 0 through setIndiceTabelaPin.
	 */
	@SubCampo(
			codigo = "0049",
			tamanho = 4,
			tipo = Tipo.INTEIRO
			)
	private int ind_tabpin = -1;
	
	/**
	 * Marked lista, like the other PIN tables; getTabela1Pin returns the raw text without
	 * splitting it.
	 */
	@SubCampo(
			codigo = "0050",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String tab1_pin = "";
	
	@SubCampo(
			codigo = "0051",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String tab2_pin = "";
	
	@SubCampo(
			codigo = "0052",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String tab3_pin = "";

	@SubCampo(
			codigo = "0053",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int carga_pin = 0;
	
	@SubCampo(
			codigo = "0055",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String tab1_pin_segunda_leitura = "";
	
	@SubCampo(
			codigo = "0056",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int rede_chip = 0;

	@SubCampo(
			codigo = "0057",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String tags_mandatorias = null;
	
	@SubCampo(
			codigo = "0058",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String tags_opcionais = null;
	
	@SubCampo(
			codigo = "0060",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int metodo_cripto = 0;

	@SubCampo(
			codigo = "0062",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int cripto_cartao = 0;
	
	/**
	 * Raw positive-confirmation buffer: a two-digit prompt count followed by fixed-layout entries
	 * that getConfirmacaoPositiva decodes. It starts as "", which decodes to no prompts.
	 */
	@SubCampo(
			codigo = "0063",
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String conf_positiva = "";

	@SubCampo(
			codigo = "0073",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int tipo_emissor = 0;

	@SubCampo(
			codigo = "0074",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String tags_finais = "";

	@SubCampo(
			codigo = "0076",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_estatistica = 0;

	@SubCampo(
			codigo = "0078",
			tamanho = 3,
			tipo = Tipo.INTEIRO
			)
	private int time_out_ctf = 0;
	
	@SubCampo(
			codigo = "0080",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String sc80;
	
	@SubCampo(
			codigo = "0081",
			tamanho = 15,
			tipo = Tipo.ALFANUMERICO
			)
	private String nsu_aut = null;

	@SubCampo(
			codigo = "0083",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String sc83 = null; 
	
	@SubCampo(
			codigo = "0084",
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String sc84 = null;
	
	/**
	 * First of four display buffers (0085, 0166, 0159, 0160) that getDisplayCTF joins in that
	 * order before splitting them into messages.
	 */
	@SubCampo(
			codigo = "0085",
			lista = true,
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String displayCTF = "";
	
	@SubCampo(
			codigo = "0086",
			tamanho = 2,
			tipo = Tipo.ALFANUMERICO
			)
	private String cod_trans = null;
	
	@SubCampo(
			codigo = "0087",
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String wk = "";
	
	@SubCampo(
			codigo = "0095",
			tamanho = 9,
			tipo = Tipo.ALFANUMERICO
			)
	private String cod_aprov = null;
	
	@FormatoData(
			valor = "yyyyMMdd"
	)
	@SubCampo(
			codigo = "0108",
			tamanho = 8,
			tipo = Tipo.DATA
			)
	private Date data_venc_corban = null;
	
	@SubCampo(
			codigo = "0109",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal val_desc = null;
	
	@SubCampo(
			codigo = "0110",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal val_acres = null;

	@SubCampo(
			codigo = "0115",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int tipo_resp = 0; 
	
	@SubCampo(
			codigo = "0116",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_conf_positiva = 0;
	
	@SubCampo(
			codigo = "0118",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private Integer indice_aid = null;
	
	@SubCampo(
			codigo = "0119",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String dadosresposta_chip = "";
	
	@SubCampo(
			codigo = "0120",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String dadosfinais_chip = null;

	@SubCampo(
			codigo = "0124",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_lista_negra = 0;

	@SubCampo(
			codigo = "0125",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_conexao = 0;

	/**
	 * Declared as 1, but the constructor sets it to 0. Until the field is filled from a response,
	 * getValorLimite, getFloorLimit and both percentage getters return their zero values.
	 */
	@SubCampo(
			codigo = "0126",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_risco = 1;
	
	@SubCampo(
			codigo = "0127",
			tamanho = 8,
			tipo = Tipo.ALFANUMERICO
			)
	private String floor_limit = null;
	
	@SubCampo(
			codigo = "0128",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int target_perc = 0; 
	
	@SubCampo(
			codigo = "0129",
			tamanho = 8,
			tipo = Tipo.ALFANUMERICO
			)
	private String threshold_value = null;
	
	@SubCampo(
			codigo = "0130",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int max_target_perc = 0;
	
	/**
	 * Default of 999 days applies when no subfield 0131 value arrives.
	 */
	@SubCampo(
			codigo = "0131",
			tamanho = 3,
			tipo = Tipo.INTEIRO
			)
	private int max_dias_pre = 999;
	
	@SubCampo(
			codigo = "0133",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int tipo_cartao = 0;

	/**
	 * Fixed-width product records: 4-digit code, 40-character description, 2-digit type, plus a
	 * 2-digit brand code when multi-brand is active. The code does not trim the buffer, so stray
	 * characters shift every later record.
	 */
	@SubCampo(
			codigo = "0136",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String lista_produtos = "";
	
	/**
	 * Additional-information buffer: a sequence of four-digit length prefixes each followed by one
	 * item, decoded by getInformacoesAdicionais.
	 */
	@SubCampo(
		codigo = "0137"
		,lista = true
		,tamanho = 9999, 
		tipo = Tipo.ALFANUMERICO
	)
	private String info_adic = "";
	
	@SubCampo(
			codigo = "0138",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal min_val_parcela_cj = null;
	
	@SubCampo(
			codigo = "0139",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)	
	private BigDecimal min_val_parcela = null;
	
	@SubCampo(
			codigo = "0140",
			tamanho = 38,
			tipo = Tipo.ALFANUMERICO
	)
	private String nome_estab = null;
	
	@SubCampo(
			codigo = "0141",
			tamanho = 38,
			tipo = Tipo.ALFANUMERICO
	)
	private String end_estab = null;
	
	@SubCampo(
			codigo = "0142",
			tamanho = 38,
			tipo = Tipo.ALFANUMERICO
	)
	private String cid_estab = null;

	/**
	 * Declared as -1; the constructor stores the int value of (char) 0, which is 0, so
	 * getFlagBaixaTecnica returns '0' until a response changes it.
	 */
	@SubCampo(
			codigo = "0143",
			tamanho = 1,
			tipo = Tipo.INTEIRO
	)
	private int flag_baixa_tecnica = -1;

	@SubCampo(
			codigo = "0148",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_entrada = 1;
	
	@SubCampo(
			codigo = "0149",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_parcela = 1;
	
	@SubCampo(
			codigo = "0151",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_data_parc = 1;

	@SubCampo(
			codigo = "0152",
			tamanho = 20,
			tipo = Tipo.ALFANUMERICO
			)
	private String issuer_saque = null;
	
	@SubCampo(
			codigo = "0153",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_senha_easy = 1;
	
	@SubCampo(
			codigo = "0155",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int status_com = 1;
	
	/**
	 * Declared without a tamanho, unlike most neighbouring subfields.
	 */
	@SubCampo(
			codigo = "0157",
			tipo = Tipo.ALFANUMERICO
			)
	private String aid = null;

	/**
	 * -1 means the subfield was not received. isCancelamentoLeituraCartao treats that as card
	 * reading, and the three other cancellation checks each need one exact value: 1, 2 or 3.
	 */
	@SubCampo(
			codigo = "0158",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int canc_sem_cartao = -1;

	@SubCampo(
			codigo = "0159",
			lista = true,
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String displayCTF3 = "";
	
	@SubCampo(
			codigo = "0160",
			lista = true,
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String displayCTF4 = "";

	@SubCampo(
			codigo = "0162",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String msg_cupom1 = null;
	
	@SubCampo(
			codigo = "0163",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String msg_cupom2 = null;
	
	@SubCampo(
			codigo = "0164",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String msg_cupom3 = null;
	
	@SubCampo(
			codigo = "0165",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String msg_cupom4 = null;
	
	@SubCampo(
			codigo = "0166",
			lista = true,
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String displayCTF2 = "";

	@SubCampo(
			codigo = "0168",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cupom = 0;
	
	/**
	 * -1 marks "not received"; getMaximoDiasCDC returns it as is, so callers must handle the
	 * negative value.
	 */
	@SubCampo(
			codigo = "0169",
			tamanho = 3,
			tipo = Tipo.INTEIRO
			)
	private int max_dias_cdc = -1;

	/**
	 * Boolean subfield that defaults to true, so the card expiry date is asked unless the response
	 * turns it off.
	 */
	@SubCampo(
			codigo = "0171",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_sol_data_venc = true;
	
	@SubCampo(
			codigo = "0172",
			tipo = Tipo.ALFANUMERICO
			)
	private String msg_display_pin = "";

	@SubCampo(
			codigo = "0174",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int flag_rotativo = 0;

	@SubCampo(
			codigo = "0175",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int min_dias_pre = 2;
	
	@SubCampo(
			codigo = "0176",
			tamanho = 2,
			tipo = Tipo.ALFANUMERICO
			)
	private String wk_index = null;
	
	@SubCampo(
			codigo = "0177",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal max_val_cancel = null;
	
	@SubCampo(
			codigo = "0178",
			tamanho = 6,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal percent_max_canc = null;
	
	@SubCampo(
			codigo = "0180",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_canc_parcial = 0;
	
	@SubCampo(
			codigo = "0181",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_conf_pagto = 0;

	/**
	 * -1 means "not received" and makes isCapturaDesconto true; only an explicit 0 turns the
	 * capture off. flag_cap_acresc and flag_cap_venc_doc below follow the same rule.
	 */
	@SubCampo(
			codigo = "0182",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cap_desc = -1;

	@SubCampo(
			codigo = "0183",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cap_acresc = -1;

	@SubCampo(
			codigo = "0184",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cap_venc_doc = -1;
	
	@SubCampo(
			codigo = "0185",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal val_ja_cancel = null;
	
	@SubCampo(
			codigo = "0186",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_usar_emv = 0;
	
	@SubCampo(
			codigo = "0187",
			tamanho = 10,
			tipo = Tipo.ALFANUMERICO
			)
	private String cod_erro_autorizadora = null;

	@SubCampo(
			codigo = "0188",
			lista = true,
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String prod_conv_farmacia = "";

	@SubCampo(
			codigo = "0189",
			lista = true,
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String dados_pagamento = "";

	/**
	 * Annotated with zero decimal places, unlike the other MONETARIO fields.
	 */
	@FormatoBigDecimal(
			casasDecimais = 0
	)
	@SubCampo(
			codigo = "0193",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal max_val_saque = null;
	
	@SubCampo(
			codigo = "0194",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_saque_goonchip = 1;
	
	@SubCampo(
			codigo = "0195",
			tamanho = 4,
			tipo = Tipo.INTEIRO
			)
	private int mac = 0;
	
	/**
	 * Enum-typed field whose annotation declares a one-digit INTEIRO type.
	 */
	@SubCampo(
			codigo = "0196",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private TipoAutorizadora tipo_aut;
	
	/**
	 * Operator records of 26 characters each, every one starting with its own 4-character prefix;
	 * see getOperadoras.
	 */
	@SubCampo(
			codigo = "0197",
			lista = true,
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String operadoras = "";
	
	/**
	 * Same subfield code 0198 as capturaCpfRaw below: this one is typed BOOLEANO, the other
	 * ALFANUMERICO. Only clearCapturaCpf changes it after construction.
	 */
	@SubCampo(
			codigo = "0198",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean capturaCPF = true;
	
	@SubCampo(
			codigo = "0198",
			tamanho = 1,
			tipo = Tipo.ALFANUMERICO
			)
	private String capturaCpfRaw = null;
	
	/**
	 * Vale-gás products: a 4-character prefix, then a chain of 3-digit lengths and records that
	 * ends with "000"; see getProdutosValeGas.
	 */
	@SubCampo(
			codigo = "0199",
			lista = true,
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String produtos_vale_gas = "";
	
	@SubCampo(
			codigo = "0201",
			tamanho = 1,
			tipo = Tipo.ALFANUMERICO
			)
	private String modo_entrada_telefone = null;

	@SubCampo(
			codigo = "0205",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int pagamento_saldo_voucher = 0;
	
	@SubCampo(
			codigo = "0206",
			tamanho = 3,
			tipo = Tipo.ALFANUMERICO
			)
	private String cod_resp_ctf = null;

	@SubCampo(
			codigo = "0208",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_permite_fallback_goonchip = 0;
	
	@SubCampo(
			codigo = "0209",
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String header_datasus = null;
	
	@SubCampo(
			codigo = "0210",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int qt_produtos = 0;
	
	@SubCampo(
			codigo = "0211",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String produtos_datasus = "";
	
	@SubCampo(
			codigo = "0213",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String lista_lote = "";
	
	/**
	 * -1 means "not received": isCapturaDadosChip is then true, while the three flow checks
	 * (values 1, 2 and 3) are false.
	 */
	@SubCampo(
			codigo = "0215",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int captura_dados_chip = -1;
	
	@SubCampo(
			codigo = "0216",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean capturaMatriculaUser = false;
	
	@SubCampo(
			codigo = "0220",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cargatabela_getcard = 0;
	
	@SubCampo(
			codigo = "0221",
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String erros_cargatabela_getcard = null;

	@SubCampo(
			codigo = "0226",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int pede_senha_opcional = 0;

	@SubCampo(
			codigo = "0229",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int numero_item = 0;

	@SubCampo(
			codigo = "0230",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cap_nsu_aut = 0;
	
	@SubCampo(
			codigo = "0231",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cap_rg = 0;
	
	@SubCampo(
			codigo = "0232",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cap_telefone_fixo = 0;
	
	@SubCampo(
			codigo = "0233",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cap_telefone_movel = 0;

	@SubCampo(
			codigo = "0234",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cap_cnpj = 0;
	
	@SubCampo(
			codigo = "0239",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int flag_cap_pedido = 0;
	
	@SubCampo(
			codigo = "0243",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String servicos_fuel_control = null;
	
	@SubCampo(
			codigo = "0244",
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String pan_tecban = null;
	
	@SubCampo(
			codigo = "0247",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_multibandeira = 0;
	
	@SubCampo(
			codigo = "0248",
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String msg_senha_pinpad = null;
	
	@SubCampo(
			codigo = "0249",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_reenvio_negada_host = 0;
	
	@SubCampo(
			codigo = "0250",
			tamanho = 3,
			tipo = Tipo.ALFANUMERICO
			)
	private String codigo_resposta_avs = null;
	
	@SubCampo(
			codigo = "0251",
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String resultado_avs = null;
	
	@SubCampo(
			codigo = "0253",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_captura_codigo_voucher_ctah = 0;
	
	@SubCampo(
			codigo = "0255",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_resgate_monetario = 0;
	
	@SubCampo(
			codigo = "0256",
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String display_resgate_monetario = null;
	
	@SubCampo(
			codigo = "0257",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal val_trans_original = null;
	
	@SubCampo(
			codigo = "0258",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String lista_premios = null;
	
	@SubCampo(
			codigo = "0262",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_consulta_perguntas = 0;
	
	@SubCampo(
			codigo = "0263",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal valor_total = null;
	
	@SubCampo(
			codigo = "0264",
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String dados_complementares_tef = null;
	
	@SubCampo(
			codigo = "0265",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int versao_conf_positiva = 0;
	
	@SubCampo(
			codigo = "0268",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String valores_recarga = null;
	
	@SubCampo(
			codigo = "0269",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_cons_operadoras_cd = 0;

	/**
	 * A single 4-character prefix followed by 34-character operator records; see
	 * getOperadorasRecarga.
	 */
	@SubCampo(
			codigo = "0270",
			lista = true,
			tamanho = 999,
			tipo = Tipo.ALFANUMERICO
			)
	private String lista_operadoras_recarga = "";

	/**
	 * String field with an INTEIRO annotation; getListAID splits it into 4-character pairs.
	 */
	@SubCampo(
			codigo = "0271",
			tamanho = 99,
			tipo = Tipo.INTEIRO
			)
	private String id_rede_aid = null;
	
	@SubCampo(
			codigo = "0275",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String tabela_criptografia = "";
	
	@SubCampo(
			codigo = "0276",
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String ipek = "";
	
	@SubCampo(
			codigo = "0277",
			lista = true,
			tamanho = 8,
			tipo = Tipo.ALFANUMERICO
			)
	private String chkval = "";
	
	@SubCampo(
			codigo = "0278",
			tamanho = 20,
			tipo = Tipo.ALFANUMERICO
			)
	private String ilksn = "";
	
	@SubCampo(
			codigo = "0285",
			tipo = Tipo.ALFANUMERICO
			)
	private String nome_bandeira_produto = null;

	@SubCampo(
			codigo = "0296",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal valor_bonus = null;

	@SubCampo(
			codigo = "0297",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal valor_cartao_prepago = null;

	@SubCampo(
			codigo = "0298",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int rede_menu_dinamico = 0;

	@SubCampo(
			codigo = "0299",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_restringe_cap_servico = 0;

	@SubCampo(
			codigo = "0300",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_suprime_exibicao_garantia = 0;
	
	@SubCampo(
			codigo = "0301",
			tamanho = 15,
			tipo = Tipo.ALFANUMERICO
			)
	private String numero_evale = null;

	@SubCampo(
			codigo = "0305",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_refazer_leitura_cartao = 0;
	
	@SubCampo(
			codigo = "0306",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_data_1parc_obrigatoria = 0;
	
	@SubCampo(
			codigo = "0307",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_wk_minonia = 0;
	
	@SubCampo(
			codigo = "0308",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_wk_minonia_habilitado = 0;
	
	@SubCampo(
			codigo = "0309",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int tipo_cap_pre_autorizacao = 0;
	
	/**
	 * Four digits: the first two are the minimum and the last two the maximum length of the
	 * security code, for example "0304" gives 3 and 4.
	 */
	@SubCampo(
			codigo = "0313",
			tamanho = 4,
			tipo = Tipo.ALFANUMERICO
			)
	private String tamanho_codigo_seguranca = null;

	@SubCampo(
			codigo = "0315",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_cap_data_trans = true;
	
	@SubCampo(
			codigo = "0316",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int tipo_produto = -1;
	
	@SubCampo(
			codigo = "0318",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String tags_change_parameter = null;
	
	@SubCampo(
			codigo = "0322",
			tamanho = 14,
			tipo = Tipo.ALFANUMERICO
			)
	private String timestamp_produtos_promocionais = null;
	
	/**
	 * Concatenated 20-character EAN codes, written by setProdutosPromocionais and read back by
	 * getProdutosPromocionais.
	 */
	@SubCampo(
			codigo = "0323",
			tamanho = 14,
			tipo = Tipo.ALFANUMERICO
			)
	private String produtos_promocionais = null;
	
	/**
	 * Promotional product data behind a 4-character prefix, in 34-character records; see
	 * getDadosProdutosPromocionais.
	 */
	@SubCampo(
			codigo = "0324",
			lista = true,
			tamanho = 17000,
			tipo = Tipo.ALFANUMERICO
			)
	private String dados_produtos_promocionais = null;
	
	@SubCampo(
			codigo = "0325",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_carga_produtos_promocionais = false;
	
	@SubCampo(
			codigo = "0328",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String dados_financiamento_crediario = null;
	
	@SubCampo(
			codigo = "0331",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int tipo_abastecimento = -1;
	
	@SubCampo(
			codigo = "0332",
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String codigo_pre_autorizacao = null;
	
	/**
	 * Length-prefixed chunks that getListaProdutosConvenioCombustivel joins before the recursive
	 * decode.
	 */
	@SubCampo(
			codigo = "0333",
			lista = true,
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String lista_produtos_convenio_combustivel = null;
	
	@SubCampo(
			codigo = "0334",
			tamanho = 8,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal max_litros_abastecimento = null;
	
	@SubCampo(
			codigo = "0343",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_habilita_pre_consulta_cartao = false;
	
	@SubCampo(
			codigo = "0344",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_habilita_contactless = false;
	
	@SubCampo(
			codigo = "0346",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String info_adic_previas = "";
	
	@SubCampo(
			codigo = "0347",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String tags_generic_command = "";
	
	@SubCampo(
			codigo = "0348",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_confirma_produto_convenio_combustivel = true;
	
	@SubCampo(
			codigo = "0349",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_utiliza_controlador_bombas = true;

	/**
	 * Selects the record layout in geraListProdutosConvenioCombustivel: 0 and 1 use 3-character
	 * codes, 2 and up use 4-character codes and a capture-quantity flag, and 3 and up add a
	 * unit-value flag.
	 */
	@SubCampo(
			codigo = "0350",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int versao_lista_produtos_convenio_combustivel = 1;
	
	@SubCampo(
			codigo = "0351",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String lista_produtos_dotz = null;
	
	@SubCampo(
			codigo = "0353",
			tamanho = 10,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal saldo_dotz = null;
	
	@SubCampo(
			codigo = "0356",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private Integer numero_vias_cupom = null;
	
	@SubCampo(
			codigo = "0357",
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String nome_rede_adquirente;
	
	@SubCampo(
			codigo = "0363",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean corban_executa_subfluxos = false;
	
	@SubCampo(
			codigo = "0364",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean consulta_obrigatoria = false;
	
	@SubCampo(
			codigo = "0365",
			tamanho = 2,
			tipo = Tipo.ALFANUMERICO
			)
	private String cod_van_alfa = null;
	
	@SubCampo(
			codigo = "0366",
			tamanho = 1,
			tipo = Tipo.ALFANUMERICO
			)
	private String confirma_dados_corban = null;
	
	/**
	 * From version 2 on, getInformacoesAdicionais reads the message length as 3 digits instead of
	 * 2.
	 */
	@SubCampo(
			codigo = "0367",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int versao_info_adic = 1;
	
	@SubCampo(
			codigo = "0368",
			tipo = Tipo.ALFANUMERICO
			)
	private String moduloChaveTerminal = null;
	
	@SubCampo(
			codigo = "0369",
			tipo = Tipo.ALFANUMERICO
			)
	private String expoenteChaveTerminal = null;
	
	@SubCampo(
			codigo = "0375",
			tipo = Tipo.ALFANUMERICO
			)
	private String indiceChaveTerminal = null;
	
	@SubCampo(
			codigo = "0376",
			tipo = Tipo.ALFANUMERICO
			)
	private String panSeguroCriptDados = null;
	
	@SubCampo(
			codigo = "0377",
			tipo = Tipo.ALFANUMERICO
			)
	private String trilha2SeguraCriptDados = null;
	
	@SubCampo(
			codigo = "0378",
			tipo = Tipo.ALFANUMERICO
			)
	private String trilha1SeguraCriptDados = null;
	
	@SubCampo(
			codigo = "0379",
			tipo = Tipo.ALFANUMERICO
			)
	private String panSeguroPPGetPin = null;
	
	@SubCampo(
			codigo = "0380",
			tipo = Tipo.ALFANUMERICO
			)
	private String panMascarado = null;
	
	/**
	 * Multi-EC establishments: 5-character establishment, 4-character store, 2-digit description
	 * length, the description, then a 14-character identifier, repeated per record.
	 */
	@SubCampo(
			codigo = "0393",
			tamanho = 99,
			tipo = Tipo.ALFANUMERICO
			)
	private String lista_estabelecimentos_multi_ec = null;
	
	/**
	 * 1 enables only "resgate fácil", 2 only Smiles, 3 both; 0 or any other value enables neither.
	 */
	@SubCampo(
			codigo = "0394",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private int flag_resgate = 0;
	
	@SubCampo(
			codigo = "0399",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_permite_alteracao_valor_corban = false;
	
	@SubCampo(
			codigo = "0400",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean permite_lista_produtos_convenio_combustivel_vazia = false;
	
	@SubCampo(
			codigo = "0402",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_envia_taxa_embarque_goonchip = true;
	
	@SubCampo(
			codigo = "0404",
			tamanho = 2,
			tipo = Tipo.INTEIRO
			)
	private int indiceWorkingKey = 0;
	
	@SubCampo(
			codigo = "0405",
			tamanho = 10,
			tipo = Tipo.INTEIRO
			)
	private long valor_milhas = 0;
	
	@SubCampo(
			codigo = "0406",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_valor_total_ja_calculado = false;
	
	@SubCampo(
			codigo = "0409",
			tamanho = 30,
			tipo = Tipo.ALFANUMERICO
			)
	private String instituicao_emissora = null;
	
	@SubCampo(
			codigo = "0410",
			tamanho = 80,
			tipo = Tipo.ALFANUMERICO
			)
	private String beneficiario_nome_fantasia = null;
	
	@SubCampo(
			codigo = "0411",
			tamanho = 50,
			tipo = Tipo.ALFANUMERICO
			)
	private String beneficiario_razao_social = null;
	
	@SubCampo(
			codigo = "0412",
			tamanho = 14,
			tipo = Tipo.ALFANUMERICO
			)
	private String beneficiario_cpf_cnpj = null;
	
	@SubCampo(
			codigo = "0413",
			tamanho = 50,
			tipo = Tipo.ALFANUMERICO
			)
	private String sacador_razao_social = null;
	
	@SubCampo(
			codigo = "0414",
			tamanho = 14,
			tipo = Tipo.ALFANUMERICO
			)
	private String sacador_cpf_cnpj = null;
	
	@SubCampo(
			codigo = "0415",
			tamanho = 50,
			tipo = Tipo.ALFANUMERICO
			)
	private String pagador_razao_social = null;
	
	@SubCampo(
			codigo = "0416",
			tamanho = 50,
			tipo = Tipo.ALFANUMERICO
			)
	private String pagador_cpf_cnpj = null;
	
	@SubCampo(
			codigo = "0417",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_captura_instituicao_emissora = false;
	
	@SubCampo(
			codigo = "0418",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_captura_beneficiario_nome_fantasia = false;
	
	@SubCampo(
			codigo = "0419",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_captura_beneficiario_razao_social = false;
	
	@SubCampo(
			codigo = "0420",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_captura_beneficiario_cpf_cnpj = false;
	
	@SubCampo(
			codigo = "0421",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_captura_sacador_razao_social = false;
	
	@SubCampo(
			codigo = "0422",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_captura_sacador_cpf_cnpj = false;
	
	@SubCampo(
			codigo = "0423",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_captura_pagador_razao_social = false;
	
	@SubCampo(
			codigo = "0424",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_captura_pagador_cpf_cnpj = false;
	
	@SubCampo(
			codigo = "0425",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_exibe_dados_titulo_registrado_cip = false;
	
	@SubCampo(
			codigo = "0428",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String dados_consulta_financiamento = null;
	
	@SubCampo(
			codigo = "0430",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_ksn_dukpt_des = false;
	
	@SubCampo(
			codigo = "0431",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_ksn_dukpt_3des = false;
	
	@SubCampo(
			codigo = "0435",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_permite_alteracao_valor_pagamento_corban = false;
	
	@SubCampo(
			codigo = "0436",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean confirma_dados_consulta_corban = false;
	
	@SubCampo(
			codigo = "0437",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_permite_alteracao_data_vencimento_corban = false;
	
	@SubCampo(
			codigo = "0438",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)			
	private boolean flag_numero_terminal_original = false;
	
	@SubCampo(
			codigo = "0439",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal valor_multa_corban = null;
	
	@SubCampo(
			codigo = "0440",
			tamanho = 12,
			tipo = Tipo.MONETARIO
			)
	private BigDecimal valor_juros_corban = null;
	
	@SubCampo(
			codigo = "0441",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_captura_valor_multa = false;
	
	@SubCampo(
			codigo = "0442",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_captura_valor_juros = false;
	
	@SubCampo(
			codigo = "0445",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_desconsiderar_data_vencimento_codigo_barras = false;
	
	@SubCampo(
			codigo = "0446",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_desconsiderar_valor_documento_codigo_barras = false;
	
	@SubCampo(
			codigo = "0447",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean flag_ignorar_ausencia_dados_codigo_barras = false;
	
	@SubCampo(
			codigo = "0449",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String lista_cartao_prepago_digital = null;
	
	@SubCampo(
			codigo = "0455",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String productList = null;
	
	@SubCampo(
			codigo = "0456",
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String parametrosLtmCampanha = null;

	@SubCampo(
			codigo = "0471",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean capturaMultiplosProdutos = false;
	
	@SubCampo(
			codigo = "0472",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean capturaCodigoDesbloqueioCartao = true;
	
	@SubCampo(
			codigo = "0473",
			tamanho = 1,
			tipo = Tipo.INTEIRO
			)
	private Integer statusParticipantePromocao = 0;
	
	@SubCampo(
			codigo = "0479",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean habilitaFinanciamentoPreAut = false;

	@SubCampo(
			codigo = "0480",
			tamanho = 1,
			tipo = Tipo.ALFANUMERICO
			)
	private String capturaNumeroCiclos = null;
	
	@SubCampo(
			codigo = "0481",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean capturaCodigoPlano = false;
	
	@SubCampo(
			codigo = "0483",
			tamanho = 2,
			tipo = Tipo.ALFANUMERICO
			)
	private String funcaoGenericCommand = null;
	
	@SubCampo(
			codigo = "0486",
			tamanho = 1,
			tipo = Tipo.BOOLEANO
			)
	private boolean criticarRetornoConsulta = false;
	
	/**
	 * Four digits: the minimum instalment count then the maximum, each two digits wide; any other
	 * length makes both getters return null.
	 */
	@SubCampo(
			codigo = "0499",
			tamanho = 4,
			tipo = Tipo.ALFANUMERICO
			)
	private String minMaxParcelas = null;
	
	/**
	 * Crediário simulation items, each with nested length prefixes; see
	 * getDadosSimulacaoCrediario.
	 */
	@SubCampo(
			codigo = "0500",
			lista = true,
			tamanho = 9999,
			tipo = Tipo.ALFANUMERICO
			)
	private String dadosSimulacaoCrediario = null;
	
	@SubCampo(
			codigo = "0501",
			tamanho = 1,
			tipo = Tipo.ALFANUMERICO)
	private String capturaTaxaEmbarque = null;
	
	@SubCampo(
			codigo = "0505",
			tamanho = 4,
			tipo = Tipo.ALFANUMERICO)
	private String splitPagamentoPaymentID = null;
	
	@SubCampo(
			codigo = "0506",
			tamanho = 4,
			tipo = Tipo.ALFANUMERICO)
	private String splitPagamentoMktTransactionID = null;
	
	/**
	 * Kept as text; the default "0" applies when subfield 0507 is not received.
	 */
	@SubCampo(
			codigo = "0507",
			tamanho = 1,
			tipo = Tipo.ALFANUMERICO)
	private String flag_cap_plano =  "0";
	
	@SubCampo(
			codigo = "0508",
			tamanho = 1,
			tipo = Tipo.ALFANUMERICO)
	private String flag_cap_item =  "0";

	/**
	 * Overrides several declared initial values, so the constructor decides the starting state.
	 * flag_risco, flag_entrada, flag_parcela and flag_senha_easy go from 1 to 0, and ind_tabpin
	 * and flag_baixa_tecnica go from -1 to 0. taxa_svc, saldo_cli, tx_juros, min_val_parcela,
	 * valor_parcela and valor_total start at zero rather than null. dataAutorizadora takes the
	 * current time. cod_autorizadora becomes "00", and cod_van and nsu_aut become "0".
	 */
	public SaidaApiTefC() {
		setTaxaServico(new BigDecimal(0));
		setCodigoErro(0);
		// The char 0 is stored as the int 0 in flag_baixa_tecnica, so getFlagBaixaTecnica later
		// returns the digit '0', not a NUL character.
		setFlagBaixaTecnica((char) 0);
		setCodigoAutorizadora("00");
		setCodigoInstituicaoFinanceira(0);
		setCodigoProcesso(0);
		setCodigoVan("0");
		setConexao(false);
		setConfirnacaoPositiva(false);
		setDataAutorizadora(new Date());
		setEntrada(false);
		setEstatisticaRedeCard(false);
		setIndiceTabelaPin(0);
		setMac(0);
		setMaximaPercentagem((byte) 0);
		setModoCriptografiaCartao(0);
		setModoCriptografiaSenha(0);
		setNsuAutorizacao("0");
		setNsuCTF(0);
		setNumeroViasCartao(0);
		setParcela(false);
		setPercentagem((byte) 0);
		setRisco(false);
		setSaldoCliente(new BigDecimal(0));
		setSenhaEasy(false);
		setTaxaJuros(new BigDecimal(0));
		setTimeOutCTF(0);
		setTipoEmissor(0);
		setValorMinimoParcela(new BigDecimal(0));
		setValorParcela(new BigDecimal(0));
		setValorTotal(new BigDecimal(0));
		num_trans(0);
		setRetorno(-1);
	}

	public char[] getMasterKeyIndex() {
		return (wk_index != null && wk_index.length() > 0 && wk_index.toCharArray()[0] != charNulo[0]) ? wk_index
				.toCharArray() : null;
	}
	
	public String getMinMaxParcelas() {
		return minMaxParcelas;
	}
	
	public void setMinMaxParcelas(String minMaxParcelas) {
		this.minMaxParcelas = minMaxParcelas;
	}
	
	/**
	 * Only the value 1 enables it; 2 or any other number reads as disabled.
	 */
	public boolean isRotativoHabilitado() {
		return (flag_rotativo == 1) ? true : false;
	}
	
	public int getMinDiasPre() {
		return min_dias_pre;
	}
	
	public int getNsuCTF() {
		return nsu_ctf;
	}

	public void setNsuCTF(int nsuCTF) {
		nsu_ctf = nsuCTF;
	}

	/**
	 * Formats the int stored by setCodigoErro through StringUtil.completaString with length 4 and
	 * fill character '0', so callers receive text rather than the raw number.
	 */
	public String getCodigoErro() {
		return StringUtil.completaString(String.valueOf(cod_erro), 4, '0', 3);
	}

	/**
	 * A null field makes trim throw inside the try; the exception is swallowed and the method
	 * returns null instead of failing.
	 */
	public String getCodigoErroAutorizadora() {
		try {
			return cod_erro_autorizadora.trim();
		} catch (Exception e) {
		}
		return null;
	}

	public void setCodigoErro(int codigoErro) {
		cod_erro = codigoErro;
	}

	/**
	 * Trims the fixed-width 3-character value; null passes through unchanged.
	 */
	public String getCodigoRespostaAutorizadora() {
		return cod_resp != null ? cod_resp.trim() : cod_resp;
	}

	public void setCodigoRespostaAutorizadora(String codigoRespostaAutorizadora) {
		cod_resp = codigoRespostaAutorizadora;
	}

	public String getCodigoRespostaCTF() {
		return cod_resp_ctf != null ? cod_resp_ctf.trim() : cod_resp_ctf;
	}

	public void setCodigoRespostaCTF(String codigoRespostaCTF) {
		cod_resp_ctf = codigoRespostaCTF;
	}

	public int getIndiceTabelaPin() {
		return ind_tabpin;
	}

	private void setIndiceTabelaPin(int indiceTabelaPin) {
		ind_tabpin = indiceTabelaPin;
	}

	public String getAdicionais() {
		return dados_adicionais;
	}
	
	public void setBit62(String bit62) {
		this.info_adic = bit62;
	}

	/**
	 * Drops the first character of dados_adicionais and returns the rest; null or a string of
	 * length 0 or 1 gives null. For example "0ENDERECO OK" yields "ENDERECO OK".
	 */
	public String getDescricaoRespostaConsultaAvs() {
		String str = getAdicionais();
		return (str != null) && (str.length() > 1) ? str.substring(1) : null;
	}

	public void setConfirmacaoPositivaBuffer(String confirmacaoPositivaBuffer) {
		conf_positiva = confirmacaoPositivaBuffer;
	}

	public String getConfirmacaoPositivaBuffer() {
		return conf_positiva;
	}

	public void setVersaoConfirmacaoPositiva(int versaoConfirmacaoPositiva) {
		versao_conf_positiva = versaoConfirmacaoPositiva;
	}

	public int getVersaoConfirmarcaoPositiva() {
		return versao_conf_positiva;
	}

	/**
	 * Decodes conf_positiva one prompt at a time. Each entry has a 2-character id, a 16-character
	 * prompt, a 2-digit minimum length (version 1 only), a 2-digit maximum length and a
	 * 1-character mask flag, so it takes 21 characters, or 23 in version 1. Example, version 0:
	 * "01" + "07" + 16 prompt characters + "11" + "1" gives one prompt with id "07", length 11,
	 * masked.
	 */
	public DadosConfirmacaoPositiva getConfirmacaoPositiva() {
		List<ConfirmacaoPositiva> confirmacoes = new ArrayList<>();
		String buffer = conf_positiva;

		// An empty buffer means zero prompts. Otherwise the first two characters must be digits,
		// or parseInt throws out of this method.
		int quantidade = buffer.equals("") ? 0 : Integer.parseInt(buffer.substring(0, 2));
		int posicao = 2;
		int tamanhoMinimo = 0;
		int i = 0;

		// getVersaoConfirmarcaoPositiva only reads an int field, so versao ends up as
		// versao_conf_positiva. Any version other than 1 uses the shorter entry layout.
		int versao;
		try {
			versao = getVersaoConfirmarcaoPositiva();
		} catch (Exception e) {
			versao = 0;
		}

		// Nothing checks the count against the buffer length; a count larger than the entries
		// present makes substring throw StringIndexOutOfBoundsException.
		while (i < quantidade) {
			i++;
			// posicao += n inside the substring call both ends the slice and advances the cursor,
			// so every field is read strictly in wire order.
			String idPrompt = buffer.substring(posicao, posicao += 2);
			String prompt = buffer.substring(posicao, posicao += 16);

			// Only version 1 carries the minimum-length field; with other versions tamanhoMinimo
			// stays 0 and the shorter ConfirmacaoPositiva constructor is used.
			if (versao == 1) {
				tamanhoMinimo = Integer.parseInt(buffer.substring(posicao, posicao += 2));
			}

			int tamanho = Integer.parseInt(buffer.substring(posicao, posicao += 2));

			// Only "1" marks the prompt as masked; any other character reads as visible.
			int mascarado = buffer.substring(posicao, posicao + 1).equals("1") ? 1 : 0;
			posicao++;

			if (versao == 1) {
				confirmacoes.add(new ConfirmacaoPositiva(idPrompt, prompt, tamanhoMinimo, tamanho, mascarado != 0));
			}
			else
				confirmacoes.add(new ConfirmacaoPositiva(idPrompt, prompt, tamanho, mascarado != 0));
		}
	
		return new DadosConfirmacaoPositiva(versao, confirmacoes);
	}

	/**
	 * Joins the four display buffers in the order 0085, 0166, 0159, 0160 before splitting, so the
	 * messages come out in that order as one array.
	 */
	public String[] getDisplayCTF() {
		return getGrupoMensagens(this.displayCTF + this.displayCTF2
				+ this.displayCTF3 + this.displayCTF4);
	}

	public void setDisplayCTF(String displayCTF) {
		this.displayCTF = displayCTF;
	}

	/**
	 * Reads a four-digit length, then that many characters, and repeats. "0003ABC0002XY" becomes
	 * ["ABC", "XY"].
	 */
	private String[] getGrupoMensagens(String buffer) {
		Vector mensagens = new Vector();

		int i = 0;
		try {
			while (i < buffer.length()) {
				// A non-numeric prefix or a length that runs past the end throws; the catch below
				// ends the loop and the messages decoded so far are still returned.
				int tamanho = Integer.parseInt(buffer.substring(i, i += 4));
				mensagens.add(buffer.substring(i, i += tamanho));
			}
		} catch (Exception e) {
		}
		return (String[]) mensagens.toArray(new String[0]);
	}

	/**
	 * Same length-prefixed format as getGrupoMensagens, but the result stays a Vector. On a
	 * malformed buffer the items parsed before the error are kept, and a null buffer yields an
	 * empty Vector.
	 */
	public Vector<String> getProdutosConvenioFarmacia() {
		String buffer = prod_conv_farmacia;
		Vector produtos = new Vector();

		int i = 0;
		try {
			while (i < buffer.length()) {
				int tamanho = Integer.parseInt(buffer.substring(i, i += 4));
				produtos.add(buffer.substring(i, i += tamanho));
			}
		} catch (Exception e) {
		}
		return produtos;
	}

	public String getCupomReduzido() {
		return sc84;
	}

	private void setRisco(boolean risco) {
		flag_risco = (risco ? 1 : 0);
	}

	public boolean isRisco() {
		return flag_risco != 0;
	}

	private void setConexao(boolean conexao) {
		flag_conexao = (conexao ? 1 : 0);
	}

	public int getConexao() {
		return flag_conexao;
	}

	private void setConfirnacaoPositiva(boolean confirmacaoPositiva) {
		flag_conf_positiva = (confirmacaoPositiva ? 1 : 0);
	}

	public boolean isConfirnacaoPositiva() {
		return flag_conf_positiva != 0;
	}

	/**
	 * Returns the trimmed threshold only when risk handling is on; otherwise, or when no threshold
	 * arrived, it returns eight zeros, the same width as the subfield.
	 */
	public String getValorLimite() {
		if ((isRisco()) && (threshold_value != null)) {
			return threshold_value.trim();
		}
		return "00000000";
	}

	public int getMaximaDiaPre() {
		return max_dias_pre;
	}

	private void setMaximaPercentagem(byte maximaPercentagem) {
		max_target_perc = maximaPercentagem;
	}

	/**
	 * Gated by isRisco like getPercentagem below, so both percentages read 0 whenever risk
	 * handling is off, whatever the stored value.
	 */
	public int getMaximaPercentagem() {
		return isRisco() ? max_target_perc : 0;
	}

	private void setPercentagem(byte percentagem) {
		target_perc = percentagem;
	}

	public int getPercentagem() {
		return isRisco() ? target_perc : 0;
	}

	public String getNomeIssuer() {
		return issuer_saque != null ? issuer_saque.trim() : "";
	}

	public int getQtdMinimaParcelaSemJuros() {
		return min_parc_sj;
	}

	protected void setQtdMinimaParcelaSemJuros(int qtdMinimaParcelaSemJuros) {
		min_parc_sj = qtdMinimaParcelaSemJuros;
	}

	/**
	 * True only when more than one instalment with interest is allowed; a maximum of 0 or 1 means
	 * no plan is asked.
	 */
	public boolean isPedePlanoAdministradora() {
		return getQtdMaximaParcelaComJuros() > 1;
	}

	public boolean isPedePlanoLojista() {
		return getQtdMaximaParcelaSemJuros() > 1;
	}

	/**
	 * True for the "not received" value -1 and for every value except 0. So 1, 2 and 3 also report
	 * card reading, alongside whichever of the three checks below matches.
	 */
	public boolean isCancelamentoLeituraCartao() {
		return canc_sem_cartao == -1 ? true : canc_sem_cartao == 0 ? false
				: true;
	}

	/**
	 * Needs exactly 1; the default -1 and every other value give false. The telephone and CPF
	 * checks below work the same way with 2 and 3.
	 */
	public boolean isCancelamentoSemCartao() {
		return canc_sem_cartao == -1 ? false : canc_sem_cartao == 1 ? true
				: false;
	}

	public boolean isCancelamentoLeituraTelefone() {
		return canc_sem_cartao == -1 ? false : canc_sem_cartao == 2 ? true
				: false;
	}

	public boolean isCancelamentoLeituraCpf() {
		return canc_sem_cartao == -1 ? false : canc_sem_cartao == 3 ? true
				: false;
	}

	/**
	 * Compares the double value against zero, so a BigDecimal zero at any scale (0, 0.00) counts
	 * as no fee. The constructor sets zero, so the default is false.
	 */
	public boolean isPedeTaxaServico() {
		return (getTaxaServico() != null)
				&& (getTaxaServico().doubleValue() != 0.0D);
	}
	
	public boolean isPedeTaxaEmbarque() {
		return (getTaxaEmbarque() != null) && (getTaxaEmbarque().doubleValue() != 0.0D);
	}
	
	public String getCapturaTaxaEmbarque() {
		return capturaTaxaEmbarque;
	}
	
	/**
	 * An explicit subfield 0501 value wins. Otherwise the method returns "1" when a non-zero
	 * boarding fee is stored and null when it is not. Example: flag_taxa_emb 1550 becomes 15.50,
	 * so the result is "1".
	 */
	public String getPedeTaxaEmbarque() {
		if (getCapturaTaxaEmbarque() != null) {
			return getCapturaTaxaEmbarque();
		}
		
		return (getTaxaEmbarque() != null) && (getTaxaEmbarque().doubleValue() != 0.0D) ? "1" : null;
	}

	public void setTaxaServico(BigDecimal taxaServico) {
		taxa_svc = taxaServico;
	}

	public BigDecimal getTaxaServico() {
		return taxa_svc;
	}

	/**
	 * Converts stored cents to currency units; it calls movePointLeft directly, so setTaxaEmbarque
	 * must never be given null.
	 */
	public BigDecimal getTaxaEmbarque() {
		return flag_taxa_emb.movePointLeft(2);
	}

	protected void setTaxaEmbarque(BigDecimal taxaEmbarque) {
		flag_taxa_emb = taxaEmbarque;
	}

	public int getQtdMinimaParcelaComJuros() {
		return min_parc_cj;
	}

	protected void setQtdMinimoParcelaComJuros(int qtdMinimoParcelaComJuros) {
		min_parc_cj = qtdMinimoParcelaComJuros;
	}

	public int getListaNegra() {
		return flag_lista_negra;
	}

	public int getQtdMaximaParcelaComJuros() {
		return max_parc_cj;
	}

	protected void setQtdMaximaParcelaComJuros(int qtdMaximaParcelaComJuros) {
		max_parc_cj = qtdMaximaParcelaComJuros;
	}

	public int getQtdMaximaParcelaSemJuros() {
		return max_parc_sj;
	}

	protected void setQtdMaximaParcelaSemJuros(int qtdMaximaParcelaSemJuros) {
		max_parc_sj = qtdMaximaParcelaSemJuros;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAid() {
		return aid;
	}

	public int getStatusComunicacao() {
		return status_com;
	}

	private void setSenhaEasy(boolean senhaEasy) {
		flag_senha_easy = (senhaEasy ? 1 : 0);
	}

	public boolean isSenhaEasy() {
		return flag_senha_easy == 1;
	}

	/**
	 * Both branches reduce to flag_data_parc != 0: 1 is true, 0 is false, and any other value is
	 * true.
	 */
	public boolean isData1Parcela() {
		return flag_data_parc == 1 ? true : flag_data_parc != 0;
	}

	public void setParcela(boolean parcela) {
		flag_parcela = (parcela ? 1 : 0);
	}

	protected void setCompraSaque(boolean compraSaque) {
		flag_saque = (compraSaque ? 1 : 0);
	}

	public boolean isCompraSaque() {
		return flag_saque != 0;
	}
	
	public boolean isValorSaqueGoOnChip() {
		return flag_saque_goonchip == 1;
	}

	public boolean isParcela() {
		return flag_parcela != 0;
	}

	public void setEntrada(boolean entrada) {
		flag_entrada = (entrada ? 1 : 0);
	}

	public boolean isEntrada() {
		return flag_entrada != 0;
	}

	/**
	 * Stores the character's numeric code in an int field, so setting '1' would store 49, and
	 * getFlagBaixaTecnica would then return '4'.
	 */
	private void setFlagBaixaTecnica(char flagBaixaTecnica) {
		flag_baixa_tecnica = flagBaixaTecnica;
	}

	/**
	 * Returns the first character of the decimal text of the int: 0 gives '0', 7 gives '7', 12
	 * gives '1', and the declared -1 gives '-'.
	 */
	public char getFlagBaixaTecnica() {
		return String.valueOf(flag_baixa_tecnica).toCharArray()[0];
	}

	public String getEnderecoEstabelecimento() {
		return end_estab;
	}

	public String getNomeEstabelecimento() {
		return nome_estab;
	}

	public void setProdutos(String produtos) {
		lista_produtos = produtos;
	}

	public Produto[] getProdutos() {
		return getProdutos(isMultiBandeira());
	}

	/**
	 * Splits lista_produtos into fixed records, 46 characters wide or 48 when the brand code is
	 * included. The count is the buffer length divided by that width, so a trailing partial record
	 * is ignored. Example: 96 characters with brands enabled gives two products.
	 */
	public Produto[] getProdutos(boolean isBandeiraHabilitada) {
		int tamanhoBandeira = 0;
		// The extra two characters hold the brand code; when brands are off, every product gets
		// brand 0.
		if (isBandeiraHabilitada) {
			tamanhoBandeira = 2;
		}

		String buffer = lista_produtos;
		// Integer division: a 100-character buffer at width 48 gives 2 products, and its last 4
		// characters are never read.
		Produto[] produtos = new Produto[lista_produtos.length()
				/ (46 + tamanhoBandeira)];
		for (int j = 0; j < produtos.length;) {
			// The start offset is computed before ++j runs in the end argument, so record j covers
			// [j*w, (j+1)*w); the j == 0 test yields the same 0 either way.
			String dadosProduto = buffer.substring(
					j == 0 ? j : j * (46 + tamanhoBandeira),
					++j * (46 + tamanhoBandeira));
			String codigo = dadosProduto.substring(0, 4);
			String descricao = dadosProduto.substring(4, 44).trim();
			String tipo = dadosProduto.substring(44, 46);
			// Code, type and brand go through Integer.parseInt without a guard, so a non-numeric
			// character throws NumberFormatException to the caller.
			String codigoBandeira = isBandeiraHabilitada ? dadosProduto.substring(46, 46 + tamanhoBandeira)
					: "0";
			produtos[(j - 1)] = new Produto(Integer.parseInt(codigo),
					descricao, Integer.parseInt(tipo), Integer.parseInt(codigoBandeira));
		}
		return produtos;
	}

	/**
	 * Decodes the whole list only to return its first element; an empty buffer gives null.
	 */
	public Produto getProduto() {
		Produto[] produtos = getProdutos();
		if (produtos.length > 0) {
			return produtos[0];
		}
		return null;
	}

	/**
	 * Returns an empty array instead of null, so callers can always take the length.
	 */
	public char[] getInformacoesAdicionaisBuffer() {
		return info_adic != null ? info_adic.toCharArray() : new char[0];
	}
	
	public void setInformacoesAdicionaisBuffer(char[] informacoesAdicionaisBuffer) {
		info_adic = new String(informacoesAdicionaisBuffer);
	}

	public List<InformacoesAdicionais> getInformacoesAdicionais() {
		return getInformacoesAdicionais(info_adic);
	}
	
	public List<InformacoesAdicionais> getInformacoesAdicionaisPrevias() {
		return getInformacoesAdicionais(info_adic_previas);
	}

	/**
	 * Decodes each length-prefixed item of the buffer into one InformacoesAdicionais. Each item
	 * has 2-character group, information and table codes, 2-digit minimum and maximum lengths, a
	 * send/capture character, a double-entry flag, the message length, the message, and an
	 * optional 2-digit capture order.
	 */
	private List<InformacoesAdicionais> getInformacoesAdicionais(
			String buffer) {
		// A malformed or null buffer is not fatal here: getFieldValue catches the error and
		// returns the items read so far, possibly none.
		List<String> campos = getFieldValue(buffer);
		List<InformacoesAdicionais> informacoes = new ArrayList<>();

		for (String campo : campos) {
			String codigoGrupo = campo.substring(0, 2);
			String codigoInformacao = campo.substring(2, 4);
			String codigoTabela = campo.substring(4, 6);

			int tamanhoMinimo = Integer.parseInt(campo.substring(6, 8));
			int tamanhoMaximo = Integer.parseInt(campo.substring(8, 10));

			// This one character has two meanings. '1' means "send to the authorizer" with no
			// capture type, '0' means neither, and any other character is itself the capture type,
			// with sending off.
			String envioOuTipoCaptura = campo.substring(10, 11);
			String tipoCaptura;
			int envioAutorizadora = 0;
			if (envioOuTipoCaptura.equals("1")) {
				tipoCaptura = "";
				envioAutorizadora = 1;
			} else if (envioOuTipoCaptura.equals("0")) {
				tipoCaptura = "";
			} else {
				tipoCaptura = envioOuTipoCaptura;
			}

			// Only "1" enables double entry.
			int duplaDigitacao = campo.substring(11, 12).equals("1") ? 1 : 0;

			// the length field starts at offset 12 and has 2 digits (3 from version 2 on)
			int posicao = getVersaoInformacoesAdicionais() >= 2 ? 3 : 2;

			// posicao becomes 14 (2-digit length) or 15 (3-digit length), the start of the
			// message. Version-1 example: "010203" + "05" + "10" + "1" + "0" + "04" + "NOME" +
			// "01" gives min 5, max 10, sent to the authorizer, message "NOME", capture order 1.
			int tamanhoMensagemDisplay = Integer.parseInt(campo.substring(12, posicao += 12));

			// The message is upper-cased here, so callers never see the original letter case.
			String mensagemDisplay = campo.substring(posicao, posicao += tamanhoMensagemDisplay).toUpperCase();
			int ordemCaptura = 0;
			// The capture order is optional. Items that end right after the message get order 0,
			// and any characters left over beyond the two-digit order are ignored.
			if (posicao + 2 <= campo.length()) {
				ordemCaptura = Integer.parseInt(campo.substring(posicao, posicao += 2));
			}
			informacoes.add(new InformacoesAdicionais(codigoGrupo, codigoInformacao, codigoTabela, tamanhoMinimo,
					tamanhoMaximo, envioAutorizadora != 0, duplaDigitacao != 0, tamanhoMensagemDisplay, mensagemDisplay, 0, "", tipoCaptura, ordemCaptura));
		}

		return informacoes;
	}
	
	/**
	 * Splits a buffer made of four-digit lengths each followed by that many characters. A parse
	 * error, or an NPE on a null buffer, is printed and swallowed, and the list holds what was
	 * read up to that point.
	 */
	private List<String> getFieldValue(String buffer) {
		List<String> campos = new ArrayList<>();

		int i = 0;
		try {
			while (i < buffer.length()) {
				int tamanho = Integer.parseInt(buffer.substring(i, i += 4));
				campos.add(buffer.substring(i, i += tamanho));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return campos;
	}
	
	/**
	 * Same walk as getFieldValue but joins the item bodies and drops the prefixes: "0003ABC0002XY"
	 * becomes "ABCXY".
	 */
	private String getFieldValueString(String buffer) {
		StringBuilder campos = new StringBuilder();

		int i = 0;
		try {
			while (i < buffer.length()) {
				int tamanho = Integer.parseInt(buffer.substring(i, i += 4));
				campos.append(buffer.substring(i, i += tamanho));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return campos.toString();
	}

	/**
	 * Layout: a 2-digit prize count, then for each prize a 2-digit code length and the code, a
	 * 2-digit description length and the description, and a 4-digit quantity. Unlike the other
	 * decoders there is no try, so a malformed buffer throws to the caller.
	 */
	public List<Premio> getListaPremios() {
		String buffer = lista_premios;
		List<Premio> premios = new ArrayList<>();

		if ((buffer == null) || (buffer.length() == 0)) {
			return premios;
		}

		// Cursor starts after the 2-digit count. Trace for "01" + "03ABC" + "05LAPIS" + "0002":
		// the code is read from 4 to 7, the description from 9 to 14 and the quantity from 14 to
		// 18, giving one prize: ABC, LAPIS, 2.
		int i = 2;
		int quantidade = Integer.parseInt(buffer.substring(0, 2));

		for (int k = 0; k < quantidade; k++) {
			Premio premio = new Premio();

			// i is advanced past the length digits inside the parse call before it is added, so
			// fim is the absolute end of the code text.
			int fim = Integer.parseInt(buffer.substring(i, i += 2)) + i;
			premio.setCodigo(buffer.substring(i, fim));

			// Skips two characters past the code to the end of the description-length digits; that
			// length is then read from fim to i.
			i = fim + 2;
			
			fim = Integer.parseInt(buffer.substring(fim, i)) + i;
			premio.setDescricao(buffer.substring(i, fim));

			// The four characters after the description are the quantity, and i ends up at the
			// next prize's code length.
			i = fim + 4;
			premio.setQuantidade(Integer.parseInt(buffer.substring(fim, i)));

			premios.add(premio);
		}
		return premios;
	}

	/**
	 * Gated like getValorLimite: no risk handling, or no floor limit received, gives eight zeros.
	 */
	public String getFloorLimit() {
		if ((isRisco()) && (floor_limit != null)) {
			return floor_limit.trim();
		}
		return "00000000";
	}

	public String getDadosRespostaChip() {
		return dadosresposta_chip;
	}

	public int getTipoResposta() {
		return tipo_resp;
	}

	protected void setCupom(String cupom) {
		sc83 = cupom;
	}

	public String getCupom() {
		return sc83;
	}

	/**
	 * Prefers the key in wk when it is non-empty and otherwise returns wkey. Both results are
	 * trimmed, so wkey must not be null when wk is empty.
	 */
	public String getWorkingkey() {
		return (wk != null) && (wk.length() != 0) ? wk.trim() : wkey.trim();
	}

	/**
	 * Sorts by length: a key longer than 16 characters goes to wk, and one of 16 or fewer goes to
	 * wkey. A 32-character key therefore wins over any short key in getWorkingkey. A null argument
	 * throws NullPointerException.
	 */
	public void setWorkingkey(String workingKey) {
		if (workingKey.length() > 16) {
			wk = workingKey;
		} else {
			wkey = workingKey;
		}
	}

	protected void setWK80(String wk80) {
		wkey = wk80;
	}

	/**
	 * tipo_cartao codes checked by this and the next three methods: 9 debit, 7 multiple, 6 credit,
	 * 5 financial; any other code matches none.
	 */
	public boolean isCartaoDebito() {
		return tipo_cartao == 9;
	}
	public boolean isCartaoMultiplo() {
		return tipo_cartao == 7;
	}
	public boolean isCartaoCredito() {
		return tipo_cartao == 6;
	}
	public boolean isCartaoFananceiro() {
		return tipo_cartao == 5;
	}

	public String getTagsFinais() {
		return tags_finais;
	}

	private void setTipoEmissor(int tipoEmissor) {
		tipo_emissor = tipoEmissor;
	}

	public int getTipoEmissor() {
		return tipo_emissor;
	}

	private void setModoCriptografiaCartao(int modoCriptografiaCartao) {
		cripto_cartao = modoCriptografiaCartao;
	}

	public boolean isCriptografiaCartao() {
		return cripto_cartao != 0;
	}

	private void setModoCriptografiaSenha(int modoCriptografiaSenha) {
		metodo_cripto = modoCriptografiaSenha;
	}

	public int getModoCriptografiaSenha() {
		return metodo_cripto;
	}

	public String getTagsOpcionais() {
		return tags_opcionais;
	}

	public String getTagsMandatorias() {
		return tags_mandatorias;
	}

	public int getMac() {
		return mac;
	}

	public void setMac(int mac) {
		this.mac = mac;
	}

	public int getCodigoProcesso() {
		return cod_proc;
	}

	protected void setCodigoProcesso(int codigoProcesso) {
		cod_proc = codigoProcesso;
	}

	public BigDecimal getTaxaJuros() {
		return tx_juros;
	}

	protected void setTaxaJuros(BigDecimal taxaJuros) {
		tx_juros = taxaJuros;
	}

	public int getTipoAprovacao() {
		return tipo_aprov;
	}

	public String getParametrosLtmCampanha() {
		return parametrosLtmCampanha;
	}
	
	public void setParametrosLtmCampanha(String parametrosLtmCampanha) {
		this.parametrosLtmCampanha = parametrosLtmCampanha;
	}

	protected void setTipoAprovacao(int tipoAprovacao) {
		tipo_aprov = tipoAprovacao;
	}

	/**
	 * Maps null to "" and trims the rest, so the result is never null.
	 */
	public String getVencimentoCartao() {
		return data_venc_cart == null ? "" : data_venc_cart.trim();
	}

	void setVencimentoCartao(String vencimentoCartao) {
		data_venc_cart = vencimentoCartao;
	}

	private void setValorMinimoParcela(BigDecimal valorMinimoParcela) {
		min_val_parcela = valorMinimoParcela;
	}

	public BigDecimal getValorMinimoParcelaSemJuros() {
		return min_val_parcela;
	}

	public BigDecimal getValorMinimoParcelaComJuros() {
		return min_val_parcela_cj;
	}

	void setSaldoCliente(BigDecimal saldoCliente) {
		saldo_cli = saldoCliente;
	}

	public BigDecimal getSaldoCliente() {
		return saldo_cli;
	}

	void setValorTotal(BigDecimal valorTotal) {
		valor_total = valorTotal;
	}

	public BigDecimal getValorTotal() {
		return valor_total;
	}

	public String getLogomarca() {
		return logomarca != null ? logomarca.trim() : null;
	}

	public void setLogomarca(String logomarca) {
		this.logomarca = logomarca;
	}

	void setNumeroViasCartao(int numeroViasCartao) {
		via_cartao = numeroViasCartao;
	}

	public int getNumeroViasCartao() {
		return via_cartao;
	}

	/**
	 * Falls back in a fixed order: val_trans, then the value set through setValorTransacao_SC80,
	 * then a new zero. The result is never null.
	 */
	public BigDecimal getValorTransacao() {
		if (val_trans != null) {
			return val_trans;
		}
		if (getValorTransacao_SC80() != null) {
			return getValorTransacao_SC80();
		}
		return new BigDecimal(0);
	}

	public void setValorTransacao(BigDecimal valorTransacao) {
		val_trans = valorTransacao;
	}

	public void setValorParcela(BigDecimal valorParcela) {
		valor_parcela = valorParcela;
	}

	public BigDecimal getValorParcela() {
		return valor_parcela;
	}

	public void setNomeInstituicaoFinanceira(String nomeInstituicaoFinanceira) {
		nome_if = nomeInstituicaoFinanceira;
	}

	public String getNomeInstituicaoFinanceira() {
		return nome_if;
	}

	public void setCodigoInstituicaoFinanceira(int codigoInstituicaoFinanceira) {
		cod_if = codigoInstituicaoFinanceira;
	}

	public int getCodigoInstituicaoFinanceira() {
		return cod_if;
	}

	public void setCodigoAprovacao(String codigoAprovacao) {
		cod_aprov = codigoAprovacao;
	}

	public String getCodigoAprovacao() {
		return cod_aprov;
	}

	public void setNomeVan(String nomeVan) {
		nome_van = nomeVan;
	}

	public String getNomeVan() {
		return nome_van;
	}

	/**
	 * Parses cod_van as a byte. Null, non-numeric text and values outside -128..127 all end in the
	 * catch and return 0, so "12" gives 12 while "300" gives 0.
	 */
	public byte getCodigoVan() {
		byte b = 0;
		try {
			b = Byte.parseByte(cod_van);
		} catch (Exception e) {
		}
		return b;
	}

	public String getCodigoVanAlfa() {
		return cod_van_alfa;
	}

	public void setCodigoVan(String codigoVan) {
		cod_van = codigoVan;
	}

	public String getNomeAutorizadora() {
		return nome_autorizadora;
	}

	public void setNomeAutorizadora(String nomeAutorizadora) {
		nome_autorizadora = nomeAutorizadora;
	}

	public String getCodigoAutorizadora() {
		return cod_autorizadora;
	}

	public void setCodigoAutorizadora(String codigoAutorizadora) {
		cod_autorizadora = codigoAutorizadora;
	}

	public int getTimeOutCTF() {
		return time_out_ctf;
	}

	public void setTimeOutCTF(int timeOutCTF) {
		time_out_ctf = timeOutCTF;
	}

	public boolean isEstatisticaRedeCard() {
		return flag_estatistica != 0;
	}

	public void setEstatisticaRedeCard(boolean estatisticaRedeCard) {
		flag_estatistica = (estatisticaRedeCard ? 1 : 0);
	}

	/**
	 * Returns the first character of the decimal text of carga_pin; since the subfield is one
	 * digit wide, this is '0' through '9'.
	 */
	public char getFlagCargaTabela() {
		return String.valueOf(carga_pin).toCharArray()[0];
	}

	public Date getDataAutorizadora() {
		return dataAutorizadora;
	}

	public void setDataAutorizadora(Date dataAutorizadora) {
		this.dataAutorizadora = dataAutorizadora;
	}

	public String getCodigoEstabelecimento() {
		return cod_orig != null ? cod_orig.trim() : cod_orig;
	}

	public void setCodigoEstabelecimento(String codigoEstabelecimento) {
		cod_orig = codigoEstabelecimento;
	}

	public int getHabilitaCDC_PRE() {
		return CDC_PRE_habilitado;
	}

	protected void setHabilitaCDC_PRE(int habilitaCDC_PRE) {
		CDC_PRE_habilitado = habilitaCDC_PRE;
	}

	public void setNsuAutorizacao(String nsuAutorizacao) {
		nsu_aut = nsuAutorizacao;
	}

	public String getNsuAutorizacao() {
		return nsu_aut;
	}

	/**
	 * The same character feeds isPedeSenha, isSenhaOpcional, isSenhaObrigatorio and
	 * getIndiceMasterKey, so setting it changes all four answers at once.
	 */
	protected void setFlagTrataSenha(char flagTrataSenha) {
		sol_senha[0] = flagTrataSenha;
	}

	public char getIndiceMasterKey() {
		return sol_senha[0];
	}

	/**
	 * Tests bit 0x40 of the character code: 'A' (0x41) sets it, while '1' (0x31) does not.
	 */
	public boolean isSenhaOpcional() {
		return (sol_senha[0] & 0x40) != 0;
	}

	public boolean isSenhaObrigatorio() {
		return (sol_senha[0] & 0x30) != 0;
	}

	/**
	 * True for every character except '0', the default NUL included; sol_senha is a one-element
	 * array that no shown code replaces, so the length checks never fail.
	 */
	public boolean isPedeSenha() {
		return (sol_senha != null) && (sol_senha.length != 0) && (sol_senha[0] != '0');
	}

	public boolean isPedeSenhaOpcional() {
		return pede_senha_opcional == 1;
	}

	protected void setValidaCartao(String validaCartao) {
		valida_cart = validaCartao;
	}

	/**
	 * valida_cart is one character that encodes several capture rules at once. The four-digit
	 * check accepts 1, 3, 5, 7, 9 and B. For example "5" asks for the last four digits, asks for
	 * CVV2 and makes it mandatory, but does not ask for the issue date.
	 */
	public boolean isPede4Digitos() {
		return (valida_cart != null)
				&& ((valida_cart.equals("1")) || (valida_cart.equals("3"))
				|| (valida_cart.equals("5")) || (valida_cart.equals("7"))
				|| (valida_cart.equals("9")) || (valida_cart.equals("B")));
	}

	/**
	 * Asks for CVV2 for codes 2, 3, 4, 5, 8, 9, A and B; isObrigatorioCVV2 below needs 4, 5, A or
	 * B, so every mandatory code is also an asking code.
	 */
	public boolean isPedeCVV2() {
		return (valida_cart != null)
				&& ((valida_cart.equals("2"))
						|| (valida_cart.equals("3"))
						|| (valida_cart.equals("4"))
						|| (valida_cart.equals("5"))
						|| (valida_cart.equals("8"))
						|| (valida_cart.equals("9"))
						|| (valida_cart.equals("A")) || (valida_cart.equals("B")));
	}

	public boolean isObrigatorioCVV2() {
		return (valida_cart != null)
				&& ((valida_cart.equals("4"))
						|| (valida_cart.equals("5"))
						|| (valida_cart.equals("A")) || (valida_cart.equals("B")));
	}

	/**
	 * Codes 6 through 9 plus A and B ask for the issue date, so "B" turns on all four checks,
	 * while "0" or null turns on none.
	 */
	public boolean isCapturaDataEmissao() {
		return (valida_cart != null)
				&& ((valida_cart.equals("6"))
						|| (valida_cart.equals("7"))
						|| (valida_cart.equals("8"))
						|| (valida_cart.equals("9"))
						|| (valida_cart.equals("A")) || (valida_cart.equals("B")));
	}

	public String getTabela3Pin() {
		return tab3_pin;
	}

	public String getTabela2Pin() {
		return tab2_pin;
	}

	public String getTabela1Pin() {
		return tab1_pin;
	}

	public String getTabela1PinSegundaLeitura() {
		return tab1_pin_segunda_leitura;
	}

	/**
	 * Getter and setter share the field's name instead of get/set prefixes; the constructor uses
	 * the setter form.
	 */
	public int num_trans() {
		return num_trans;
	}

	public void num_trans(int numeroTransacao) {
		num_trans = numeroTransacao;
	}

	public int getRetorno() {
		return ret;
	}

	public void setRetorno(int retorno) {
		ret = retorno;
	}

	public String getMensagemCupom1() {
		return msg_cupom1 != null ? msg_cupom1.trim() : msg_cupom1;
	}

	public String getMensagemCupom2() {
		return msg_cupom2 != null ? msg_cupom2.trim() : msg_cupom2;
	}

	public String getMensagemCupom3() {
		return msg_cupom3 != null ? msg_cupom3.trim() : msg_cupom3;
	}

	public String getMensagemCupom4() {
		return msg_cupom4 != null ? msg_cupom4.trim() : msg_cupom4;
	}

	public String getDadosFinaisChip() {
		return dadosfinais_chip != null ? dadosfinais_chip.trim() : dadosfinais_chip;
	}

	public void setDadosFinaisChip(String dadosFinaisChip) {
		dadosfinais_chip = dadosFinaisChip;
	}

	public String getNomeCliente() {
		return nome_cli != null ? nome_cli.trim() : null;
	}

	public void setNomeCliente(String nomeCliente) {
		nome_cli = nomeCliente;
	}

	public int getMaximoDiasCDC() {
		return max_dias_cdc;
	}

	/**
	 * Copies the field into a new String; a null card number makes the constructor throw, which is
	 * caught, so the method returns null.
	 */
	public String getNumeroCartao() {
		try {
			return new String(cartao);
		} catch (Exception e) {
		}
		return null;
	}

	public int getMaximoMesesAgendamento() {
		return max_meses_agend;
	}

	void setMaximoMesesAgendamento(int maximoMesesAgendamento) {
		max_meses_agend = maximoMesesAgendamento;
	}

	/**
	 * Inverted sense: the default 0 means a receipt is present, and any non-zero flag means none.
	 */
	public boolean isCupomPresente() {
		return flag_cupom == 0;
	}

	public boolean isSolicitarDataVencimentoCartao() {
		return flag_sol_data_venc;
	}

	public String getMensagemDisplayPin() {
		return msg_display_pin;
	}

	public String getDadosAdicionais() {
		return dados_adicionais != null ? dados_adicionais : null;
	}

	void setDadosAdicionais(String dadosAdicionais) {
		dados_adicionais = dadosAdicionais;
	}

	public int getTipoCartao() {
		return tipo_cartao;
	}

	void setTipoCartao(int tipoCartao) {
		tipo_cartao = tipoCartao;
	}

	public boolean isExigeConfirmacaoValorDocumento() {
		return flag_conf_pagto != 0;
	}

	public void setCapturaDesconto(boolean capturaDesconto) {
		flag_cap_desc = (capturaDesconto ? 1 : 0);
	}

	/**
	 * -1 ("not received") and 1 both mean capture; only an explicit 0 disables it.
	 */
	public boolean isCapturaDesconto() {
		return flag_cap_desc == -1 ? true : flag_cap_desc == 0 ? false : true;
	}

	public void setCapturaAcrescimo(boolean capturaAcrescimo) {
		flag_cap_acresc = (capturaAcrescimo ? 1 : 0);
	}

	public boolean isCapturaAcrescimo() {
		return flag_cap_acresc == -1 ? true : flag_cap_acresc == 0 ? false
				: true;
	}

	public boolean isCapturaDataVencimento() {
		return flag_cap_venc_doc == -1 ? true : flag_cap_venc_doc == 0 ? false
				: true;
	}

	public BigDecimal getValorMaxCancelamento() {
		return max_val_cancel;
	}
	
	public BigDecimal getValorMaxSaque() {
		return max_val_saque;
	}

	public BigDecimal getPercentualMaxCancelamento() {
		return percent_max_canc;
	}

	public String getBit62() {
		try {
			return bit62;
		} catch (Exception e) {
		}
		return null;
	}

	public boolean isCancelamentoParcial() {
		return flag_canc_parcial == 1;
	}

	public BigDecimal getValorJaCancelado() {
		return val_ja_cancel;
	}

	public int getTipoBibliotecaPinpad() {
		return flag_usar_emv;
	}

	public boolean isConsultaOperadosRecarga() {
		return flag_cons_operadoras_cd == 1;
	}

	/**
	 * Builds the top-up values from one of three sources, in priority order: the length-prefixed
	 * valores_recarga buffer, then the ten fixed value/bonus slots when qtd_valor_cd is above
	 * zero, otherwise only the variable min/max range. All three paths copy the same min/max into
	 * the result.
	 */
	public ConsultaValoresCreditoDigital getValoresRecarga() {

		// Each item has a four-digit length, then 10 characters of value in cents and 10 of bonus
		// in cents: "0020" + "0000001000" + "0000000200" gives value 10.00 and bonus 2.00.
		if ((valores_recarga != null) && (valores_recarga.length() > 0)) {
			String buffer = valores_recarga;
			ConsultaValoresCreditoDigital consulta = null;
			int i = 0;
			try {
				while (i < buffer.length()) {
					// The result is created lazily on the first item; because the buffer is
					// non-empty, the loop always runs at least once.
					if (consulta == null) {
						consulta = new ConsultaValoresCreditoDigital();
						consulta.setValorVariavelMinimo(getValorMinimoCD());
						consulta.setValorVariavelMaximo(getValorMaximoCD());
					}

					// A bad length prefix, or an item shorter than 20 characters, reaches the
					// outer catch and the whole method returns null, discarding values already
					// parsed.
					int tamanho = Integer.parseInt(buffer.substring(i, i += 4));
					String dadosValor = buffer.substring(i, i += tamanho);

					String valor = dadosValor.substring(0, 10);
					String bonus = dadosValor.substring(10, 20);

					ValorRecargaTelefone valorRecarga = new ValorRecargaTelefone();
					// A value or bonus that is not numeric only zeroes that one amount; the item
					// is still added.
					try {
						valorRecarga.setValor(new BigDecimal(
								valor.trim()).movePointLeft(2));
					} catch (Exception e) {
						valorRecarga.setValor(new BigDecimal("0"));
					}

					try {
						valorRecarga.setBonus(new BigDecimal(
								bonus.trim()).movePointLeft(2));
					} catch (Exception e) {
						valorRecarga.setBonus(new BigDecimal("0"));
					}

					consulta
							.addValor(valorRecarga);
				}
			} catch (Exception e) {
				// Any structural error discards the whole result, unlike the per-amount fallbacks
				// above.
				return null;
			}
			return consulta;
		}

		// qtd_valor_cd starts at 10, so this path is taken unless a setter lowers it; only slots
		// with a strictly positive value are kept.
		if (getQtdeValoresCD() > 0) {
			ConsultaValoresCreditoDigital consulta = new ConsultaValoresCreditoDigital();
			consulta.setValorVariavelMinimo(getValorMinimoCD());
			consulta.setValorVariavelMaximo(getValorMaximoCD());

			ArrayList<ValorRecargaTelefone> valores = new ArrayList<>();
			addValorRecarga(valores, getValor1CD(), getBonus1CD());
			addValorRecarga(valores, getValor2CD(), getBonus2CD());
			addValorRecarga(valores, getValor3CD(), getBonus3CD());
			addValorRecarga(valores, getValor4CD(), getBonus4CD());
			addValorRecarga(valores, getValor5CD(), getBonus5CD());
			addValorRecarga(valores, getValor6CD(), getBonus6CD());
			addValorRecarga(valores, getValor7CD(), getBonus7CD());
			addValorRecarga(valores, getValor8CD(), getBonus8CD());
			addValorRecarga(valores, getValor9CD(), getBonus9CD());
			addValorRecarga(valores, getValor10CD(), getBonus10CD());
			consulta.setValores(valores);

			return consulta;
		}

		// Reached only when qtd_valor_cd is zero or negative: the result carries the min/max range
		// and no fixed values.
		ConsultaValoresCreditoDigital consulta = new ConsultaValoresCreditoDigital();
		consulta.setValorVariavelMinimo(getValorMinimoCD());
		consulta.setValorVariavelMaximo(getValorMaximoCD());

		return consulta;
	}

	/**
	 * Adds a slot only when its value is non-null and strictly greater than zero, so zero-filled
	 * slots vanish; the bonus is passed through as is, null included.
	 */
	private void addValorRecarga(
			List<ValorRecargaTelefone> valores,
			BigDecimal valor, BigDecimal bonus) {
		// compareTo returning 1 means greater than zero; a negative or zero value is skipped.
		if ((valor != null)
				&& (valor.compareTo(new BigDecimal(0)) == 1))
			valores.add(new ValorRecargaTelefone(valor,
					bonus, null, null));
	}

	private BigDecimal getValorMinimoCD() {
		try {
			return min_valor_cd;
		} catch (Exception e) {
		}
		return new BigDecimal(0);
	}

	void setValorMinimoCD(BigDecimal valorMinimoCD) {
		min_valor_cd = valorMinimoCD;
	}

	private BigDecimal getValorMaximoCD() {
		try {
			return max_valor_cd;
		} catch (Exception e) {
		}
		return new BigDecimal(0);
	}

	void setValorMaximoCD(BigDecimal valorMaximoCD) {
		max_valor_cd = valorMaximoCD;
	}

	private int getQtdeValoresCD() {
		return qtd_valor_cd;
	}

	void setQtdeValoresCD(int qtdeValoresCD) {
		qtd_valor_cd = qtdeValoresCD;
	}

	private BigDecimal getValor1CD() {
		try {
			return valor1_cd;
		} catch (Exception e) {
		}
		return new BigDecimal(0);
	}

	void setValor1CD(BigDecimal valor1CD) {
		valor1_cd = valor1CD;
	}

	private BigDecimal getValor2CD() {
		try {
			return valor2_cd;
		} catch (Exception e) {
		}
		return new BigDecimal(0);
	}

	void setValor2CD(BigDecimal valor2CD) {
		valor2_cd = valor2CD;
	}

	private BigDecimal getValor3CD() {
		try {
			return valor3_cd;
		} catch (Exception e) {
		}
		return new BigDecimal(0);
	}

	void setValor3CD(BigDecimal valor3CD) {
		valor3_cd = valor3CD;
	}

	private BigDecimal getValor4CD() {
		try {
			return valor4_cd;
		} catch (Exception e) {
		}
		return new BigDecimal(0);
	}

	void setValor4CD(BigDecimal valor4CD) {
		valor4_cd = valor4CD;
	}

	private BigDecimal getValor5CD() {
		return valor5_cd;
	}

	void setValor5CD(BigDecimal valor5CD) {
		valor5_cd = valor5CD;
	}

	private BigDecimal getValor6CD() {
		return valor6_cd;
	}

	void setValor6CD(BigDecimal valor6CD) {
		valor6_cd = valor6CD;
	}

	private BigDecimal getValor7CD() {
		return valor7_cd;
	}

	void setValor7CD(BigDecimal valor7CD) {
		valor7_cd = valor7CD;
	}

	private BigDecimal getValor8CD() {
		return valor8_cd;
	}

	void setValor8CD(BigDecimal valor8CD) {
		valor8_cd = valor8CD;
	}

	private BigDecimal getValor9CD() {
		return valor9_cd;
	}

	void setValor9CD(BigDecimal valor9CD) {
		valor9_cd = valor9CD;
	}

	private BigDecimal getValor10CD() {
		return valor10_cd;
	}

	void setValor10CD(BigDecimal valor10CD) {
		valor10_cd = valor10CD;
	}

	protected int getQtdeBonusCD() {
		return qtd_bonus_cd;
	}

	void setQtdeBonusCD(int qtdeBonusCD) {
		qtd_bonus_cd = qtdeBonusCD;
	}

	private BigDecimal getBonus1CD() {
		return bonus1_cd;
	}

	void setBonus1CD(BigDecimal bonus1CD) {
		bonus1_cd = bonus1CD;
	}

	private BigDecimal getBonus2CD() {
		return bonus2_cd;
	}

	void setBonus2CD(BigDecimal bonus2CD) {
		bonus2_cd = bonus2CD;
	}

	private BigDecimal getBonus3CD() {
		return bonus3_cd;
	}

	void setBonus3CD(BigDecimal bonus3CD) {
		bonus3_cd = bonus3CD;
	}

	private BigDecimal getBonus4CD() {
		return bonus4_cd;
	}

	void setBonus4CD(BigDecimal bonus4CD) {
		bonus4_cd = bonus4CD;
	}

	private BigDecimal getBonus5CD() {
		return bonus5_cd;
	}

	void setBonus5CD(BigDecimal bonus5CD) {
		bonus5_cd = bonus5CD;
	}

	private BigDecimal getBonus6CD() {
		return bonus6_cd;
	}

	void setBonus6CD(BigDecimal bonus6CD) {
		bonus6_cd = bonus6CD;
	}

	private BigDecimal getBonus7CD() {
		return bonus7_cd;
	}

	void setBonus7CD(BigDecimal bonus7CD) {
		bonus7_cd = bonus7CD;
	}

	private BigDecimal getBonus8CD() {
		return bonus8_cd;
	}

	void setBonus8CD(BigDecimal bonus8CD) {
		bonus8_cd = bonus8CD;
	}

	private BigDecimal getBonus9CD() {
		return bonus9_cd;
	}

	void setBonus9CD(BigDecimal bonus9CD) {
		bonus9_cd = bonus9CD;
	}

	private BigDecimal getBonus10CD() {
		return bonus10_cd;
	}

	void setBonus10CD(BigDecimal bonus10CD) {
		bonus10_cd = bonus10CD;
	}

	/**
	 * Trims without a null check; the field starts as "" so this works unless a null is set.
	 */
	public String getOperadoraTelefonia() {
		return operadora_telefonia.trim();
	}

	public void setOperadoraTelefonia(String operadoraTelefonia) {
		operadora_telefonia = operadoraTelefonia;
	}

	/**
	 * new String(null) throws inside the try, so a missing DDD yields null. getTelefone below uses
	 * the same guard.
	 */
	public String getDDD() {
		try {
			return new String(ddd).trim();
		} catch (Exception e) {
		}
		return null;
	}

	public void setDDD(String ddd) {
		this.ddd = ddd;
	}

	public String getTelefone() {
		try {
			return new String(telefone).trim();
		} catch (Exception e) {
		}
		return null;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getDadosPagamento() {
		return dados_pagamento;
	}

	/**
	 * Drops the first 4 characters, then reads 34-character records: a 2-character code, a
	 * 30-character name (trimmed) and a 2-character authorizer. For example, 4 + 68 characters
	 * gives two operators. A null or empty buffer returns null, not an empty list.
	 */
	public List<OperadoraTelefonia> getOperadorasRecarga() {
		List<OperadoraTelefonia> operadorasRecarga = new ArrayList<>();

		if ((lista_operadoras_recarga != null)
				&& (lista_operadoras_recarga.length() != 0)) {
			String buffer = lista_operadoras_recarga.substring(4);
			// Integer division drops a trailing partial record, so 4 + 40 characters still yields
			// one operator.
			int quantidade = buffer.length() / 34;
			for (int j = 0; j < quantidade;) {
				OperadoraTelefonia operadora = new OperadoraTelefonia();
				// As in getProdutos, the start offset is taken before ++j, so record j spans [34j,
				// 34(j+1)).
				String dadosOperadora = buffer.substring(j == 0 ? j : j * 34, ++j * 34);
				String codigo = dadosOperadora.substring(0, 2);
				String nome = dadosOperadora.substring(2, 32).trim();
				String autorizadora = dadosOperadora.substring(32, 34);

				operadora.setCodigo(codigo);
				operadora.setNome(nome);
				operadora.setAutorizadora(autorizadora);

				operadorasRecarga.add(operadora);
			}
			return operadorasRecarga;
		}

		return null;
	}

	/**
	 * Splits operadoras into 26-character records that each begin with their own 4-character
	 * prefix; each record passes to createOperadora without that prefix. A null or empty buffer
	 * returns null.
	 */
	public List<Operadora> getOperadoras() {
		List<Operadora> listaOperadoras = new ArrayList<>();

		if ((operadoras != null)
				&& (operadoras.length() != 0)) {
			String buffer = operadoras;
			int quantidade = buffer.length() / 26;
			for (int j = 0; j < quantidade;) {
				// For j = 0 the slice is [4, 26), and for j = 1 it is [30, 52), skipping each
				// record's own 4-character prefix.
				listaOperadoras
						.add(createOperadora(buffer.substring(j * 26 + 4,
								++j * 26)));
			}
			return listaOperadoras;
		}
		return null;
	}

	/**
	 * Reads a 2-character authorizer and a 20-character name, which is trimmed; the 22-character
	 * slice from getOperadoras fits exactly.
	 */
	private Operadora createOperadora(String dadosOperadora) {
		Operadora operadora = new Operadora();
		operadora.setAutorizadora(dadosOperadora.substring(0, 2));
		operadora.setNome(dadosOperadora.substring(2, 22).trim());
		return operadora;
	}

	public void setOperadoras(String operadoras) {
		this.operadoras = operadoras;
	}

	/**
	 * After a 4-character prefix the buffer is a chain of 3-digit lengths, each followed by a
	 * record of that length. The chain must end with "000"; without it the loop reads past the end
	 * and throws to the caller.
	 */
	public List<ProdutoValeGas> getProdutosValeGas() {
		List<ProdutoValeGas> produtos = new ArrayList<>();
		String buffer = produtos_vale_gas.trim();

		// Anything shorter than 6 characters after trimming returns null rather than an empty
		// list.
		if ((buffer == null) || (buffer.length() < 6)) {
			return null;
		}

		// Trace for prefix + "019" + a 19-character record + "000": i = 3 and j = 19, the record
		// is read from 3 to 22, and the next length at 22 to 25 is 0, so the loop stops after one
		// product.
		buffer = buffer.substring(4);
		int i = 3;
		int j = Integer.parseInt(buffer.substring(0, i));
		// j first holds a record length, then its end offset, and is reloaded with the next
		// record's length, so a length of 000 ends the loop.
		while (j > 0) {
			int k = i;
			j += k;
			produtos.add(createProdutoValeGas(buffer.substring(i, j)));
			k = j;
			// k marks where the current record ended, which is where the next 3-digit length
			// starts; i is then set past those digits.
			j = Integer.parseInt(buffer.substring(k, k + 3));
			i = k + 3;
		}
		return produtos;
	}

	/**
	 * A record needs at least 19 characters: a 7-digit code, a 12-digit value in cents
	 * (000000001250 reads 12.50), and an optional description that is trimmed and cut to 15
	 * characters.
	 */
	private ProdutoValeGas createProdutoValeGas(String dadosProduto) {
		ProdutoValeGas produto = new ProdutoValeGas();
		produto.setCodigo(Integer.parseInt(dadosProduto.substring(
				0, 7)));
		produto.setValor(new BigDecimal(dadosProduto.substring(7, 19))
				.movePointLeft(2));
		String descricao = dadosProduto.substring(19).trim();
		produto.setDescricao(descricao.length() > 15 ? descricao.substring(0, 15) : descricao);
		return produto;
	}

	public boolean isCapturaCPF() {
		return capturaCPF;
	}

	/**
	 * The only public way to turn CPF capture off after the response is set; capturaCpfRaw keeps
	 * its value.
	 */
	public void clearCapturaCpf() {
		capturaCPF = false;
	}

	public String getModoEntradaTelefone() {
		return modo_entrada_telefone;
	}

	public boolean isPagamentoComSaldoVoucher() {
		return pagamento_saldo_voucher == 1;
	}

	/**
	 * The chip flags are read as: -1 capture with no special flow, 0 no capture, 1 full EMV, 2
	 * non-EMV chip, 3 EMV without the finish step.
	 */
	public boolean isFluxoEMVFull() {
		return captura_dados_chip == -1 ? false : captura_dados_chip == 1;
	}

	/**
	 * Any value except 0 means capture, -1 included, so a missing subfield 0215 still captures
	 * chip data.
	 */
	public boolean isCapturaDadosChip() {
		return captura_dados_chip == -1 ? true : captura_dados_chip != 0;
	}

	public boolean isFluxoChipNaoEMV() {
		return captura_dados_chip == -1 ? false : captura_dados_chip == 2;
	}

	public boolean isFluxoEMVSemFinishChip() {
		return captura_dados_chip == -1 ? false : captura_dados_chip == 3;
	}

	public int getCapturaDadosChip() {
		return captura_dados_chip;
	}

	public void setCapturaDadosChip(int capturaDadosChip) {
		captura_dados_chip = capturaDadosChip;
	}

	public boolean isCapturaMatriculaUser() {
		return capturaMatriculaUser;
	}

	public String getHeaderDatasus() {
		return header_datasus;
	}

	/**
	 * Same length-prefixed split as getProdutosConvenioFarmacia, but a malformed or null buffer
	 * returns null here instead of a partial Vector.
	 */
	public Vector<String> getProdutosConvenioDatasus() {
		String buffer = produtos_datasus;
		Vector produtos = new Vector();
		try {
			int i = 0;
			while (i < buffer.length()) {
				int tamanho = Integer.parseInt(buffer.substring(i, i += 4));
				produtos.add(buffer.substring(i, i += tamanho));
			}
		} catch (Exception e) {
			produtos = null;
		}
		return produtos;
	}

	/**
	 * Strips a 4-character prefix when present, then cuts 16-character lot entries. Example:
	 * prefix + 40 characters gives 2 lots and leaves the last 8 characters unread. Fewer than 16
	 * characters returns null.
	 */
	public Vector<String> getListaLotes() {
		String buffer = lista_lote;

		// Buffers shorter than 4 characters are left whole; they are then too short for a lot and
		// end in the null return.
		if (buffer.length() >= 4) {
			buffer = buffer.substring(4);
		}

		int quantidade = buffer.length() / 16;

		if (quantidade < 1) {
			return null;
		}

		Vector<String> lotes = new Vector<String>();
		for (int j = 0; j < quantidade;) {
			lotes.add(buffer.substring(j == 0 ? j : j * 16, ++j * 16));
		}

		return lotes;
	}

	public int getQuantidadeProdutos() {
		return qt_produtos;
	}

	public boolean isPermiteFallbackGoonchip() {
		return flag_permite_fallback_goonchip == 1;
	}

	public void setCodigoTransacao(String codigoTransacao) {
		cod_trans = codigoTransacao;
	}

	public String getCodigoTransacao() {
		return cod_trans != null ? cod_trans.trim() : null;
	}

	public String getResultadoAvs() {
		return resultado_avs;
	}

	public String getCodigoRespostaAvs() {
		return codigo_resposta_avs != null ? codigo_resposta_avs : null;
	}

	public TipoAutorizadora getTipoAutorizadora() {
		return tipo_aut;
	}

	public int getCargaTabelaGetCard() {
		return flag_cargatabela_getcard;
	}

	/**
	 * Splits on '#': "E1#E2" gives [E1, E2]. A buffer of only "#" splits to an empty array, which
	 * returns null. The list from Arrays.asList is fixed-size, so callers cannot add to it.
	 */
	public List<String> getErrosCargaTabelaGetCard() {
		if ((erros_cargatabela_getcard != null) && (erros_cargatabela_getcard.length() != 0)) {
			List erros = Arrays.asList(erros_cargatabela_getcard
					.split("#"));
			return erros.size() > 0 ? erros : null;
		}

		return null;
	}

	/**
	 * Each length-prefixed item is a 2-character service code followed by the description. An
	 * empty or null buffer, or any parse error, returns null.
	 */
	public List<DadosServicosFuelControl> getServicosFuelControl() {

		if ((servicos_fuel_control != null)
				&& (servicos_fuel_control.length() > 0)) {
			ArrayList<DadosServicosFuelControl> servicos = new ArrayList<DadosServicosFuelControl>();
			String buffer = servicos_fuel_control;

			int i = 0;
			try {
				while (i < buffer.length()) {
					int tamanho = Integer.parseInt(buffer.substring(i, i += 4));
					String dadosServico = buffer.substring(i, i += tamanho);

					String codigo = dadosServico.substring(0, 2);

					String descricao = dadosServico.substring(2);

					servicos.add(new DadosServicosFuelControl(codigo, descricao));
				}
			} catch (Exception e) {
				// A single malformed item discards every service already decoded.
				servicos = null;
			}

			return servicos;
		}

		return null;
	}

	public String getTabelaCriptografia() {
		return tabela_criptografia;
	}

	public void setTabelaCriptografia(String tabelaCriptografia) {
		tabela_criptografia = tabelaCriptografia;
	}

	public boolean isCapturaCodigoVoucher() {
		return flag_captura_codigo_voucher_ctah == 1;
	}

	public String getMensagemSenhaPinpad() {
		return msg_senha_pinpad;
	}

	public void setMensagemSenhaPinpad(String mensagemSenhaPinpad) {
		msg_senha_pinpad = mensagemSenhaPinpad;
	}

	public String getPanTecBan() {
		return pan_tecban;
	}

	public boolean isReenvioNegadaHost() {
		return flag_reenvio_negada_host == 1;
	}

	public boolean isCapturaCnpj() {
		return flag_cap_cnpj != 0;
	}

	public boolean isCapturaRg() {
		return flag_cap_rg != 0;
	}

	public boolean isCapturaTelefoneFixo() {
		return flag_cap_telefone_fixo != 0;
	}

	public boolean isCapturaTelefoneMovel() {
		return flag_cap_telefone_movel != 0;
	}

	public boolean isCapturaNsuAutorizacao() {
		return flag_cap_nsu_aut != 0;
	}

	public boolean isCapturaPedido() {
		return flag_cap_pedido != 0;
	}

	/**
	 * Both branches reduce to flag_ciclos == 1; values such as 2 read as false.
	 * isConsultaFinanciamento below follows the same pattern.
	 */
	public boolean isCapturaCiclos() {
		return flag_ciclos == 0 ? false : flag_ciclos == 1;
	}

	void setCapturaCiclos(int capturaCiclos) {
		flag_ciclos = capturaCiclos;
	}

	/**
	 * Package-private; getProdutos() passes it on to choose between 46- and 48-character product
	 * records.
	 */
	boolean isMultiBandeira() {
		return flag_multibandeira == 1;
	}

	public boolean isConsultaFinanciamento() {
		return flag_cons_financ == 0 ? false : flag_cons_financ == 1;
	}

	void setConsultaFinanciamento(int consultaFinanciamento) {
		flag_cons_financ = consultaFinanciamento;
	}

	/**
	 * False when both flags are null or empty. Otherwise it is true unless both equal "0". For
	 * example, dig "0" with mag null gives true, because null is not "0"; only "0" and "0" gives
	 * false.
	 */
	public boolean isCapturaPreAutorizacao() {
		return ((flag_cod_aut_dig != null) && (flag_cod_aut_dig.length() != 0)) || 
		
		((flag_cod_aut_mag != null) && (flag_cod_aut_mag.length() != 0)) ? (!"0".equals(flag_cod_aut_dig)) || 
		(!"0".equals(flag_cod_aut_mag)) : false;
	}

	void setFlagCodAutDig(String flagCodAutDig) {
		flag_cod_aut_dig = flagCodAutDig;
	}

	void setFlagCodAutMag(String flagCodAutMag) {
		flag_cod_aut_mag = flagCodAutMag;
	}

	public void setFlagPlano(String flagPlano) {
		flag_cap_plano = flagPlano;
	}

	public String getFlagPlano() {
		return flag_cap_plano;
	}

	public void setFlagItem(String flagItem) {
		flag_cap_item = flagItem;
	}
	public String getFlagItem() {
		return flag_cap_item;
	}
	

	/**
	 * Cuts id_rede_aid into 4-character pairs, a 2-character network and a 2-character index:
	 * "01020305" gives (01,02) and (03,05). Blank or null text returns null, and a trailing
	 * partial pair is ignored.
	 */
	public List<Aid> getListAID() {

		if ((id_rede_aid != null) && (id_rede_aid.trim().length() != 0)) {
			List<Aid> aids = new ArrayList<>();
			String buffer = id_rede_aid;
			int quantidade = buffer.length() / 4;
			for (int j = 0; j < quantidade;) {
				aids.add(createAID(buffer.substring(j == 0 ? j : j * 4, ++j * 4)));
			}
			return aids;
		}
		return null;
	}

	/**
	 * Takes the first two characters as the network and the next two as the index; the slice from
	 * getListAID is always exactly 4 characters long.
	 */
	private Aid createAID(String dadosAid) {
		Aid aid = new Aid();
		aid.setRede(dadosAid.substring(0, 2));
		aid.setIndice(dadosAid.substring(2, 4));
		return aid;
	}

	public boolean isConsultarPerguntas() {
		return flag_consulta_perguntas == 1;
	}

	public boolean isSuprimeExibicaoGarantia() {
		return flag_suprime_exibicao_garantia == 1;
	}

	public boolean isResgateMonetario() {
		return flag_resgate_monetario == 1;
	}

	public boolean isExibeDisplayErroResgateMonetario() {
		return flag_resgate_monetario == 2;
	}

	public String getDisplayResgateMonetario() {
		return display_resgate_monetario != null ? display_resgate_monetario.trim()
				: display_resgate_monetario;
	}

	public BigDecimal getValorOriginalTransacao() {
		return val_trans_original != null ? val_trans_original:
				new BigDecimal(0);
	}

	public String getDadosComplementaresTef() {
		return dados_complementares_tef;
	}

	public void setValorAcrescimo(BigDecimal valorAcrescimo) {
		val_acres = valorAcrescimo;
	}

	public BigDecimal getValorAcrescimo() {
		return val_acres;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		val_desc = valorDesconto;
	}

	public BigDecimal getValorDesconto() {
		return val_desc;
	}

	public String getIpek() {
		return ipek;
	}

	public String getCheckValueIpek() {
		return chkval;
	}

	public String getIlksn() {
		return ilksn;
	}

	public boolean isRestringeCapturaServico() {
		return flag_restringe_cap_servico == 1;
	}

	/**
	 * Zero or a negative value falls back to 3, the same number as REDE_MENU_DINAMICO_CIELO.
	 */
	public int getRedeMenuDinamico() {
		return rede_menu_dinamico > 0 ? rede_menu_dinamico : 3;
	}

	public boolean isCapturaCepAlfa() {
		return flag_captura_cep_alfa == 1;
	}

	public boolean isData1ParcelaObrigatoria() {
		return flag_data_1parc_obrigatoria == 1;
	}

	public boolean isChaveMinoniaWkAutorizadora() {
		return flag_wk_minonia == 1;
	}

	public boolean isWkMinoniaHabilitado() {
		return flag_wk_minonia_habilitado == 1;
	}

	public int getRedeChip() {
		return rede_chip;
	}

	public String getNumeroEVale() {
		return numero_evale != null ? numero_evale.trim() : numero_evale;
	}

	public boolean isRefazerLeituraCartao() {
		return flag_refazer_leitura_cartao == 1;
	}

	public BigDecimal getValorBonus() {
		return valor_bonus;
	}

	public BigDecimal getValorCartaoPrepago() {
		return valor_cartao_prepago;
	}

	public int getTipoCapturaPreAutorizacao() {
		return tipo_cap_pre_autorizacao;
	}

	public String getNomeBandeiraProduto() {
		try {
			return nome_bandeira_produto;
		} catch (Exception e) {
		}
		return null;
	}

	public void setNomeBandeiraProduto(String nomeBandeiraProduto) {
		nome_bandeira_produto = nomeBandeiraProduto;
	}

	public String getNomeRedeAdquirente() {
		try {
			return new String(nome_rede_adquirente);
		} catch (Exception e) {
		}
		return null;
	}

	public void setNomeRedeAdquirente(String nomeRedeAdquirente) {
		nome_rede_adquirente = nomeRedeAdquirente;
	}

	/**
	 * Reads the first two digits as the minimum; a null or shorter-than-4 value gives 0, and the
	 * maximum getter below uses digits three and four the same way.
	 */
	public int getTamanhoMinimoCodigoSeguranca() {
		int i = 0;
		if ((tamanho_codigo_seguranca != null)
				&& (tamanho_codigo_seguranca.length() >= 4))
			i = Integer.parseInt(tamanho_codigo_seguranca.substring(0, 2));
		return i;
	}

	public int getTamanhoMaximoCodigoSeguranca() {
		int i = 0;
		if ((tamanho_codigo_seguranca != null)
				&& (tamanho_codigo_seguranca.length() >= 4))
			i = Integer.parseInt(tamanho_codigo_seguranca.substring(2, 4));
		return i;
	}

	public String getTagsChangeParameter() {
		try {
			return tags_change_parameter;
		} catch (Exception e) {
		}
		return null;
	}

	public String getDadosFinanciamentoCrediario() {
		try {
			return dados_financiamento_crediario;
		} catch (Exception e) {
		}
		return null;
	}

	public boolean isCapturaDataTransacao() {
		return flag_cap_data_trans;
	}

	/**
	 * Maps an empty timestamp to null, so callers can test for null only.
	 */
	public String getTimestampProdutosPromocionais() {
		return (timestamp_produtos_promocionais != null)
				&& (timestamp_produtos_promocionais.length() > 0) ? timestamp_produtos_promocionais
				: null;
	}

	/**
	 * Writes each EAN through StringUtil.completaString with length 20 and fill ' ', back to back.
	 * getProdutosPromocionais reads this field back in 20-character slices, so the two stay in
	 * step only while each formatted code is 20 characters long. A null or empty list clears the
	 * field.
	 */
	public void setProdutosPromocionais(List<ProdutoPromocional> produtosPromocionais) {
		if ((produtosPromocionais != null) && (produtosPromocionais.size() > 0)) {
			StringBuilder codigos = new StringBuilder();
			// Every product needs a non-null EAN code for the formatting call.
			for (ProdutoPromocional produto : produtosPromocionais)
				codigos.append(StringUtil.completaString(produto.getCodigoEAN(), 20, ' ', 4));
			produtos_promocionais = codigos.toString();
		} else {
			produtos_promocionais = null;
		}
	}

	/**
	 * Cuts the buffer into 20-character EAN codes without trimming; a trailing piece shorter than
	 * 20 is dropped, and a null field gives an empty list.
	 */
	public List<ProdutoPromocional> getProdutosPromocionais() {
		List<ProdutoPromocional> produtos = new ArrayList<>();

		if (produtos_promocionais != null) {
			String buffer = produtos_promocionais;

			// i is the end of the current slice; the loop goes on while a full 20 characters
			// remain, so 45 characters give two codes.
			for (int j = 0, i = j + 20; i <= buffer.length(); j = i, i += 20) {
				ProdutoPromocional produto = new ProdutoPromocional();
				produto.setCodigoEAN(buffer.substring(j, i));
				produtos.add(produto);
			}
		}
		return produtos;
	}

	/**
	 * After a 4-character prefix, each record has a 20-character EAN, a 3-digit quantity, a
	 * 7-character discount in cents and 4 more characters that are skipped, 34 in all. A parse
	 * error is logged and the products decoded up to that point are returned.
	 */
	public List<ProdutoPromocional> getDadosProdutosPromocionais() {
		List<ProdutoPromocional> produtos = new ArrayList<>();

		if (dados_produtos_promocionais != null) {
			String buffer = dados_produtos_promocionais;

			try {
				// Only the first 30 characters of a record must be present, so the last record may
				// omit the 4 trailing characters.
				for (int i = 4; i + 30 <= buffer.length();) {
					ProdutoPromocional produto = new ProdutoPromocional();

					String codigoEAN = buffer.substring(i, i += 20);

					int quantidade = Integer.parseInt(buffer.substring(i, i += 3));

					// Trimmed before parsing, so padded amounts work: "0000150" reads as 1.50.
					BigDecimal valorDesconto = new BigDecimal(buffer.substring(i, i += 7).trim()).movePointLeft(2);

					produto.setCodigoEAN(codigoEAN);
					produto.setQuantidade(quantidade);
					produto.setValorDesconto(valorDesconto);

					// Skips the last 4 characters of each record, which are not decoded.
					i += 4;

					produtos.add(produto);
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("Erro ao desmontar o SC 324 - dadosProdutosPromocionais");
			}
			System.out.println("");
		}
		return produtos;
	}

	public boolean isCargaProdutosPromocionais() {
		return flag_carga_produtos_promocionais;
	}

	public int getTipoProduto() {
		return tipo_produto;
	}

	public int getTipoAbastecimento() {
		return tipo_abastecimento;
	}

	public BigDecimal getMaxLitrosAbastecimento() {
		return max_litros_abastecimento;
	}

	public String getCodigoPreAutorizacao() {
		return codigo_pre_autorizacao;
	}

	/**
	 * Needs more than 4 characters. It joins the length-prefixed chunks, then decodes up to 99
	 * top-level products. A failure is logged and leaves the list empty, because the result is
	 * assigned only on success.
	 */
	public List<ProdutoConvenioCombustivel> getListaProdutosConvenioCombustivel() {
		List<ProdutoConvenioCombustivel> produtos = new ArrayList<ProdutoConvenioCombustivel>();
		String buffer = lista_produtos_convenio_combustivel;

		if ((buffer != null) && (buffer.length() > 4)) {
			try {
				// The chunk prefixes are removed first, so the recursive parser sees one
				// continuous record stream in which dependents follow their parent product.
				buffer = getFieldValueString(buffer);
				produtos = geraListProdutosConvenioCombustivel(buffer, 99);
			} catch (Exception e) {
				logger.error("Erro ao montar a lista de produtos convênio combustível");
				e.printStackTrace();
			}
		}

		return produtos;
	}

	/**
	 * Reads up to quantidadeMaxima products from the start of buffer and records the characters
	 * consumed in offsetSubProdutos. Version-1 example: "001" + "04" + "DIES" + "L" + "1" + "0" +
	 * "00" is one product with no dependents and uses 14 characters.
	 */
	private List<ProdutoConvenioCombustivel> geraListProdutosConvenioCombustivel(
			String buffer, int quantidadeMaxima) {
		int versao = getVersaoListaProdutosConvenioCombustivel();
		List<ProdutoConvenioCombustivel> produtos = new ArrayList();
		int posicao = 0;
		// At the top level, 99 is the maximum, so the buffer length usually ends the loop. In a
		// recursive call, the dependent count stops it, and the rest of the buffer belongs to the
		// caller.
		while ((posicao < buffer.length()) && (produtos.size() < quantidadeMaxima)) {
			ProdutoConvenioCombustivel produto = new ProdutoConvenioCombustivel();

			// The code is 3 characters for versions 0 and 1 and 4 from version 2 on; a negative
			// version reads no code at all.
			if ((versao == 0) || (versao == 1)) {
				produto.setCodigo(buffer.substring(posicao,
						posicao += 3));
			} else if (versao >= 2) {
				produto.setCodigo(buffer.substring(
						posicao, posicao += 4));
			}
			String tamanhoDescricao = buffer.substring(posicao, posicao += 2);

			// The 2-digit length sets how far the cursor moves, so a wrong length shifts every
			// later field of this and following products.
			String descricao = buffer.substring(posicao, posicao += Integer
					.parseInt(tamanhoDescricao));
			descricao = descricao.toUpperCase();

			String tipo = buffer.substring(posicao, posicao += 1);

			int quantidadeRepeticoes = Integer.parseInt(buffer.substring(posicao, posicao += 1));

			boolean itemFinalizador = buffer.substring(posicao, posicao += 1).equals("1") ? true : false;

			produto.setDescricao(descricao);
			produto.setTipo(tipo);
			produto.setQuantidadeRepeticoes(quantidadeRepeticoes);
			produto.setItemFinalizador(itemFinalizador);

			// From version 2 a one-character capture-quantity flag follows the finalizer flag, and
			// from version 3 a unit-value flag follows it; only "1" means true.
			if (versao >= 2) {
				boolean capturaQuantidade = buffer.substring(posicao, posicao += 1).equals("1") ? true : false;

				produto.setCapturaQuantidade(capturaQuantidade);
			}

			if (versao >= 3) {
				boolean capturaValorUnitario = buffer.substring(posicao, posicao += 1).equals("1") ? true : false;

				produto.setCapturaValorUnitario(capturaValorUnitario);
			}

			// The number of dependent products that follow right after this record, in the same
			// layout and possibly with their own dependents.
			int quantidadeDependentes = Integer.parseInt(buffer.substring(posicao, posicao += 2));

			// the recursive call leaves in offsetSubProdutos how many chars the dependent products used
			int offsetAnterior = offsetSubProdutos;
			// The recursive call gets only the rest of the buffer and exactly the dependent count,
			// so it stops after those dependents and leaves the next sibling unread.
			if (quantidadeDependentes > 0) {
				List<ProdutoConvenioCombustivel> produtosDependentes = geraListProdutosConvenioCombustivel(
						buffer.substring(posicao), quantidadeDependentes);
				produto.setProdutosDependentes(produtosDependentes);
				// Jumps past everything the dependents consumed, read from the field the recursive
				// call set just before returning.
				posicao += offsetSubProdutos;
			}
			// Puts back the value saved before this product, so the field looks the same to each
			// iteration; this level writes its own consumed length only after the loop.
			offsetSubProdutos = offsetAnterior;
			produtos.add(produto);
		}

		// Tells the caller one level up how many characters this call read; at the top level the
		// value is left in the field unused.
		offsetSubProdutos = posicao;
		return produtos;
	}

	/**
	 * Each length-prefixed item has a 10-character code, a 12-digit value in cents (000000001990
	 * reads as 19.90) and a 12-digit point count. A null buffer gives an empty list through
	 * getFieldValue, but a short or non-numeric item throws to the caller.
	 */
	public List<ProdutoDotz> getListProdutosDotz() {
		List<ProdutoDotz> produtos = new ArrayList<ProdutoDotz>();
		
		List<String> campos = getFieldValue(lista_produtos_dotz);
		ProdutoDotz produto = null;

		for (String campo : campos) {
			int i = 0;
			String codigo = campo.substring(i, i += 10);
			// Parsed without trimming, so the 12 characters must be digits with no spaces.
			BigDecimal valor = new BigDecimal(campo.substring(i, i += 12)).movePointLeft(2);

			BigDecimal quantidadePontos = new BigDecimal(campo.substring(i, i += 12));

			produto = new ProdutoDotz(codigo, valor, quantidadePontos);
			produtos.add(produto);
		}
		return produtos;
	}

	/**
	 * Never returns null: a missing balance reads as zero.
	 */
	public BigDecimal getSaldoDotz() {
		return saldo_dotz != null ? saldo_dotz : new BigDecimal("0");
	}

	public Integer getNumeroViasCupom() {
		return numero_vias_cupom;
	}

	public Integer getIndiceAID() {
		return indice_aid;
	}

	public boolean isMatriculaSupervisor() {
		return flag_matric_super == 1;
	}

	public boolean isHabilitaPreConsultaCartao() {
		return flag_habilita_pre_consulta_cartao;
	}

	public boolean isHabilitaContactless() {
		return flag_habilita_contactless;
	}

	public String getTagsGenericCommand() {
		return tags_generic_command;
	}

	public boolean isConfirmaProdutoConvenioCombustivel() {
		return flag_confirma_produto_convenio_combustivel;
	}

	public int getVersaoListaProdutosConvenioCombustivel() {
		return versao_lista_produtos_convenio_combustivel;
	}

	public boolean isCorbanExecutaSubfluxos() {
		return corban_executa_subfluxos;
	}

	public boolean isConsultaObrigatoria() {
		return consulta_obrigatoria;
	}

	private BigDecimal getValorTransacao_SC80() {
		return val_trans_SC80;
	}

	void setValorTransacao_SC80(BigDecimal valorVenda) {
		val_trans_SC80 = valorVenda;
	}

	public int getVersaoInformacoesAdicionais() {
		return versao_info_adic;
	}

	/**
	 * Null or empty defaults to operator-display confirmation. "0" selects the operator display
	 * and "1" the pinpad (see isConfirmaDadosCorbanPinpad). Any other value turns both off.
	 */
	public boolean isConfirmaDadosCorbanDisplayOperador() {
		return (confirma_dados_corban != null) && (confirma_dados_corban.length() != 0) ? confirma_dados_corban.equals("0") : true;
	}

	public boolean isPermiteListaProdutosConvenioCombustivelVazia() {
		return permite_lista_produtos_convenio_combustivel_vazia;
	}

	/**
	 * Needs exactly "1"; null, empty and every other value give false.
	 */
	public boolean isConfirmaDadosCorbanPinpad() {
		return (confirma_dados_corban != null) && (confirma_dados_corban.length() != 0) ? confirma_dados_corban.equals("1") : false;
	}

	public boolean isConfirmaDadosConsultaCorban() {
		return confirma_dados_consulta_corban;
	}

	public String getIndiceChaveTerminal() {
		return indiceChaveTerminal;
	}

	public String getModuloChaveTerminal() {
		return moduloChaveTerminal;
	}

	public String getExpoenteChaveTerminal() {
		return expoenteChaveTerminal;
	}

	public String getPanMascarado() {
		return panMascarado;
	}

	public String getPanSeguroCriptDados() {
		return panSeguroCriptDados;
	}

	public String getTrilha1SeguraCriptDados() {
		return trilha1SeguraCriptDados;
	}

	public String getTrilha2SeguraCriptDados() {
		return trilha2SeguraCriptDados;
	}

	public String getPanSeguroPPGetPin() {
		return panSeguroPPGetPin;
	}

	/**
	 * Each record has a 5-character establishment, a 4-character store, a 2-digit description
	 * length, the description and a 14-character identifier. Example: description "LOJA A" (6
	 * characters) gives a 31-character record. A null buffer yields an empty list. Any decoding
	 * error, or a stopping offset that is not the exact buffer length, throws
	 * TamanhoInvalidoEstabelecimentosMultiEcException.
	 */
	public List<EstabelecimentoMultiEC> getListEstabelecimentosMultiEC() throws TamanhoInvalidoEstabelecimentosMultiEcException {
		List<EstabelecimentoMultiEC> estabelecimentos = new ArrayList();

		int i = 0;
		String buffer = lista_estabelecimentos_multi_ec;
		try {
			if (lista_estabelecimentos_multi_ec != null) {
				// The loop goes on only while more than 26 characters remain from the cursor; the
				// length check after the loop rejects any bytes left unread.
				while (i + 26 < buffer.length()) {
					EstabelecimentoMultiEC estabelecimento = new EstabelecimentoMultiEC();
					
					int k = i + 5;
					
					String estab = buffer.substring(i, k);
					
					int n = k + 4;
					String loja = buffer.substring(k, n);
					
					int m = n + 2;
					// i jumps to the end of the description: the 2-digit length sits at n..m, and
					// the description runs from m for that many characters.
					i = m
							+ Integer.parseInt(buffer.substring(n, m));
					
					String descricao = buffer.substring(m, i);
					
					int j = i + 14;
					String identificadorEstabelecimento = buffer.substring(i, j);
					i = j;

					estabelecimento.setEstabelecimento(estab);
					estabelecimento.setLoja(loja);
					estabelecimento.setDescricao(descricao);
					estabelecimento.setIdentificadorEstabelecimento(identificadorEstabelecimento);

					estabelecimentos.add(estabelecimento);
				}
			}
		} catch (Exception e) {
			logger.error("Erro ao decodificar a lista de estabelecimentos Multi-EC, desc: " + e.getMessage());
			e.printStackTrace();
			throw new TamanhoInvalidoEstabelecimentosMultiEcException("CONSULTA DE ESTABELECIMENTOS MULTI-EC COM TAMANHO INVALIDO");
		}

		// Guards against partial parses: stopping anywhere but the exact end of a non-null buffer
		// is treated as a bad size and throws.
		if ((buffer != null) && (i != buffer.length())) {
			logger.error("Tamanho inválido do buffer de estabelecimentos Multi-EC, offset: " + i + ", recebidos "
					+ buffer.length());
			throw new TamanhoInvalidoEstabelecimentosMultiEcException("CONSULTA DE ESTABELECIMENTOS MULTI-EC COM TAMANHO INVALIDO");
		}

		return estabelecimentos;
	}

	/**
	 * Builds the layout that getListEstabelecimentosMultiEC decodes. The fields are written
	 * through StringUtil.completaString at widths 5, 4 and 14 with ' ' fill, and the description
	 * length at width 2 with '0' fill. A null or empty list clears the field, which makes the
	 * getter return an empty list.
	 */
	public void setListEstabelecimentosMultiEC(List<EstabelecimentoMultiEC> estabelecimentosMultiEC) {
		if ((estabelecimentosMultiEC != null) && (estabelecimentosMultiEC.size() > 0)) {
			StringBuilder lista = new StringBuilder();
			
			for (EstabelecimentoMultiEC estabelicimentoMultiEc : estabelecimentosMultiEC) {
				lista.append(StringUtil.completaString(estabelicimentoMultiEc.getEstabelecimento(), 5, ' ', 4));
				lista.append(StringUtil.completaString(estabelicimentoMultiEc.getLoja(), 4, ' ', 4));
				// The length written is the Java string length, so a description longer than 99
				// characters would not fit the 2-digit field the getter reads back.
				lista.append(StringUtil.completaString("" + estabelicimentoMultiEc.getDescricao().length(), 2, '0', 3));
				lista.append(estabelicimentoMultiEc.getDescricao());
				lista.append(StringUtil.completaString(estabelicimentoMultiEc.getIdentificadorEstabelecimento(), 14, ' ', 4));
			}
			lista_estabelecimentos_multi_ec = lista.toString();
		} else {
			lista_estabelecimentos_multi_ec = null;
		}
	}

	public boolean isPermiteAlteracaoValorCorban() {
		return flag_permite_alteracao_valor_corban;
	}

	public boolean isPermiteAlteracaoValorPagamentoCorban() {
		return flag_permite_alteracao_valor_pagamento_corban;
	}

	public void setPermiteAlteracaoValorPagamentoCorban(boolean permiteAlteracaoValorPagamentoCorban) {
		flag_permite_alteracao_valor_pagamento_corban = permiteAlteracaoValorPagamentoCorban;
	}

	public boolean isEnviaTaxaEmbarqueGoOnChip() {
		return flag_envia_taxa_embarque_goonchip;
	}

	public void setValorTotalJaCalculado(boolean valorTotalJaCalculado) {
		flag_valor_total_ja_calculado = valorTotalJaCalculado;
	}

	public boolean isValorTotalJaCalculado() {
		return flag_valor_total_ja_calculado;
	}

	public boolean isCapturaNumeroTerminalOriginal() {
		return flag_numero_terminal_original;
	}

	public int getIndiceWorkingKey() {
		return indiceWorkingKey;
	}

	public void setIndiceWorkingKey(int indiceWorkingKey) {
		this.indiceWorkingKey = indiceWorkingKey;
	}

	public long getValorMilhas() {
		return valor_milhas;
	}

	/**
	 * Takes an int although the field and getter are long, so values above Integer.MAX_VALUE
	 * cannot be set through here.
	 */
	public void setValorMilhas(int valorMilhas) {
		valor_milhas = valorMilhas;
	}

	/**
	 * 1 or 3 turns this on; isSmilesHabilitado below needs 2 or 3, so 3 enables both programs.
	 */
	public boolean isResgateFacil() {
		return flag_resgate != 0 ? 
		(flag_resgate == 1) || (flag_resgate == 3) : false;
	}

	public boolean isSmilesHabilitado() {
		return flag_resgate != 0 ? 
		(flag_resgate == 2) || (flag_resgate == 3) : false;
	}

	public String getInstituicaoEmissora() {
		return instituicao_emissora;
	}

	public String getBeneficiarioNomeFantasia() {
		return beneficiario_nome_fantasia;
	}

	public String getBeneficiarioRazaoSocial() {
		return beneficiario_razao_social;
	}

	public String getBeneficiarioCpfCnpj() {
		return beneficiario_cpf_cnpj;
	}

	public String getSacadorRazaoSocial() {
		return sacador_razao_social;
	}

	public String getSacadorCpfCnpj() {
		return sacador_cpf_cnpj;
	}

	public String getPagadorRazaoSocial() {
		return pagador_razao_social;
	}

	public String getPagadorCpfCnpj() {
		return pagador_cpf_cnpj;
	}

	public boolean isCapturaInstituicaoEmissora() {
		return flag_captura_instituicao_emissora;
	}

	public boolean isCapturaBeneficiarioNomeFantasia() {
		return flag_captura_beneficiario_nome_fantasia;
	}

	public boolean isCapturaBeneficiarioRazaoSocial() {
		return flag_captura_beneficiario_razao_social;
	}

	public boolean isCapturaBeneficiarioCpfCnpj() {
		return flag_captura_beneficiario_cpf_cnpj;
	}

	public boolean isCapturaSacadorRazaoSocial() {
		return flag_captura_sacador_razao_social;
	}

	public boolean isCapturaSacadorCpfCnpj() {
		return flag_captura_sacador_cpf_cnpj;
	}

	public boolean isCapturaPagadorRazaoSocial() {
		return flag_captura_pagador_razao_social;
	}

	public boolean isCapturaPagadorCpfCnpj() {
		return flag_captura_pagador_cpf_cnpj;
	}

	public boolean isExibeDadosTituloRegistradoCIP() {
		return flag_exibe_dados_titulo_registrado_cip;
	}

	public String getDadosConsultaFinanciamento() {
		return dados_consulta_financiamento;
	}

	public boolean isCapturaKsnDukptDes() {
		return flag_ksn_dukpt_des;
	}

	public boolean isCapturaKsnDukpt3Des() {
		return flag_ksn_dukpt_3des;
	}

	public Date getDataVencimentoCorBan() {
		return data_venc_corban;
	}

	public boolean isPermiteAlteracaoDataVencimentoCorban() {
		return flag_permite_alteracao_data_vencimento_corban;
	}

	public BigDecimal getValorJurosCorban() {
		return valor_juros_corban;
	}

	public BigDecimal getValorMultaCorban() {
		return valor_multa_corban;
	}

	public boolean isCapturaValorMulta() {
		return flag_captura_valor_multa;
	}

	public boolean isCapturaValorJuros() {
		return flag_captura_valor_juros;
	}

	public boolean isDesconsiderarDataVencimentoCodigoBarras() {
		return flag_desconsiderar_data_vencimento_codigo_barras;
	}

	public boolean isDesconsiderarValorDocumentoCodigoBarras() {
		return flag_desconsiderar_valor_documento_codigo_barras;
	}
	
	public boolean isIgnorarAusenciaDadosCodigoBarras() {
		return flag_ignorar_ausencia_dados_codigo_barras;
	}

	/**
	 * After a 4-character prefix, each card has a 2-digit EAN length and the EAN, a 12-digit value
	 * in cents, and a 2-digit description length and the description. Example: "13" + 13-digit EAN
	 * + "000000002500" + "04" + "GIFT" gives value 25.00. A null buffer, or one of 4 characters or
	 * fewer, returns null.
	 */
	public List<CartaoPrepagoDigital> getListCartaoPrepagoDigital() {

		if ((lista_cartao_prepago_digital != null) && (lista_cartao_prepago_digital.length() > 4)) {
			ArrayList<CartaoPrepagoDigital> cartoes = new ArrayList<>();
			String buffer = lista_cartao_prepago_digital;
			int i = 4;
			try {
				// The loop runs while 16 characters remain, the size of a card whose EAN and
				// description are both empty. A record cut short throws, is logged, and the cards
				// decoded before it are kept.
				while (i + 16 <= buffer.length()) {
					CartaoPrepagoDigital cartaoPrepago = new CartaoPrepagoDigital();

					int k = i;
					// k advances past the two length digits inside the parse call, so the EAN
					// starts at k and runs for tamanho characters.
					int tamanho = Integer.parseInt(buffer.substring(i, k += 2));

					i = k + tamanho;
					String codigoEAN = buffer.substring(k, i);

					// The value slice assigns k = i + 12, moving k to the description-length
					// digits in the same expression.
					BigDecimal valor = new BigDecimal(buffer.substring(i, k = i + 12))
							.movePointLeft(2);

					// The description's length digits start right after the value, and i ends up
					// at the next card.
					tamanho = Integer.parseInt(buffer.substring(k, k += 2));

					i = k + tamanho;
					String descricao = buffer.substring(k, i);

					cartaoPrepago.setCodigoEAN(codigoEAN);
					cartaoPrepago.setValor(valor);
					cartaoPrepago.setDescricao(descricao);

					cartoes.add(cartaoPrepago);
				}
			} catch (Exception e) {
				logger.error("Erro ao desmontar a lista de cartões de pre-pago digital. Alguns produtos seráo desconsiderados", e);
			}
			return cartoes;
		}

		return null;
	}

	public boolean isCapturaMultiplosProdutos() {
		return capturaMultiplosProdutos;
	}

	public boolean isCapturaCodigoDesbloqueioCartao() {
		return capturaCodigoDesbloqueioCartao;
	}

	public Date getDataVencimento() {
		return data_venc;
	}

	public String getCapturaNumeroCiclos() {
		return capturaNumeroCiclos;
	}

	public boolean isCapturaCodigoPlano() {
		return capturaCodigoPlano;
	}

	public String getFuncaoGenericCommand() {
		return funcaoGenericCommand;
	}

	public boolean isFinanciamentoPreAutHabilitado() {
		return habilitaFinanciamentoPreAut;
	}

	public String getSplitPagamentoPaymentID() {
		return splitPagamentoPaymentID;
	}

	public String getSplitPagamentoMktTransactionID() {
		return splitPagamentoMktTransactionID;
	}

	public boolean isCriticarRetornoConsulta() {
		return criticarRetornoConsulta;
	}

	/**
	 * "0212" gives a minimum of 2 here and a maximum of 12 from getMaxParcelas; any length other
	 * than 4 gives null, and non-digit characters throw.
	 */
	public Integer getMinParcelas() {
		return minMaxParcelas == null ? null : (
				(minMaxParcelas.length() != 4) ? null : 
				Integer.parseInt(minMaxParcelas.substring(0, 2)));
	}

	public Integer getMaxParcelas() {
		return minMaxParcelas == null ? null : (
				(minMaxParcelas.length() != 4) ? null : 
				Integer.parseInt(minMaxParcelas.substring(2, 4)));
	}

	/**
	 * Each item has a 4-character prefix that is skipped, a 2-digit instalment count, a 2-digit
	 * display length and the display text, then a 3-digit receipt length and the receipt text. A
	 * null field returns null; a decoding error is logged and the items decoded before it are
	 * kept.
	 */
	public List<ProdutoSimulacaoCrediario> getDadosSimulacaoCrediario() {
		if (dadosSimulacaoCrediario == null) {
			return null;
		}
		
		List<ProdutoSimulacaoCrediario> list = new ArrayList();

		int i = 0;
		String str = dadosSimulacaoCrediario;
		try {
			while (i < str.length()) {
				ProdutoSimulacaoCrediario produto = new ProdutoSimulacaoCrediario();

				// Trace for "0016" + "03" + "04" + "3X10" + "005" + "CUPOM": instalments 3,
				// display "3X10" at 8..12, receipt "CUPOM" at 15..20. The next item starts at
				// offset 20.
				int k = i + 4;

				k += 2;
				int numParcelas = Integer.parseInt(str.substring(i + 4, k));

				int m = k + 2;

				m += Integer.parseInt(str.substring(k, m));
				String itemDisplay = str.substring(k + 2, m);

				int n = m + 3;

				produto.setNumParcelas(numParcelas);
				produto.setItemDisplay(itemDisplay);

				// i moves to the end of the receipt, which is where the next item's 4-character
				// prefix starts; the prefix value is never read.
				i = n + Integer.parseInt(str.substring(m, n));

				String cupom = str.substring(n, i);
				produto.setCupom(cupom);

				list.add(produto);
			}
		} catch (Exception e) {
			logger.error("Erro ao desmontar a produtos de simulação de crediário. Alguns produtos serão desconsiderados", e);
		}
		return list;
	}

	public Integer getStatusParticipantePromocao() {
		return statusParticipantePromocao;
	}

	public void setStatusParticipantePromocao(Integer statusParticipantePromocao) {
		this.statusParticipantePromocao = statusParticipantePromocao;
	}

	public String getProductList() {
		return productList;
	}
	
	public void setProductList(String productList) {
		this.productList = productList;
	}

	public String getCapturaCpfRaw() {
		return capturaCpfRaw;
	}

	/**
	 * These four capture answers are constants and do not depend on any response field: telephone
	 * capture is never on the pinpad, always on the keyboard, a cash plan is always offered, and a
	 * second telephone entry is never allowed.
	 */
	public boolean isCapturaTelefonePinpad() {
		return false;
	}

	public boolean isCapturaTelefoneTeclado() {
		return true;
	}

	public boolean isPedePlanoAVista() {
		return true;
	}

	public boolean isPermiteSegundaDigitacaoTelefone() {
		return false;
	}

}
