/*
 * Retrofit declarations of the spot endpoints. Exchange info, tickers, candles and depth are
 * unsigned. The account, order, open-order and cancel calls take the key header with a timestamp,
 * recvWindow and signature. Unlike the futures interface, it has no server time, listen key or
 * algo endpoints.
 */
package app.binance.api

import com.google.gson.JsonObject
import com.binance.model.response.BinanceOpenOrders
import com.binance.model.response.ExchangeInfoResponse
import com.binance.model.response.MarketPriceResponse
import com.binance.model.response.OrderBook
import com.binance.model.response.OrderResponse
import com.binance.model.response.SpotAccount
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Binance spot REST (base api/v3/). Signed calls carry the key in X-MBX-APIKEY and an HMAC-SHA256
 * signature of their query string.
 */
interface SpotApi {
    @GET("exchangeInfo")
    suspend fun getExchangeInfo(): ExchangeInfoResponse

    @GET("ticker/24hr")
    suspend fun fetchTickers(): List<MarketPriceResponse>

    /** Rows: open time, open, high, low, close, volume, close time, quote volume, ... */
    @GET("klines")
    suspend fun fetchSpotCandles(
        @Query("symbol") symbol: String,
        @Query("interval") interval: String,
        @Query("limit") limit: Int,
        @Query("endTime") endTime: Long? = null,
    ): List<List<Any?>>

    /**
     * Unsigned; the limit is sent as given, with no check here.
     */
    @GET("depth")
    suspend fun fetchDepth(@Query("symbol") symbol: String, @Query("limit") limit: Int): OrderBook

    /**
     * Returns the whole spot account as one object, where the futures API splits balances and
     * positions into separate calls.
     */
    @GET("account")
    suspend fun getAccount(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): SpotAccount

    /**
     * The params map, of the kind SpotOrderParams.toParams builds, is sent as query parameters
     * next to signature, and the answer stays raw JSON.
     */
    @POST("order")
    suspend fun placeOrder(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("signature") signature: String,
        @QueryMap params: Map<String, String>,
    ): JsonObject

    @GET("openOrders")
    suspend fun getOpenOrders(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): List<BinanceOpenOrders>

    /**
     * Cancels one order by orderId and returns its OrderResponse.
     */
    @DELETE("order")
    suspend fun cancelOrder(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("symbol") symbol: String,
        @Query("orderId") orderId: String,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): OrderResponse

    /**
     * Returns a list of OrderResponse, where the futures allOpenOrders call returns one.
     */
    @DELETE("openOrders")
    suspend fun cancelOpenOrders(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("symbol") symbol: String,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): List<OrderResponse>
}
