/*
 * Retrofit declarations for two signed GETs, wallet balance and API key info, each decoded into
 * its own response type. The caller computes all four header values, so the signature must be made
 * over the same timestamp and receive window that are sent.
 */
package app.bybit.api

import com.selrolin.model.BalanceResponse
import com.selrolin.model.response.ApiKeyInfoResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** Signed account endpoints: each call carries the key, timestamp, receive window and signature headers. */
interface BybitApiService {
    /**
     * Besides the four headers, only the accountType query parameter is sent.
     */
    @GET("account/wallet-balance")
    suspend fun getUnifiedBalance(
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-SIGN") sign: String,
        @Query("accountType") accountType: String,
    ): BalanceResponse

    /**
     * Takes no query parameters, only the four signed headers.
     */
    @GET("user/query-api")
    suspend fun getApiKeyInfo(
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-SIGN") sign: String,
    ): ApiKeyInfoResponse
}
