package com.fensaro.ctfclient.info.constantes;

import com.fensaro.ctfclient.apitef.annotation.Tipo;

/**
 * Enumerado para Sub-Informações
 */
public enum SubField {

	/**
	 * Codes are zero-padded four-character strings, so this entry is "0005" and is not equal to
	 * "5"; any lookup has to pad its key the same way. Most monetary entries use size 12, as here
	 * and in VAL_DESC, VAL_ACRES, VALOR_TOTAL and MAX_VAL_SAQUE.
	 */
	VAL_TRANS("0005", 12, Tipo.MONETARIO, false, "Valor da transacao (para cancelamento)"),
	
	CARTAO("0009", 19, Tipo.ALFANUMERICO, false, ""),
	/**
	 * Size 8 matches the yyyyMMdd pattern in the description: 4 year digits plus 2 for the month
	 * and 2 for the day give 4 + 2 + 2 = 8. DATA_VENC_CORBAN uses the same Tipo.DATA, size and
	 * pattern.
	 */
	DATA_VENC("0010", 8, Tipo.DATA, false, "Data de vencimento (yyyyMMdd)"),
	COD_AUTORIZADORA("0011", 2, Tipo.ALFANUMERICO, false, "Codigo da autorizadora"),
	
	COD_RESP("0015", 3, Tipo.ALFANUMERICO, false, "Código de resposta da autorizadora"),
	
	/**
	 * 9999 is the size most open-ended entries share, such as tables, TLV tag lists, coupon text
	 * and product lists. DADOS_PRODUTOS_PROMOCIONAIS, at 17000, is the only size above it.
	 */
	SC29("0029", 9999, Tipo.ALFANUMERICO, false, ""),
	NSU_CTF("0031", 6, Tipo.INTEIRO, false, "NSU da transação no CTF"),
	NOME_CLI("0048", 30, Tipo.ALFANUMERICO, false, ""),
	
	IND_TABPIN("0049", 4, Tipo.INTEIRO, false, "Indice da tabela do pinpad"),  
	
	/**
	 * TAB1_PIN, TAB2_PIN and TAB3_PIN take the consecutive codes 0050 to 0052, and all three set
	 * the list flag. The 9999-size tag entries further down, such as TAGS_MANDATORIAS and
	 * TAGS_FINAIS, leave it false.
	 */
	TAB1_PIN("0050", 9999, Tipo.ALFANUMERICO, true, "Tabela de Parametros AID"),
	
	TAB2_PIN("0051", 9999, Tipo.ALFANUMERICO, true, ""),
	
	TAB3_PIN("0052", 9999, Tipo.ALFANUMERICO, true, "Tabela de Certificados Revogados"),
	
	CARGA_PIN("0053",1,Tipo.INTEIRO, false, "Flag carga de tabela"),
	
	TAB1_PIN_SEGUNDA_LEITURA("0055", 1, Tipo.ALFANUMERICO, true, "Tabela de Parametros AID - Segunda Leitura"),
	REDE_CHIP("0056", 2, Tipo.INTEIRO, false, "Rede Chip"),
	
	TAGS_MANDATORIAS("0057", 9999, Tipo.ALFANUMERICO, false, "Tags Mandatorias"),
	
	TAGS_OPCIONAIS("0058", 9999, Tipo.ALFANUMERICO, false, "Tags Opcionais"),
	
	METODO_CRIPTO("0060", 1, Tipo.INTEIRO, false, "Metodo de criptografia da senha"),
	
	CRIPTO_CARTAO("0062", 1, Tipo.INTEIRO, false, "Metodo de criptografia do cartao"),  
	
	/**
	 * 999 is the middle size in this catalogue. Prompt and list entries such as CONF_POSITIVA,
	 * PROD_CONV_FARMACIA, OPERADORAS and MSG_SENHA_PINPAD use it.
	 */
	CONF_POSITIVA("0063", 999, Tipo.ALFANUMERICO, false, "Prompts da Confirmacao Positiva"),
	
	TIPO_EMISSOR("0073", 1, Tipo.INTEIRO, false, "Tipo do emissor"), 	
	
	TAGS_FINAIS("0074", 9999, Tipo.ALFANUMERICO, false, "Tags Finais"),
	
	FLAG_ESTATISTICA("0076", 1, Tipo.INTEIRO, false, "Flag Estatistica Redecard"),
	TIME_OUT_CTF("0078", 3, Tipo.INTEIRO, false, "Time out CTF"),
	SC80("0080", 9999, Tipo.ALFANUMERICO, false, ""), 
	NSU_AUT("0081", 15, Tipo.ALFANUMERICO, false, "NSU da autorizadora"),
	SC83("0083", 9999, Tipo.ALFANUMERICO, false, "cupom"),
	SC84("0084", 999, Tipo.ALFANUMERICO, false, "cupom reduzido"),
	/**
	 * The list flag cannot be inferred from size. DISPLAYCTF is marked as a list with size 99,
	 * while LISTA_PREMIOS, with size 9999, is not, so callers have to ask isList().
	 */
	DISPLAYCTF("0085", 99, Tipo.ALFANUMERICO, true, "mensagem de display"),
	COD_TRANS("0086", 2, Tipo.ALFANUMERICO, false, "Código da operação original retornada pelo cancelamento"),
	WK("0087", 99, Tipo.ALFANUMERICO, false, ""),
	
