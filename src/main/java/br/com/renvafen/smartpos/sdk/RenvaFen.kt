/*
 * Maps the SDK's symbolic constants to the raw values exchanged with the payment app: URI strings,
 * integer transaction codes, financing type strings and parameter key names. Each enum's companion
 * object fills a reverse lookup map once, when the enum is first initialised, by walking
 * `entries`, and later lookups only read that map. Lookups match the raw value exactly, and any
 * value not declared here yields null rather than an exception. Converting in both directions
 * means reading the enum's property one way and calling its companion lookup the other.
 */
package br.com.renvafen.smartpos.sdk

import java.util.concurrent.ConcurrentHashMap

interface RenvaFen {

    enum class URI(val uri: String) {
        CREDIT("renvafen://payment/credit"),
        DEBIT("renvafen://payment/debit"),
        VOUCHER("renvafen://payment/voucher"),
        CANCELLATION("renvafen://payment/cancellation"),
        REPRINT("renvafen://payment/reprint"),
        QRCODE("renvafen://payment/qrcode"),
        TRANSACTION("renvafen://transaction/code"),
        REPRINT_TRANSACTION("renvafen://transaction/reprint"),
        GET_TRANSACTION("renvafen://transaction/get"),
        CONFIRM("renvafen://payment/confirm"),
        REVERSAL("renvafen://payment/reversal"),
        FINALIZE("renvafen://payment/finalize"),
        ACTIVACTION("renvafen://adm/activation"),
        RESET_TABLE_LOAD("renvafen://adm/resettableload");
        companion object {
            /**
             * Keyed by the URI string. The map is filled once in `init` and afterwards only read.
             * If two constants shared a string, the one later in `entries` would win, but every
             * string declared here is distinct.
             */
            private val STRING_TO_ENUM: MutableMap<String, URI> = ConcurrentHashMap()
            init {
                for (uri in entries) {
                    STRING_TO_ENUM[uri.uri] = uri
                }
            }
            @JvmStatic
            fun fromString(value: String): URI? = STRING_TO_ENUM[value]
        }
    }

    /**
     * The codes are not contiguous: 29, 35, 38 to 47 and many higher values are absent. `fromInt`
     * returns null for them, so `fromInt(29)` is null while `fromInt(1202)` gives `CONFIRMACAO`.
     * `DEFAULT` occupies 0, so a code of 0 resolves to a constant rather than null.
     */
    enum class Transactions(val code: Int) {
        DEFAULT(0),
        CARTAO_CREDITO(1),
        CARTAO_DEBITO(2),
        CANCELAMENTO(3),
        VOUCHER(4),
        REIMPRESSAO(5),
        PRE_AUTORIZACAO(6),
        CONSULTA_PARCELAS(7),
        PRIVATE_LABEL(8),
        CONSULTA_PRIVATE_LABEL(9),
        CONFIRMA_PRE_AUT(10),
        SAQUE(11),
        FECHAMENTO(12),
        RECARGA_CELULAR(13),
        PARAM_RECARGA_CELULAR(14),
        PAGAMENTO_CONTAS(15),
        ATIVACAO_POS(16),
        CONSULTA_LOJA_DTEF(17),
        CARGA_OPERADORES(18),
        PROMOCAO_ACUMULO_PONTOS(19),
        PROMOCAO_RESGATE_PONTOS(20),
        PROMOCAO_SALDO_PONTOS(21),
        ABERTURA_TURNO(22),
        PROMOCAO_ESTORNO_PONTOS(23),
        RESGATE_PREMIO(24),
        CARTAO_FROTA(25),
        SOLICITACAO_CARTAO(26),
        PRIMEIRA_COMPRA(27),
        PROMOCAO_CADASTRO(28),
        CREDIARIO(30),
        CONSULTA_PONTOS(31),
        ESTORNO_PONTOS(32),
        CADASTRO_CONSUMIDOR(33),
        CADASTRAMENTO_SENHA(34),
        ESTORNO_PREAUT(36),
        PAGAMENTO_FATURA(37),
        QR_CODE(48),
        RESET_CARGA_TABELAS(118),
        ESPECIAL_COLETA_INFORMACAO_PINPAD(121),
        CONSULTA_SALDO(150),
        RESGATE_CREDITO(151),
        GERENCIAL(152),
        CONSULTA_TRANSACAO(900),
        PRINT_POS(901),
        CONFIRMACAO(1202),
        DESFAZIMENTO(1402),
        FINALIZAR_TRANSACAO(9999);

