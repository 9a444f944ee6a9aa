/*
 * Declares a flat set of String constants that name message labels, pairing a Java identifier with
 * the string that is present at runtime. There are no methods and no state; callers read the
 * constants directly or implement the interface, which brings every name into scope unqualified.
 * Each field is a compile-time constant, so javac copies its value into every class that reads it,
 * and changing a value takes effect only once those classes are recompiled. In most entries the
 * value repeats the constant's name, but several differ, and anything that compares or looks up
 * the string sees only the value.
 */
package com.fensaro.ctfclient.tools.util.internacionalizacao;

/**
 * Interface que relaciona as labels de mensagens
 */
public interface IMessages {
	/**
	 * Interface fields are implicitly public, static and final, so the written modifiers add
	 * nothing. Here the value equals the name; renaming the constant alone leaves the runtime
	 * string as it was.
	 */
	public static final String LEICONDADEMV_TITLE = "LEICONDADEMV_TITLE";
	public static final String LEICAR_TITLE_TYPED = "LEICAR_TITLE_TYPED";
	public static final String LEICAR_CARTAO_INVALIDO = "LEICAR_CARTAO_INVALIDO";
	public static final String VENCAR_NOT_VALID_DATE = "VENCAR_NOT_VALID_DATE";
	/**
	 * The value drops the CVV_ prefix and is just INVALID_LENGTH, so it is a different string from
	 * CAPNSUTRA_INVALID_LENGTH further down; the two are not interchangeable.
	 */
	public static final String CVV_INVALID_LENGTH = "INVALID_LENGTH";
	public static final String EMICAR_NOT_VALID_DATE = "EMICAR_NOT_VALID_DATE";
	public static final String EMISSAOCAR_TITLE = "EMISSAOCAR_TITLE";
	public static final String LEICAR_TITLE = "LEICAR_TITLE";
	public static final String VENCAR_NOT_VALID = "VENCAR_NOT_VALID";
	/**
	 * Each CVV_ constant from here through CVV_ITEM_MOTIVO2 follows the same rule as
	 * CVV_INVALID_LENGTH: the value is the name with CVV_ removed. For example, CVV_TITLE_MOTIVO
	 * holds TITLE_MOTIVO.
	 */
	public static final String CVV_CODIGO_SEGURANCA = "CODIGO_SEGURANCA";
	public static final String CVV_TITLE_MOTIVO = "TITLE_MOTIVO";
	/**
	 * ITEM_MOTIVO1 and ITEM_MOTIVO2 are separate labels whose digit is part of the string, so each
	 * must exist on its own.
	 */
	public static final String CVV_ITEM_MOTIVO1 = "ITEM_MOTIVO1";
	public static final String CVV_ITEM_MOTIVO2 = "ITEM_MOTIVO2";
	/**
	 * The VENCAR_ constants are scattered: NOT_VALID_DATE, NOT_VALID and CARTAO_VENCIDO sit near
	 * here, and TITLE is much lower. Search by prefix rather than by position when changing that
	 * group.
	 */
	public static final String VENCAR_CARTAO_VENCIDO = "VENCAR_CARTAO_VENCIDO";
	public static final String EXIVALRESMON_VALOR_ORIGINAL = "EXIVALRESMON_VALOR_ORIGINAL";
	public static final String EXIVALRESMON_VALOR_COM_DESCONTO = "EXIVALRESMON_VALOR_COM_DESCONTO";
	/**
	 * These two strings differ only in the trailing digit, so a slip in that digit yields the
	 * other label, which is still valid.
	 */
	public static final String LEICAR_TITLE_CONTACTLESS1 = "LEICAR_TITLE_CONTACTLESS1";
	public static final String LEICAR_TITLE_CONTACTLESS2 = "LEICAR_TITLE_CONTACTLESS2";
	public static final String PERGUNTA_OPERACAO_CANCELADA = "PERGUNTA_OPERACAO_CANCELADA";
	/**
	 * Although the constant is named LEISEN_, its value carries the LEIPIN_ prefix, the same
	 * prefix used by LEIPIN_TITLE and LEIPIN_ERRO below. A text search by value therefore finds it
	 * among those.
	 */
	public static final String LEISEN_SENHA = "LEIPIN_SENHA";
	/**
	 * The LEITIPFINIAT_ values keep their full prefix. The similar LEITIPFINCRE_ group further
	 * down mostly drops its prefix, so the two groups yield different strings even for matching
	 * suffixes such as _MENU_AVISTA.
	 */
	public static final String LEITIPFINIAT_TITLE = "LEITIPFINIAT_TITLE";
	public static final String LEITIPFINIAT_MENU_AVISTA = "LEITIPFINIAT_MENU_AVISTA";
	public static final String LEITIPFINIAT_MENU_FINANCIADO_LOJISTA = "LEITIPFINIAT_MENU_FINANCIADO_LOJISTA";
	public static final String LEITIPFINIAT_MENU_CREDIARIO = "LEITIPFINIAT_MENU_CREDIARIO";
	public static final String LEITIPFINIAT_MENU_ADMINISTRADORA = "LEITIPFINIAT_MENU_ADMINISTRADORA";
	public static final String LEITIPFINIAT_OPERATION_NOT_ALLOWED = "LEITIPFINIAT_OPERATION_NOT_ALLOWED";
	/**
	 * Three MENTRAGEN_OPCAO_ labels, each value equal to its name.
	 */
	public static final String MENTRAGEN_OPCAO_DEBITO_GENERICO = "MENTRAGEN_OPCAO_DEBITO_GENERICO";
	public static final String MENTRAGEN_OPCAO_CREDITO_GENERICO = "MENTRAGEN_OPCAO_CREDITO_GENERICO";
	public static final String MENTRAGEN_OPCAO_OUTRAS_TRANSACOES = "MENTRAGEN_OPCAO_OUTRAS_TRANSACOES";

	/**
	 * The NAO_HA_PREMIACAO constants end in _1, _2 and _3, with an underscore before the digit.
	 * Most numbered constants here, such as ENVTRA_SOLICITACAO1, have no underscore there, so a
	 * new entry must copy this group's exact suffix form.
	 */
	public static final String EXIMENRESPRE_RESGATE_NAO_EFETUADO = "EXIMENRESPRE_RESGATE_NAO_EFETUADO";
	public static final String EXIMENRESPRE_NAO_HA_PREMIACAO_1 = "EXIMENRESPRE_NAO_HA_PREMIACAO_1";
	public static final String EXIMENRESPRE_NAO_HA_PREMIACAO_2 = "EXIMENRESPRE_NAO_HA_PREMIACAO_2";
	public static final String EXIMENRESPRE_NAO_HA_PREMIACAO_3 = "EXIMENRESPRE_NAO_HA_PREMIACAO_3";
	public static final String CONRESPRE_TITLE_TELA = "CONRESPRE_TITLE_TELA";
	public static final String CAPNUM_TITLE = "CAPNUM_TITLE";
	/**
	 * Among the constants from the top down to here, EXIDADATIVCARPRE is the only one with no
	 * underscore-separated suffix; its value equals the name.
	 */
	public static final String EXIDADATIVCARPRE = "EXIDADATIVCARPRE";
	/**
	 * These two LEITAXEMB_ constants hold key-shaped values, while LEITAXEMB_TAXA_EMBARQUE further
	 * down holds a phrase. The three do not follow one uniform pattern.
	 */
	public static final String LEITAXEMB_TAXA_EMBARQUE_VALOR = "LEITAXEMB_TAXA_EMBARQUE_VALOR";
	public static final String LEITAXEMB_TAXA_EXCEDIDA = "LEITAXEMB_TAXA_EXCEDIDA";
	/**
	 * Three SIMULACAO_CREDIARIO_PERGUNTA_ labels whose values equal their names.
	 */
	public static final String SIMULACAO_CREDIARIO_PERGUNTA_IMPRIMIR = "SIMULACAO_CREDIARIO_PERGUNTA_IMPRIMIR";
	public static final String SIMULACAO_CREDIARIO_PERGUNTA_CONTRATAR = "SIMULACAO_CREDIARIO_PERGUNTA_CONTRATAR";
	public static final String SIMULACAO_CREDIARIO_PERGUNTA_NOVA_SIMULACAO = "SIMULACAO_CREDIARIO_PERGUNTA_NOVA_SIMULACAO";

