/*
 * Adds installment checkout, cancellation through the launcher and pushing order edits to the
 * remote service. Checkout and cancel build launcher intents and store their listener on inherited
 * fields before starting the activity. updateOrder turns the domain order into parcelable items,
 * transactions and an order that carries this manager's credentials, then hands it to
 * remoteOrderService.
 */
package cielo.sdk.order.v4

import android.content.Context
import android.content.Intent
import cielo.orders.aidl.ParcelableItem
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableTransaction
import cielo.orders.domain.Credentials
import cielo.orders.domain.Order
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.v3.OrderManagerImplv3
import com.google.gson.Gson
import java.util.Date

@Suppress("KDocUnresolvedReference")
/**
 * The [OrderManagerImplv4] provides functions previous version of [cancelOrder] and [checkoutOrder]
 */
open class OrderManagerImplv4(credentials: Credentials, context: Context) : OrderManagerImplv3(credentials, context) {

    override fun checkoutOrder(orderId: String, value: Long, primaryCode: String, secondaryCode: String, installments: Long , paymentListener: PaymentListener) {
        // Fails fast on non-numeric product codes
        Integer.parseInt(primaryCode)
        Integer.parseInt(secondaryCode)

        Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", value)
            putExtra("PRIMARY_CODE", primaryCode)
            putExtra("SECONDARY_CODE", secondaryCode)
            // Sent as a Long extra, so the receiving side must read it as a long.
            putExtra("INSTALLMENTS", installments)
            this@OrderManagerImplv4.paymentListener = paymentListener

            context?.also {
                putExtra("CALLER_ID", it.packageName)
                setPackage("cielo.launcher")
                it.startActivity(this)
            }
        }
    }

    override fun cancelOrder(context: Context, orderId: String, payment: Payment, cancellationListener: CancellationListener) {
        // Cancels the full charged amount; for example, a payment of 1500 produces an AMOUNT extra
        // of 1500.
        return cancelOrder(context, orderId, payment, payment.amount, cancellationListener)
    }

    /**
     * The context comes from the caller here, not from the manager's own field, and the activity
     * is started on it.
     */
    override fun cancelOrder(context: Context, orderId: String, payment: Payment, value: Long, cancellationListener: CancellationListener) {
        Intent("cielo.launcher.CANCEL").apply {
            putExtra("ORDER_ID", orderId)
            // The cieloCode and authCode from the payment identify the charge to be cancelled.
            putExtra("CIELO_CODE", payment.cieloCode)
            putExtra("AUTH_CODE", payment.authCode)
            putExtra("AMOUNT", value)
            this@OrderManagerImplv4.cancellationListener = cancellationListener
            putExtra("CALLER_ID", context.packageName)
            setPackage("cielo.launcher")
            context.startActivity(this)
        }
    }

    override fun updateOrder(order: Order): Boolean? {

        // Copies each item field by field in list order; an empty item list gives an empty list.
        val cielo_items = mutableListOf<ParcelableItem>().apply { order.items.forEach { item -> add(with(item) { ParcelableItem(id, sku, name, description, unitPrice, amount, quantity, unitOfMeasure, details, reference) }) } }
        val cielo_payments = mutableListOf<ParcelableTransaction>().apply {
            order.payments.forEach { payment ->
                val payment_fields = Gson().toJson(payment.paymentFields)
                with(payment) {
                    add(ParcelableTransaction(
                            payment.id,
                            payment.externalId,
                            payment.description,
                            payment.cieloCode,
                            payment.authCode,
                            payment.brand,
                            payment.mask,
                            payment.terminal,
                            payment.amount,
                            payment_fields,
                            0L,
                            payment.accessKey))
                }
            }
        }
        // clientID and accessToken come from this manager's credentials, not from the order.
        val cielo_order = with(order) {
            ParcelableOrder(
                    id, number, reference, status, credentials.clientID, credentials.accessToken,
                    createdAt, releaseDate, updatedAt, cielo_items, notes, cielo_payments, price, pendingAmount, paidAmount, type)
        }

        // Only the local order gets the new time; the parcel built above keeps the updatedAt value
        // it read earlier, and the stamp is applied even when no service is bound.
        order.updatedAt = Date()
        // Null when remoteOrderService is null; otherwise this is the service's own result.
        return remoteOrderService?.update(cielo_order)
    }
}
