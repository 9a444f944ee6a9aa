package br.com.renvafen.smartpos.sdk

import android.content.Intent
import br.com.renvafen.smartpos.sdk.RenvaFen.FinancialType
import br.com.renvafen.smartpos.sdk.RenvaFen.Parameters
import br.com.renvafen.smartpos.sdk.RenvaFen.Transactions

/**
 * Interpreta a resposta da Linx PaySmart a partir do resultado do onActivityResult() depois de
 * realizar a transação através do método startTransaction().
 */
class RenvaFenResponse(private val data: Intent) {

    /** Código do resultado da transação realizada.
     *  Retorna o valor 11 caso o Intent não traga o código.
     */
    val resultCode: Int
        get() = data.getStringExtra(Parameters.RESULT_CODE.value)?.toInt() ?: 11

    /** Tipo da transação realizada. */
    val type: Transactions
        get() = data.getStringExtra(Parameters.CODIGO_TRANSACAO.value)?.toInt()?.let { integer ->
            RenvaFen.Transactions.fromInt(integer)
        } ?: RenvaFen.Transactions.DEFAULT

    /** Retorna o código da transação realizada. */
    val transactionCode: Int
        get() = data.getStringExtra(Parameters.CODIGO_TRANSACAO.value)?.toInt() ?: 0

    /** Retorna o valor da transação realizada. */
    val transactionAmount: String?
        get() = data.getStringExtra(Parameters.VALOR_TRANSACAO.value)

    /** Retorna o valor do desconto da transação realizada. */
    val transactionDiscount: String?
        get() = data.getStringExtra(Parameters.VALOR_DESCONTO.value)

    /** Retorna o Código de Autorização da transação realizada. */
    val authorizationCode: String?
        get() = data.getStringExtra(Parameters.CODIGO_AUTORIZACAO.value)

    /** Retorna o NSU (Número Sequencial Único) da transação realizada. */
    val nsu: String?
        get() = data.getStringExtra(Parameters.NSU.value)

    /** Retorna o NSU da autorizadora. */
    val authorizerNsu: String?
        get() = data.getStringExtra(Parameters.NSU_REDE.value)

    /** Nome da bandeira utilizada na transação. */
    val brand: String?
        get() = data.getStringExtra(Parameters.NOME_BANDEIRA.value)?.trim()

    /** Retorna o código identificador de bandeira utilizada na transação. */
    val brandCode: String?
        get() = data.getStringExtra(Parameters.CODIGO_BANDEIRA.value)

    /** Nome da operadora utilizada na transação. */
    val brandOperator: String?
        get() = data.getStringExtra(Parameters.NOME_OPERADORA.value)?.trim()

    /** Retorna o código identificador da operadora utilizada na transação. */
    val brandOperatorCode: String?
        get() = data.getStringExtra(Parameters.CODIGO_OPERADORA.value)

    /** Retorna o código de resposta para a transação realizada. */
    val responseCode: String?
        get() = data.getStringExtra(Parameters.CODIGO_RESPOSTA.value)

    /** Comprovante impresso da transação realizada. */
    val receipt: String?
        get() = data.getStringExtra(Parameters.COMPROVANTE.value)

    /** Comprovante reduzido da transação realizada. */
    val abbreviatedReceipt: String?
        get() = data.getStringExtra(Parameters.COMPROVANTE_REDUZIDO.value)

    /** Parte do comprovante referente ao cliente da transação realizada. */
    val customerSalesReceipt: String?
        get() = data.getStringExtra(Parameters.COMPROVANTE_CLIENTE.value)

    /** Parte do comprovante referente ao estabelecimento da transação realizada. */
    val storeSalesReceipt: String?
        get() = data.getStringExtra(Parameters.COMPROVANTE_ESTABELECIMENTO.value)

    /** Descrição do erro da transação realizada. */
    val errorMessage: String?
        get() = data.getStringExtra(Parameters.MENSAGEM_ERRO.value)

    /** Recupera o nome do portador do cartão. */
    val cardHolderName: String?
        get() = data.getStringExtra(Parameters.NOME_PORTADOR_CARTAO.value)

