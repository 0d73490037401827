/*
 * One signed GET of executions, filtered by category and symbol, with a required limit.
 */
package app.bybit.api

import com.selrolin.model.response.ExecutionListResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** Signed trade history. */
interface TradeApi {
    /**
     * The headers are declared in a different order than in the other signed interfaces, signature
     * first, so positional callers must not follow their order.
     */
    @GET("execution/list")
    suspend fun getExecutions(
        @Header("X-BAPI-SIGN") signature: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Query("category") category: String,
        @Query("symbol") symbol: String,
        @Query("limit") limit: Int,
    ): ExecutionListResponse
}
