// Stand-in for the payment app's checkout screen (action cielo.launcher.CHECKOUT): pays the order it
// is given with the amount asked (the pending amount when none), as one card transaction whose codes
// are derived from the order, and tells the caller through the cielo.sdk.* broadcasts.
package cielo.launcher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableTransaction
import org.json.JSONObject

class CheckoutActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendBroadcast(Intent("cielo.sdk.PAYMENT_STARTED"))
        val orderId = intent.getStringExtra("ORDER_ID")
        val order = synchronized(RemoteOrderService.orders) { RemoteOrderService.orders[orderId] }
        if (order == null) {
            sendBroadcast(Intent("cielo.sdk.PAYMENT_FAILED").putExtra("MESSAGE", "Pedido $orderId não encontrado"))
        } else {
            val asked = intent.getLongExtra("AMOUNT", 0)
            val amount = if (asked > 0) asked else order.amount - order.paidAmount
            val n = order.transactions.size + 1
            val code = String.format("%06d", Math.abs((order.id + n).hashCode()) % 1000000)
            // Every payment gets this fixed masked card, the same brand and terminal, with no
            // screen shown and no card read, where the real checkout takes the customer's card.
            val mask = "476173******0010"
            val fields = JSONObject()
                .put("numberOfQuotas", intent.getLongExtra("INSTALLMENTS", 1).coerceAtLeast(1).toString())
                .put("primaryProductCode", intent.getStringExtra("PRIMARY_CODE") ?: "")
                .put("secondaryProductCode", intent.getStringExtra("SECONDARY_CODE") ?: "")
                .put("applicationName", intent.getStringExtra("CALLER_ID") ?: "")
                .put("merchantCode", intent.getStringExtra("MERCHANT_ID") ?: "")
                .put("requestDate", System.currentTimeMillis().toString())
                .put("pan", mask)
            val transaction = ParcelableTransaction("${order.id}-$n", order.reference, "Pagamento", code, code.reversed(),
                "VISA", mask, "00000001", amount, fields.toString(), 0L, "")
            val paid = ParcelableOrder(order.id, order.number, order.reference, order.status, order.licenseCode,
                order.accessToken, order.createdAt, order.releaseDate, java.util.Date(), order.items, order.notes,
                order.transactions + transaction, order.amount, order.amount - order.paidAmount - amount,
                order.paidAmount + amount, order.type)
            synchronized(RemoteOrderService.orders) { RemoteOrderService.orders[order.id] = paid }
            sendBroadcast(Intent("cielo.sdk.ON_PAYMENT").putExtra("PAYMENT", paid))
        }
        finish()
    }
}
