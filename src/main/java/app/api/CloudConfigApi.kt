/*
 * Retrofit endpoints that read and write the terminal's cloud configuration. Each method puts a
 * userData pair and a RequestSigner on the request as tags, which are not sent to the server; the
 * signer defaults to the RequestSigner object, so callers usually omit it.
 */
package app.api

import com.google.gson.JsonObject
import com.syvaria.model.response.CloudConfigSettings
import com.syvaria.model.response.CloudLevelsPage
import com.syvaria.model.response.CloudTime
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import signing.RequestSigner

/**
 * Эндпоинты cloud config: загрузка и сохранение конфигурации.
 */
interface CloudConfigApi {

    /**
     * PUT sends the given JSON object as the body, and the caller gets no parsed result back.
     */
    @PUT("v1/terminal/cloud_config/")
    suspend fun change(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @Body body: JsonObject,
        @retrofit2.http.Tag signature: RequestSigner = RequestSigner
    )

    /**
     * Uses the same path as change and initialize but as a GET; section defaults to LEVELS, and
     * page selects one page of results.
     */
    @GET("v1/terminal/cloud_config/")
    suspend fun levels(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @Query("page") page: Int,
        @Query("section") section: String = "LEVELS",
        @retrofit2.http.Tag signature: RequestSigner = RequestSigner
    ): CloudLevelsPage

    @GET("v1/terminal/cloud_config/settings/")
    suspend fun settings(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @retrofit2.http.Tag signature: RequestSigner = RequestSigner
    ): CloudConfigSettings

    @GET("v1/terminal/cloud_config/time/")
    suspend fun time(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @retrofit2.http.Tag signature: RequestSigner = RequestSigner
    ): CloudTime

    /**
     * Same path and body type as change, but sent as a POST.
     */
    @POST("v1/terminal/cloud_config/")
    suspend fun initialize(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @Body body: JsonObject,
        @retrofit2.http.Tag signature: RequestSigner = RequestSigner
    )
}
