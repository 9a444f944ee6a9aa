/*
 * Collects the string names used to exchange data with the CTF client by Intent: one action name,
 * CTFCLIENT_MAIN, and the keys under which extras are put and read. Both sides match a key only by
 * exact string equality, so changing a value breaks exchange with any app that still uses the old
 * string, even though the Java constant name stays the same. Most keys share the intent.extra
 * prefix, but REPRINT_LIST, the SPLIT_PAGAMENTO keys and PERMITE_DIGITACAO use the shorter
 * ctfclient. prefix, and they must keep it. Fields in an interface are implicitly public static
 * final, and any class that implements Constants can use these names unqualified.
 */
package br.com.minonia.mobile.libctfclient.sdk;

/**
 * The Interface Constants.
 */
public interface Constants {

	/** The CTF client main action. */
	public static final String CTFCLIENT_MAIN = "br.com.minonia.mobile.ctfclient.intent.action.CTFCLIENT";

    /** The SDK version. */
    public static final String VERSAO_SDK = "br.com.minonia.mobile.ctfclient.intent.extra.VERSAO_SDK";

	/** The multi EC merchant list. */
	public static final String LIST_MERCHANT_MULTI_EC = "br.com.minonia.mobile.ctfclient.intent.extra.LIST_MERCHANT_MULTI_EC";

	/** The multi EC merchant identifier. */
	public static final String IDENTIFICADOR_MULTI_EC = "br.com.minonia.mobile.ctfclient.intent.extra.IDENTIFICADOR_MULTI_EC";

	/** The device type. */
	public static final String DEVICE_TYPE = "br.com.minonia.mobile.ctfclient.intent.extra.DEVICE_TYPE";

	/** The TOKEN. */
	public static final String TOKEN = "br.com.minonia.mobile.ctfclient.intent.extra.TOKEN";

	/** The ID na Tabela. */
	public static final String ID = "br.com.minonia.mobile.ctfclient.intent.extra.ID";

	/** The STATUS do participante da tabela promocional **/
	public static final String STATUS_PARTICIPANTE_PROMOCAO = "br.com.minonia.mobile.ctfclient.intent.extra.STATUS_PARTICIPANTE_PROMOCAO";

	/** The Custom Data */
	public static final String CUSTOM_DATA = "br.com.minonia.mobile.ctfclient.intent.extra.CUSTOM_DATA";
	/**
	 * The customer Receipt
	 */
	public static final String CUPOM_CLIENTE = "br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_CLIENTE";
	/**
	 * The customer Receipt reprint
	 */
	public static final String CUPOM_CLIENTE_REIMPRESSAO = "br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_CLIENTE_REIMPRESSAO";
	/** The DISPLAY do cupom a ser mostrado. */
	public static final String DISPLAY = "br.com.minonia.mobile.ctfclient.intent.extra.DISPLAY";

	/** The Receipt from store/owner establishment */
	public static final String CUPOM_ESTABELECIMENTO = "br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_ESTABELECIMENTO";

	/**
	 * Like the other long-prefix keys, its value ends in the constant's own name, a pattern worth
	 * keeping when adding keys so a value can be traced to its constant. No type for the extra's
	 * value is fixed here; the code that puts and gets the extra decides it.
	 */
	public static final String CUPOM_REDUZIDO = "br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_REDUZIDO";
	/**
	 *  The Receipt reprint from store/owner establishment
	 */
	public static final String CUPOM_ESTABELECIMENTO_REIMPRESSAO = "br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_ESTABELECIMENTO_REIMPRESSAO";

	/**
	 * List of receipts.
	 */
	public static final String REPRINT_LIST = "ctfclient.REPRINT_LIST";

    /** The split payment. */
    public static final String SPLIT_PAGAMENTO = "ctfclient.SPLIT_PAGAMENTO";

    /** Marketplace ID */
    public static final String SPLIT_PAGAMENTO_MARKETPLACE_ID = "ctfclient.MARKETPLACE_ID";

    /** Payment ID */
    public static final String SPLIT_PAGAMENTO_PAYMENT_ID = "ctfclient.PAYMENT_ID";

    /** The value. */
	public static final String VALOR = "br.com.minonia.mobile.ctfclient.intent.extra.VALOR";

	/** The parcial amount. */
	public static final String VALOR_ENTRADA = "br.com.minonia.mobile.ctfclient.intent.extra.VALOR_ENTRADA";

	/** The installment - số lượng trả góp. */
	public static final String PARCELAS = "br.com.minonia.mobile.ctfclient.intent.extra.PARCELAS";

	/** The installment amount - số tiền trả góp. */
	public static final String VALOR_PARCELA = "br.com.minonia.mobile.ctfclient.intent.extra.VALOR_PARCELA";
	
	/** The withdraw amount. */
	public static final String VALOR_SAQUE = "br.com.minonia.mobile.ctfclient.intent.extra.VALOR_SAQUE";

	/** The reference date. */
	public static final String DATA_REFERENCIA = "br.com.minonia.mobile.ctfclient.intent.extra.DATA_REFERENCIA";

	/** The transaction number. */
	public static final String NUM_TRANS = "br.com.minonia.mobile.ctfclient.intent.extra.NUM_TRANS";

