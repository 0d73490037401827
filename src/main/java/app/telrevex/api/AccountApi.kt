/*
 * Retrofit calls for private account data, each aimed at a URL given per call through @Url rather
 * than a fixed path. Every reply arrives wrapped in TelrevexResponse, with a typed payload or, for
 * the generic POST, a raw JsonObject.
 */
package app.telrevex.api

import com.telrevex.model.response.TelrevexResponse
import com.telrevex.model.response.FuturesAccount
import com.telrevex.model.response.SpotAsset
import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/** Private Telrevex account endpoints, called with caller-supplied headers. */
interface AccountApi {

    /**
     * The body must already be encoded, since it is sent as is. The reply stays an untyped
     * JsonObject, so the caller reads its fields.
     */
    @POST
    suspend fun postJson(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody,
    ): TelrevexResponse<JsonObject>

    @GET
    suspend fun getSpotAssets(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
    ): TelrevexResponse<List<SpotAsset>>

    @GET
    suspend fun getFuturesAccounts(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
    ): TelrevexResponse<List<FuturesAccount>>
}
