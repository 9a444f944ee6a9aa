/*
 * Maps a type string to an enum constant. from() returns AUTHORIZATION only for an exact,
 * case-sensitive match of its identifier; null or any other string gives PAYMENT.
 */
package cielo.orders.domain

enum class OrderType(value: String) {
    PAYMENT("PAYMENT"),
    AUTHORIZATION("AUTHORIZATION");

    internal var value: String = value

    fun identifier(): String {
        return value
    }

    companion object {
        fun from(type: String?): OrderType  {
            return when {
                type !== null && AUTHORIZATION.identifier().equals(type) -> AUTHORIZATION
                else -> {
                    PAYMENT
                }
            }
        }
    }
}
