/*
 * Holds the fixed identifiers for exchanging data with D-TEF: two pairs of string values that pick
 * a pinpad model and a connection kind, and a long list of integer parameter codes, one number per
 * name. Fields of an interface are implicitly public static final, so each code is a compile-time
 * constant that Java copies into every class using it, and a changed number only reaches those
 * callers once they are recompiled. The codes are neither sorted nor contiguous, and none of the
 * listed numbers repeats; a new entry should keep it that way so two names never share one key.
 */
package com.belrelia.dtefmobile.provider.dtef;

/**
 * Parâmetros do D-TEF
 */
@SuppressWarnings("WeakerAccess")
public interface DTefParameter {

    /**
     * The model values are strings, not ints, so compare them with equals rather than ==; only "0"
     * and "1" are defined here.
     */
    String PINPAD_MODELO_DEFAULT = "0"; // Modelo padrão
    String PINPAD_MODELO_ADYEN = "1"; // Modelo Adyen


    /**
     * These three-letter strings are values, while P_CONEXAO_PINPAD further down is an int code,
     * so the two kinds are not interchangeable.
     */
    String PINPAD_CONEXAO_USB = "USB"; // Conexão externa por USB
    String PINPAD_CONEXAO_BLUETOOTH = "BTH"; // Conexão externa por Bluetooth

    int P_NUMERO_CARTAO                             = 2;
    int P_VALIDADE_CARTAO                           = 3;


    /**
     * Declaration order is not numeric order: the first installment's value is 7 and its date is
     * 9, so always refer to a code by name, never by position.
     */
    int P_TIPO_PARCELAMENTO = 5;
    int P_NUMERO_PARCELAS   = 6;
    int P_DATA_PARCELA1     = 9;
    int P_VALOR_PARCELA1    = 7;

    int P_VALOR_ENTRADA                             = 21;
    int P_CODIGO_PRODUTO                            =20;
    int P_NUMERO_AUTORIZACAO                        = 51;
    int P_NUMERO_DOC_REDE_AUTORIZADORA              = 160;

    int P_NUMERO_REDE_AUTORIZADORA                  = 159;

    int P_CUPOM_TEF                                 = 162;

    int P_CNPJ_REDE                                 = 305;

    /**
     * The codes run from 2 up past 1000 with large gaps, for example 885 and 887 here next to 98
     * below, so nothing here fits a dense array indexed by code.
     */
    int P_DELAY_LEITURA_CTLS                        = 885;
    int P_PERMITE_ENTRADA_DIGITADA                  = 887;

    int P_CPF_CLIENTE                               = 98;
    int P_HODOMETRO                                 = 124;
    int P_MATRICULA_FROTA                           = 125;
    int P_BOBINOMETRO                               = 320;
    int P_CARTAO_PREPAGO                            = 318;


    int P_DATA_AGENDAMENTO                          = 26;


    int P_CODIGO_REDE                               = 161;
    int P_CODIGO_REDE_TERCEIRO                      = 300;
    int P_CODIGO_BANDEIRA_TERCEIRO                  = 301;


    int P_CODIGO_BANDEIRA_REDE                      = 303;
    int P_CODIGO_TEF_TERCEIRO                       = 304;

    int P_CODIGO_BANDEIRA                           = 142;

    int P_CUPOM_REDUZIDO                            = 302;

    int P_CUPOM_VIA1                                = 306;
    int P_CUPOM_VIA2                                = 307;

    int P_METODO_PAGAMENTO_QR                       = 288;
    int P_JSON_RESPOSTA_DADOS_ADICIONAIS_QR         = 289;


    int P_CODIGO_PSP                                = 283;

    int P_PLANOS_PAGAMENTO                          = 285;
    int P_PLANO                                     = 17;
    int P_HORIMETRO                                 = 250;

    //CONFIGS DE COMUNICACAO E IDENTIFICACAO
    int P_INFO_SERLNO                               = 82;
    int P_INFO_IMEI_SIM_1                           = 330;
    int P_INFO_IMEI_SIM_2                           = 331;
    int P_INFO_CHIP_SCID                            = 90;
    int P_HOSTNAME_PIX                              = 282;

    int P_LITROS_ABASTECIMENTO                      = 126;
    int P_LISTA_PRODUTOS_ABASTECIMENTO              = 235;
    int P_TIPO_ABASTECIMENTO                        = 128;
    int P_PLACA_VEICULO                             = 127;

    int P_INFO_INSTALACAO_CLIENT = 280;

    int P_ID_PIX = 281;

    int P_JSON_INTEGRACAO_QR_IN = 286;
    int P_JSON_INTEGRACAO_QR_OUT = 290;

    int P_PINPAD_INTERNO_POS = 896;

