/*
 * Data holder for an application record: client id, access token, owner, status and creation date.
 */
package cielo.sdk.repository.remote.retrofit.entity

import java.util.Date

data class ApplicationInfo(
    var clientId: String,
    val accessToken: String,
    val owner: String,
    val status: String,
    val creationDate: Date
)
