/*
 * GET for position tiers on a fixed path that Retrofit resolves against its base URL, with no
 * header parameters.
 */
package app.telrevex.api

import com.telrevex.model.response.TelrevexResponse
import com.telrevex.model.response.PositionTier
import retrofit2.http.GET
import retrofit2.http.Query

interface PositionTierApi {

    /**
     * productType defaults to USDT-FUTURES, so callers pass only the symbol for that product.
     */
    @GET("api/v2/mix/market/query-position-lever")
    suspend fun getPositionTiers(
        @Query("symbol") symbol: String,
        @Query("productType") productType: String = "USDT-FUTURES",
    ): TelrevexResponse<List<PositionTier>>
}
