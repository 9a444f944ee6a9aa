/*
 * Pairs a client ID with an access token as an immutable value with data-class equality and copy.
 */
package cielo.orders.domain

data class Credentials(val clientID: String,
                       val accessToken: String)
