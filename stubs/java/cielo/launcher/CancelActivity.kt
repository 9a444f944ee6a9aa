// Stand-in for the payment app's cancellation screen (action cielo.launcher.CANCEL): takes the
// payment named by its codes off the order, for the amount asked, and tells the caller through the
// cielo.sdk.cancel.* broadcasts.
package cielo.launcher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cielo.orders.aidl.ParcelableOrder

class CancelActivity : Activity() {

    /**
     * The cancellation completes at once, with no screen shown and no card asked for, where the
     * real payment app involves the customer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val order = synchronized(RemoteOrderService.orders) { RemoteOrderService.orders[intent.getStringExtra("ORDER_ID")] }
        val payment = order?.transactions?.firstOrNull {
            it.cieloCode == intent.getStringExtra("CIELO_CODE") && it.authCode == intent.getStringExtra("AUTH_CODE")
        }
        if (order == null || payment == null) {
            sendBroadcast(Intent("cielo.sdk.cancel.ON_FAILED").putExtra("MESSAGE", "Pagamento não encontrado"))
        } else {
            val amount = intent.getLongExtra("AMOUNT", payment.amount)
            val left = order.transactions - payment
            val canceled = ParcelableOrder(order.id, order.number, order.reference, order.status, order.licenseCode,
                order.accessToken, order.createdAt, order.releaseDate, java.util.Date(), order.items, order.notes,
                left, order.amount, order.pendingAmount + amount, order.paidAmount - amount, order.type)
            synchronized(RemoteOrderService.orders) { RemoteOrderService.orders[order.id] = canceled }
            sendBroadcast(Intent("cielo.sdk.cancel.ON_SUCCESS").putExtra("CANCELLATION", canceled))
        }
        finish()
    }
}