	COD_APROV("0095", 9, Tipo.ALFANUMERICO, false, ""),
	
	//Data de vencimento para o CORBAN
	DATA_VENC_CORBAN("0108", 8, Tipo.DATA, false, "Data de vencimento para o correspondente bancário (yyyyMMdd)"),
	VAL_DESC("0109", 12, Tipo.MONETARIO, false, ""),
	VAL_ACRES("0110", 12, Tipo.MONETARIO, false, ""),
	
	TIPO_RESP("0115", 1, Tipo.INTEIRO, false, "tipo resposta"), 	
	
	FLAG_CONF_POSITIVA("0116", 1, Tipo.INTEIRO, false, "Flag Confirmacao Positiva"), 
	
	INDICE_AID("0118", 2, Tipo.INTEIRO, false, "índice do AID SC 0118"),
	 
	DADOSRESPOSTA_CHIP("0119", 9999, Tipo.ALFANUMERICO, false, "Dados Resposta TLV"),
	
	DADOSFINAIS_CHIP("0120", 9999, Tipo.ALFANUMERICO, false, ""),
	
	FLAG_LISTA_NEGRA("0124", 1, Tipo.INTEIRO, false, ""),
	FLAG_CONEXAO("0125", 1, Tipo.INTEIRO, false, ""),
	FLAG_RISCO("0126", 1, Tipo.INTEIRO, false, "Flag Gerenciamento de Risco"),
	FLOOR_LIMIT("0127", 8, Tipo.ALFANUMERICO, false, "Terminal Floor Limit"),  
	TARGET_PERC("0128", 2, Tipo.INTEIRO, false, "Target Percentage"), 
	THRESHOLD_VALUE("0129", 8, Tipo.ALFANUMERICO, false, ""), 
	MAX_TARGET_PERC("0130", 2, Tipo.INTEIRO, false, ""), 
	MAX_DIAS_PRE("0131", 3, Tipo.INTEIRO, false, ""),
	/**
	 * Size 2 holds the card-type values given in the description, each of which is a single digit:
	 * 5, 6, 7 or 9.
	 */
	TIPO_CARTAO("0133", 2, Tipo.INTEIRO, false, "O tipo do cartão: 5 - Financeiro 6 - Crédito 7 - Múltiplo 9 - Débito"),
	LISTA_PRODUTOS("0136", 9999, Tipo.ALFANUMERICO, false, ""),
	INFO_ADIC("0137", 9999, Tipo.ALFANUMERICO, true, "Informações adicionais a capturar"),
	MIN_VAL_PARCELA_CJ("0138", 12, Tipo.MONETARIO, false, ""), 
	MIN_VAL_PARCELA("0139", 12, Tipo.MONETARIO, false, ""),   
	NOME_ESTAB("0140", 38, Tipo.ALFANUMERICO, false, ""), 
	END_ESTAB("0141", 38, Tipo.ALFANUMERICO, false, ""),
	CID_ESTAB("0142", 38, Tipo.ALFANUMERICO, false, ""), 
	FLAG_BAIXA_TECNICA("0143", 1, Tipo.INTEIRO, false, ""),
	FLAG_ENTRADA("0148", 1, Tipo.INTEIRO, false, ""), 
	FLAG_PARCELA("0149", 1, Tipo.INTEIRO, false, ""), 
	FLAG_DATA_PARC("0151", 1, Tipo.INTEIRO, false, ""),
	ISSUER_SAQUE("0152", 20, Tipo.ALFANUMERICO, false, ""), 
	FLAG_SENHA_EASY("0153", 1, Tipo.INTEIRO, false, ""),
	STATUS_COM("0155", 1, Tipo.INTEIRO, false, ""),
	/**
	 * AID is the first entry with size 0. MSG_DISPLAY_PIN, NOME_BANDEIRA_PRODUTO and the run from
	 * 0368 to 0380 share that size. The constructor stores 0 like any other size, and nothing in
	 * this enum treats it differently.
	 */
	AID("0157", 0, Tipo.ALFANUMERICO, false, ""),
	CANC_SEM_CARTAO("0158", 1, Tipo.INTEIRO, false, ""), 
	DISPLAY_CTF3("0159", 99, Tipo.ALFANUMERICO, true, "mensagem de display"),
	DISPLAY_CTF4("0160", 99, Tipo.ALFANUMERICO, true, "mensagem de display"),
	MSG_CUPOM1("0162", 9999, Tipo.ALFANUMERICO, true, ""),     
	MSG_CUPOM2("0163", 9999, Tipo.ALFANUMERICO, true, ""),
	MSG_CUPOM3("0164", 9999, Tipo.ALFANUMERICO, false, ""), 
	MSG_CUPOM4("0165", 9999, Tipo.ALFANUMERICO, false, ""), 
	/**
	 * DISPLAY_CTF2 has code 0166, which is higher than DISPLAY_CTF3 (0159) and DISPLAY_CTF4
	 * (0160), so the numeric suffix in a name does not give code order. All four display entries,
	 * DISPLAYCTF included, use size 99 and set the list flag.
	 */
	DISPLAY_CTF2("0166", 99, Tipo.ALFANUMERICO, true, "mensagem de display"),

