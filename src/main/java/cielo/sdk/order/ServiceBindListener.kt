/*
 * Three link callbacks; only onServiceBoundError carries data, a non-null Throwable.
 */
package cielo.sdk.order

/** Told when the order service is bound, fails to bind or goes away. */
interface ServiceBindListener {
    fun onServiceBound()
    fun onServiceBoundError(throwable: Throwable)
    fun onServiceUnbound()
}
