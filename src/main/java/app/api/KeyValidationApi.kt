/*
 * Retrofit call that checks an API key.
 */
package app.api

import com.syvaria.model.response.SyvariaValidateResponse
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Эндпоинты валидации API-ключа.
 */
interface KeyValidationApi {
    /**
     * The key is sent as the api_key query parameter, and no signer tag is attached.
     */
    @POST("v2/terminal/validatekey")
    suspend fun validateApiKey(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @Query("api_key") apiKey: String
    ): SyvariaValidateResponse
}
