/*
 * Extends the v1 manager with a checkout that hands a sale to the launcher app and a payment type
 * lookup that delegates to getPaymentTypes. Checkout first validates both product codes, then
 * copies the order id, amount and codes into a CHECKOUT intent. It stores the listener on the
 * inherited paymentListener field before starting the activity, replacing any listener kept from
 * an earlier checkout.
 */
package cielo.sdk.order.v2

import android.content.Context
import android.content.Intent
import cielo.orders.domain.Credentials
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.getPaymentTypes
import cielo.sdk.order.v1.OrderManagerImplv1

@Suppress("KDocUnresolvedReference")
/**
 * The [OrderManagerImplv2] provides functions previous version of [checkoutOrder]
 */
open class OrderManagerImplv2(credentials: Credentials, context: Context) : OrderManagerImplv1(credentials, context) {

    override fun checkoutOrder(orderId: String, value: Long, primaryCode: String, secondaryCode: String, paymentListener: PaymentListener) {
        // Fails fast on non-numeric product codes
        Integer.parseInt(primaryCode)
        // The parsed numbers are discarded; the extras below carry the original strings.
        Integer.parseInt(secondaryCode)
        Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", value)
            putExtra("PRIMARY_CODE", primaryCode)
            putExtra("SECONDARY_CODE", secondaryCode)
            this@OrderManagerImplv2.paymentListener = paymentListener
            context?.also {
                putExtra("CALLER_ID", it.packageName)
                // Restricting the intent to this package means only that app can receive the order
                // data.
                setPackage("cielo.launcher")
                it.startActivity(this)
            }
        }
    }
    override fun retrievePaymentType(context: Context): List<PrimaryProduct> {
        return getPaymentTypes(context)
    }
}
