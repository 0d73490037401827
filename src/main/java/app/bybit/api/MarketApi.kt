/*
 * Retrofit declarations for three unsigned GETs of market data: tickers for a category, candles
 * for a symbol and interval, and order-book depth for a symbol. None of them send headers.
 */
package app.bybit.api

import com.selrolin.model.response.BybitKlinesResponse
import com.selrolin.model.response.BybitOrderBookResponse
import com.selrolin.model.response.MarketApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

/** Public market data. */
interface MarketApi {
    /**
     * No symbol filter is sent, only the category.
     */
    @GET("market/tickers")
    suspend fun getTickers(@Query("category") category: String): MarketApiResponse

    /** end (ms) pages back through history; without it the newest candles come. */
    @GET("market/kline")
    suspend fun getKlines(
        @Query("category") category: String,
        @Query("symbol") symbol: String,
        @Query("interval") interval: String,
        @Query("limit") limit: Int,
        @Query("end") end: Long? = null,
    ): BybitKlinesResponse

    /**
     * Unlike getKlines, there is no optional parameter here; limit must always be given.
     */
    @GET("market/orderbook")
    suspend fun getOrderBook(
        @Query("category") category: String,
        @Query("symbol") symbol: String,
        @Query("limit") limit: Int,
    ): BybitOrderBookResponse
}
