/*
 * Retrofit GET for a fills page, whose URL and headers are supplied at runtime to fit fetchData's
 * call parameter.
 */
package app.telrevex.api

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url
import com.telrevex.model.response.TelrevexResponse
import com.telrevex.model.response.FillsPage

interface TelrevexFillsService {
    @GET
    suspend fun getFills(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
    ): TelrevexResponse<FillsPage>
}
