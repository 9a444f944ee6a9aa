/*
 * Declares the contract for order operations: creating a draft order, binding to and unbinding
 * from a service through an Activity, updating and placing orders, starting a checkout through
 * many overloads, listing payment types, paging through stored orders and cancelling a payment.
 * Checkout and cancellation return nothing and report their outcome through listener callbacks.
 * The other calls return their result directly. Default argument values declared here also apply
 * when callers go through an implementing class, because Kotlin overrides inherit defaults and may
 * not redeclare them.
 */
package cielo.sdk.order

import android.app.Activity
import android.content.Context
import android.os.RemoteException

import cielo.orders.domain.Order
import cielo.orders.domain.ResultOrders
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentListener

interface BaseOrderManager {

    /**
     * Callers that pass no reference get "Pedido Externo". Null lets an implementation report that
     * no draft could be made.
     */
    fun createDraftOrder(reference: String = "Pedido Externo"): Order?

    fun bind(context: Activity, bindListener: ServiceBindListener? = null)

    /**
     * Takes no arguments, so it can only release whatever the matching bind call set up.
     */
    fun unbind()

    /**
     * The nullable Boolean leaves room for a third answer beside success and failure, such as when
     * there is no implementation to ask.
     */
    fun updateOrder(order: Order): Boolean?

    fun placeOrder(order: Order): Boolean?

    fun checkoutOrder(
        orderId: String,
        value: Long,
        paymentCode: PaymentCode,
        paymentListener: PaymentListener
    )

    /**
     * The overloads differ only in parameter lists. Changing one signature can make an existing
     * call resolve to a different overload or stop compiling.
     */
    fun checkoutOrder(
        orderId: String,
        paymentListener: PaymentListener
    )

    /**
     * The shortest form that still carries an amount. Payment type and installments are not given
     * here.
     */
    fun checkoutOrder(
        orderId: String,
        value: Long,
        paymentListener: PaymentListener
    )

    fun checkoutOrder(
        orderId: String,
        value: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Long,
        paymentListener: PaymentListener
    )

    fun checkoutOrder(
        orderId: String,
        value: Long,
        primaryCode: String,
        secondaryCode: String,
        paymentListener: PaymentListener
    )

    /**
     * Same parameter types as checkoutOrderAdm. The two need different names because overloads
     * with identical signatures would clash.
     */
    fun checkoutOrderStore(
        orderId: String,
        value: Long,
        installments: Long,
        paymentListener: PaymentListener
    )

    fun checkoutOrderAdm(
        orderId: String,
        value: Long,
        installments: Long,
        paymentListener: PaymentListener
    )

    fun checkoutOrder(
        orderId: String,
        value: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Long,
        email: String,
        paymentListener: PaymentListener
    )

    fun checkoutOrder(
        orderId: String,
        value: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Long,
        email: String,
        ec: String,
        paymentListener: PaymentListener
    )

    fun checkoutOrder(
        orderId: String,
        value: Long,
        paymentCode: PaymentCode,
        installments: Long,
        email: String,
        ec: String,
        paymentListener: PaymentListener
    )

    fun retrievePaymentType(context: Context): List<PrimaryProduct>

    @Throws(RemoteException::class)
    fun retrieveOrders(pageSize: Int, page: Int): ResultOrders?

    fun cancelOrder(
            context: Context,
            orderId: String,
            payment: Payment,
            cancellationListener: CancellationListener)


    /**
     * Same as the cancelOrder above, with an extra value argument.
     */
    fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        value: Long,
        cancellationListener: CancellationListener
    )
}
