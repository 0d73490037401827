/*
 * Single GET on a fixed path, with no headers, returning the server time in TelrevexResponse.
 */
package app.telrevex.api

import com.telrevex.model.response.TelrevexResponse
import com.telrevex.model.response.ServerTimeResponse
import retrofit2.http.GET

interface ServerTimeApi {

    @GET("api/v2/public/time")
    suspend fun getServerTime(): TelrevexResponse<ServerTimeResponse>
}