	/** The automatic confirmation flag. **/
	public static final String CONFIRMACAO_AUTOMATICA = "br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_AUTOMATICA";

	/** The list of products. */
	public static final String LISTA_PRODUTOS = "br.com.minonia.mobile.ctfclient.intent.extra.LISTA_PRODUTOS";

	/** The cards. */
	public static final String CARTAO = "br.com.minonia.mobile.ctfclient.intent.extra.CARTAO";

	/**
	 * Tipo de documento.
	 */
	public static final String DOCUMENTO = "br.com.minonia.mobile.ctfclient.intent.extra.DOCUMENTO";

	/**
	 * The permit typed input flag.
	 */
	public static final String PERMITE_DIGITACAO = "ctfclient.PERMITE_DIGITACAO";

    /** The CPF. */
    public static final String CPF = "br.com.minonia.mobile.ctfclient.intent.extra.CPF";

	/** The autorizadora. */
	public static final String AUTORIZADORA = "br.com.minonia.mobile.ctfclient.intent.extra.AUTORIZADORA";

	/** The code of reference table. */
	public static final String CODIGO_TABELA = "br.com.minonia.mobile.ctfclient.intent.extra.CODIGO_TABELA";
	/** The code of promotion table. */
	public static final String CODIGO_PROMOCAO = "br.com.minonia.mobile.ctfclient.intent.extra.CODIGO_PROMOCAO";

	/** The bandeira. */
	public static final String BANDEIRA = "br.com.minonia.mobile.ctfclient.intent.extra.BANDEIRA";

	/** The date time. */
	public static final String DATA_HORA = "br.com.minonia.mobile.ctfclient.intent.extra.DATA_HORA";

	/** The remote confirmation option. */
	public static final String CONFIRMACAO_REMOTA = "br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_REMOTA";

	/** The additional data. */
	public static final String DADOS_ADICIONAIS = "br.com.minonia.mobile.ctfclient.intent.extra.DADOS_ADICIONAIS";

	/**
	 * The value type is not declared here. The receiver must read this key with the Intent getter
	 * that matches the sender's type, because a Bundle getter returns its default value when the
	 * stored type differs.
	 */
	public static final String FLAG_CONSULTA = "br.com.minonia.mobile.ctfclient.intent.extra.FLAG_CONSULTA";

	/** The phone number of user. */
	public static final String TELEFONE = "br.com.minonia.mobile.ctfclient.intent.extra.TELEFONE";

	/** The mobile phone of user. */
	public static final String TELEFONE_MOVEL = "br.com.minonia.mobile.ctfclient.intent.extra.TELEFONE_MOVEL";

	/** The status. */
	public static final String STATUS = "br.com.minonia.mobile.ctfclient.intent.extra.STATUS";

	/** The return code. */
	public static final String COD_RETORNO = "br.com.minonia.mobile.ctfclient.intent.extra.COD_RETORNO";

	/** The authorizer NSU. */
	public static final String NSU_AUTORIZADORA = "br.com.minonia.mobile.ctfclient.intent.extra.NSU_AUTORIZADORA";

	/** The CTF client NSU. */
	public static final String NSU_CTF = "br.com.minonia.mobile.ctfclient.intent.extra.NSU_CTF";

	/** The query identifier. */
	public static final String CONSULTA_ID = "br.com.minonia.mobile.ctfclient.intent.extra.CONSULTA_ID";
	
	/** The network. REDE */
	public static final String REDE = "br.com.minonia.mobile.ctfclient.intent.extra.REDE";	
	
	/** The terminal. */
	public static final String TERMINAL = "br.com.minonia.mobile.ctfclient.intent.extra.TERMINAL";
	
	/** The cod error. */
	public static final String COD_ERRO = "br.com.minonia.mobile.ctfclient.intent.extra.COD_ERRO";
	
	/** The cod_approval. */
	public static final String COD_APROVACAO = "br.com.minonia.mobile.ctfclient.intent.extra.COD_APROVACAO";
	
	/** The cod_authorizer_response. */
	public static final String COD_RESP_AUTORIZADORA = "br.com.minonia.mobile.ctfclient.intent.extra.COD_RESP_AUTORIZADORA";
	
	/**
	 * The service payment data.
	 */
	public static final String PAGAMENTO_SERVICO = "br.com.minonia.mobile.ctfclient.intent.extra.PAGAMENTO_SERVICO";
	
	/** The cod_operation. */
	public static final String COD_TRANSACAO = "br.com.minonia.mobile.ctfclient.intent.extra.COD_TRANSACAO";

	/** Codigo de retirada do cupom. */
	public static final String CODIGO_RETIRADA = "br.com.minonia.mobile.ctfclient.intent.extra.CODIGO_RETIRADA";

	/**
	 * Switch to define if the integrator is opt-in promotion
	 */
	public static final String OPT_IN_PROMOCAO = "br.com.minonia.mobile.ctfclient.intent.extra.OPT_IN_PROMOCAO";

	/**
	 * Número de ciclos
	 */
	public static final String NUMERO_CICLOS = "br.com.minonia.mobile.ctfclient.intent.extra.NUMERO_CICLOS";
}
