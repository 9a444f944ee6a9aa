/*
 * Adds a checkout that also carries a merchant code, ec. Checkout is refused with an exception
 * when checkMerchantCodeEnabled reports true for that code. This check runs before product code
 * parsing, so a refused call sends nothing and leaves the listener unchanged. Otherwise the intent
 * matches the email checkout, plus a MERCHANT_ID extra.
 */
package cielo.sdk.order.v5

import android.content.Context
import android.content.Intent
import cielo.orders.domain.Credentials
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.checkMerchantCodeEnabled
import cielo.sdk.ordermanager.R
import java.security.InvalidParameterException

@Suppress("KDocUnresolvedReference")
open class OrderManagerImplv6(credentials: Credentials, context: Context) : OrderManagerImplv5(credentials, context) {

    override fun checkoutOrder(orderId: String, value: Long, primaryCode: String, secondaryCode: String, installments: Long, email: String, ec: String, paymentListener: PaymentListener) {
        if (checkMerchantCodeEnabled(context, ec))
            // The exception message comes from the invalid_ec_exception string resource, so it
            // follows the device locale.
            throw InvalidParameterException(context.getString(R.string.invalid_ec_exception))

        // Fails fast on non-numeric product codes
        Integer.parseInt(primaryCode)
        Integer.parseInt(secondaryCode)

        Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", value)
            putExtra("PRIMARY_CODE", primaryCode)
            putExtra("SECONDARY_CODE", secondaryCode)
            putExtra("INSTALLMENTS", installments)
            // The merchant code passes through unchanged once the check above lets it through.
            putExtra("MERCHANT_ID", ec)
            putExtra("EMAIL", email)
            this@OrderManagerImplv6.paymentListener = paymentListener

            context?.also {
                putExtra("CALLER_ID", it.packageName)
                setPackage("cielo.launcher")
                it.startActivity(this)
            }
        }
    }
}
