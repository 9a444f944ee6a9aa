package br.com.renvafen.smartpos.sdk

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import br.com.renvafen.smartpos.sdk.RenvaFen.FinancialType
import br.com.renvafen.smartpos.sdk.RenvaFen.Parameters
import br.com.renvafen.smartpos.sdk.RenvaFen.Transactions

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Gathers string parameters for one transaction type. build() then turns them into a view Intent
 * whose URI is chosen from that type.
 */
class RenvaFenRequestBuilder(private val transactions: Transactions) {
    /**
     * Every parameter is stored as a String under its key. Setting the same key again keeps only
     * the last value.
     */
    private val bundle: Bundle = Bundle()

    init{
        // The transaction code is written first, so build() and the key it sends always start from
        // the constructor's transaction.
        withParameter(Parameters.CODIGO_TRANSACAO, transactions.code)
        withParameter(Parameters.SDK_PROTOCOL_VERSION, PROTOCOL_VERSION)
        // Sent as "0" on every request. A caller can override it with withParameter(String,
        // String), because a later put under the same key replaces the value.
        withParameter("PERMITE_DIGITACAO_NUMERO_CARTAO", "0")

        // Confirmation and printing are on by default and stored as "1". Calling the setters with
        // false afterwards overwrites them.
        withAutomaticConfirmation(true)
        withAutomaticPrinting(true)
    }

    /**
     *  Define um id para a transação efetuada pela a aplicação integrada ao RenvaFen.
     */
    fun withTransactionId(value: String) = apply { withParameter(Parameters.TRANSACTION_ID, value) }

    /**
     * Define o número do pedido para a transação que será efetuada pelo aplicativo de integração.
     */
    fun withOrderId(value: String) = apply { withParameter(Parameters.ORDER_ID, value) }

    /**
     * Define o valor total da transação, em unidades monetárias BigDecimal.
     */
    fun withAmount(value: BigDecimal) = apply { withParameter(Parameters.VALOR_TRANSACAO, value) }

    /**
     * Define o valor total da transação, em unidades monetárias.
     */
    fun withAmount(value: Double) = apply { withParameter(Parameters.VALOR_TRANSACAO, value) }

    /**
     * Define o número do CPF do cliente.
     */
    fun withCpf(value: String?) = apply { withParameter(Parameters.CPF_CLIENTE, value) }

    /**
     * Define um nome para o aplicativo no qual está acessando o serviço do RenvaFen.
     */
    fun withApplicationName(value: String?) = withParameter(Parameters.NOME_APLICACAO, value)

    /**
     *  Define numeração do cupom fiscal.
     */
    fun withBillOfSale(value: String?) = withParameter(Parameters.CUPOM_FISCAL, value)

    /**
     * Especifica a data da venda.
     */
    fun withDateOfSale(value: String?) = apply { withParameter(Parameters.DATA_FISCAL, value) }

    /**
     * Define a hora da venda como hhmmss (hora, minuto e segundos).
     */
    fun withHourOfSale(value: String?) = apply { withParameter(Parameters.HORA_FISCAL, value) }

    /**
     * Habilita ou desabilita o uso de pinpad em transações.
     * @param value
     */
    fun withEnablePinpad(value: Boolean) = apply { withParameter( Parameters.PINPAD_ATIVO, if(value) "1" else "0" )}

    /**
     * Especifica data e hora da venda em um formato único.
     * @param date
     */
    fun withDateAndHourOfSale(date: Date): RenvaFenRequestBuilder{
        // One formatter is reused, with applyPattern switching it from an 8-digit year-month-day
        // to 6-digit 24-hour time. Both parts use the device's default time zone.
        val dateFormat =  SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        withDateOfSale(dateFormat.format(date))

        dateFormat.applyPattern("HHmmss")
        withHourOfSale(dateFormat.format(date))

        return this
    }

    /**
     * Especifica dados especiais de entrada da transação.
     */
    fun withEspecialData(value: String?) = apply { withParameter(Parameters.DADOS_ENTRADA, value)}

