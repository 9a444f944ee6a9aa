package cielo.sdk.order.payment

import cielo.orders.aidl.ParcelableTransaction

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.Serializable
import java.lang.reflect.Type
import java.util.HashMap

import org.json.JSONObject

class Payment(parcelableTransaction: ParcelableTransaction): Serializable {

    /** Returns trasaction Id. */
    var id: String private set
    /** Returns the transaction external Id. */
    var externalId: String private set
    /** Returns payment description. */
    var description: String private set
    /** Returns transaction Cielo Code. */
    var cieloCode: String private set
    /** Returns transaction authorization code. */
    var authCode: String private set
    /** Returns payaemnt brand . */
    var brand: String private set
    /** Returns payment mask. */
    var mask: String private set
    /** Returns merchant terminal. */
    var terminal: String private set
    /** Returns  total transaction amount. */
    var amount: Long private set
    /** Returns the payment fields */
    var paymentFields: HashMap<String, String> private set

    /** Returns discounted amount from transaction. */
    var discountedAmount: Long private set
    /** Returns primary transaction code. */
    var primaryCode: String private set
    /** Returns secondary transaction code. */
    var secondaryCode: String private set
    /** Returns the name that originated the transaction. */
    var applicationName: String private set
    /** Returns transaction request date. */
    var requestDate: String private set
    /** Returns merchant code from transaction. */
    var merchantCode: String private set
    /** Returns the number os installment used in the transaction */
    var installments: Long private set
    /** Returns this transsaction access key */
    var accessKey: String private set

    init {
        this.id             = parcelableTransaction.id
        this.externalId     = parcelableTransaction.externalId
        this.description    = parcelableTransaction.description
        this.cieloCode      = parcelableTransaction.cieloCode
        this.authCode       = parcelableTransaction.authCode
        this.brand          = parcelableTransaction.brand
        this.mask           = parcelableTransaction.mask
        this.terminal       = parcelableTransaction.terminal
        this.amount         = parcelableTransaction.amount

        val mapType: Type = object : TypeToken<HashMap<String, String>>() {}.type

        // An empty paymentFields string means no extra data: installments becomes 1 and the other
        // derived fields "" or 0. If the JSON is present but lacks numberOfQuotas, installments is
        // 0 instead.
        if (parcelableTransaction.paymentFields.isNotEmpty()) {

            // The same JSON is read twice: Gson fills the string map, and JSONObject reads the
            // typed values below.
            this.paymentFields = Gson().fromJson(parcelableTransaction.paymentFields, mapType)
            // discountedAmount is copied only when paymentFields is non-empty; otherwise it stays
            // 0 even if the source carries a value.
            this.discountedAmount = parcelableTransaction.discountedAmount

            val json = JSONObject(parcelableTransaction.paymentFields)

            this.primaryCode      = if (json.has("primaryProductCode")) json.getString("primaryProductCode") else ""
            this.secondaryCode    = if (json.has("secondaryProductCode")) json.getString("secondaryProductCode") else ""
            this.applicationName  = if (json.has("applicationName")) json.getString("applicationName") else ""
            this.requestDate      = if (json.has("requestDate")) json.getString("requestDate") else ""
            this.merchantCode     = if (json.has("merchantCode")) json.getString("merchantCode") else ""
            this.installments     = if (json.has("numberOfQuotas")) json.getLong("numberOfQuotas") else 0

        }else {

            this.installments       = 1
            this.primaryCode        = ""
            this.secondaryCode      = ""
            this.applicationName    = ""
            this.requestDate        = ""
            this.merchantCode       = ""
            this.discountedAmount   = 0
            this.paymentFields = hashMapOf()

        }

        // accessKey is the only source field checked for null here; null becomes "".
        this.accessKey  = if (parcelableTransaction.accessKey != null) parcelableTransaction.accessKey!! else ""
    }
}