	public static final String IMPCOM_PRINTING = "IMPCOM_PRINTING";

	/**
	 * Sixteen REMCAR_OPER_ constants follow, ending at REMCAR_OPER_CONECT_PINPAD_ERROR. Each holds
	 * its own name as value, so the constant name and the runtime string can be searched for
	 * interchangeably.
	 */
	public static final String REMCAR_OPER_DATAERR = "REMCAR_OPER_DATAERR";
	public static final String REMCAR_OPER_CARD_BLOCKED = "REMCAR_OPER_CARD_BLOCKED";
	public static final String REMCAR_OPER_INVALID_CARD = "REMCAR_OPER_INVALID_CARD";
	public static final String REMCAR_OPER_SAM_ERROR = "REMCAR_OPER_SAM_ERROR";
	public static final String REMCAR_OPER_CARD_ERROR = "REMCAR_OPER_CARD_ERROR";
	public static final String REMCAR_OPER_PINPAD_ERROR = "REMCAR_OPER_PINPAD_ERROR";
	public static final String REMCAR_OPER_CARD_EXPIRED = "REMCAR_OPER_CARD_EXPIRED";
	public static final String REMCAR_OPER_FALLBACK = "REMCAR_OPER_FALLBACK";
	public static final String REMCAR_OPER_INVALID_MODE = "REMCAR_OPER_INVALID_MODE";
	public static final String REMCAR_OPER_INVALIDATED_CARD = "REMCAR_OPER_INVALIDATED_CARD";
	public static final String REMCAR_OPER_NAUT_CARD = "REMCAR_OPER_NAUT_CARD";
	public static final String REMCAR_OPER_LIM_EXCEEDED = "REMCAR_OPER_LIM_EXCEEDED";
	public static final String REMCAR_OPER_NO_BALANCE = "REMCAR_OPER_NO_BALANCE";
	public static final String REMCAR_OPER_PINPAD_BUSY = "REMCAR_OPER_PINPAD_BUSY";
	public static final String REMCAR_OPER_CARD_REMOVED = "REMCAR_OPER_CARD_REMOVED";
	public static final String REMCAR_OPER_CONECT_PINPAD_ERROR = "REMCAR_OPER_CONECT_PINPAD_ERROR";

	/**
	 * The four REMCAR_TRANS_ constants form a separate set from REMCAR_OPER_ above. Both share the
	 * REMCAR_ start, so matching on that shorter prefix would catch both groups.
	 */
	public static final String REMCAR_TRANS_APROVADA = "REMCAR_TRANS_APROVADA";
	public static final String REMCAR_TRANS_NAO_APROV = "REMCAR_TRANS_NAO_APROV";
	public static final String REMCAR_TRANS_NAO_AUT_CARTAO = "REMCAR_TRANS_NAO_AUT_CARTAO";
	public static final String REMCAR_TRANS_NAO_AUT_CARTAO_LIGUE_EMISSOR = "REMCAR_TRANS_NAO_AUT_CARTAO_LIGUE_EMISSOR";
	
	/**
	 * The value is ENVIO_TITLE, which is unrelated to the constant name. It is a different string
	 * from ENVIO1F_TITLE and ENVIO1G_TITLE below, and a text search for PROCESS_PINPAD_TITLE finds
	 * no value.
	 */
	public static final String PROCESS_PINPAD_TITLE = "ENVIO_TITLE";
	/**
	 * LEITIPCON_ has a TITLE and two MENU_ entries, each value equal to its name.
	 */
	public static final String LEITIPCON_TITLE = "LEITIPCON_TITLE";
	public static final String LEITIPCON_MENU_TITULO = "LEITIPCON_MENU_TITULO";
	public static final String LEITIPCON_MENU_CONVENIO = "LEITIPCON_MENU_CONVENIO";
	/**
	 * COMPRASAQUE_ and QUEVOUSALPAR_ each pair a TITLE with NEGA and PERMITE entries, while
	 * QUEREECONCOM_ uses NAO and SIM. The suffix vocabulary differs per group, so copy the
	 * matching group's suffixes when extending one.
	 */
	public static final String COMPRASAQUE_TITLE = "COMPRASAQUE_TITLE";
	public static final String COMPRASAQUE_NEGA = "COMPRASAQUE_NEGA";
	public static final String COMPRASAQUE_PERMITE = "COMPRASAQUE_PERMITE";
	public static final String QUEVOUSALPAR_TITLE = "QUEVOUSALPAR_TITLE";
	public static final String QUEVOUSALPAR_NEGA = "QUEVOUSALPAR_NEGA";
	public static final String QUEVOUSALPAR_PERMITE = "QUEVOUSALPAR_PERMITE";
	public static final String QUEREECONCOM_TITLE = "QUEREECONCOM_TITLE";
	public static final String QUEREECONCOM_NAO = "QUEREECONCOM_NAO";
	public static final String QUEREECONCOM_SIM = "QUEREECONCOM_SIM";
	public static final String CAPCOM_TITLE = "CAPCOM_TITLE";
	public static final String CAPBOMCOM_TITLE = "CAPBOMCOM_TITLE";
	public static final String CAPMATASS_TITLE = "CAPMATASS_TITLE";
	public static final String CAPMATSUP_TITLE = "CAPMATSUP_TITLE";
	public static final String CAPCODPRO_TITLE = "CAPCODPRO_TITLE";
	public static final String CAPUSUPDV_TITLE = "CAPUSUPDV_TITLE";
	/**
	 * ENVIO1F_ and ENVIO1G_ differ by a single letter and hold distinct strings.
	 */
	public static final String ENVIO1F_TITLE = "ENVIO1F_TITLE";
	public static final String ENVIO1G_TITLE = "ENVIO1G_TITLE";
	public static final String ENV1FREI_REQUEST = "ENV1FREI_REQUEST";
	public static final String SOLREI_REQUEST = "SOLREI_REQUEST";
	public static final String ENV2M_ATUALIZANDO = "ENV2M_ATUALIZANDO";

