/*
 * One page travels as three ints (current page, total items, total pages) followed by the typed
 * list of orders. The Parcel constructor must read them in that same order, and each order is
 * rebuilt through ParcelableOrder.CREATOR.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable

/**
 * One page of orders as the order service returns it.
 */
class ParcelableResultOrders(
    val currentPage: Int,
    val totalItems: Int,
    val totalPages: Int,
    val results: List<ParcelableOrder>
) : Parcelable {

    constructor(source: Parcel) : this(source.readInt(), source.readInt(), source.readInt(),
        source.createTypedArrayList(ParcelableOrder.CREATOR)!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(currentPage)
        dest.writeInt(totalItems)
        dest.writeInt(totalPages)
        dest.writeTypedList(results)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableResultOrders> = object : Parcelable.Creator<ParcelableResultOrders> {
            override fun createFromParcel(source: Parcel): ParcelableResultOrders = ParcelableResultOrders(source)
            override fun newArray(size: Int): Array<ParcelableResultOrders?> = arrayOfNulls(size)
        }
    }
}