	FLAG_CUPOM("0168", 1, Tipo.INTEIRO, false, ""),  
	MAX_DIAS_CDC("0169", 3, Tipo.INTEIRO, false, ""), 
	/**
	 * FLAG_SOL_DATA_VENC is the first BOOLEANO entry, and every BOOLEANO entry in this enum has
	 * size 1. Many other on/off flags, such as FLAG_PARCELA or FLAG_CUPOM, are INTEIRO with size 1
	 * instead, so a flag's type comes from its Tipo and not from the FLAG_ prefix.
	 */
	FLAG_SOL_DATA_VENC("0171", 1, Tipo.BOOLEANO, false, ""), 
	MSG_DISPLAY_PIN("0172", 0, Tipo.ALFANUMERICO, false, ""),
	FLAG_ROTATIVO("0174", 2, Tipo.INTEIRO, false, "Flag rotativo"),
	
	MIN_DIAS_PRE("0175", 2, Tipo.INTEIRO, false, "Mínimo de dias para pré-datado"),
	WK_INDEX("0176", 2, Tipo.ALFANUMERICO, false, "índice da masterkey"),
	MAX_VAL_CANCEL("0177", 12, Tipo.MONETARIO, false, ""),  
	/**
	 * PERCENT_MAX_CANC is MONETARIO with size 6, half the usual 12 for amounts.
	 * MAX_LITROS_ABASTECIMENTO (8) and SALDO_DOTZ (10) differ as well, so monetary width is set
	 * per entry and cannot be assumed.
	 */
	PERCENT_MAX_CANC("0178", 6, Tipo.MONETARIO, false, ""), 
	FLAG_CANC_PARCIAL("0180", 1, Tipo.INTEIRO, false, "") ,
	FLAG_CONF_PAGTO("0181", 1, Tipo.INTEIRO, false, "Se confirma o valor do documento a ser pago"),
	FLAG_CAP_DESC("0182", 1, Tipo.INTEIRO, false, "Se captura o desconto no pagamento de contas"),
	
	FLAG_CAP_ACRESC("0183", 1, Tipo.INTEIRO, false, "Se captura o acréscimo no pagamento de contas"),
	
	FLAG_CAP_VENC_DOC("0184", 1, Tipo.INTEIRO, false, "Se captura o vencimento no pagamento de contas"),  
	VAL_JA_CANCEL("0185", 12, Tipo.MONETARIO, false, ""), 
	
	//Biblioteca do pinpad a ser utilizada
	FLAG_USAR_EMV("0186", 1, Tipo.INTEIRO, false, "BibliotecaPinpad.BIBLIOTECA_PP_VISA = 0 | BibliotecaPinpad.BIBLIOTECA_EMV = 1 | BibliotecaPinpad.BIBLIOTECA_MINONIA_EMV = 2"),
	
	COD_ERRO_AUTORIZADORA("0187", 10, Tipo.ALFANUMERICO, false, "Código de erro da autorizadora"),
	
	PROD_CONV_FARMACIA("0188", 999, Tipo.ALFANUMERICO, true, "Produtos convênio farmácia"),
	DADOS_PAGAMENTO("0189", 999, Tipo.ALFANUMERICO, true, ""),  
	
	MAX_VAL_SAQUE("0193", 12, Tipo.MONETARIO, false, ""),
	FLAG_SAQUE_GOONCHIP("0194", 1, Tipo.INTEIRO, false, ""),
	 
	MAC("0195", 4, Tipo.INTEIRO, false, "MAC"), 
	 
	TIPO_AUT("0196", 1, Tipo.INTEIRO, false, "Tipo da autorizadora"),
	
	OPERADORAS("0197", 999, Tipo.ALFANUMERICO, true, ""),
	
	CAPTURA_CPF("0198", 1, Tipo.BOOLEANO, false, ""),
	
	PRODUTOS_VALE_GAS("0199", 999, Tipo.ALFANUMERICO, true, ""),
    
    MODO_ENTRADA_TELEFONE("0201",  1, Tipo.ALFANUMERICO, false, ""),
	
	PAGAMENTO_SALDO_VOUCHER("0205", 1, Tipo.INTEIRO, false, "Se o pagamento com saldo do voucher está habilitado"),
	
	COD_RESP_CTF("0206", 3, Tipo.ALFANUMERICO, false, "Código da resposta do CTF"),
	
	FLAG_PERMITE_FALLBACK_GOONCHIP("0208", 1, Tipo.INTEIRO, false, "Indica se a autorizadora permite fallback na GoOnChip"),
	
	HEADER_DATASUS("0209",999,Tipo.ALFANUMERICO, false, ""),
    
	QT_PRODUTOS("0210",2,Tipo.INTEIRO, false, ""),
	
	PRODUTOS_DATASUS("0211", 9999, Tipo.ALFANUMERICO, true, ""), 
	
	LISTA_LOTE("0213", 9999, Tipo.ALFANUMERICO, true, ""), 
	
	CAPTURA_DADOS_CHIP("0215", 1, Tipo.INTEIRO, false, ""),
	
