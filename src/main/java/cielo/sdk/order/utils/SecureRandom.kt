/*
 * Supplies random UUID strings through a single shared object.
 */
package cielo.sdk.order.utils

import java.util.UUID

internal object SecureRandom{

    fun uuid() = UUID.randomUUID().toString()

}
