package app.exchange

import app.api.NotificationApi
import app.core.LocaleUtils
import app.trading.ApiResult
import app.trading.ErrorReason
import com.syvaria.model.request.RegisterPushNotificationTokenRequestBody
import java.io.IOException
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException
import signing.SignaturePayload
import trading.api.OrderPairClient

/**
 * Registers the phone's push token with the backend for the signed-in user (POST
 * v1/push_notifications/register/, signed with the user's keys; the body's fields are signed with
 * it). Failures come back as [ApiResult.ApiError2] with their reason, not as exceptions;
 * cancellation is rethrown.
 */
class RegisterPushTokenUseCase(
    private val api: NotificationApi,
    private val users: OrderPairClient,
    private val environment: String,
) {
    suspend operator fun invoke(token: String): ApiResult {
        if (token.isBlank()) return ApiResult.ApiError2("Empty push token", ErrorReason.EMPTY_TOKEN, null)
        val user = users.getOpenOrders()
            ?: return ApiResult.ApiError2("No signed-in user", ErrorReason.NOT_AUTHENTICATED, null)
        val body = RegisterPushNotificationTokenRequestBody(
            token = token,
            environment = environment,
            language = LocaleUtils.getCurrentLanguage(),
        )
        val payload = SignaturePayload(
            listOf("token" to body.token, "environment" to body.environment, "language" to body.language),
        )
        return try {
            api.registerPushToken(user.apiKey to user.secretKey, payload, body)
            ApiResult.ApiSuccess.INSTANCE
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            ApiResult.ApiError2(e.message(), ErrorReason.HTTP_ERROR, e.code())
        } catch (e: IOException) {
            ApiResult.ApiError2(e.message ?: "Network error", ErrorReason.NETWORK_ERROR, null)
        } catch (e: Exception) {
            ApiResult.ApiError2(e.message ?: "Unexpected error", ErrorReason.UNEXPECTED, null)
        }
    }
}
