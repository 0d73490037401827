package app.bybit.api

import com.google.gson.JsonObject
import com.selrolin.model.response.ByBitActionResponse
import com.selrolin.model.response.RiskLimitResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface LeverageApiService {
    /** Public: the risk-limit tiers, which give the highest leverage per position size. */
    @GET("market/risk-limit")
    suspend fun getRiskLimit(
        @Query("category") category: String,
        @Query("symbol") symbol: String,
    ): RiskLimitResponse

    /** The body must be the exact JSON that was signed. */
    @POST("position/set-leverage")
    suspend fun setLeverage(
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-SIGN") sign: String,
        @Body body: JsonObject,
    ): ByBitActionResponse
}
