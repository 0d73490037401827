/*
 * Retrofit declarations of the futures endpoints the app calls. Market data (time, exchange info,
 * tickers, candles, depth) takes no key. Balances, positions, trades, open orders and cancels take
 * the key header plus a timestamp, recvWindow and signature that the caller computes. Order
 * placement passes its parameters as a query map and gets raw JSON back. A listen key is created
 * with POST, kept alive with PUT and closed with DELETE.
 */
package app.binance.api

import com.google.gson.JsonObject
import com.binance.model.response.BinanceAlgoOrders
import com.binance.model.response.BinanceOpenOrders
import com.binance.model.response.ExchangeInfoResponse
import com.binance.model.response.FutureBalance
import com.binance.model.response.FuturesPositionResponse
import com.binance.model.response.ListenKeyResponse
import com.binance.model.response.MarketPriceResponse
import com.binance.model.response.OrderBook
import com.binance.model.response.OrderResponse
import com.binance.model.response.ServerTimeResponse
import com.binance.model.response.UserTrade
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Binance USDⓈ-M futures REST (base fapi/). Signed calls carry the key in X-MBX-APIKEY and an
 * HMAC-SHA256 signature of their query string.
 */
interface FuturesApi {
    @GET("v1/time")
    suspend fun getServerTime(): ServerTimeResponse

    @GET("v1/exchangeInfo")
    suspend fun getExchangeInfo(): ExchangeInfoResponse

    @GET("v1/ticker/24hr")
    suspend fun fetchTickers(): List<MarketPriceResponse>

    /**
     * Each row is an untyped list read by position, and Retrofit leaves a null endTime out of the
     * query.
     */
    @GET("v1/klines")
    suspend fun fetchFuturesCandles(
        @Query("symbol") symbol: String,
        @Query("interval") interval: String,
        @Query("limit") limit: Int,
        @Query("endTime") endTime: Long? = null,
    ): List<List<Any?>>

    @GET("v1/depth")
    suspend fun getOrderBook(@Query("symbol") symbol: String, @Query("limit") limit: Int): OrderBook

    /**
     * apiKey is non-null here and for positions, trades and listen keys. The order calls take
     * String?, and Retrofit omits the header when it is null.
     */
    @GET("v2/balance")
    suspend fun getBalances(
        @Header("X-MBX-APIKEY") apiKey: String,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): List<FutureBalance>

    @GET("v2/positionRisk")
    suspend fun getPositions(
        @Header("X-MBX-APIKEY") apiKey: String,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): List<FuturesPositionResponse>

    /**
     * encoded = true stops Retrofit from encoding symbol, so the caller must pass it already
     * URL-encoded.
     */
    @GET("v1/userTrades")
    suspend fun getUserTrades(
        @Query(value = "symbol", encoded = true) symbol: String,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
        @Header("X-MBX-APIKEY") apiKey: String,
    ): List<UserTrade>

    /**
     * The returned key is later passed to closeListenKey as a query parameter.
     */
    @POST("v1/listenKey")
    suspend fun createListenKey(@Header("X-MBX-APIKEY") apiKey: String): ListenKeyResponse

    /** Extends the listen key's validity by 60 minutes. */
    @PUT("v1/listenKey")
    suspend fun keepAliveListenKey(@Header("X-MBX-APIKEY") apiKey: String): ListenKeyResponse

    @DELETE("v1/listenKey")
    suspend fun closeListenKey(@Header("X-MBX-APIKEY") apiKey: String, @Query("listenKey") listenKey: String)

    /**
     * The entries of params go into the query next to signature, so the signature must cover
     * exactly these entries. The response stays a raw JsonObject for the caller to read.
     */
    @POST("v1/order")
    suspend fun placeOrder(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("signature") signature: String,
        @QueryMap params: Map<String, String>,
    ): JsonObject

    /**
     * Conditional orders go here instead of v1/order, and getOpenAlgoOrders lists the open ones.
     */
    @POST("v1/algoOrder")
    suspend fun placeAlgoOrder(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("signature") signature: String,
        @QueryMap params: Map<String, String>,
    ): JsonObject

    @GET("v1/openOrders")
    suspend fun getOpenOrders(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): List<BinanceOpenOrders>

    @GET("v1/openAlgoOrders")
    suspend fun getOpenAlgoOrders(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): List<BinanceAlgoOrders>

    /**
     * Cancels one regular order by orderId; orders that isAlgoOrder marks conditional go through
     * cancelAlgoOrder.
     */
    @DELETE("v1/order")
    suspend fun cancelOrder(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("symbol") symbol: String,
        @Query("orderId") orderId: String,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): OrderResponse

    /**
     * Takes the algoId of an order listed by getOpenAlgoOrders.
     */
    @DELETE("v1/algoOrder")
    suspend fun cancelAlgoOrder(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("symbol") symbol: String,
        @Query("algoid") algoId: String,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): OrderResponse

    /**
     * Cancels every open regular order of one symbol and returns a single OrderResponse, while the
     * spot call returns a list.
     */
    @DELETE("v1/allOpenOrders")
    suspend fun cancelOpenOrders(
        @Header("X-MBX-APIKEY") apiKey: String?,
        @Query("symbol") symbol: String,
        @Query("timestamp") timestamp: Long,
        @Query("recvWindow") recvWindow: Long,
        @Query("signature") signature: String,
    ): OrderResponse
}