	/**
	 * LEIPIN_TITLE, and LEIPIN_ERRO a few lines down, share their value prefix with LEISEN_SENHA
	 * near the top, which is declared under a different name.
	 */
	public static final String LEIPIN_TITLE = "LEIPIN_TITLE";
	public static final String CAPPRA_TITLE = "CAPPRA_TITLE";
	public static final String CAPCONCOR_TITLE = "CAPCONCOR_TITLE";
	public static final String CAPCOMSAQ_TITLE = "CAPCOMSAQ_TITLE";
	public static final String CAPVALPAG_TITLE = "CAPVALPAG_TITLE";
	public static final String CAPCODBAR_TITLE = "CAPCODBAR_TITLE";
	public static final String CAPCARPREDIG_TITLE = "CAPCARPREDIG_TITLE";
	public static final String CAPCARTPRE_TITLE = "CAPCARTPRE_TITLE";
	/**
	 * Three distinct invalid-CPF labels exist: this one, CAPINFADI_INVALID_CPF and
	 * CAPABSCPFCNP_INVALID_CPF. Their values differ, so each must be used with the prefix of its
	 * own group.
	 */
	public static final String CAPCPF_INVALID_CPF = "CAPCPF_INVALID_CPF";
	public static final String CAPCPF_TITLE = "CAPCPF_TITLE";
	public static final String LEIPIN_ERRO = "LEIPIN_ERRO";
	public static final String CAPBLO_TITLE = "CAPBLO_TITLE";
	public static final String CAPMUDSEN_NOVA_SENHA = "CAPMUDSEN_NOVA_SENHA";
	public static final String CAPMUDSEN_CONFIRMA_NOVA_SENHA = "CAPMUDSEN_CONFIRMA_NOVA_SENHA";
	public static final String CAPRG_TITLE = "CAPRG_TITLE";
	public static final String CAPREN_TITLE = "CAPREN_TITLE";
	public static final String CAPQUAITE_TITLE = "CAPQUAITE_TITLE";
	public static final String CAPQUI_TITLE = "CAPQUI_TITLE";
	public static final String CAPVALDOC_TITLE = "CAPVALDOC_TITLE";
	/**
	 * Three VALCODBAR_ labels, each value equal to its name.
	 */
	public static final String VALCODBAR_OPERACAO_NAO_PERMITIDA = "VALCODBAR_OPERACAO_NAO_PERMITIDA";
	public static final String VALCODBAR_ERRO_COD_INVALIDO = "VALCODBAR_ERRO_COD_INVALIDO";	
	public static final String VALCODBAR_ERRO_DOC_JA_LIDO = "VALCODBAR_ERRO_DOC_JA_LIDO";
	public static final String CAPDATCHE_TITLE = "CAPDATCHE_TITLE";
	/**
	 * CAPINFADI_INVALID_DATA here and CAPINFADI_INVALID_DATE further down differ only in the last
	 * letter and hold different strings. Both are declared, so picking the wrong one still
	 * compiles.
	 */
	public static final String CAPINFADI_INVALID_CPF = "CAPINFADI_INVALID_CPF";
	public static final String CAPINFADI_INVALID_TELEPHONE = "CAPINFADI_INVALID_TELEPHONE";
	public static final String CAPINFADI_INVALID_SIZE = "CAPINFADI_INVALID_SIZE";
	public static final String CAPINFADI_INVALID_DATA = "CAPINFADI_INVALID_DATA";

	/**
	 * CAPVALENT_ has ENTRADA and VALOR entries plus two numbered VALOR_INVALIDO labels, each value
	 * equal to its name.
	 */
	public static final String CAPNUMPARPLAPAG_TITLE = "CAPNUMPARPLAPAG_TITLE";
	public static final String CAPVALENT_ENTRADA = "CAPVALENT_ENTRADA";
	public static final String CAPVALENT_VALOR = "CAPVALENT_VALOR";
	public static final String CAPVALENT_VALOR_INVALIDO1 = "CAPVALENT_VALOR_INVALIDO1";
	public static final String CAPVALENT_VALOR_INVALIDO2 = "CAPVALENT_VALOR_INVALIDO2";
	/**
	 * Two EXICARCHIP_ error labels whose values equal their names.
	 */
	public static final String EXICARCHIP_ERROR = "EXICARCHIP_ERROR";
	public static final String EXICARCHIP_MODO_INVALIDO_ERROR = "EXICARCHIP_MODO_INVALIDO_ERROR";	

	public static final String CAPCODAUT_TITLE = "CAPCODAUT_TITLE";
	/**
	 * These two names put an underscore right after CAP, unlike most CAP-prefixed names here; name
	 * and value still match exactly.
	 */
	public static final String CAP_VALOR_UNIT_PROD_FROTA_TITLE = "CAP_VALOR_UNIT_PROD_FROTA_TITLE";
	public static final String CAP_QTD_PROD_FROTA_TITLE = "CAP_QTD_PROD_FROTA_TITLE";
	public static final String CAPCODPREAUT_TITLE = "CAPCODPREAUT_TITLE";
	public static final String CAPNUMPLA_TITLE = "CAPNUMPLA_TITLE";
	public static final String CAPOPEVALGAS_TITLE = "CAPOPEVALGAS_TITLE";
	public static final String CAPPROVALGAS_TITLE = "CAPPROVALGAS_TITLE";
	public static final String CAPVOU_TITLE = "CAPVOU_TITLE";
	/**
	 * CAPCODPREAUT_ERROR pairs with CAPCODPREAUT_TITLE a few lines up, separated from it by other
	 * constants.
	 */
	public static final String CAPCODPREAUT_ERROR = "CAPCODPREAUT_ERROR";
	public static final String CAPDATTRA_TITLE = "CAPDATTRA_TITLE";
	public static final String CAPDATTRA_ERROR = "CAPDATTRA_ERROR";
	public static final String CAPDDD_TITLE = "CAPDDD_TITLE";
	/**
	 * The CAPNUMPRE_ numbered constants are not in numeric order: EXCEDE1 and EXCEDE2 come first,
	 * then ZERO1 and ZERO2, then EXCEDE3 and EXCEDE4. Each is its own string, and the digit says
	 * nothing about its place in the file.
	 */
	public static final String CAPNUMPRE_VALOR_EXCEDE1 = "CAPNUMPRE_VALOR_EXCEDE1";
	public static final String CAPNUMPRE_VALOR_EXCEDE2 = "CAPNUMPRE_VALOR_EXCEDE2";
	public static final String CAPNUMPRE_VALOR_ZERO1 = "CAPNUMPRE_VALOR_ZERO1";
	public static final String CAPNUMPRE_VALOR_ZERO2 = "CAPNUMPRE_VALOR_ZERO2";
	public static final String CAPNUMPRE_VALOR_EXCEDE3 = "CAPNUMPRE_VALOR_EXCEDE3";
	public static final String CAPNUMPRE_VALOR_EXCEDE4 = "CAPNUMPRE_VALOR_EXCEDE4";
	public static final String CAPNUMPRE_QUANTIDADE = "CAPNUMPRE_QUANTIDADE";
	public static final String CAPNUMPRE_RESGATAR = "CAPNUMPRE_RESGATAR";
	public static final String CAPEND_TITLE = "CAPEND_TITLE";
	public static final String CAPEPSCRE_TITLE = "CAPEPSCRE_TITLE";
	/**
	 * CAPDAT1PAR_ has a TITLE and two error labels, INVALID_DATE and EXCEDE_PRAZO.
	 */
	public static final String CAPDAT1PAR_TITLE = "CAPDAT1PAR_TITLE";
	public static final String CAPDAT1PAR_INVALID_DATE = "CAPDAT1PAR_INVALID_DATE";
	public static final String CAPDAT1PAR_EXCEDE_PRAZO = "CAPDAT1PAR_EXCEDE_PRAZO";
	public static final String CAPDATNASCLI_TITLE = "CAPDATNASCLI_TITLE";
	public static final String CAPDATNASCLI_ERROR = "CAPDATNASCLI_ERROR";
	/**
	 * Here the value does not repeat the name. Five of the seven LEITIPFINCRE_ constants (TITLE,
	 * MENU_AVISTA, MENU_FINANCIADO_LOJISTA, MENU_ADMINISTRADORA and OPERATION_NOT_ALLOWED) hold
	 * values with the shorter LEITIPFIN_ prefix. For example, LEITIPFINCRE_TITLE yields
	 * LEITIPFIN_TITLE.
	 */
	public static final String LEITIPFINCRE_TITLE = "LEITIPFIN_TITLE";
	public static final String LEITIPFINCRE_MENU_AVISTA = "LEITIPFIN_MENU_AVISTA";
	public static final String LEITIPFINCRE_MENU_FINANCIADO_LOJISTA = "LEITIPFIN_MENU_FINANCIADO_LOJISTA";
	/**
	 * This value, and MENU_PARCELADO's on the next line, keep the full LEITIPFINCRE_ prefix,
	 * unlike the other five in the group.
	 */
	public static final String LEITIPFINCRE_MENU_CREDIARIO = "LEITIPFINCRE_MENU_CREDIARIO";
	public static final String LEITIPFINCRE_MENU_PARCELADO = "LEITIPFINCRE_MENU_PARCELADO";
	public static final String LEITIPFINCRE_MENU_ADMINISTRADORA = "LEITIPFIN_MENU_ADMINISTRADORA";
	public static final String LEITIPFINCRE_OPERATION_NOT_ALLOWED = "LEITIPFIN_OPERATION_NOT_ALLOWED";
	/**
	 * Four LEITIPFINCREPRILAB_ labels, each value equal to its name, distinct from both
	 * LEITIPFINCRE_ and LEITIPFINIAT_.
	 */
	public static final String LEITIPFINCREPRILAB_TITLE = "LEITIPFINCREPRILAB_TITLE";
	public static final String LEITIPFINCREPRILAB_MENU_AVISTA = "LEITIPFINCREPRILAB_MENU_AVISTA";
	public static final String LEITIPFINCREPRILAB_MENU_ADMINISTRADORA = "LEITIPFINCREPRILAB_MENU_ADMINISTRADORA";
	public static final String LEITIPFINCREPRILAB_OPERATION_NOT_ALLOWED = "LEITIPFINCREPRILAB_OPERATION_NOT_ALLOWED";
	/**
	 * Five LEITIPFINPREAUT_ labels, each value equal to its name.
	 */
	public static final String LEITIPFINPREAUT_TITLE = "LEITIPFINPREAUT_TITLE";
	public static final String LEITIPFINPREAUT_MENU_AVISTA = "LEITIPFINPREAUT_MENU_AVISTA";
	public static final String LEITIPFINPREAUT_MENU_LOJISTA = "LEITIPFINPREAUT_MENU_LOJISTA";
	public static final String LEITIPFINPREAUT_MENU_ADMINISTRADORA = "LEITIPFINPREAUT_MENU_ADMINISTRADORA";
	public static final String LEITIPFINPREAUT_MENU_APRAZO = "LEITIPFINPREAUT_MENU_APRAZO";
	public static final String CAPCODIGO_PIN_TITLE = "CAPCODIGO_PIN_TITLE";
	public static final String VERCHAPIN_TITLE = "VERCHAPIN_TITLE";
	public static final String CAPOPETEL_TITLE = "CAPOPETEL_TITLE";

