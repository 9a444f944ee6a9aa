/*
 * A Retrofit GET on the relative path access-token; the returned RxJava Observable emits the
 * ApplicationInfo decoded from the reply.
 */
package cielo.sdk.repository.remote.retrofit

import cielo.sdk.repository.remote.retrofit.entity.ApplicationInfo
import io.reactivex.Observable
import retrofit2.http.GET

/** Validates the Access-Token header the client sends and answers with the application it belongs to. */
interface AccessTokenManagementApi {
    @GET("access-token")
    fun accessTokenValidation(): Observable<ApplicationInfo>
}
