package app.telrevex.api

import com.telrevex.model.response.TelrevexResponse
import com.telrevex.model.response.Ticker
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** Public Telrevex market-data Retrofit interface. All methods are GET and send no headers. */
interface MarketApi {

    /** Candlestick data; each row is a list of string fields. */
    @GET
    suspend fun getCandles(
        @Url path: String,
        @QueryMap query: Map<String, String>,
    ): TelrevexResponse<List<List<String>>>

    /**
     * Public ticker lookup. The path and filters come from the caller, and it sends no headers.
     */
    @GET
    suspend fun getTickers(
        @Url path: String,
        @QueryMap query: Map<String, String>,
    ): TelrevexResponse<List<Ticker>>
}