	/**
	 * The value inserts an underscore after CAP, so it is not the same string as the name.
	 * CAPSERVICO_FUEL_CONTROL_TITLE further down is yet another, separate label.
	 */
	public static final String CAPCODIGO_SERVICO_FUEL_CONTROL = "CAP_CODIGO_SERVICO_FUEL_CONTROL";
	public static final String CAPCNP_TITLE = "CAPCNP_TITLE";
	public static final String VENCAR_TITLE = "VENCAR_TITLE";

	/**
	 * INJCHADUK_ and LEIINJCHADUK_ are separate prefixes holding one label each.
	 */
	public static final String INJCHADUK_TITLE = "INJCHADUK_TITLE";
	public static final String LEIINJCHADUK_ERRO_INJECAO = "LEIINJCHADUK_ERRO_INJECAO";
	public static final String HABGOONCHI_TITLE = "HAVGOONCHI_TITLE";
	/**
	 * The DETOPEABA_ triple is a TITLE with SIM and NAO entries, the same yes/no vocabulary as
	 * QUEREECONCOM_.
	 */
	public static final String DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_TITLE = "DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_TITLE";
	public static final String DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_SIM = "DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_SIM";
	public static final String DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_NAO = "DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_NAO";

	/**
	 * Unlike the key-shaped values around it, this value is a phrase with spaces and a trailing
	 * question mark, and it is not equal to the constant name. Anything matching on it must use
	 * that exact text, character for character.
	 */
	public static final String LEITAXEMB_TAXA_EMBARQUE = "TAXA DE EMBARQUE?";

	/**
	 * CAPTELPIN_ has a TITLE and two error labels, one for the telephone and one for its
	 * confirmation.
	 */
	public static final String CAPTELPIN_TITLE = "CAPTELPIN_TITLE";
	public static final String CAPTELPIN_TELEFONE_INVALIDO = "CAPTELPIN_TELEFONE_INVALIDO";
	public static final String CAPTELPIN_CONFIRMACAO_INVALIDA = "CAPTELPIN_CONFIRMACAO_INVALIDA";