	//Flag que indica a carga de tabela caso a PP_GetCard retorne qualquer um dos erros informados no subcampo "0221"
	FLAG_CARGATABELA_GETCARD("0220", 1, Tipo.INTEIRO, false, "Flag que indica a carga de tabela se PP_GetCard retornar erro"), 
	
	/**
	 * This list and FLAG_CARGATABELA_GETCARD use the adjacent codes 0220 and 0221, as the comment
	 * above that flag describes.
	 */
	ERROS_CARGATABELA_GETCARD("0221", 999, Tipo.ALFANUMERICO, false, "Lista de erros passiveis de carga no pin para PP_GetCard"),
	
	PEDE_SENHA_OPCIONAL("0226", 1, Tipo.INTEIRO, false, ""),
	
	FLAG_CAP_NSU_AUT("0230", 1, Tipo.INTEIRO, false, ""),

	FLAG_CAP_RG("0231", 1, Tipo.INTEIRO, false, "Flag que indica se o RG será capturado"),
	
	FLAG_CAP_TELEFONE_FIXO("0232", 1, Tipo.INTEIRO, false, "Flag que indica se o telefone fixo será capturado"),
	
	FLAG_CAP_TELEFONE_MOVEL("0233", 1, Tipo.INTEIRO, false, "Flag que indica se o telefone móvel será capturado"),
	
	FLAG_CAP_CNPJ("0234", 1, Tipo.INTEIRO, false, "Flag que indica se o cnpj será capturado"),
	
	//Flag que indica se deverá ou não ser capturado o código do pedido do cliente.
	FLAG_CAP_PEDIDO("0239", 2, Tipo.INTEIRO, false, ""),

	/**
	 * Lista dos serviços Fuel Control
	 */
	SERVICOS_FUEL_CONTROL("0243", 9999, Tipo.ALFANUMERICO, true, "Lista dos serviços Fuel Control"),
	 
	/**
	 * The description cites this sub-field as 244 without padding, while the code string is the
	 * padded "0244". The same holds for the 265 and 367 cited in the VERSAO_CONF_POSITIVA and
	 * VERSAO_INFO_ADIC descriptions.
	 */
	PAN_TECBAN("0244", 99, Tipo.ALFANUMERICO, false, "Pan padrão para ser utilizado no comando PP_GetPin subcampo SC_PAN_TECBAN 244"),
	
	FLAG_MULTIBANDEIRA("0247", 1, Tipo.INTEIRO, false, "Flag indicando que o Client deve se comportar como multibandeira"),
	
	MSG_SENHA_PINPAD("0248", 999, Tipo.ALFANUMERICO, false, ""),

	FLAG_REENVIO_NEGADA_HOST("0249", 1, Tipo.INTEIRO, false, ""),
	
	/**
	 * Codigo de resposta da Consulta AVS
	 */
	CODIGO_RESPOSTA_AVS("0250",3, Tipo.ALFANUMERICO, false, "Código de resposta da Consulta AVS"),
	
	/**
	 * Resultado da Consulta AVS
	 */
	RESULTADO_AVS("0251",99, Tipo.ALFANUMERICO, false, "Resultado da consulta AVS"),
	
	FLAG_CAPTURA_CODIGO_VOUCHER_CTAH("0253", 1, Tipo.INTEIRO, false, "Flag que indica a captura do código do voucher em transações de crédito"),

	FLAG_RESGATE_MONETARIO("0255", 1, Tipo.INTEIRO, false, ""),
    /**
     * Display que será exibido durante um resgate monetário
     * (Cielo Plataforma Promocional)
     */
	DISPLAY_RESGATE_MONETARIO("0256", 999, Tipo.ALFANUMERICO, false, "Display que será exibido durante um resgate monetário (Cielo Plataforma Promocional)"),
    /**
     * Valor original da transação antes do resgate monetário
     * (Cielo Plataforma Promocional).
     */
	VAL_TRANS_ORIGINAL("0257", 12, Tipo.MONETARIO, false, "Valor original da transação antes do resgate monetário (Cielo Plataforma Promocional)"),
    /**
     * Lista de premios
     */
   	LISTA_PREMIOS("0258", 9999, Tipo.ALFANUMERICO, false, "Lista de premios"),
	
    /*
     * Flag que indica que deve ser executada uma consulta que retornará as perguntas
     * no fluxo Fuel Control.
     */
	FLAG_CONSULTA_PERGUNTAS("0262", 1, Tipo.INTEIRO, false, 
			"Flag indicando que deve ser executada uma consulta que retornará as perguntas "
			+ "no fluxo Fuel Control"),

	VALOR_TOTAL("0263", 12, Tipo.MONETARIO, false, "Valor total"),
	DADOS_COMPLEMENTARES_TEF("0264", 999, Tipo.ALFANUMERICO, false, ""),
	VERSAO_CONF_POSITIVA("0265", 2, Tipo.INTEIRO, false, "Versão do prompt da Confirmacao Positiva 265"),
	
	FLAG_CONS_OPERADORAS_CD("0269", 1, Tipo.INTEIRO, false, "Flag que indica a realizacao da transacao 4s para credito digital"),
	
