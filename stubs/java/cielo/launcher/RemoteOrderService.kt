// Stand-in for the payment app's order service (the launcher's service behind IRemoteOrderService,
// bound with the action cielo.launcher.REMOTE_ORDER): keeps the orders it is sent, in memory.
package cielo.launcher

import cielo.orders.aidl.IRemoteOrderService
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableResultOrders
import cielo.orders.aidl.ParcelableTransaction
import cielo.orders.domain.OrderType
import cielo.orders.domain.Status
import java.util.Date

class RemoteOrderService : IRemoteOrderService.Stub() {

    companion object {
        /** Orders by id, in the order they were created; shared with the checkout and cancel screens. */
        @JvmField
        val orders = LinkedHashMap<String, ParcelableOrder>()
    }

    override fun createDraftOrder(uniqueOrderId: String): ParcelableOrder = synchronized(orders) {
        val number = (orders.size + 1).toString()
        val order = ParcelableOrder("$number-$uniqueOrderId", number, uniqueOrderId, Status.DRAFT, null, null,
            Date(), null, Date(), listOf(), "", listOf(), 0, 0, 0, OrderType.PAYMENT)
        orders[order.id] = order
        order
    }

    override fun update(parcelableOrder: ParcelableOrder?): Boolean = synchronized(orders) {
        if (parcelableOrder == null || !orders.containsKey(parcelableOrder.id)) return false
        orders[parcelableOrder.id] = parcelableOrder
        true
    }

    /**
     * businessId and deviceId are ignored, so every order kept in the map is listed.
     */
    override fun retrieveOrders(offset: Int, limit: Int, businessId: String?, deviceId: String?): ParcelableResultOrders =
        synchronized(orders) {
            val all = orders.values.toList()
            val pages = if (limit > 0) (all.size + limit - 1) / limit else 1
            val page = if (limit > 0) all.drop(offset * limit).take(limit) else all
            ParcelableResultOrders(offset, all.size, pages, page)
        }

    /**
     * Nothing is stored: any non-null transaction, or any pair of them for a cancellation, is
     * reported as saved.
     */
    override fun saveTransaction(parcelableTransaction: ParcelableTransaction?, deviceId: String?): Boolean =
        parcelableTransaction != null

    override fun saveCancellation(parcelableTransaction: ParcelableTransaction?, cancelParcelableTransaction: ParcelableTransaction?,
                                  deviceId: String?): Boolean = parcelableTransaction != null && cancelParcelableTransaction != null

    override fun findOrder(orderId: Long, businessId: String?, deviceId: String?): ParcelableOrder? =
        synchronized(orders) { orders.values.firstOrNull { it.number == orderId.toString() } }

    override fun findPaymentTransaction(paymentId: Long, businessId: String?, deviceId: String?): ParcelableTransaction? =
        synchronized(orders) { orders.values.flatMap { it.transactions }.firstOrNull { it.cieloCode == paymentId.toString() } }

    /**
     * Always an empty list, whatever the range.
     */
    override fun findPromoTransactionInRange(rangeStart: Long, rangeEnd: Long): List<ParcelableTransaction> = listOf()
}
