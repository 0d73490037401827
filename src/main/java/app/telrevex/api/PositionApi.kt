/*
 * GET calls for open positions and for one symbol's account, each with a caller-built URL and
 * headers, returning a list and a single object respectively.
 */
package app.telrevex.api

import com.telrevex.model.response.TelrevexResponse
import com.telrevex.model.response.PositionResponse
import com.telrevex.model.response.SymbolAccountResponse
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface PositionApi {
    @GET
    suspend fun getPositions(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
    ): TelrevexResponse<List<PositionResponse>>

    /**
     * Returns one object rather than a list.
     */
    @GET
    suspend fun getSymbolAccount(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
    ): TelrevexResponse<SymbolAccountResponse>
}