    /** Recupera a validade do cartão. */
    val cardValidity: String?
        get() = data.getStringExtra(Parameters.VALIDADE_CARTAO.value)

    /** Recupera o número do cartão. */
    val cardNumber: String?
        get() = data.getStringExtra(Parameters.NUMERO_CARTAO.value)

    /** Recupera os dados de saída. */
    val especialData: String?
        get() = data.getStringExtra(Parameters.DADOS_SAIDA.value)

    /** Retorna o código da bandeira pra consulta no SEFAZ. */
    val brandCodeSefaz: String?
        get() = data.getStringExtra(Parameters.CODIGO_BANDEIRA_SAFAZ.value)

    /** Quantidade de parcelas. Retorna 0 caso não seja informada. */
    val installment: Int
        get() = data.getStringExtra(Parameters.NUMERO_PARCELAS.value)?.trim()?.toInt() ?: 0

    /** Código da Adquirente em que a transação fora realizada. */
    val acquirerCode: String?
        get() = data.getStringExtra(Parameters.CODIGO_REDE.value)

    /** Tipo de financiamento realizado. */
    val financialType: FinancialType?
        get() = data.getStringExtra(Parameters.TIPO_FINANCIAMENTO.value)?.let { code ->
            RenvaFen.FinancialType.fromString(code)
        }

    /** Código da empresa. */
    val companyCode: String?
        get() = data.getStringExtra(Parameters.NUMERO_EMPRESA.value)

    /** Código da loja. */
    val storeCode: String?
        get() = data.getStringExtra(Parameters.NUMERO_LOJA.value)

    /** Código do ponto de venda. */
    val pointOfSale: String?
        get() = data.getStringExtra(Parameters.NUMERO_PDV.value)

    /** Tipo de operação da transação realizada. */
    val operationType: String?
        get() = data.getStringExtra(Parameters.TIPO_OPERACAO.value)

    /** ID da transação. */
    val transactionId: String?
        get() = data.getStringExtra(Parameters.TRANSACTION_ID.value)

    /** Versão do SDK suportada pela PaySmart. Retorna 1 caso não seja informada. */
    @get:JvmName("getSDKVersionSupported")
    val sdkVersionSupported: Int
        get() = data.getIntExtra(Parameters.SDK_VERSION_SUPPORTED.value, 1)

    /**
     * Retorna o parâmetro desejado a partir da [String] em forma de requisição.
     * Caso o parâmetro não seja encontrado, retorna null.
     *
     * @param parameterType as [String], provavelmente um dos [Parameters].
     *
     * @return Um [String] correspondente ao [parameterType] informado. Pode ser nulo.
     */
    fun getParameter(parameterType: String?): String? {
        // Reads from the wrapped Intent on every call, so nothing is cached. Only extras stored as
        // strings come back; a key holding another type yields null.
        return this.data.getStringExtra(parameterType)
    }

    /**
     * Retorna o parâmetro desejado a partir da enumeração em forma de requisição.
     * Caso o parâmetro não seja encontrado, retorna null.
     *
     * @param parameters as [Parameters].
     *
     * @return Um [String] correspondente ao [parameters] informado. Pode ser nulo.
     */
    fun getParameter(parameters: RenvaFen.Parameters): String? {
        // Looks up the enum's value as the extra key, just as getParameter(parameters.value)
        // would.
        return this.data.getStringExtra(parameters.value)
    }

    /**
     * The Intent passed in is kept by reference, so the getters always reflect its current extras
     * rather than a snapshot taken at creation.
     */
    companion object {
        /**
         * Retorna um objeto [RenvaFenResponse] com a interpretação final da resposta recebida da
         * PaySmart a partir do resultado do onActivityResult() depois de realizar a transação
         * através do método startTransaction().
         */
        @JvmStatic
        fun create(data: Intent): RenvaFenResponse {
            // Only wraps the Intent, with no parsing or validation. A malformed numeric extra
            // surfaces later, when the matching getter is read.
            return RenvaFenResponse(data)
        }
    }
}
