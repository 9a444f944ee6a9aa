/*
 * Replaces paged order retrieval with a call on the inherited remote service that sends the
 * credentials' client ID and access token with each page request.
 */
package cielo.sdk.order.v3

import android.content.Context
import android.os.RemoteException
import cielo.orders.domain.Credentials
import cielo.orders.domain.ResultOrders
import cielo.sdk.order.v2.OrderManagerImplv2

@Suppress("KDocUnresolvedReference")
/**
 * The [OrderManagerImplv3] provides functions previous version of [retrieveOrders]
 */
open class OrderManagerImplv3(credentials: Credentials, context: Context) : OrderManagerImplv2(credentials, context) {

    @Throws(RemoteException::class)
    override fun retrieveOrders(pageSize: Int, page: Int): ResultOrders? {
        val parcelableResultOrders = remoteOrderService?.retrieveOrders(pageSize, page, credentials.clientID, credentials.accessToken)
        // Returns null when the service is absent or returns nothing; a RemoteException from the
        // service reaches the caller.
        return parcelableResultOrders?.let { ResultOrders(it) }
    }
}
