/*
 * Retrofit endpoints for the notification service: a WebSocket key, teams with their alert history
 * and presets, push-token registration, and sending alerts. Each call takes a userData pair as a
 * request tag, which is not sent to the server. The read calls return a parsed list or key
 * response, while the POSTs return nothing to the caller.
 */
package app.api

import com.syvaria.model.request.NotificationAlertSendRequestBody
import com.syvaria.model.request.PushNotificationTokenRequestBody
import com.syvaria.model.request.RegisterPushNotificationTokenRequestBody
import com.syvaria.model.response.NotificationAlertPresetResponse
import com.syvaria.model.response.NotificationResponse
import com.syvaria.model.response.NotificationSocketKeyResponse
import com.syvaria.model.response.NotificationTeamResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import signing.SignaturePayload

/**
 * Эндпоинты уведомлений (alerts, teams, presets, push-токены).
 */
interface NotificationApi {

    /**
     * Получает ключ для подключения к WebSocket-серверу.
     *
     * @return [NotificationSocketKeyResponse] с ключом.
     */
    @GET("v1/ws/key/")
    suspend fun getSocketKey(@retrofit2.http.Tag userData: Pair<String, String>): NotificationSocketKeyResponse

    /**
     * Read calls carry only the userData tag. The three POSTs below add a SignaturePayload tag instead
     * of the RequestSigner default used by other APIs.
     */
    @GET("v1/teams/")
    suspend fun getTeams(@retrofit2.http.Tag userData: Pair<String, String>): List<NotificationTeamResponse>

    /**
     * teamUuid is sent as the team_uuid query string, so history is fetched for one team per call.
     */
    @GET("v1/teams/alerts/history/")
    suspend fun getAlertHistory(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @Query("team_uuid") teamUuid: String
    ): List<NotificationResponse>

    @GET("v1/teams/alert_presets/")
    suspend fun getAlertPresets(@retrofit2.http.Tag userData: Pair<String, String>): List<NotificationAlertPresetResponse>

    /**
     * SignaturePayload has no default here, so every caller must build one; the body type also
     * differs from the one unregister takes.
     */
    @POST("v1/push_notifications/register/")
    suspend fun registerPushToken(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @retrofit2.http.Tag signaturePayload: SignaturePayload,
        @Body body: RegisterPushNotificationTokenRequestBody
    )

    /**
     * Takes the plain PushNotificationTokenRequestBody rather than the register body type.
     */
    @POST("v1/push_notifications/unregister/")
    suspend fun unregisterPushToken(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @retrofit2.http.Tag signaturePayload: SignaturePayload,
        @Body body: PushNotificationTokenRequestBody
    )

    /**
     * Like the push-token calls, this needs a SignaturePayload tag from the caller.
     */
    @POST("v1/teams/alerts/send/")
    suspend fun sendAlert(
        @retrofit2.http.Tag userData: Pair<String, String>,
        @retrofit2.http.Tag signaturePayload: SignaturePayload,
        @Body body: NotificationAlertSendRequestBody
    )
}