	/**
	 * Three capture titles, each value equal to its name.
	 */
	public static final String CAPOPEABA_TITLE = "CAPOPEABA_TITLE";
	public static final String CAPLITABA_TITLE = "CAPLITABA_TITLE";
	public static final String CAPPED_TITLE = "CAPPED_TITLE";
	public static final String CAPCEP_TITLE = "CAPCEP_TITLE";
	public static final String CAPPAGRAZSOC_TITLE = "CAPPAGRAZSOC_TITLE";
	/**
	 * EXIDADCORBAN_ has a TITLE and a CONFIRMAR_TITLE; EXIDADCONCORBAN_TITLE is a separate prefix.
	 */
	public static final String EXIDADCONCORBAN_TITLE = "EXIDADCONCORBAN_TITLE";
	public static final String EXIDADCORBAN_TITLE = "EXIDADCORBAN_TITLE";
	public static final String EXIDADCORBAN_CONFIRMAR_TITLE = "EXIDADCORBAN_CONFIRMAR_TITLE";
	/**
	 * Three numbered ENVTRABAITEC_SOLICITACAO labels with no underscore before the digit.
	 */
	public static final String ENVTRABAITEC_SOLICITACAO1 = "ENVTRABAITEC_SOLICITACAO1";
	public static final String ENVTRABAITEC_SOLICITACAO2 = "ENVTRABAITEC_SOLICITACAO2";
	public static final String ENVTRABAITEC_SOLICITACAO3 = "ENVTRABAITEC_SOLICITACAO3";
	/**
	 * CAPDATHORBAITEC_TITLE pairs with CAPDATHORBAITEC_ERROR in the sorted block below.
	 */
	public static final String CAPDATHORBAITEC_TITLE = "CAPDATHORBAITEC_TITLE";
	public static final String CAPNOMEST_TITLE = "CAPNOMEST_TITLE";
	public static final String CAPBENRAZSOC_TITLE = "CAPBENRAZSOC_TITLE";
	public static final String CAPBAN_TITLE = "CAPBAN_TITLE";
	public static final String CAPBAI_TITLE = "CAPBAI_TITLE";
	public static final String CAPBENNOMFAN_TITLE = "CAPBENNOMFAN_TITLE";
	public static final String CAPINSFIN_TITLE = "CAPINSFIN_TITLE";
	/**
	 * The constant name is spelled out in full, but the value uses the short form
	 * CAPMATOPER_TITLE. Search by that value to find other references.
	 */
	public static final String CAPTURA_MATRICULA_OPERADOR_TITLE = "CAPMATOPER_TITLE";
	public static final String SOLCONCDC_SOLICITACAO = "SOLCONCDC_SOLICITACAO";
	/**
	 * Three sets of three CONSULTA labels exist: SOLCORBAN_SOLICITACAO_CONSULTA1-3 here, the
	 * unprefixed SOLICITACAO_CONSULTA1-3 just after, and SOLCREDIG_SOLICITACAO_CONSULTA1-3 lower
	 * down. All nine values are distinct.
	 */
	public static final String SOLCORBAN_SOLICITACAO_CONSULTA1 = "SOLCORBAN_SOLICITACAO_CONSULTA1";
	public static final String SOLCORBAN_SOLICITACAO_CONSULTA2 = "SOLCORBAN_SOLICITACAO_CONSULTA2";
	public static final String SOLCORBAN_SOLICITACAO_CONSULTA3 = "SOLCORBAN_SOLICITACAO_CONSULTA3";
	public static final String SOLICITACAO_CONSULTA1 = "SOLICITACAO_CONSULTA1";
	public static final String SOLICITACAO_CONSULTA2 = "SOLICITACAO_CONSULTA2";
	public static final String SOLICITACAO_CONSULTA3 = "SOLICITACAO_CONSULTA3";
	/**
	 * SOLCONAVS_ has two numbered labels and SOLDESPREVAL_ has three.
	 */
	public static final String SOLCONAVS_SOLICITACAO1 = "SOLCONAVS_SOLICITACAO1";
	public static final String SOLCONAVS_SOLICITACAO2 = "SOLCONAVS_SOLICITACAO2";
	public static final String SOLDESPREVAL_SOLICITACAO1 = "SOLDESPREVAL_SOLICITACAO1";
	public static final String SOLDESPREVAL_SOLICITACAO2 = "SOLDESPREVAL_SOLICITACAO2";
	public static final String SOLDESPREVAL_SOLICITACAO3 = "SOLDESPREVAL_SOLICITACAO3";
	/**
	 * ENVTRA_ and ENVTRAECO_ each hold three numbered labels. The prefixes overlap as text but the
	 * values are distinct.
	 */
	public static final String ENVTRA_SOLICITACAO1 = "ENVTRA_SOLICITACAO1";
	public static final String ENVTRA_SOLICITACAO2 = "ENVTRA_SOLICITACAO2";
	public static final String ENVTRA_SOLICITACAO3 = "ENVTRA_SOLICITACAO3";
	public static final String ENVTRAECO_SOLICITACAO1 = "ENVTRAECO_SOLICITACAO1";
	public static final String ENVTRAECO_SOLICITACAO2 = "ENVTRAECO_SOLICITACAO2";
	public static final String ENVTRAECO_SOLICITACAO3 = "ENVTRAECO_SOLICITACAO3";
	public static final String SOLCREDIG_SOLICITACAO_CONSULTA1 = "SOLCREDIG_SOLICITACAO_CONSULTA1";
	public static final String SOLCREDIG_SOLICITACAO_CONSULTA2 = "SOLCREDIG_SOLICITACAO_CONSULTA2";
	public static final String SOLCREDIG_SOLICITACAO_CONSULTA3 = "SOLCREDIG_SOLICITACAO_CONSULTA3";
	/**
	 * Three CPF/CNPJ capture titles that differ only in the part before CPFCNP.
	 */
	public static final String CAPPAGCPFCNP_TITLE = "CAPPAGCPFCNP_TITLE";
	public static final String CAPBENCPFCNP_TITLE = "CAPBENCPFCNP_TITLE";
	public static final String CAPSACCPFCNP_TITLE = "CAPSACCPFCNP_TITLE";
	public static final String EXECONOPE_TITLE = "EXECONOPE_TITLE";
	/**
	 * LEIVAL_, LEIVALACR_ and LEIVALDES_ are three separate titles; the shorter prefix is a
	 * leading substring of the other two.
	 */
	public static final String LEIVAL_TITLE = "LEIVAL_TITLE";
	public static final String LEIVALACR_TITLE = "LEIVALACR_TITLE";
	public static final String LEIVALDES_TITLE = "LEIVALDES_TITLE";
	/**
	 * CAPDATREIMP_ has a TITLE and an ERROR label.
	 */
	public static final String CAPDATREIMP_TITLE = "CAPDATREIMP_TITLE";
	public static final String CAPDATREIMP_ERROR = "CAPDATREIMP_ERROR";
	public static final String CAPNUMCIC_TITLE = "CAPNUMCIC_TITLE";
	public static final String CAPCODCLI_TITLE = "CAPCODCLI_TITLE";
	/**
	 * Two EXIMENDIN_ labels whose values equal their names.
	 */
	public static final String EXIMENDIN_INVALID_PRODUCT = "EXIMENDIN_INVALID_PRODUCT";
	public static final String EXIMENDIN_TITLE = "EXIMENDIN_TITLE";

	/**
	 * EXIDIAATRCON_ has two numbered titles.
	 */
	public static final String EXIDIAATRCON_TITLE1 = "EXIDIAATRCON_TITLE1";
	public static final String EXIDIAATRCON_TITLE2 = "EXIDIAATRCON_TITLE2";
	public static final String CAPAGE_TITLE = "CAPAGE_TITLE";
	/**
	 * The value is CAP_QUAAUT_TITLE, with an underscore the constant name lacks, so the name and
	 * the runtime string differ.
	 */
	public static final String CAPQUAAUT_TITLE = "CAP_QUAAUT_TITLE";
	public static final String CAPAUTCAN_TITLE = "CAPAUTCAN_TITLE";
	/**
	 * The CAPDATAGE_ constants are spread out: TITLE and EXCEDE_PRAZO here, TITLE_CANCEL a few
	 * lines down, and INVALID_DATE in the sorted block below.
	 */
	public static final String CAPDATAGE_TITLE = "CAPDATAGE_TITLE";
	public static final String CAPDATAGE_EXCEDE_PRAZO = "CAPDATAGE_EXCEDE_PRAZO";
	/**
	 * CAPVALACR_ has a TITLE plus JUROS and MULTA entries.
	 */
	public static final String CAPVALACR_TITLE = "CAPVALACR_TITLE";
	public static final String CAPVALACR_JUROS = "CAPVALACR_JUROS";
	public static final String CAPVALACR_MULTA = "CAPVALACR_MULTA";
	public static final String CAPVALDES_TITLE = "CAPVALDES_TITLE";
	public static final String CAPDATAGE_TITLE_CANCEL = "CAPDATAGE_TITLE_CANCEL";
	/**
	 * CAPVALDOC_ labels are split between here, CAPVALDOC_TITLE above, and DOC_VALUE and
	 * VALOR_NAO_INFORMADO in the sorted block.
	 */
	public static final String CAPVALDOC_INVALID_CONFIRMATION = "CAPVALDOC_INVALID_CONFIRMATION";
	public static final String CAPVALCAN_TITLE = "CAPVALCAN_TITLE";
	public static final String CAPVALMORDIA_TITLE = "CAPVALMORDIA_TITLE";
	/**
	 * This title is a different string from the value of CAPCODIGO_SERVICO_FUEL_CONTROL above.
	 */
	public static final String CAPSERVICO_FUEL_CONTROL_TITLE = "CAPSERVICO_FUEL_CONTROL_TITLE";		
	public static final String EXIINFSAL_DISPLAY = "EXIINFSAL_DISPLAY";	
	/**
	 * Three labels from unrelated prefixes, each value equal to its name.
	 */
	public static final String EXEPROTRAGEN_FLUXO_NOT_FOUND = "EXEPROTRAGEN_FLUXO_NOT_FOUND";
	public static final String EXEFLUCANGEN_ERROR = "EXEFLUCANGEN_ERROR";
	public static final String EXEINIDIA_INICIO_DIA = "EXEINIDIA_INICIO_DIA";
	/**
	 * EXIMENINJDUK_ has two numbered titles.
	 */
	public static final String EXIMENINJDUK_TITLE1 = "EXIMENINJDUK_TITLE1";
	public static final String EXIMENINJDUK_TITLE2 = "EXIMENINJDUK_TITLE2";

