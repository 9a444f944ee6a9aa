/*
 * Writes an order to a Parcel and rebuilds it field by field, so the Parcel constructor and
 * writeToParcel must stay in the same order. Nested items and transactions are read through their
 * own CREATORs. The constructor parameters price, updatedAt and orderType are kept under other
 * names (amount, lastModificationDate and type), and the write side uses those names. accessKey
 * and secretAccessKey are not constructor parameters, so they are read only after the primary
 * constructor has run.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable
import cielo.orders.domain.OrderType
import cielo.orders.domain.Status
import java.util.Date

/**
 * Carries an order, with its items and transactions, to and from the order service. The Parcel
 * constructor reads the fields in the order writeToParcel writes them.
 */
class ParcelableOrder(
    val id: String,
    val number: String,
    val reference: String,
    var status: Status,
    val licenseCode: String?,
    val accessToken: String?,
    val createdAt: Date?,
    val releaseDate: Date?,
    updatedAt: Date?,
    val items: List<ParcelableItem>,
    val notes: String,
    val transactions: List<ParcelableTransaction>,
    price: Long,
    val pendingAmount: Long,
    val paidAmount: Long,
    orderType: OrderType
) : Parcelable {

    val amount: Long = price
    val lastModificationDate: Date? = updatedAt
    val type: OrderType = orderType
    var accessKey: String? = null
    var secretAccessKey: String? = null

    /**
     * The !! reads expect the non-null strings and lists that writeToParcel always writes.
     * Status.valueOf throws on a name that is not a Status constant.
     */
    constructor(source: Parcel) : this(
        source.readString()!!, source.readString()!!, source.readString()!!,
        Status.valueOf(source.readString()!!), source.readString(), source.readString(),
        readDate(source), readDate(source), readDate(source),
        source.createTypedArrayList(ParcelableItem.CREATOR)!!, source.readString()!!,
        source.createTypedArrayList(ParcelableTransaction.CREATOR)!!,
        source.readLong(), source.readLong(), source.readLong(), OrderType.from(source.readString())
    ) {
        // These two are read last because writeToParcel writes them after the type identifier.
        accessKey = source.readString()
        secretAccessKey = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(number)
        dest.writeString(reference)
        dest.writeString(status.name)
        dest.writeString(licenseCode)
        dest.writeString(accessToken)
        // A null date is written as -1, and readDate turns any negative value back into null.
        dest.writeLong(createdAt?.time ?: -1)
        dest.writeLong(releaseDate?.time ?: -1)
        dest.writeLong(lastModificationDate?.time ?: -1)
        dest.writeTypedList(items)
        dest.writeString(notes)
        dest.writeTypedList(transactions)
        dest.writeLong(amount)
        dest.writeLong(pendingAmount)
        dest.writeLong(paidAmount)
        dest.writeString(type.identifier())
        dest.writeString(accessKey)
        dest.writeString(secretAccessKey)
    }

    override fun describeContents(): Int = 0

    companion object {
        private fun readDate(source: Parcel): Date? = source.readLong().let { if (it < 0) null else Date(it) }

        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableOrder> = object : Parcelable.Creator<ParcelableOrder> {
            override fun createFromParcel(source: Parcel): ParcelableOrder = ParcelableOrder(source)
            override fun newArray(size: Int): Array<ParcelableOrder?> = arrayOfNulls(size)
        }
    }
}