        companion object {
            private val INT_TO_ENUM: MutableMap<Int, Transactions> = ConcurrentHashMap()
            init {
                for (transaction in entries) {
                    // Every code here is distinct, so each constant gets its own map slot and none
                    // is overwritten.
                    INT_TO_ENUM[transaction.code] = transaction
                }
            }
            @JvmStatic
            fun fromInt(code: Int): Transactions? = INT_TO_ENUM[code]
        }
    }

    /**
     * The `dtef` values are the single-digit strings "0" to "3". Matching is exact, so "4", "01"
     * or " 1" all return null from `fromString`.
     */
    enum class FinancialType(val dtef: String) {
        ONE_INSTALLMENT("0"),
        ISSUER("1"),
        MERCHANT("2"),
        PRE_DATED("3");
        companion object {
            private val stringToEnum: MutableMap<String, FinancialType> = ConcurrentHashMap()
            init {
                for (type in entries) {
                    stringToEnum[type.dtef] = type
                }
            }
            @JvmStatic
            fun fromString(value: String): FinancialType? = stringToEnum[value]
        }
    }


    /**
     * `ignoreTransactionScope` defaults to false. It is set to true only for seven keys: `PDV`,
     * `LOJA`, `ESTABELECIMENTO`, `NUMERO_PDV`, `NUMERO_LOJA`, `NUMERO_EMPRESA` and
     * `CNPJ_AUTOMACAO`. The enum itself only stores the flag and never reads it.
     */
    enum class Parameters(val value: String, val ignoreTransactionScope: Boolean = false) {
        RESULT_CODE("ResultCode"),
        CODIGO_TRANSACAO("CodigoTransacao"),
        CODIGO_RESPOSTA("CodigoResposta"),
        COMPROVANTE("Comprovante"),
        NSU("NSU"),
        NSU_REDE("NSURede"),
        NSU_TRANSACAO("NSUTransacao"),
        CODIGO_REDE("CodigoRede"),
        CODIGO_BANDEIRA("CodigoBandeira"),
        CODIGO_AUTORIZACAO("CodigoAutorizacao"),
        INDICE_CODIGO_REDE("IndiceCodigoRede"),
        INDICE_CODIGO_BANDEIRA("IndiceCodigoBandeira"),
        NUMERO_CARTAO("NumeroCartao"),
        TIPO_OPERACAO("TipoOperacao"),
        TIPO_FINANCIAMENTO("TipoFinanciamento"),
        NUMERO_PARCELAS("NumeroParcelas"),
        VALOR_PARCELA("ValorParcela"),
        CODIGO_PRODUTO_CIELO("CodigoProdutoCielo"),
        COMPROVANTE_REDUZIDO("ComprovanteReduzido"),
        COMPROVANTE_CLIENTE("ComprovanteCliente"),
        COMPROVANTE_ESTABELECIMENTO("ComprovanteEstabelecimento"),
        DATA_FISCAL("DataFiscal"),
        HORA_FISCAL("HoraFiscal"),
        CNPJ_REDE("CNPJRede"),
        VALOR_DESCONTO("ValorDesconto"),
        NOME_BANDEIRA("NomeBandeira"),
        CNPJ_LOJA("CNPJLoja"),
        VALOR_TRANSACAO("ValorTransacao"),
        CUPOM_FISCAL("CupomFiscal"),
        NOME_APLICACAO("NomeAplicacao"),
        MENSAGEM_ERRO("MensagemErro"),
        TIPO_INTERFACE("TipoInterface"),
        TRANSACAO_EM_ANDAMENTO("TransacaoEmAndamento"),
        NUMERO_CONTROLE("NumeroControle"),
        EMAIL("EMail"),
        VALOR_PAGO("ValorPago"),
        PDV("NUMPDV", true),
        LOJA("NUMLOJA", true),
        ESTABELECIMENTO("NUMESTAB", true),
        NUMERO_PDV("NumeroPDV", true),
        NUMERO_LOJA("NumeroLoja", true),
        NUMERO_EMPRESA("NumeroEmpresa", true),
        CPF_CLIENTE("CPFCliente"),
        /**
         * The constant name and its key text are spelled differently here, and lookups go only by
         * the key text "CodigoBandeiraSefaz".
         */
        CODIGO_BANDEIRA_SAFAZ("CodigoBandeiraSefaz"),
        TRATAR_DESFAZIMENTO("TratarDesfazimento"),
        PERMITE_SALDO_VOUCHER("PermiteSaldoVoucher"),
        /**
         * As with several other entries, the key "PermiteDigitadoCartaoPresente" does not follow
         * the constant name. Callers building or parsing payloads must use the string value, not
         * the enum name.
         */
        PERMITE_DIGITACAO_CARTAO_PRESENTE("PermiteDigitadoCartaoPresente"),
        PARAMETROS_ADICIONAIS_AUTOMACAO("ParametrosAdicionaisAutomacao"),
        TRATAR_QUEDA_ENERGIA("TratarQuedaEnergia"),
        NOME_PORTADOR_CARTAO("NomePortadorCartao"),
        VALIDADE_CARTAO("ValidadeCartao"),
        CODIGO_OPERADORA("CodigoOperadora"),
        NOME_OPERADORA("NomeOperadora"),
        /**
         * The key is "AtualizacaoTabelasNaTrocaPinpad", so
         * `fromString("AtualizaTabelasNaTrocaPinpad")` returns null.
         */
        ATUALIZA_TABELAS_NA_TROCA_PINPAD("AtualizacaoTabelasNaTrocaPinpad"),
        PAGAMENTO_POR_CPF("PagamentoPorCPF"),
        CPF_TITULAR_DEPENDENTE("CPFTitularOuDependente"),
        CNPJ_AUTOMACAO("CNPJAutomacao", true),
        CNPJ_SOFTWARE_HOUSE("CNPJSoftwareHouse"),
        VERSAO_APLICACAO("VersaoAplicacao"),
        PINPAD_ATIVO("PinPadAtivo"),
        REFERENCIA("Referencia"),
        DADOS_ENTRADA("TransacaoEspecialDadosEntrada"),
        DADOS_SAIDA("TransacaoEspecialDadosSaida"),
        DATA_TRANS_ORIGEM("DataTransacaoOrigem"),
        ENVIRONMENT("environment"),
        AUTOMATIC_CONFIRMATION("AutomaticConfirmation"),
        AUTOMATIC_PRINTING("AutomaticPrinting"),
        TRANSACTION_ID("TransactionId"),
        ORDER_ID("orderId"),
        SDK_PROTOCOL_VERSION("SdkProtocolVersion"),
        SDK_VERSION_SUPPORTED("SdkVersionSupported"),
        SENDING_RECEIPTS_SMS("SendingReceiptsSms"),
        ORIGIN("origin"),
        RENVAFEN_SKIN("RENVAFEN_SKIN");

        companion object {
            private val STRING_TO_ENUM: MutableMap<String, Parameters> = ConcurrentHashMap()

            init {
                // The map is filled by key text. Because all key strings shown are distinct, each
                // of the constants is reachable through `fromString`.
                entries.forEach { STRING_TO_ENUM[it.value] = it }
            }

            /**
             * Case-sensitive: "environment", "orderId" and "origin" are lower camel case while
             * "RENVAFEN_SKIN" is upper case, so callers must pass the exact spelling or get null.
             */
            @JvmStatic
            fun fromString(value: String): Parameters? = STRING_TO_ENUM[value]
        }
    }

}
