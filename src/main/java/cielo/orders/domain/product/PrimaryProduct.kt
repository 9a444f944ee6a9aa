/*
 * Mutable product holder that keeps id -1 and empty strings until a cursor fills it.
 */
package cielo.orders.domain.product

class PrimaryProduct {
    var id: Long = -1
    var code: String = ""
    var name: String = ""

    var secondaryProducts: ArrayList<SecondaryProduct> = ArrayList()
}
