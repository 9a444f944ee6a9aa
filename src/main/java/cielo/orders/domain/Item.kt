/*
 * Serializable order line item whose total is derived from price and quantity on each read. It
 * carries a random UUID id fixed at construction, and its quantity can be changed in steps.
 */
package cielo.orders.domain

import java.io.Serializable
import java.util.UUID

class Item(
    var sku: String,
    var name: String,
    var unitPrice: Long,
    var quantity: Int,
    var unitOfMeasure: String
) : Serializable {

    val id: String = UUID.randomUUID().toString()
    var description: String = ""
    var reference: String = ""
    var details: String = ""

    /**
     * Recomputed on every access; for example, unitPrice 250 and quantity 3 give 750.
     */
    val amount: Long
        get() = unitPrice * quantity

    @JvmOverloads
    fun increaseQuantity(quantity: Int = 1) {
        this.quantity += quantity
    }

    @JvmOverloads
    fun decreaseQuantity(quantity: Int = 1) {
        if (this.quantity > 0)
            this.quantity -= quantity
    }
}
