/*
 * Immutable secondary product; addSecondaryProduct builds one for each cursor row.
 */
package cielo.orders.domain.product

data class SecondaryProduct(
        val id: Long,
        val code: String,
        val name: String
)