	/**
	 * Two SPLIT_PGTO_ labels; the value spells each name exactly as written.
	 */
	public static final String SPLIT_PGTO_EMPTY_PRODUTOS = "SPLIT_PGTO_EMPTY_PRODUTOS";
	public static final String SPLIT_PGTO_VALRO_PRODUTOS_MAIOR_VALOR_TRANSACAO = "SPLIT_PGTO_VALRO_PRODUTOS_MAIOR_VALOR_TRANSACAO";

	/**
	 * From here to the end of the interface, the constants run in ascending order of name,
	 * compared character by character. A new entry in this stretch keeps that order only if it is
	 * placed by name.
	 */
	public static final String CAP4ULTDIG_ERRO_NOT_VALID = "CAP4ULTDIG_ERRO_NOT_VALID";
	public static final String CAP4ULTDIG_TITLE1 = "CAP4ULTDIG_TITLE1";
	public static final String CAP4ULTDIG_TITLE2 = "CAP4ULTDIG_TITLE2";
	public static final String CAPABSCPFCNP_INVALID_CNPJ = "CAPABSCPFCNP_INVALID_CNPJ";
	public static final String CAPABSCPFCNP_INVALID_CPF = "CAPABSCPFCNP_INVALID_CPF";
	/**
	 * Six CAPAUTENTICADOR_ labels, each value equal to its name.
	 */
	public static final String CAPAUTENTICADOR_ATIVACAO_MULTIEC = "CAPAUTENTICADOR_ATIVACAO_MULTIEC";
	public static final String CAPAUTENTICADOR_CNPJ = "CAPAUTENTICADOR_CNPJ";
	public static final String CAPAUTENTICADOR_LOGIN = "CAPAUTENTICADOR_LOGIN";
	public static final String CAPAUTENTICADOR_LOJA = "CAPAUTENTICADOR_LOJA";
	public static final String CAPAUTENTICADOR_PASSWORD = "CAPAUTENTICADOR_PASSWORD";
	public static final String CAPAUTENTICADOR_TITLE = "CAPAUTENTICADOR_TITLE";
	public static final String CAPBENEFICIARIO_DOMESTICA_INVALID = "CAPBENEFICIARIO_DOMESTICA_INVALID";
	public static final String CAPBENEFICIARIO_DOMESTICA_TITLE = "CAPBENEFICIARIO_DOMESTICA_TITLE";
	public static final String CAPCEP_ERROR = "CAPCEP_ERROR";
	public static final String CAPCMC7_TITLE = "CAPCMC7_TITLE";
	/**
	 * CAPCNP_INVALID_CNPJ and CAPABSCPFCNP_INVALID_CNPJ above are distinct strings.
	 */
	public static final String CAPCNP_INVALID_CNPJ = "CAPCNP_INVALID_CNPJ";
	public static final String CAPCODAUT_ERROR = "CAPCODAUT_ERROR";
	/**
	 * CAPCODBARCATPRE_ has three error labels and a TITLE.
	 */
	public static final String CAPCODBARCATPRE_ERRO_DIGITACAO_NAO_PERMITIDA = "CAPCODBARCATPRE_ERRO_DIGITACAO_NAO_PERMITIDA";
	public static final String CAPCODBARCATPRE_ERRO_TAMANHO_MINIMO = "CAPCODBARCATPRE_ERRO_TAMANHO_MINIMO";
	public static final String CAPCODBARCATPRE_ERRO_TARJA = "CAPCODBARCATPRE_ERRO_TARJA";
	public static final String CAPCODBARCATPRE_TITLE = "CAPCODBARCATPRE_TITLE";
	/**
	 * CAPCODBAR_TITLEALT is separate from CAPCODBAR_TITLE, declared far above outside the sorted
	 * block.
	 */
	public static final String CAPCODBAR_TITLEALT = "CAPCODBAR_TITLEALT";
	public static final String CAPCODCAR_TITLE = "CAPCODCAR_TITLE";
	public static final String CAPCODDES_TITLE = "CAPCODDES_TITLE";
	public static final String CAPCODOCO_TITLE = "CAPCODOCO_TITLE";
	public static final String CAPCUPTRA_ERROR = "CAPCUPTRA_ERROR";
	public static final String CAPDATABECON_INVALID_DATE = "CAPDATABECON_INVALID_DATE";
	public static final String CAPDATABECON_TITLE = "CAPDATABECON_TITLE";
	public static final String CAPDATAGE_INVALID_DATE = "CAPDATAGE_INVALID_DATE";
	public static final String CAPDATCHE_ERROR = "CAPDATCHE_ERROR";
	public static final String CAPDATHORBAITEC_ERROR = "CAPDATHORBAITEC_ERROR";
	/**
	 * CAPDATVEN_ has ERROR, INVALID_CONFIRMATION and TITLE, in sorted order.
	 */
	public static final String CAPDATVEN_ERROR = "CAPDATVEN_ERROR";
	public static final String CAPDATVEN_INVALID_CONFIRMATION = "CAPDATVEN_INVALID_CONFIRMATION";
	public static final String CAPDATVEN_TITLE = "CAPDATVEN_TITLE";
	public static final String CAPDEPOSITANTE_TRANSFERENCIA_DOMESTICA_TITLE = "CAPDEPOSITANTE_TRANSFERENCIA_DOMESTICA_TITLE";
	public static final String CAPENDEST_TITLE = "CAPENDEST_TITLE";
	/**
	 * CAPIDEPAG_ has CARTAO and CODIGO_BARRAS options plus a TITLE.
	 */
	public static final String CAPIDEPAG_CARTAO = "CAPIDEPAG_CARTAO";
	public static final String CAPIDEPAG_CODIGO_BARRAS = "CAPIDEPAG_CODIGO_BARRAS";
	public static final String CAPIDEPAG_TITLE = "CAPIDEPAG_TITLE";
	public static final String CAPIDETEC_TITLE = "CAPIDETEC_TITLE";
	/**
	 * CAPINFADI_INVALID_DATE sits here by sort order, apart from the other CAPINFADI_ constants
	 * above. It is a different string from CAPINFADI_INVALID_DATA.
	 */
	public static final String CAPINFADI_INVALID_DATE = "CAPINFADI_INVALID_DATE";
	public static final String CAPNOMCLI_TITLE = "CAPNOMCLI_TITLE";
	/**
	 * CAPNSUTRA_ has two error labels and a TITLE.
	 */
	public static final String CAPNSUTRA_INVALID_LENGTH = "CAPNSUTRA_INVALID_LENGTH";
	public static final String CAPNSUTRA_INVALID_NSU = "CAPNSUTRA_INVALID_NSU";
	public static final String CAPNSUTRA_TITLE = "CAPNSUTRA_TITLE";
	public static final String CAPNUMCHE_TITLE = "CAPNUMCHE_TITLE";
	public static final String CAPNUMITE_TITLE = "CAPNUMITE_TITLE";
	public static final String CAPNUMOS_TITLE = "CAPNUMOS_TITLE";
	/**
	 * CAPNUMPAR_ has three error labels and a TITLE.
	 */
	public static final String CAPNUMPAR_EXCEDE_PARCELA = "CAPNUMPAR_EXCEDE_PARCELA";
	public static final String CAPNUMPAR_NR_PARC_INVALIDO = "CAPNUMPAR_NR_PARC_INVALIDO";
	public static final String CAPNUMPAR_TITLE = "CAPNUMPAR_TITLE";
	public static final String CAPNUMPAR_VALOR_MIN_PARCELA = "CAPNUMPAR_VALOR_MIN_PARCELA";
	public static final String CAPNUMTERORI_TITLE = "CAPNUMTERORI_TITLE";
	/**
	 * The value names CONFIRMACAO_ABASTECIMENTO, not PAGAMENTO as the constant name does, so a
	 * text search by the constant name misses it.
	 */
	public static final String CAPOPEABA_PAGAMENTO = "CAPOPEABA_CONFIRMACAO_ABASTECIMENTO";
	public static final String CAPOPEABA_PRE_VALIDACAO = "CAPOPEABA_PRE_VALIDACAO";
	public static final String CAPOPEPREDIG_TITLE = "CAPOPEPREDIG_TITLE";
	public static final String CAPOPETELCREDIG_TITLE = "CAPOPETELCREDIG_TITLE";
	/**
	 * CAPPOSTES_ and CAPPOS_ are separate groups. Because underscore sorts after letters,
	 * CAPPOSTES_ comes first.
	 */
	public static final String CAPPOSTES_LOCAL = "CAPPOSTES_LOCAL";
	public static final String CAPPOSTES_REMOTO = "CAPPOSTES_REMOTO";
	public static final String CAPPOSTES_TITLE = "CAPPOSTES_TITLE";
	public static final String CAPPOS_CORREIO = "CAPPOS_CORREIO";
	public static final String CAPPOS_DETRAN = "CAPPOS_DETRAN";
	public static final String CAPPOS_TITLE = "CAPPOS_TITLE";
	public static final String CAPPRA1APAR_TITLE = "CAPPRA1APAR_TITLE";
	public static final String CAPPROCONCOM_ERRO_PRODUTO = "CAPPROCONCOM_ERRO_PRODUTO";
	public static final String CAPPROCONCOM_TITLE = "CAPPROCONCOM_TITLE";
	public static final String CAPSACRAZSOC_TITLE = "CAPSACRAZSOC_TITLE";
	public static final String CAPTAC_TITLE = "CAPTAC_TITLE";
	public static final String CAPTAXJUROS_TITLE = "CAPTAXJUROS_TITLE";
	public static final String CAPTELEST_TITLE = "CAPTELEST_TITLE";
	public static final String CAPTELFIX_TITLE = "CAPTELFIX_TITLE";
	public static final String CAPTELMOV_TITLE = "CAPTELMOV_TITLE";
	public static final String CAPTEL_TITLE = "CAPTEL_TITLE";
	/**
	 * CAPTIPCONSPC_ has two consulta options and a TITLE.
	 */
	public static final String CAPTIPCONSPC_CONSULTA_AUTOMATICA = "CAPTIPCONSPC_CONSULTA_AUTOMATICA";
	public static final String CAPTIPCONSPC_CONSULTA_MANDATORIA = "CAPTIPCONSPC_CONSULTA_MANDATORIA";
	public static final String CAPTIPCONSPC_TITLE = "CAPTIPCONSPC_TITLE";
	/**
	 * The value CAPTIPDOC_CPF is also held by CAPTIPIDE4ALL_CPF below.
	 */
	public static final String CAPTIPDOC_CNPJ = "CAPTIPDOC_CNPJ";
	public static final String CAPTIPDOC_CPF = "CAPTIPDOC_CPF";
	public static final String CAPTIPDOC_TITLE = "CAPTIPDOC_TITLE";
	public static final String CAPTIPFINDEB_TITLE = "CAPTIPFINDEB_TITLE";
	public static final String CAPTIPFINDRO_TITLE = "CAPTIPFINDRO_TITLE";
	public static final String CAPTIPGAR_INVALID_TRANSACTION = "CAPTIPGAR_INVALID_TRANSACTION";
	public static final String CAPTIPGAR_TITLE = "CAPTIPGAR_TITLE";
	public static final String CAPTIPGAR_VENDA_GARANTIDA = "CAPTIPGAR_VENDA_GARANTIDA";
	/**
	 * This constant holds CAPTIPDOC_CPF, the same string held by CAPTIPDOC_CPF a few lines up, so
	 * both constants resolve to one label and a text change for either affects both.
	 * CAPTIPIDE4ALL_TELEFONE likewise borrows the CAPTIPDOC_ prefix, while CAPTIPIDE4ALL_TITLE
	 * keeps its own name.
	 */
	public static final String CAPTIPIDE4ALL_CPF = "CAPTIPDOC_CPF";
	public static final String CAPTIPIDE4ALL_TELEFONE = "CAPTIPDOC_TELEFONE";
	public static final String CAPTIPIDE4ALL_TITLE = "CAPTIPIDE4ALL_TITLE";
	/**
	 * The three CAPTIPIDEDOT_ constants hold values with the CAPTIPIDECLI_ prefix instead. No
	 * constant named with CAPTIPIDECLI_ is declared, so those strings appear here only as values.
	 */
	public static final String CAPTIPIDEDOT_CARTAO_DOTZ = "CAPTIPIDECLI_CARTAO_DOTZ";
	public static final String CAPTIPIDEDOT_CPF = "CAPTIPIDECLI_CPF";
	public static final String CAPTIPIDEDOT_TITLE = "CAPTIPIDECLI_TITLE";
	/**
	 * CAPTIPIMP_ has two receipt options and a TITLE.
	 */
	public static final String CAPTIPIMP_OUTRO_COMPROVANTE = "CAPTIPIMP_OUTRO_COMPROVANTE";
	public static final String CAPTIPIMP_TITLE = "CAPTIPIMP_TITLE";
	public static final String CAPTIPIMP_ULTIMO_COMPROVANTE = "CAPTIPIMP_ULTIMO_COMPROVANTE";
	public static final String CAPTIPINFPORTEL_CPF = "CAPTIPINFPORTEL_CPF";
	public static final String CAPTIPINFPORTEL_TELEFONE = "CAPTIPINFPORTEL_TELEFONE";
	public static final String CAPTIPINFPORTEL_TITLE = "CAPTIPINFPORTEL_TITLE";
	/**
	 * CAPTIPPAGDIN_ has six payment options and a TITLE. CAPTIPPAG_ just below is a separate,
	 * smaller set of two options and a TITLE.
	 */
	public static final String CAPTIPPAGDIN_PAGAMENTO_CARTAO_PROPRIO = "CAPTIPPAGDIN_PAGAMENTO_CARTAO_PROPRIO";
	public static final String CAPTIPPAGDIN_PAGAMENTO_CHEQUE = "CAPTIPPAGDIN_PAGAMENTO_CHEQUE";
	public static final String CAPTIPPAGDIN_PAGAMENTO_CHEQUE_BANCO = "CAPTIPPAGDIN_PAGAMENTO_CHEQUE_BANCO";
	public static final String CAPTIPPAGDIN_PAGAMENTO_CREDITO = "CAPTIPPAGDIN_PAGAMENTO_CREDITO";
	public static final String CAPTIPPAGDIN_PAGAMENTO_DEBITO = "CAPTIPPAGDIN_PAGAMENTO_DEBITO";
	public static final String CAPTIPPAGDIN_PAGAMENTO_DINHEIRO = "CAPTIPPAGDIN_PAGAMENTO_DINHEIRO";
	public static final String CAPTIPPAGDIN_TITLE = "CAPTIPPAGDIN_TITLE";
	public static final String CAPTIPPAG_PAGAMENTO_DEBITO = "CAPTIPPAG_PAGAMENTO_DEBITO";
	public static final String CAPTIPPAG_PAGAMENTO_DINHEIRO = "CAPTIPPAG_PAGAMENTO_DINHEIRO";
	public static final String CAPTIPPAG_TITLE = "CAPTIPPAG_TITLE";
	/**
	 * Ten CAPTIPTAXDET_ labels, nine options plus a TITLE, each value equal to its name.
	 */
	public static final String CAPTIPTAXDET_EMISSAO_HABILITACAO = "CAPTIPTAXDET_EMISSAO_HABILITACAO";
	public static final String CAPTIPTAXDET_TAXA_CARRO_ZERO_KM = "CAPTIPTAXDET_TAXA_CARRO_ZERO_KM";
	public static final String CAPTIPTAXDET_TAXA_EMISSAO_CNH = "CAPTIPTAXDET_TAXA_EMISSAO_CNH";
	public static final String CAPTIPTAXDET_TAXA_EXAME_APTIDAO = "CAPTIPTAXDET_TAXA_EXAME_APTIDAO";
	public static final String CAPTIPTAXDET_TAXA_EXAME_MEDICO = "CAPTIPTAXDET_TAXA_EXAME_MEDICO";
	public static final String CAPTIPTAXDET_TAXA_EXAME_PRATICO = "CAPTIPTAXDET_TAXA_EXAME_PRATICO";
	public static final String CAPTIPTAXDET_TAXA_EXAME_PSICOLOGICO = "CAPTIPTAXDET_TAXA_EXAME_PSICOLOGICO";
	public static final String CAPTIPTAXDET_TAXA_RENOVACAO_CNH = "CAPTIPTAXDET_TAXA_RENOVACAO_CNH";
	public static final String CAPTIPTAXDET_TAXA_SEGUNDA_VIA_CNH = "CAPTIPTAXDET_TAXA_SEGUNDA_VIA_CNH";
	public static final String CAPTIPTAXDET_TITLE = "CAPTIPTAXDET_TITLE";
	public static final String CAPVAL1PAR_1PARCELA = "CAPVAL1PAR_ 1PARCELA";
	public static final String CAPVAL1PAR_VALOR = "CAPVAL1PAR_VALOR";
	public static final String CAPVAL1PAR_VALOR_INVALIDO = "CAPVAL1PAR_VALOR_INVALIDO";
	/**
	 * Seven CAPVALCREDIG_ labels, each value equal to its name. VALORES and VALORES_VARIAVEIS come
	 * before VALOR_COMPRA because E sorts before underscore.
	 */
	public static final String CAPVALCREDIG_ATE = "CAPVALCREDIG_ATE";
	public static final String CAPVALCREDIG_BONUS = "CAPVALCREDIG_BONUS";
	public static final String CAPVALCREDIG_OPERADORA = "CAPVALCREDIG_OPERADORA";
	public static final String CAPVALCREDIG_VALOR = "CAPVALCREDIG_VALOR";
	public static final String CAPVALCREDIG_VALORES = "CAPVALCREDIG_VALORES";
	public static final String CAPVALCREDIG_VALORES_VARIAVEIS = "CAPVALCREDIG_VALORES_VARIAVEIS";
	public static final String CAPVALCREDIG_VALOR_COMPRA = "CAPVALCREDIG_VALOR_COMPRA";
	/**
	 * Two more CAPVALDOC_ labels, split from the earlier ones by the sort.
	 */
	public static final String CAPVALDOC_DOC_VALUE = "CAPVALDOC_DOC_VALUE";
	public static final String CAPVALDOC_VALOR_NAO_INFORMADO = "CAPVALDOC_VALOR_NAO_INFORMADO";
	public static final String CAPVALMUL_TITLE = "CAPVALMUL_TITLE";
	/**
	 * CAPVALPAR_ has an entry value and an invalid-value label.
	 */
	public static final String CAPVALPAR_VALOR_ENTRADA = "CAPVALPAR_VALOR_ENTRADA";
	public static final String CAPVALPAR_VALOR_INVALIDO = "CAPVALPAR_VALOR_INVALIDO";
	/**
	 * EXICONTEL_ and EXIDADCAN_ labels, each value equal to its name.
	 */
	public static final String EXICONTEL_MSG_CONFIRMACAO = "EXICONTEL_MSG_CONFIRMACAO";
	public static final String EXIDADCAN_DADOS_OPERACAO = "EXIDADCAN_DADOS_OPERACAO";
	public static final String EXIDADCAN_OPERACAO_CANCELADA = "EXIDADCAN_OPERACAO_CANCELADA";
	/**
	 * Five LEITAXSER_ labels. EXCEDE_TAXA1 and EXCEDE_TAXA2 are separate from EXCEDE_TAXA_SERVICO.
	 */
	public static final String LEITAXSER_EXCEDE_TAXA1 = "LEITAXSER_EXCEDE_TAXA1";
	public static final String LEITAXSER_EXCEDE_TAXA2 = "LEITAXSER_EXCEDE_TAXA2";
	public static final String LEITAXSER_EXCEDE_TAXA_SERVICO = "LEITAXSER_EXCEDE_TAXA_SERVICO";
	public static final String LEITAXSER_TAXA_SERVICO = "LEITAXSER_TAXA_SERVICO";
	public static final String LEITAXSER_TAXA_SERVICO_VALOR = "LEITAXSER_TAXA_SERVICO_VALOR";
	/**
	 * Nine RECINFABA_ error labels follow, each value equal to its name.
	 */
	public static final String RECINFABA_ERROR_ABASTECENDO = "RECINFABA_ERROR_ABASTECENDO";
	public static final String RECINFABA_ERROR_AUTORIZADO = "RECINFABA_ERROR_AUTORIZADO";
	public static final String RECINFABA_ERROR_AUTORIZADO_SELECIONADO_PRE_VALIDACAO1 = "RECINFABA_ERROR_AUTORIZADO_SELECIONADO_PRE_VALIDACAO1";
	public static final String RECINFABA_ERROR_AUTORIZADO_SELECIONADO_PRE_VALIDACAO2 = "RECINFABA_ERROR_AUTORIZADO_SELECIONADO_PRE_VALIDACAO2";
	public static final String RECINFABA_ERROR_BLOQUEADO = "RECINFABA_ERROR_BLOQUEADO";
	public static final String RECINFABA_ERROR_DEFAULT = "RECINFABA_ERROR_DEFAULT";
	/**
	 * These two numbered labels end in 1 and 2 without an underscore, like the
	 * AUTORIZADO_SELECIONADO pair above.
	 */
	public static final String RECINFABA_ERROR_PRE_VALIDACAO_FUSION_OFFLINE1 = "RECINFABA_ERROR_PRE_VALIDACAO_FUSION_OFFLINE1";
	public static final String RECINFABA_ERROR_PRE_VALIDACAO_FUSION_OFFLINE2 = "RECINFABA_ERROR_PRE_VALIDACAO_FUSION_OFFLINE2";
	public static final String RECINFABA_ERROR_PRE_VALIDACAO_SELECIONADO_AUTORIZACAO = "RECINFABA_ERROR_PRE_VALIDACAO_SELECIONADO_AUTORIZACAO";
	/**
	 * Last entry. Its value equals its name, and its name sorts after every other name in the
	 * alphabetical block.
	 */
	public static final String VALVALCAN_INVALID_VALUE = "VALVALCAN_INVALID_VALUE";
}
