/*
 * Retrofit declarations for two signed GETs on the same position/list path, decoded into different
 * response types. One is filtered by symbol and read for leverage. The other is filtered by an
 * optional settle coin, with a required page limit.
 */
package app.bybit.api

import com.selrolin.model.response.PositionLeverageResponse
import com.selrolin.model.response.PositionResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** Signed position endpoints. */
interface LinearApi {
    /** The position of one symbol, read for its leverage. */
    @GET("position/list")
    suspend fun getPositionLeverage(
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-SIGN") sign: String,
        @Query("category") category: String,
        @Query("symbol") symbol: String,
    ): PositionLeverageResponse

    /**
     * Same path as getPositionLeverage. A null settleCoin is dropped from the query by Retrofit,
     * and no symbol is sent.
     */
    @GET("position/list")
    suspend fun getPositions(
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-SIGN") sign: String,
        @Query("category") category: String,
        @Query("settleCoin") settleCoin: String?,
        @Query("limit") limit: Int,
    ): PositionResponse
}