	/**
	 * VALORES_RECARGA is declared after FLAG_CONS_OPERADORAS_CD ("0269") although its own code is
	 * "0268", so values() and ordinal() break code order here. CONFIRMA_DADOS_CORBAN ("0366")
	 * before COD_VAN_ALFA ("0365") does the same. Code that needs ascending codes must sort by
	 * getCode().
	 */
	VALORES_RECARGA("0268", 9999, Tipo.ALFANUMERICO, false, ""),
	LISTA_OPERADORAS_RECARGA("0270",999, Tipo.ALFANUMERICO, true, ""),

	ID_REDE_AID("0271", 99, Tipo.INTEIRO, false, ""),
	
	TABELA_CRIPTOGRAFIA("0275", 9999, Tipo.ALFANUMERICO, false, ""),
	
	// IPEK - chave inicial DUKPT (IPEK) criptografada por uma chave de transporte
	IPEK("0276",99, Tipo.ALFANUMERICO, false, "IPEK - chave inicial DUKPT (IPEK) criptografada por uma chave de transporte"),
	
	// Check-value da IPEK aberta (ChkVal).
	CHKVAL("0277", 8, Tipo.ALFANUMERICO, true, "Check-value da IPEK aberta (ChkVal)"),
	
	// Identificador da chave sendo injetada.
	ILKSN("0278", 20, Tipo.ALFANUMERICO, false, "ILKSN - (Initially Loaded Key Serial Number) da chave sendo injetada"),
	
	// Nome da bandeira do produto transacionado
	NOME_BANDEIRA_PRODUTO("0285", 0, Tipo.ALFANUMERICO, false, ""),
	
	/**
	 * VALOR_BONUS and VALOR_CARTAO_PREPAGO take adjacent codes 0296 and 0297 and share the
	 * MONETARIO type with size 12.
	 */
	VALOR_BONUS("0296", 12, Tipo.MONETARIO, false, "Valor do bonus - Cartão pré-pago Blackhawk"),
	
	VALOR_CARTAO_PREPAGO("0297", 12, Tipo.MONETARIO, false, "Valor do cartão pré-pago - Cartão pré-pago Blackhawk"),
	
	REDE_MENU_DINAMICO("0298", 2, Tipo.INTEIRO, false, ""),
	
	// Flag para que o Client restrinja a captura do servico Fuel Control para que o operador
	// informe apenas as opcoes disponiveis no subcampo 243, subcampo 297
	FLAG_RESTRINGE_CAP_SERVICO("0299", 1, Tipo.INTEIRO, false, 
			  "Restringe a captura do serviço Fuel Control para que o operador informe "
			+ "apenas as opções disponíveis no SC 243 SC 297"),
	    
	//Flag que indica se o Client suprimirá a exibição e captura do tipo da garantia
	FLAG_SUPRIME_EXIBICAO_GARANTIA("0300", 1, Tipo.INTEIRO, false, 
		"Flag que indica se o Client suprimirá a exibição e captura do tipo da garantia"),
	
	//Número do e-vale da venda de um Vale-gás
	NUMERO_EVALE("0301", 15, Tipo.ALFANUMERICO, false, "Número do e-vale da venda de um Vale-gás, utilizado pela Ultragas"),
	
	//Flag que indica que o Client deve refazer a leitura do cartão em uma rede específica,
	//a rede é retornada no SC0056 - saida.getRedeChip()
	FLAG_REFAZER_LEITURA_CARTAO("0305", 1, Tipo.INTEIRO, false, "Flag que indica que o Client deve refazer a leitura do cartão. "
    		+ "Será inicialmente utilizado para que o Client faça uma segunda PP_GetCard em uma rede específica, a rede é retornada no SC0056 - saida.getRedeChip()"),
	
	FLAG_DATA_1PARC_OBRIGATORIA("0306", 1, Tipo.INTEIRO, false, "Data da 1 parcela obrigatoria"),

	//Flag para utilizar a chave do Minonia com a Working Key da autorizadora
	FLAG_WK_MINONIA("0307", 1, Tipo.INTEIRO, false, "Flag para utilizar a chave do Minonia com a Working Key da autorizadora (GXS)"),
	
	//Flag que indica que o CTF está preparado para trabalhar com nova WK
	FLAG_WK_MINONIA_HABILITADO("0308", 1, Tipo.INTEIRO, false, "Flag que comunica ao CTFClient que o CTF esta preparado para trabalhar com nova WK"),

	TIPO_CAP_PRE_AUTORIZACAO("0309",1, Tipo.INTEIRO, false, "tipo_cap_pre_autorizacao"),
	
    /**
	* Tamanho mínimo e máximo do código de segurança, com 4 caracteres no
	* layout: mmMM (mm = mínimo, MM = máximo).
    * Exemplo: "0510" <-> "05" é o tamanho mínimo e "10" é tamanho máximo.
    **/
	TAMANHO_CODIGO_SEGURANCA("0313", 4, Tipo.ALFANUMERICO, false, 
			"Tamanho mínimo e máximo do código de segurança a ser capturado. "
			+ "Layout: mmMM (mm = mínimo, MM = máximo)"),
   	
