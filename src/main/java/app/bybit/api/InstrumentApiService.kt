package app.bybit.api

import com.selrolin.model.response.InstrumentInfoResponse
import retrofit2.http.GET
import retrofit2.http.Query

/** Public instrument rules; futures are listed in pages of up to 1000 with a cursor. */
interface InstrumentApiService {
    @GET("market/instruments-info")
    suspend fun fetchInstrumentInfo(
        @Query("category") category: String,
        @Query("symbol") symbol: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
    ): InstrumentInfoResponse
}
