/*
 * Carries a payment transaction's fields across an Android Parcel, with a layout that depends on
 * OrderManager.versionCode. The reading constructor and writeToParcel both compare that code
 * against LauncherVersionCode thresholds, so sender and receiver must run at matching versions to
 * agree on which tail fields follow the nine common ones. CREATOR rebuilds instances through the
 * Parcel constructor; the other public constructor builds them directly.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable
import cielo.orders.domain.LauncherVersionCode
import cielo.sdk.order.OrderManager

class ParcelableTransaction private constructor() : Parcelable {

    lateinit var id: String
        private set
    lateinit var externalId: String
        private set
    lateinit var description: String
        private set
    lateinit var cieloCode: String
        private set
    lateinit var authCode: String
        private set
    lateinit var brand: String
        private set
    lateinit var mask: String
        private set
    lateinit var terminal: String
        private set
    var amount: Long  = 0
    lateinit var paymentFields: String
        private set
    var discountedAmount: Long  = 0
    var accessKey: String? = null

    /**
     * Reads values in exactly the order writeToParcel writes them; each !! throws if that string
     * slot came back null.
     */
    constructor(source: Parcel) : this() {
        id = source.readString()!!
        externalId = source.readString()!!
        description = source.readString()!!
        cieloCode = source.readString()!!
        authCode = source.readString()!!
        brand = source.readString()!!
        mask = source.readString()!!
        terminal = source.readString()!!
        amount = source.readLong()

        // Example: at versionCode 1270000 or above, all three tail fields are read. From 70 to
        // below 1270000, two are read and accessKey becomes empty. Below 70, nothing more is read
        // and paymentFields, discountedAmount and accessKey take empty or zero defaults.
        if (OrderManager.versionCode >= LauncherVersionCode.accessKey) {
            paymentFields = source.readString()!!
            discountedAmount = source.readLong()
            accessKey = source.readString()
        } else if (OrderManager.versionCode >= LauncherVersionCode.cieloIntegration) {
            paymentFields = source.readString()!!
            discountedAmount = source.readLong()
            accessKey = ""
        } else {
            paymentFields = ""
            discountedAmount = 0
            accessKey = ""
        }
    }
    /**
     * The defaults for paymentFields and discountedAmount match the values the Parcel constructor
     * assigns for old versions; accessKey has no default and must be passed.
     */
    constructor(
       id: String,
       externalId: String,
       description: String,
       cieloCode: String,
       authCode: String,
       brand: String,
       mask: String,
       terminal: String,
       amount: Long,
       paymentFields: String = "",
       discountedAmount: Long = 0,
       accessKey:String
    ) : this() {
        this.id = id
        this.externalId = externalId
        this.description = description
        this.cieloCode = cieloCode
        this.authCode = authCode
        this.brand = brand
        this.mask = mask
        this.terminal = terminal
        this.amount = amount
        this.paymentFields = paymentFields
        this.discountedAmount = discountedAmount
        this.accessKey = accessKey
    }

    /**
     * Writes the nine common fields, then the tail groups behind separate checks. Because the
     * accessKey threshold exceeds cieloIntegration, any version that writes accessKey has already
     * written paymentFields and discountedAmount, matching the reader's first branch.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        this?.writeString(id)
        this?.writeString(externalId)
        this?.writeString(description)
        this?.writeString(cieloCode)
        this?.writeString(authCode)
        this?.writeString(brand)
        this?.writeString(mask)
        this?.writeString(terminal)
        this?.writeLong(amount)

        if (OrderManager.versionCode >= LauncherVersionCode.cieloIntegration) {
            this?.writeString(paymentFields)
            this?.writeLong(discountedAmount)
        }

        if (OrderManager.versionCode >= LauncherVersionCode.accessKey) {
           this?.writeString(accessKey)
        }
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableTransaction> = object : Parcelable.Creator<ParcelableTransaction> {
            override fun createFromParcel(source: Parcel): ParcelableTransaction = ParcelableTransaction(source)
            override fun newArray(size: Int): Array<ParcelableTransaction?> = arrayOfNulls(size)
        }
    }
}