	FLAG_CAP_DATA_TRANS("0315", 1, Tipo.BOOLEANO, false, ""),
	
	TIPO_PRODUTO("0316",1, Tipo.INTEIRO, false, ""),

	TAGS_CHANGE_PARAMETER("0318", 9999,Tipo.ALFANUMERICO,false, "Tags a executar no PP_changeParameter no formato TLV"),
	
	TIMESTAMP_PRODUTOS_PROMOCIONAIS("0322", 14, Tipo.ALFANUMERICO, false, ""),

	/**
	 * PRODUTOS_PROMOCIONAIS has the same size 14 as TIMESTAMP_PRODUTOS_PROMOCIONAIS just above.
	 * The bulk promotional data uses 0324, with size 17000 and the list flag.
	 */
	PRODUTOS_PROMOCIONAIS("0323", 14, Tipo.ALFANUMERICO, false, ""),
	
	/**
	 * 17000 is the only size above 9999 in this enum. A limit or buffer sized from the 9999
	 * entries would therefore fall short for this one.
	 */
	DADOS_PRODUTOS_PROMOCIONAIS("0324", 17000, Tipo.ALFANUMERICO, true, ""),
	
	FLAG_CARGA_PRODUTOS_PROMOCIONAIS("0325", 1, Tipo.BOOLEANO, false, ""),
	
	DADOS_FINANCIAMENTO_CREDIARIO("0328", 9999, Tipo.ALFANUMERICO, false, ""),

	//Se for necessario informar o AID no PP_GetCard
	FLAG_INFORMA_AID_GETCARD("0329", 1, Tipo.INTEIRO, false, ""),
	
	/***************************************
	 ****** CAMPOS COMBUSTIVEIS ********
	 ***************************************/
	TIPO_ABASTECIMENTO("0331", 1,Tipo.INTEIRO, false, "Valor 2 - Litros"),
	
	CODIGO_PRE_AUTORIZACAO("0332", 99,Tipo.ALFANUMERICO, false, "Código de pré-autorização da transação de pré-autorização de convênio combustível"),
	
	LISTA_PROD_CONVENIO_COMBUSTIVEL("0333", 99, Tipo.ALFANUMERICO, true, ""),
	
	MAX_LITROS_ABASTECIMENTO("0334", 8, Tipo.MONETARIO, false, ""),
	
	FLAG_PRE_CONSULTA_CARTAO("0343", 1, Tipo.BOOLEANO, false, "Habilita a pré-consulta do cartão"),
	
	FLAG_HABILITA_CONTACTLESS("0344", 1, Tipo.BOOLEANO, false, "Se alguma autorizadora permite cartões contactless"),
	
	INFO_ADIC_PREVIAS("0346", 9999, Tipo.ALFANUMERICO, true, ""),
	
	TAGS_GENERIC_COMMAND("0347", 9999, Tipo.ALFANUMERICO, false, ""),
	
	CONFIRM_PROD_CONV_COMBUSTIVEL("0348", 1, Tipo.BOOLEANO, false, ""),
	
	FLAG_UTILIZA_CONTROLADOR_BOMBAS("0349", 1, Tipo.BOOLEANO, false, ""),
	
	VERS_LIST_PROD_CONV_COMBUSTIVEL("0350", 2, Tipo.INTEIRO, false, "Versão da lista de produtos de convênio em postos de combustível"),
	
	LISTA_PRODUTOS_DOTZ("0351", 9999, Tipo.ALFANUMERICO, true, ""),
	
	SALDO_DOTZ("0353", 10, Tipo.MONETARIO, false, ""),

	NUMERO_VIAS_CUPOM("0356",1,Tipo.INTEIRO, false, ""),
	
	NOME_REDE_ADQUIRENTE("0357", 99, Tipo.ALFANUMERICO, false, ""),
	
	/*FLAG que indica ao Client se a transação de CORBAN poderá executar subfluxos como Crédito/Débito.*/
	CORBAN_EXECUTA_SUBFLUXOS("0363", 1, Tipo.BOOLEANO, false, "Se a transação de CORBAN poderá executar subfluxos como Crédito/Débito"),

	/*FLAG que indica ao Client a obrigatoriedade ou não da execução da consulta*/
	CONSULTA_OBRIGATORIA("0364", 1, Tipo.BOOLEANO, false, "Indica que é obrigatória a execução da consulta (CORBAN Rede 2015)"),

	/*FLAG que indica onde os dados do CORBAN são confirmados:
	0 - Display do operador (default) 
	1 - Pinpad */
	CONFIRMA_DADOS_CORBAN("0366", 1, Tipo.ALFANUMERICO, false, "Confirma dados do CORBAN: 0 - Display do operador (default) 1 - Pinpad"),
	
	/**
	 * COD_VAN_ALFA ("0365") is declared after CONFIRMA_DADOS_CORBAN ("0366"), which is one of the
	 * two places where declaration order runs against code order.
	 */
	COD_VAN_ALFA("0365", 2, Tipo.ALFANUMERICO, false, "Código da van alfanumérico"),
	
	VERSAO_INFO_ADIC("0367", 2, Tipo.INTEIRO, false, "Versão do campo da Informações adicionais 367"),

