/*
 * Retrofit declarations for signed order actions: four POSTs that take a Gson JsonObject body, and
 * one GET that lists open orders. Every POST decodes into CreateOrderErrorResponse, so an accepted
 * action and a refused one come back as the same type, and callers must read its fields to tell
 * them apart. The four POSTs share the same header set. createOrder is the only one that adds a
 * fifth header.
 */
package app.bybit.api

import com.google.gson.JsonObject
import com.selrolin.model.response.CreateOrderErrorResponse
import com.selrolin.model.response.OpenOrderResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** Signed order endpoints; every POST body must be the exact JSON that was signed. */
interface InverseApi {
    /**
     * Of the four POSTs, only this one also sends a Referer header, taken from brokerId.
     */
    @POST("order/create")
    suspend fun createOrder(
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-SIGN") sign: String,
        @Header("Referer") brokerId: String,
        @Body body: JsonObject,
    ): CreateOrderErrorResponse

    /**
     * Sets a take-profit or stop-loss on a position; ProtectiveOrderParamsMapper builds the
     * parameters for this kind of request.
     */
    @POST("position/trading-stop")
    suspend fun setTradingStop(
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-SIGN") sign: String,
        @Body body: JsonObject,
    ): CreateOrderErrorResponse

    /**
     * Same headers and body form as cancelOrder; the body's fields alone decide which orders are
     * cancelled.
     */
    @POST("order/cancel-all")
    suspend fun cancelAll(
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-SIGN") sign: String,
        @Body body: JsonObject,
    ): CreateOrderErrorResponse

    /**
     * Sends the four signed headers but no Referer, unlike createOrder.
     */
    @POST("order/cancel")
    suspend fun cancelOrder(
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-SIGN") sign: String,
        @Body body: JsonObject,
    ): CreateOrderErrorResponse

    @GET("order/realtime")
    suspend fun getOpenOrders(
        @Header("X-BAPI-API-KEY") apiKey: String,
        @Header("X-BAPI-TIMESTAMP") timestamp: Long,
        @Header("X-BAPI-RECV-WINDOW") recvWindow: Long,
        @Header("X-BAPI-SIGN") sign: String,
        @Query("category") category: String,
        @Query("settleCoin") settleCoin: String?,
        @Query("limit") limit: Int,
    ): OpenOrderResponse
}
