/*
 * The four callbacks carry no data except the Order on onPayment and the PaymentError on onError.
 */
package cielo.sdk.order.payment

import cielo.orders.domain.Order

/** Told how a checkout goes: started, paid (with the updated order), cancelled or failed. */
interface PaymentListener {
    fun onStart()
    fun onPayment(order: Order)
    fun onCancel()
    fun onError(error: PaymentError)
}
