package app.api

import com.syvaria.model.request.LoginRequestBody
import com.syvaria.model.response.AuidResponse
import com.syvaria.model.response.LoginResponse
import com.syvaria.model.response.UpdateInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Эндпоинты авторизации: логин, проверка последней версии, получение AUID.
 */
interface AuthApi {

    /**
     * Both values travel as query strings. The userData pair is not sent to the server; it is attached
     * to the request for interceptors to read. Login below carries no such tag.
     */
    @GET("v1/terminal/last_version")
    suspend fun getLastVersion(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @Query("os_version") osVersion: String,
        @Query("version") version: String
    ): UpdateInfo

    /**
     * Выполняет логин терминала.
     *
     * @param body Тело запроса логина.
     * @return [LoginResponse].
     */
    @POST("v1/terminal/login")
    suspend fun login(@Body body: LoginRequestBody): LoginResponse

    /**
     * Получает AUID пользователя.
     */
    @GET("v1/users/auid/")
    suspend fun getAuid(@retrofit2.http.Tag userData: Pair<String, String>): AuidResponse
}