    /**
     * Define o número de parcelas da transação como [Int].
     *
     */
    fun withInstallment(value: Int): RenvaFenRequestBuilder { withParameter(Parameters.NUMERO_PARCELAS, value); return this; }

    /**
     * Define o valor das parcelas em moeda no formato [BigDecimal] ou [Double].
     */
    fun withInstallmentAmount(value: BigDecimal?): RenvaFenRequestBuilder {
        // A null amount throws NullPointerException here; it is never stored as an absent value.
        withParameter(Parameters.VALOR_PARCELA, value!!)
        return this
    }
    fun withInstallmentAmount(value: Double): RenvaFenRequestBuilder {
        withParameter(Parameters.VALOR_PARCELA, value); return this
    }

    /**
     * Especifica um número de cartão.
     */
    fun withCardNumber(value: String): RenvaFenRequestBuilder { withParameter(Parameters.NUMERO_CARTAO, value); return this; }

    /**
     * Especifica o tipo de financiamento da transação.
     */
    fun withFinancialType(financialType: RenvaFen.FinancialType) = apply { withParameter(Parameters.TIPO_FINANCIAMENTO, financialType.dtef) }


    /**
     * Especifica o NSU de uma transação existente.
     */
    fun withNsu(nsu: Int) = apply { withParameter(Parameters.NSU, nsu) }

    /**
     * Define se a aplicação chama automaticamente a função de confirmação da transação.
     */
    fun withAutomaticConfirmation(automaticConfirmation: Boolean) =
        apply { withParameter(Parameters.AUTOMATIC_CONFIRMATION, automaticConfirmation)}

    /**
     * Define se uma transação deve ou não imprimir automaticamente os tickets relacionados
     * a transação na impressora acoplada ao dispositivo.
     */
    fun withAutomaticPrinting(automaticPrint: Boolean) = apply { withParameter(Parameters.AUTOMATIC_PRINTING, automaticPrint) }

    /**
     * Define se a transação deve ou não enviar o cupom por SMS.
     */
    fun withSendingReceiptsOverSMS(enabled: Boolean): RenvaFenRequestBuilder {
        withParameter(Parameters.SENDING_RECEIPTS_SMS, enabled)
        return this
    }

    /**
     * The skin's value is sent as its string form.
     */
    fun withSkin(renvaFenSkin: RenvaFenSkin) = apply { withParameter(Parameters.RENVAFEN_SKIN, renvaFenSkin.value.toString())}

    /**
     * Define o tratamento de desfazimento da transação ("000" quando verdadeiro, "001" caso contrário).
     */
    fun withTransactionLink(value: Boolean) = apply { withParameter(Parameters.TRATAR_DESFAZIMENTO, if (value) "000" else "001") }

    /**
     *  Define a data da transação original, usada no cancelamento de uma transação.
     */
    fun withOriginalTransactionDate(value: Date):RenvaFenRequestBuilder{
        // The original transaction date is sent as yyyyMMdd, not the ddMMyy that
        // withParameter(Parameters, Date) would give. That is why this formats the date itself
        // instead of calling that overload.
        val dateFormat =  SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        withParameter(Parameters.DATA_TRANS_ORIGEM, dateFormat.format(value))
        return this
    }
    fun withOriginalTransactionDate(value: String) = apply { withParameter(Parameters.DATA_TRANS_ORIGEM, value)}

