/*
 * Wraps a ParcelableOrder as a serializable domain order: scalar fields are copied from the
 * parcel, and init turns its items and transactions into mutable Item and Payment lists. Each
 * status transition asks the current Status whether it allows the move before assigning the new
 * value. Item edits keep price equal to the sum of the item amounts through updateAmount.
 * paidAmount sums the payments, and pendingAmount builds on it.
 */
package cielo.orders.domain

import cielo.orders.aidl.ParcelableOrder
import cielo.sdk.order.payment.Payment
import java.io.Serializable
import java.security.InvalidParameterException
import java.util.Date

class Order(parcelabelOrder: ParcelableOrder) : Serializable {

    var id: String = parcelabelOrder.id
        private set
    var price: Long = parcelabelOrder.amount
        private set
    var reference: String = parcelabelOrder.reference
    var paidAmount: Long = parcelabelOrder.paidAmount
        private set
    var pendingAmount: Long = parcelabelOrder.pendingAmount
        private set
    var number: String = parcelabelOrder.number
    var notes: String = parcelabelOrder.notes
    var status: Status = parcelabelOrder.status
        private set
    /**
     * A null creation date on the parcel falls back to the time this object is built.
     */
    var createdAt: Date = parcelabelOrder.createdAt ?: Date()
        private set
    var updatedAt: Date = parcelabelOrder.lastModificationDate ?: Date()
    var items: MutableList<Item> = mutableListOf()
        private set
    var releaseDate: Date? = null
        private set
    var type: OrderType = parcelabelOrder.type
        private set
    var payments : MutableList<Payment> = mutableListOf()
        private set

    init {
        // price keeps the parcel's amount here and is only recomputed from items once an item edit
        // calls updateAmount.
        parcelabelOrder.items.forEach{
            items.add(Item(it.sku, it.name, it.unitPrice, it.quantity, it.unitOfMeasure))
        }
        parcelabelOrder.transactions.forEach{
            payments.add(Payment(it))
        }
    }

    /**
     * changeStatus always returns true, so each transition's result equals its guard; a forbidden
     * move returns false and leaves status unchanged.
     */
    fun markAsPaid(): Boolean {
        return status.allowMarkAsPaid() && changeStatus(Status.PAID)
    }

    fun cancel(): Boolean {
        return status.allowCancellation() && changeStatus(Status.CANCELED)
    }

    fun markAsRejected(): Boolean {
        return status.allowRejection() && changeStatus(Status.REJECTED)
    }

    fun markAsApproved() : Boolean {
        return status.allowApproval() && changeStatus(Status.APPROVED)
    }

    fun close() : Boolean {
        return  status.allowClosing() && changeStatus(Status.CLOSED)
    }

    fun reenter() : Boolean {
        return  status.allowReEntering() && changeStatus(Status.RE_ENTERED)
    }

    fun place() : Boolean {
        // An order already ENTERED returns true without consulting allowEntering, so repeated
        // calls succeed.
        return  status == Status.ENTERED || (status.allowEntering() && changeStatus(Status.ENTERED))
    }

    /**
     * The status check runs first, so on an order that forbids edits an empty sku returns null
     * rather than throwing.
     */
    fun addItem(sku: String, name: String, unitPrice: Long, quantity: Int, unitOfMeasure: String): Item? {
        if (status.allowItemEdition()) {
            if (sku.isEmpty()) {
                throw InvalidParameterException("Parâmetro SKU Não pode estar vazio ou nulo.")
            }
            val item = Item(sku, name, unitPrice, quantity, unitOfMeasure)
            items.add(item)
            updateAmount()
            return item
        }
        return null
    }

    /**
     * Returns false when no item has this id.
     */
    fun removeItem(itemId: String): Boolean {
        findItemById(itemId)?.let {
            items.remove(it)
            updateAmount()
            return true
        }
        return false
    }

    fun increaseQuantity(itemId: String): Item? {
      if(status.allowItemEdition()) {
          return  findItemById(itemId)?.apply {
              increaseQuantity()
              updateAmount()
          }
      }
        return null
    }

    /**
     * An unknown id gives a null item, which counts as quantity 0, so the removal branch runs,
     * finds nothing to remove and returns null.
     */
    fun decreaseQuantity(itemId: String): Item? {
        val item = findItemById(itemId)
        item?.decreaseQuantity()
        item?.let { updateAmount() }

        // an item whose quantity drops below one is taken out of the order
        if ((item?.quantity ?: 0) < 1) {
            items.remove(item)
            return null
        }
        return item
    }

    /**
     * The call to paidAmount also refreshes the cached field. Example: price 1000 with payments
     * 400 and 700 gives -100, which is returned as 0.
     */
    fun pendingAmount(): Long {
        val pending = price - paidAmount()
        if (pending <= 0) {
            return 0
        }
        return  pending
    }

    fun paidAmount(): Long {
        // Overwrites the cached paidAmount field on every call; with no payments the sum is 0.
        paidAmount = payments.map { p -> p.amount }.sum()
        return  paidAmount;
    }

    fun removeAllItems(): Boolean {
        if (status.allowItemEdition()) {
            items.clear()
            updateAmount()
            return true
        }
        return false
    }

    fun updateAmount() {
        // With no items the sum is 0.
        price = items.map { i -> i.amount }.sum()
    }

    private fun changeStatus(status: Status): Boolean {
        this.status = status
        return true
    }

    /**
     * Items are looked up by their generated id.
     */
    private fun findItemById(itemId: String): Item? {
        // Returns the earliest added item when ids repeat.
        return items.firstOrNull { it.id == itemId }
    }
}
