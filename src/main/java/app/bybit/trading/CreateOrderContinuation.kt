/*
 * Maps an order request to an intent, builds and signs its JSON payload, posts it to the exchange,
 * and turns the reply into Success or Error. Both the rejected-reply path and the exception path
 * log the failure and record it with the gateway before returning Error. Only cancellation escapes
 * as an exception.
 */
package app.bybit.trading

import app.log.logTag
import app.trading.MarketType
import app.trading.OrderStatus
import com.selrolin.model.response.CreateOrderErrorResponse
import com.domain.exception.ApiError
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.model.clean.request.OrderRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

/**
 * Places [request] through the `/v5/order/create` endpoint and maps the outcome to an [OrderStatus].
 * Requests without an order intent are handed to [BybitTradingGateway.placeSpotOrder].
 */

internal class CreateOrderContinuation(
    private val request: OrderRequest,
    private val gateway: BybitTradingGateway,
    private val orderLinkId: String,
) {
    suspend fun invokeCreate(): OrderStatus {
        val intent = OrderIntentMapper.toIntent(request)
        // Requests with no intent go to the gateway's spot placement, and none of the logging or
        // error recording below runs for them.
        if (intent == null) {
            return gateway.placeSpotOrder(request, orderLinkId)
        }
        val logContext = logTag("VG-I-")
        // This is declared outside the try so the catch block can log the payload. It stays null
        // if the failure happens before the payload is built, for example while resolving
        // credentials.
        var loggedPayload: JsonObject? = null
        return try {
            val creds = gateway.resolveCredentials(orderLinkId)
            val serverTime = gateway.getServerTime()
            val payload = OrderPayloadBuilder.toJsonObject(intent, logContext)
            // The signature is computed over this serialized string while the JsonObject itself is
            // sent, so the payload must not change between here and the API call.
            val payloadStr = Gson().toJson(payload)
            // The deep copy keeps the logged payload independent of the object that is passed on
            // to the API.
            loggedPayload = payload.deepCopy()
            val signature = gateway.signPayload(creds.privateKey, creds.publicKey, serverTime, payloadStr)
            gateway.tradingLogger.logRequestSent(orderLinkId, request, null, logContext, loggedPayload, "/v5/order/create")
            val result =
                gateway.api.createOrder(creds.publicKey, serverTime, 45000L, signature, gateway.errorCode, payload)
            // If the result is not a CreateOrderErrorResponse, the cast throws and the generic
            // catch below turns it into an Error.
            val resp = result as CreateOrderErrorResponse
            // Success is decided only by retMsg being exactly "OK", so any other message takes the
            // error branch whatever retCode holds.
            if (resp.retMsg == "OK") {
                gateway.tradingLogger.logResponseReceived(orderLinkId, request, null, logContext, resp, "/v5/order/create")
                OrderStatus.Success
            } else {
                val exchangeMessage = gateway.mapRetCode(resp.retCode, resp.retMsg)
                val message = gateway.exceptionLocalizer.localize(exchangeMessage)
                gateway.tradingLogger.logRequestFailure(
                    request,
                    orderLinkId,
                    null,
                    IllegalStateException(resp.retMsg),
                    resp.retMsg,
                    resp.retCode,
                    logContext,
                    loggedPayload,
                    "/v5/order/create",
                    Gson().toJson(resp),
                )
                gateway.recordOrderError(orderLinkId, resp.retCode, exchangeMessage, message, resp.retMsg, MarketType.SPOT)
                OrderStatus.Error(message, resp.retMsg)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic catch so that coroutine cancellation
            // propagates instead of being reported as a failed order.
            throw e
        } catch (e: Exception) {
            var apiError = ApiError<CreateOrderErrorResponse>("System unavailable. Try again later.")
            // An IOException replaces the default text and keeps the cause. An HttpException keeps
            // the default text and tries to parse the error body, leaving body null if the body is
            // missing or not valid JSON.
            apiError = when (e) {
                is IOException -> apiError.copy(
                    "Connection failed. Please check your internet.",
                    apiError.body,
                    e,
                )
                is HttpException -> {
                    // Try to read Bybit's error payload from the HTTP error body.
                    apiError.copy(body = e.response()?.errorBody()?.string()?.let { raw ->
                        runCatching { Gson().fromJson(raw, CreateOrderErrorResponse::class.java) }.getOrNull()
                    })
                }
                else -> apiError.copy(e.localizedMessage ?: "System unavailable. Try again later.", apiError.body, e)
            }
            val rawMessage = gateway.getErrorText(apiError)
            val exchangeError = gateway.toExchangeMessage(apiError)
            // When toExchangeMessage yields null, the user sees the defError text chosen above,
            // such as the connection message for an IOException.
            val message = exchangeError?.let { gateway.exceptionLocalizer.localize(it) } ?: apiError.defError
            gateway.tradingLogger.logRequestFailure(
                request,
                orderLinkId,
                null,
                e,
                rawMessage,
                apiError.body?.retCode,
                logContext,
                loggedPayload,
                "/v5/order/create",
            )
            // retCode is null when no error body was parsed, and the unspecified-error key stands
            // in when no exchange error could be derived.
            gateway.recordOrderError(
                orderLinkId,
                apiError.body?.retCode,
                exchangeError
                    ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                message,
                rawMessage,
                MarketType.SPOT,
            )
            OrderStatus.Error(message, rawMessage)
        }
    }
}
