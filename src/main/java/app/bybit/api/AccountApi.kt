/*
 * Retrofit declaration of a single GET that sends no headers and reads the market time endpoint.
 */
package app.bybit.api

import com.selrolin.model.response.ServerTimeResponse
import retrofit2.http.GET

/** Unsigned server clock. */
interface AccountApi {
    @GET("market/time")
    suspend fun serverTime(): ServerTimeResponse
}