	/**
	 * Entries 0368 to 0380 all use size 0 with ALFANUMERICO. Of the seven, only
	 * INDICECHAVETERMINAL and PAN_SEGURO_PP_GET_PIN carry a description.
	 */
	MODULO_CHAVE_TERMINAL("0368", 0, Tipo.ALFANUMERICO, false, ""),
	EXPOENTE_CHAVE_TERMINAL("0369", 0, Tipo.ALFANUMERICO, false, ""),
	INDICECHAVETERMINAL("0375", 0, Tipo.ALFANUMERICO, false, "Configuracao para terminal seguro"),
	PAN_SEGURO_CRIPTDADOS("0376", 0, Tipo.ALFANUMERICO, false, ""),
	TRILHA_2_SEGURA_CRIPT_DADOS("0377", 0, Tipo.ALFANUMERICO, false, ""),
	TRILHA1SEGURACRIPTDADOS("0378", 0, Tipo.ALFANUMERICO, false, ""),
	PAN_SEGURO_PP_GET_PIN("0379", 0, Tipo.ALFANUMERICO, false, "PAN seguro para funcao PP_StartGetCard"),
	PAN_MASCARADO("0380", 0, Tipo.ALFANUMERICO, false, ""),
	LISTA_ESTABELECIMENTOS_MULTI_EC("0393", 99, Tipo.ALFANUMERICO, false, ""),

	FLAG_RESGATE("0394", 1, Tipo.INTEIRO, false, ""),
	
	PERMITE_ALTERACAO_VALOR_CORBAN("0399", 1, Tipo.BOOLEANO, false, ""),
	LISTA_PROD_CONVENIO_COMBUS_VAZIA("0400", 1, Tipo.BOOLEANO, false, "flag informando se permite lista vazia para produtos conveniados em postos de combustíveis"),
	
	ENVIA_TAXA_EMBARQUE_GOONCHIP("0402", 1, Tipo.BOOLEANO, false, ""),
	INDICE_WORKING_KEY("0404",  2, Tipo.INTEIRO, false, ""),
	VALOR_MILHAS("0405", 10, Tipo.INTEIRO, false, ""),
	FLAG_VALOR_TOTAL_JA_CALCULADO("0406", 1, Tipo.BOOLEANO, false, ""),
	
	INSTITUICAO_EMISSORA("0409", 30, Tipo.ALFANUMERICO, false, ""),
	BENEFICIARIO_NOME_FANTASIA("0410", 80, Tipo.ALFANUMERICO, false, ""),
	BENEFICIARIO_RAZAO_SOCIAL("0411", 50, Tipo.ALFANUMERICO, false, ""),
	BENEFICIARIO_CPF_CNPJ("0412", 14, Tipo.ALFANUMERICO, false, ""),
	SACADOR_RAZAO_SOCIAL("0413", 50, Tipo.ALFANUMERICO, false, ""),
	SACADOR_CPF_CNPJ("0414", 14, Tipo.ALFANUMERICO, false, ""),
	PAGADOR_RAZAO_SOCIAL("0415", 50, Tipo.ALFANUMERICO, false, ""),
	PAGADOR_CPF_CNPJ("0416", 50, Tipo.ALFANUMERICO, false, ""),
	/**
	 * The capture flags 0417 to 0424 follow the data entries 0409 to 0416 in the same order, each
	 * eight codes higher. For example, INSTITUICAO_EMISSORA 0409 matches
	 * CAPTURA_INSTITUICAO_EMISSORA 0417, and PAGADOR_CPF_CNPJ 0416 matches
	 * CAPTURA_PAGADOR_CPF_CNPJ 0424.
	 */
	CAPTURA_INSTITUICAO_EMISSORA("0417", 1, Tipo.BOOLEANO, false, ""),
	CAPTURA_BENEF_NOME_FANTASIA("0418", 1, Tipo.BOOLEANO, false, "Flag informando se deve capturar nome fantasia do beneficiário"),
	CAPTURA_BENEF_RAZAO_SOCIAL("0419", 1, Tipo.BOOLEANO, false, "Flag informando se deve capturar razão social do beneficiário"),
	CAPTURA_BENEFICIARIO_CPF_CNPJ("0420", 1, Tipo.BOOLEANO, false, ""),
	CAPTURA_SACADOR_RAZAO_SOCIAL("0421", 1, Tipo.BOOLEANO, false, ""),
	CAPTURA_SACADOR_CPF_CNPJ("0422", 1, Tipo.BOOLEANO, false, ""),
	CAPTURA_PAGADOR_RAZAO_SOCIAL("0423", 1, Tipo.BOOLEANO, false, ""),
	CAPTURA_PAGADOR_CPF_CNPJ("0424",1, Tipo.BOOLEANO, false, ""),
	EXIBE_DADOS_TIT_REGISTRADO_CIP("0425",1, Tipo.BOOLEANO, false, ""),
	DADOS_CONSULTA_FINANCIAMENTO("0428",9999, Tipo.ALFANUMERICO, false, ""),
	// Tipo de KSN para uso com DUKPT
	FLAG_KSN_DUKPT_DES("0430",1,Tipo.BOOLEANO,false,""),
	/**
	 * This entry and FLAG_KSN_DUKPT_DES form a pair of single-character BOOLEANO flags with the
	 * adjacent codes 0430 and 0431.
	 */
	FLAG_KSN_DUKPT_3DES("0431",1, Tipo.BOOLEANO, false,""),
	PERMITE_ALTERACAO_VLR_PAG_CORBAN("0435",1,Tipo.BOOLEANO,false,"Flag pra identificar se permite alteração de valor no pagamento corban"),
	CONFIRMA_DADOS_CONSULTA_CORBAN("0436",1,Tipo.BOOLEANO,false,""),
	PERMITE_ALTERACAO_DT_VENC_CORBAN("0437", 1, Tipo.BOOLEANO, false, "Flag pra identificar se permite alteração de data de vencimento corban"),
	FLAG_NUMERO_TERMINAL_ORIGINAL("0438",1,Tipo.BOOLEANO,false,""),

