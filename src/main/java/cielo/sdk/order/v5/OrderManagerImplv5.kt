/*
 * Adds a checkout overload that sends the customer email together with the installment count. It
 * validates both product codes, puts every value into a CHECKOUT intent and stores the listener
 * before starting the activity. The caller's package name goes into CALLER_ID, and the intent is
 * limited to the launcher package.
 */
package cielo.sdk.order.v5

import android.content.Context
import android.content.Intent
import cielo.orders.domain.Credentials
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.v4.OrderManagerImplv4

@Suppress("KDocUnresolvedReference")
open class OrderManagerImplv5(credentials: Credentials, context: Context) : OrderManagerImplv4(credentials, context) {

    override fun checkoutOrder(orderId: String, value: Long, primaryCode: String, secondaryCode: String, installments: Long, email: String, paymentListener: PaymentListener) {
        // Fails fast on non-numeric product codes
        Integer.parseInt(primaryCode)
        Integer.parseInt(secondaryCode)

        Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", value)
            putExtra("PRIMARY_CODE", primaryCode)
            putExtra("SECONDARY_CODE", secondaryCode)
            putExtra("INSTALLMENTS", installments)
            // The email is passed on as given, with no check on its format.
            putExtra("EMAIL", email)
            this@OrderManagerImplv5.paymentListener = paymentListener

            context?.also {
                putExtra("CALLER_ID", it.packageName)
                setPackage("cielo.launcher")
                it.startActivity(this)
            }
        }
    }
}
