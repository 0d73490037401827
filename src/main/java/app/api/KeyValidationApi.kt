package app.api

import com.syvaria.model.response.SyvariaValidateResponse
import retrofit2.http.POST
import retrofit2.http.Query
import y8.o_2

/**
 * Эндпоинты валидации API-ключа.
 */
interface KeyValidationApi {
    /**
     * The key goes in the URL query string. This POST has no body parameter.
     */
    @POST("v2/terminal/validatekey")
    suspend fun validateApiKey(
        @retrofit2.http.Tag userData: o_2,
        @Query("api_key") apiKey: String
    ): SyvariaValidateResponse
}