    companion object{
        /**
         * Sent in the bundle as the string "1".
         */
        const val PROTOCOL_VERSION: Int = 1

        /**
         * Cria uma nova instância [RenvaFenRequestBuilder] para uma transação apropriada.
         */
        @JvmStatic
        fun from(transactions: Transactions): RenvaFenRequestBuilder { return RenvaFenRequestBuilder(transactions) }

        /**
         * Cria uma nova instância [RenvaFenRequestBuilder] para uma cartão de débito.
         */
        @JvmStatic
        @JvmOverloads
        fun debit(amount: Double? = null) = from(Transactions.CARTAO_DEBITO).apply { if(amount != null) withAmount(amount)}

        /**
         * Cria uma nova instância [RenvaFenRequestBuilder] para uma cartão de voucher.
         */
        @JvmStatic
        @JvmOverloads
        fun voucher(amount: Double? = null) = from(Transactions.VOUCHER).apply { if(amount != null) withAmount(amount)}

        /**
         * Cria uma nova instância [RenvaFenRequestBuilder] para cartão de crédito.
         */
        @JvmStatic
        @JvmOverloads
        fun credit(amount: Double? = null, financialType: FinancialType? = null, installment: Int? = null): RenvaFenRequestBuilder {
            // Only non-null arguments are written. Omitted ones leave their keys absent instead of
            // sending defaults.
            return from(Transactions.CARTAO_CREDITO).apply {
                if(amount != null) withAmount(amount)
                if(financialType != null) withFinancialType(financialType)
                if(installment != null ) withInstallment(installment)
            }
        }

        /**
         *  Cria uma nova instância [RenvaFenRequestBuilder] para um cancelamento de transação.
         */
        @JvmStatic
        @JvmOverloads
        fun cancellation(amount: Double? = null, nsu:Int? = null, date: Date? = null) : RenvaFenRequestBuilder {
            // Amount goes through the cents formatting, and the date through the yyyyMMdd
            // overload.
            return from(Transactions.CANCELAMENTO).apply {
                if (amount != null) withAmount(amount)
                if (nsu != null) withNsu(nsu)
                if (date != null) withOriginalTransactionDate(date)
            }
        }

        /**
         * Cria uma nova instância [RenvaFenRequestBuilder] para uma reimpressão de transação.
         */
        @JvmStatic
        @JvmOverloads
        fun reprint(nsu: Int? = null, date: Date? = null): RenvaFenRequestBuilder {
            // The same null-skipping applies. Without arguments, only the constructor defaults are
            // sent.
            return from(Transactions.REIMPRESSAO).apply {
                if(nsu != null) withNsu(nsu)
                if(date != null) withOriginalTransactionDate(date)
            }
        }

        /**
         * Cria uma nova instância [RenvaFenRequestBuilder] para a confirmação.
         */
        @JvmStatic
        fun confirm(nsu: Int): RenvaFenRequestBuilder { return from(Transactions.CONFIRMACAO).withNsu(nsu) }

        /**
         * Cria uma nova instância [RenvaFenRequestBuilder] para o desfazimento da transação.
         */
        @JvmStatic
        fun reversal(nsu: Int): RenvaFenRequestBuilder { return from(Transactions.DESFAZIMENTO).withNsu(nsu) }

        /**
         * Cria uma nova instância [RenvaFenRequestBuilder] para finalizar uma transação.
         */
        @JvmStatic
        fun finalizeTransaction(): RenvaFenRequestBuilder { return from(Transactions.FINALIZAR_TRANSACAO) }

        /**
         * Cria uma nova instância [RenvaFenRequestBuilder] para se obter uma transação por um transactionId
         */
        @JvmStatic
        fun get(transactionId: String) = from(Transactions.CONSULTA_TRANSACAO).withParameter(Parameters.TRANSACTION_ID, transactionId)

        /**
         * Cria uma nova instância [RenvaFenRequestBuilder] para realizar a ativação da loja
         */
        @JvmStatic
        @JvmOverloads
        fun activation(cnpj: String, token: String, host: String? = null):RenvaFenRequestBuilder  = from(Transactions.CONSULTA_LOJA_DTEF)
            .withParameter("CNPJ", cnpj)
            .withParameter("SenhaHTTPServidor", token)
            .apply {
                // The host key is added only when a host is given, so the bundle otherwise lacks
                // it entirely.
                if(host != null) withParameter("HTTPServidor", host)
            }

    }
    fun build(): Intent {

        // Transactions not listed here, including any added later, fall back to the generic
        // TRANSACTION URI.
        val uri: RenvaFen.URI = when(transactions){
            Transactions.CARTAO_CREDITO -> RenvaFen.URI.CREDIT
            Transactions.CARTAO_DEBITO -> RenvaFen.URI.DEBIT
            Transactions.VOUCHER -> RenvaFen.URI.VOUCHER
            Transactions.CANCELAMENTO -> RenvaFen.URI.CANCELLATION
            Transactions.CONFIRMACAO -> RenvaFen.URI.CONFIRM
            Transactions.DESFAZIMENTO -> RenvaFen.URI.REVERSAL
            Transactions.FINALIZAR_TRANSACAO -> RenvaFen.URI.FINALIZE
            Transactions.REIMPRESSAO -> RenvaFen.URI.REPRINT
            Transactions.CONSULTA_LOJA_DTEF -> RenvaFen.URI.ACTIVACTION
            Transactions.RESET_CARGA_TABELAS -> RenvaFen.URI.RESET_TABLE_LOAD
            Transactions.CONSULTA_TRANSACAO -> RenvaFen.URI.GET_TRANSACTION
            else -> RenvaFen.URI.TRANSACTION
        }

        // The Intent carries only ACTION_VIEW, the URI and the extras. Each call builds a new
        // Intent from the parameters present at that moment.
        val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.uri)).putExtras(bundle)
        return intent
    }

    /**
     * Define qualquer parâmetro para a transação com tipo [Parameters].
     */
    fun withParameter(parameters: Parameters, value: String?) = apply { bundle.putString(parameters.value, value) }

    /**
     * Define qualquer parâmetro para a transação utilizando um `Int`.
     */
    fun withParameter(parameters: Parameters, value: Int) = apply { bundle.putString(parameters.value, value.toString())}

    /**
     * Define qualquer parâmetro para a transação utilizando um [Long].
     */
    fun withParameter(parameters: Parameters, value: Long) = apply { bundle.putString(parameters.value, value.toString())}

    /**
     * Define qualquer parâmetro para a transação utilizando um [Boolean].
     */
    fun withParameter(parameters: Parameters, value: Boolean) = apply { bundle.putString(parameters.value, if(value) "1" else "0")}

    /**
     * Define qualquer parâmetro para a transação utilizando um [Double].
     * O valor é multiplicado por 100 (centavos) antes de ser formatado.
     */
    fun withParameter(parameters: Parameters, value: Double) = apply {
        // Multiplies by 100 and drops trailing zeros, so 12.5 becomes "1250" and 12.345 becomes
        // "1234.5". At most two decimals remain, rounded half-even. There is no grouping, and the
        // separator follows the default locale, so a fractional result may contain a comma.
        // BigDecimal amounts are converted to Double and take this same path.
        val decimalFormat = DecimalFormat("0.##")
        bundle.putString(parameters.value, decimalFormat.format( value * 100))
    }

    /**
     * Define qualquer parâmetro para a transação utilizando um [BigDecimal].
     */
    fun withParameter(parameters: Parameters, value: BigDecimal) = withParameter(parameters, value.toDouble())

    /**
     * Define qualquer paramêtro para a transação utilizando uma data como [Date] com o padrão (ddMMyy).
     */
    fun withParameter(parameters: Parameters, value: Date) = apply{
        // Formats as ddMMyy in the default time zone, with a two-digit year. No method in this
        // class uses this overload.
        val dateFormat =  SimpleDateFormat("ddMMyy", Locale.getDefault())
        bundle.putString(parameters.value, dateFormat.format(value))
    }

    /**
     * Define qualquer paramêntro para a transação usando qualquer tipo de string.
     */
    fun withParameter(parameterType: String, value: String) = apply{  bundle.putString(parameterType, value) }

    /**
     * Obtenha um parâmetro que foi definido para um parâmetro [Parameters].
     */
    fun getParameter(parameters: Parameters): String? = bundle.getString(parameters.value)

    /**
     * Obtenha um parâmetro que foi definido como uma chave de string.
     */
    fun getParameter(parameterType: String): String? = bundle.getString(parameterType)
}
