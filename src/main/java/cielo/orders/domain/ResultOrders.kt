/*
 * Holds one page of order search results. It copies the paging counters from the parcel and
 * converts each parcelable result into an Order, keeping their sequence.
 */
package cielo.orders.domain

import cielo.orders.aidl.ParcelableResultOrders

class ResultOrders(resultOrders: ParcelableResultOrders) {

    var currentPage: Int = resultOrders.currentPage; private set
    var totalItems: Int = resultOrders.totalItems; private set
    var totalPages: Int = resultOrders.totalPages; private set
    var results: MutableList<Order> = mutableListOf(); private set

    init {
        resultOrders.results.forEach{
            results.add(Order(it))
        }
    }
}
