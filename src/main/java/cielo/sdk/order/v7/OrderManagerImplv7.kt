/*
 * Maps the single-PaymentCode checkout calls onto the two-code checkout overloads inherited from
 * OrderManagerImplv6. Each override resolves its payment code with getPaymentCodes, using the
 * context, into a primary and a secondary code, then forwards them with the remaining arguments
 * and the same listener. The store and adm variants fix the code to CREDITO_PARCELADO_LOJA or
 * CREDITO_PARCELADO_ADM and build the email and merchant arguments themselves instead of taking
 * them from the caller.
 */
package cielo.sdk.order.v7

import android.content.Context

import cielo.orders.domain.Credentials
import cielo.sdk.info.InfoManager
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.getPaymentCodes
import cielo.sdk.order.v5.OrderManagerImplv6

open class OrderManagerImplv7(credentials: Credentials, context: Context) : OrderManagerImplv6(credentials, context) {

    override fun checkoutOrder(
        orderId: String,
        value: Long,
        paymentCode: PaymentCode,
        installments: Long,
        email: String,
        ec: String,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, paymentCode)
        this.checkoutOrder(orderId, value, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, email, ec, paymentListener)
    }

    override fun checkoutOrder(orderId: String, value: Long, paymentCode: PaymentCode, paymentListener: PaymentListener) {
        val paymentCodes = getPaymentCodes(context, paymentCode)
        this.checkoutOrder(orderId, value, paymentCodes.primaryCode, paymentCodes.secondaryCode, paymentListener)
    }

    override fun checkoutOrderStore(
        orderId: String,
        value: Long,
        installments: Long,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_LOJA)
        val settings = InfoManager().getSettings(context)
        val email = "teste"
        // When getSettings returns null, orEmpty passes an empty merchant code instead of
        // throwing.
        val ec = settings?.merchantCode.orEmpty()
        this.checkoutOrder(orderId, value, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, email, ec, paymentListener)
    }

    override fun checkoutOrderAdm(
        orderId: String,
        value: Long,
        installments: Long,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_ADM)
        val settings = InfoManager().getSettings(context)
        val email = "teste"
        // Same resolution as checkoutOrderStore; only the payment code differs.
        val ec = settings?.merchantCode.orEmpty()
        this.checkoutOrder(orderId, value, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, email, ec, paymentListener)
    }


}