    int P_TIPO_COMUNICACAO_SERVIDOR = 895;

    int P_VALOR_LITRO          = 130;

    int P_CONEXAO_PINPAD = 1009; //Conexão do pinpad

    int P_TIPO_PRODUTO_FROTA   = 129;

    int P_PAGAMENTO_POR_CPF                         = 212;
    int P_DOC_TITULAR_OU_DEPENDENTE                 = 213;
    int P_TOKEN_OPERACAO                            = 351;
    int P_NOME_OPERADORA                            = 209;
    /**
     * These three consecutive codes, 184 to 186, and the four barcode blocks 187 to 190 further
     * down form one unbroken run that ends after P_VALIDA_DIGITO (182) and P_INDICADOR_DIGITACAO
     * (183).
     */
    int P_VALIDA_TITULO_DIGITADO_1                  = 184;
    int P_VALIDA_TITULO_DIGITADO_2                  = 185;
    int P_VALIDA_TITULO_DIGITADO_3                  = 186;
    int P_CODIGO_OPERADORA                          = 122;
    int P_END_TO_END_ID                             = 287;
    int P_CNPJ_AUTOMACAO                            = 902;
    int P_NOME_PSP                                  = 284;
    int P_CODIGO_BANDEIRA_SEFAZ                     = 907;

    int P_MSG_IDLE_PINPAD = 1013;
    int P_CODIGO_BANDEIRA_AUTOMACAO = 1012;

    int P_INDICADOR_DIGITACAO = 183;
    int P_DADOS_TRANSACAO_ESPECIAL = 904;
    int P_PERMITE_SALDO_VOUCHER = 207;
    int P_NUM_EMPRESA = 997;
    int P_NUM_LOJA = 998;
    int P_NUM_TERMINAL = 999;
    /**
     * Codes 1010 and 1011 are separate keys from P_NUMERO_CARTAO (2) and P_VALIDADE_CARTAO (3), so
     * a value stored under one pair is never read back through the other.
     */
    int P_NUMERO_CARTAO_AUTOMACAO = 1010;    //Numeros do cartao na transacao via automacao
    int P_VALIDADE_CARTAO_AUTOMACAO = 1011; //Data de validade do cartao na transacao via automacao
    int P_NOME_REDE = 211;
    int P_NOME_BANDEIRA = 208;
    int P_VERSAO_AUTOMACAO = 215;
    /**
     * Código de barras
     */
    int P_CODIGO_BARRAS = 181;

    /**
     * Bloco 1 código de barras
     */
    int P_CODIGO_BARRAS_BLOCO1 = 187;

    /**
     * Bloco 2 código de barras
     */
    int P_CODIGO_BARRAS_BLOCO2 = 188;

    /**
     * Bloco 3 código de barras
     */
    int P_CODIGO_BARRAS_BLOCO3 = 189;

    /**
     * Bloco 4 código de barras
     */
    int P_CODIGO_BARRAS_BLOCO4 = 190;

    /**
     * Indica se o dígito do código deve ser validado
     */
    int P_VALIDA_DIGITO = 182;

    /**
     * P_DATA_TRANSACAO (172) and P_DATA_TRANS_ORIGEM (1006) are distinct keys, so each holds its
     * own date.
     */
    int P_DATA_TRANSACAO = 172;
    int P_DATA_TRANS_ORIGEM = 1006;

    //Parâmetros usados na transação SPLIT
    int P_JSON_SPLIT_PAGAMENTO = 316;

    int P_NOME_EXECUTAVEL_AUTOMACAO = 214;

    // Modelo do pinpad
    int P_MODELO_PINPAD = 1007;

    // Número de série do pinpad
    int P_SERIAL_PINPAD = 1008;

    // Tipo de conexão
    int P_TIPO_CONEXAO = 332;

    int P_NSU_DADOS_ADM = 321;

    int P_ATUALIZA_TABELAS_NA_TROCA_PINPAD = 897;

    int P_TIPO_TRANSACAO_CANCELAMENTO = 1003; //Tipo da transação de cancelamento

    int P_MENSAGEM_ERRO = 899;

    int P_GETINFO_PINPAD = 903;

    int P_CODIGO_RESPOSTA = 260;

    int P_NSU_REDE_ADICIONAL = 906;
    int P_NOME_PORTADOR = 908;
    int P_VALOR_DESCONTO = 905;

    int P_OPERACAO_SERIAL_PDV = 323;

    int P_TRATAR_DESFAZIMENTO = 898;

    /**
     * P_NSU (170) is separate from P_NSU_DADOS_ADM (321) and P_NSU_REDE_ADICIONAL (906); all three
     * are independent keys.
     */
    int P_NSU = 170;
}
