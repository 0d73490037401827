/*
 * Public instrument lookup: the path and query map are chosen per call, and the reply holds an
 * InstrumentInfo list.
 */
package app.telrevex.api

import com.telrevex.model.response.TelrevexResponse
import com.telrevex.model.response.InstrumentInfo
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface InstrumentApi {

    @GET
    suspend fun getInstruments(
        @Url path: String,
        @QueryMap query: Map<String, String>,
    ): TelrevexResponse<List<InstrumentInfo>>
}
