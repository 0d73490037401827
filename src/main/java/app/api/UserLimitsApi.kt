/*
 * Retrofit call that fetches the user's limits.
 */
package app.api

import com.syvaria.model.response.CloudUserLimits
import retrofit2.http.GET
import signing.RequestSigner

/**
 * Эндпоинты лимитов пользователя.
 */
interface UserLimitsApi {
    /**
     * The signer tag defaults to the RequestSigner object, so callers pass only userData.
     */
    @GET("v1/users/limits/")
    suspend fun limits(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @retrofit2.http.Tag signature: RequestSigner = RequestSigner
    ): CloudUserLimits
}
