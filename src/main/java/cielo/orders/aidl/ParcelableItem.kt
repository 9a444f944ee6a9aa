/*
 * Carries one order item across process boundaries as an Android Parcelable. The no-arg
 * constructor sets defaults that the other constructors then overwrite. The full constructor
 * computes amount itself, while the Parcel constructor restores fields exactly as writeToParcel
 * wrote them. CREATOR routes Android's unmarshalling into the Parcel constructor.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable

import cielo.sdk.order.utils.SecureRandom

class ParcelableItem() : Parcelable {
    var id: String
    var sku: String
    var name: String
    var description: String
    var unitPrice: Long = 0
    var amount: Long = 0
    var quantity: Int = 0
    var unitOfMeasure: String
    var details: String? = ""
    var reference: String? = ""

    /**
     * Runs before any secondary constructor body, so each instance starts with an id from
     * SecureRandom.uuid(), sku "AVULSO" and unitOfMeasure "EACH" until overwritten.
     */
    init {
        this.id = SecureRandom.uuid()
        this.sku = "AVULSO"
        this.name = ""
        this.description = ""
        this.unitOfMeasure = "EACH"
    }

    // The amount argument is ignored; amount is derived from quantity and unitPrice.
    constructor(
        id: String,
        sku: String,
        name: String,
        description: String,
        unitPrice: Long,
        amount: Long,
        quantity: Int,
        unitOfMeasure: String,
        details: String, reference: String
    ) : this() {
        this.id = id
        this.sku = sku
        this.name = name
        this.description = description
        this.unitPrice = unitPrice
        this.reference = reference
        this.unitOfMeasure = unitOfMeasure
        this.details = details
        this.quantity = quantity
        // Example: quantity 3 and unitPrice 250 give amount 750; the Int is widened to Long before
        // multiplying.
        this.amount = quantity * unitPrice
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the wire format, and the Parcel constructor must read in the same order,
     * or every later field shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(this.id)
        dest?.writeString(this.sku)
        dest?.writeString(this.name)
        dest?.writeString(this.description)
        dest?.writeLong(this.unitPrice)
        dest?.writeLong(this.amount)
        dest?.writeInt(this.quantity)
        dest?.writeString(this.unitOfMeasure)
        dest?.writeString(this.details)
        dest?.writeString(this.reference)
    }

    /**
     * amount is read back as stored, not recomputed. A null id, sku, name, description or
     * unitOfMeasure throws NullPointerException at the !!, while details and reference may be
     * null.
     */
    constructor(source: Parcel) : this() {
        this.id = source.readString()!!
        this.sku = source.readString()!!
        this.name = source.readString()!!
        this.description = source.readString()!!
        this.unitPrice = source.readLong()
        this.amount = source.readLong()
        this.quantity = source.readInt()
        this.unitOfMeasure = source.readString()!!
        this.details = source.readString()
        this.reference = source.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableItem> =
            object : Parcelable.Creator<ParcelableItem> {
                override fun createFromParcel(source: Parcel): ParcelableItem {
                    return ParcelableItem(
                        source
                    )
                }

                override fun newArray(size: Int): Array<ParcelableItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