	/**
	 * VALOR_MULTA_CORBAN (0439) and VALOR_JUROS_CORBAN (0440) are 12-wide monetary values. Two
	 * codes later, their matching BOOLEANO capture flags take 0441 and 0442 in the same order.
	 */
	VALOR_MULTA_CORBAN("0439", 12, Tipo.MONETARIO, false, ""),
	VALOR_JUROS_CORBAN("0440", 12, Tipo.MONETARIO, false, ""),
	FLAG_CAPTURA_VALOR_MULTA("0441", 1, Tipo.BOOLEANO, false, ""),
	FLAG_CAPTURA_VALOR_JUROS("0442", 1,  Tipo.BOOLEANO, false,"" ),

	DESCONSIDERAR_DT_VENC_COD_BARRAS("0445", 1, Tipo.BOOLEANO, false, ""),
	DESCONSIDERAR_VLR_DOC_COD_BARRAS("0446", 1, Tipo.BOOLEANO, false, ""),
	IGNORA_AUSENCIA_DADOS_COD_BARRAS("0447", 1, Tipo.BOOLEANO, false, ""),
	LISTA_CARTAO_PREPAGO_DIGITAL("0449", 9999, Tipo.ALFANUMERICO, true, ""),

	//indica que o fluxo de frotas suporta multiplas capturas de produto
	CAPTURA_MULTIPLOS_PRODUTOS("0471", 1, Tipo.BOOLEANO, false, "Indica que o fluxo de frotas suporta multiplas capturas de produto"),
	//indica se o codigo de desbloqueio do cartao deve ser capturado
	CAPTURA_COD_DESBLOQUEIO_CARTAO("0472", 1, Tipo.BOOLEANO, false, ""),

	HABILITA_FINANCIAMENTO_PRE_AUT("0479", 1, Tipo.BOOLEANO, false, ""),
	CAPTURA_NUMERO_CICLOS("0480", 1, Tipo.ALFANUMERICO, false, ""),
	/**
	 * This is the last constant, and its semicolon ends the constant list, so new entries go above
	 * it. No two constants here share a code; keeping codes distinct means each code maps to at
	 * most one constant.
	 */
	CAPTURA_CODIGO_PLANO("0481", 1, Tipo.BOOLEANO, false, "") ;
		
	/**
	 * Each field is set once in the constructor and has no setter, so a constant's metadata stays
	 * as declared at run time, though the fields are not marked final.
	 */
	private String code;
	/**
	 * The size is a boxed Integer. Every constant passes an int literal, so getSize() never yields
	 * null for the constants shown.
	 */
	private Integer size;
	private Tipo type;
	/**
	 * The list flag is stored exactly as passed and is independent of size and type, as the
	 * DISPLAYCTF and LISTA_PREMIOS entries show.
	 */
	private boolean isList;
	private String description;

	/**
	 * Enum constructors can only be called by the constant declarations. The argument order is
	 * code, size, type, list flag, description; for example, VAL_TRANS passes "0005", 12,
	 * Tipo.MONETARIO, false and its text.
	 */
	private SubField(String code, Integer size, Tipo type, boolean isList, String description) {
		this.code = code;
		this.size = size;
		this.type = type;
		this.isList = isList;
		this.description = description;
	}

	/**
	 * Returns the padded four-character code. Compare it with equals against a padded string, such
	 * as "0056" for REDE_CHIP, not by numeric value.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Returns the size exactly as declared, with no adjustment: 0 for AID, 9999 for TAB1_PIN and
	 * 17000 for DADOS_PRODUTOS_PROMOCIONAIS.
	 */
	public Integer getSize() {
		return size;
	}

	/**
	 * Returns one of the Tipo values this enum uses (MONETARIO, ALFANUMERICO, DATA, INTEIRO or
	 * BOOLEANO), chosen per entry rather than derived from the name or the size.
	 */
	public Tipo getType() {
		return type;
	}

	/**
	 * Returns the stored list flag. Since the flag does not follow size or name prefix, this
	 * getter is the only source for it.
	 */
	public boolean isList() {
		return isList;
	}

	/**
	 * Returns the free-form text as declared, which is empty for many entries. Some descriptions
	 * embed other codes, such as the SC 243 and SC 297 cited by FLAG_RESTRINGE_CAP_SERVICO.
	 */
	public String getDescription() {
		return description;
	}
}
