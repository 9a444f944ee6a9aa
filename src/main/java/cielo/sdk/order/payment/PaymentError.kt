package cielo.sdk.order.payment

import java.io.Serializable

/** Represents a payment error. */
class PaymentError(error: String): Serializable {
    /** Returns the error description */
    var description: String
    /**
     * The error text is stored unchanged, and an empty string is kept.
     */
    init {
        this.description = error
    }
}
