/*
 * Holds a merchant code and logic number, both empty until assigned.
 */
package cielo.orders.domain

class Settings {

    companion object {
        @JvmStatic
        val EC: String = "EC"
        @JvmStatic
        val POS: String = "POS"
    }

    var merchantCode: String = ""
    var logicNumber: String = ""
}
