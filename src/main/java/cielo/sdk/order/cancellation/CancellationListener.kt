/*
 * A cancellation ends in onSuccess with an Order, in onCancel with nothing, or in onError with a
 * PaymentError.
 */
package cielo.sdk.order.cancellation

import cielo.orders.domain.Order
import cielo.sdk.order.payment.PaymentError

/** Told how a payment cancellation ended. */
interface CancellationListener {
    fun onSuccess(order: Order)
    fun onCancel()
    fun onError(error: PaymentError)
}
