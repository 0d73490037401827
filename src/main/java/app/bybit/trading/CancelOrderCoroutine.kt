/*
 * Cancels one order on the exchange with a signed request and turns failures into an OrderResult2
 * error instead of throwing. Credentials and server time come from the store. The parameters are
 * serialized once, so the signed text matches the body that is sent. A reply other than "OK", or
 * any thrown exception, becomes a localized message that is recorded against the account and
 * market.
 */
package app.bybit.trading

import app.bybit.params.buildParams
import app.trading.MarketType
import app.trading.OrderResult2
import app.trading.OrderStatus
import com.selrolin.model.response.CreateOrderErrorResponse
import com.domain.exception.ApiError
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.model.clean.request.CancelOrderRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException

class CancelOrderCoroutine(private val request: CancelOrderRequest, private val store: ExpiredApiKeyStore, private val accountId: String) {
    suspend fun runCoroutine(): OrderResult2 = try {
        // Only FUTURES maps to "linear"; every other market type, not just SPOT, is sent as
        // "spot".
        val category = if (request.market == MarketType.FUTURES) "linear" else "spot"
        val apiKey = store.credentialsRepo.resolveCredentials(accountId)
        val ts = store.serverInfoRepo.getTime2()
        val paramsObj = buildParams(request, category)
        val gson = Gson()
        val paramsStr = gson.toJson(paramsObj)
        // The body is parsed back from the exact string that gets signed, so the signature and the
        // payload carry identical text.
        val paramsJson = gson.fromJson(paramsStr, JsonObject::class.java)
        val sign = store.signPayload(apiKey.privateKey, apiKey.publicKey, ts, paramsStr)
        val resp = store.api.cancelOrder(apiKey.publicKey, ts, 45_000L, sign, paramsJson)
        // Success depends on retMsg being "OK", not on retCode; otherwise the retCode is mapped to
        // an exception, localized and recorded.
        if (resp.retMsg == "OK")
            OrderResult2(OrderStatus.Success, request.id)
        else {
            val ex = store.mapRetCode(resp.retCode, resp.retMsg)
            val msg = store.exceptionLocalizer.localize(ex)
            store.recordOrderError(accountId, resp.retCode, ex, msg, resp.retMsg, request.market)
            OrderResult2(OrderStatus.Error(msg, resp.retMsg), request.id)
        }
    } catch (ce: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being recorded as an order
        // error.
        throw ce
    } catch (e: Exception) {
        val baseError = ApiError<CreateOrderErrorResponse>("System unavailable. Try again later.")
        val fallback = e.localizedMessage ?: "System unavailable. Try again later."
        val apiError = when (e) {
            is IOException -> baseError.copy("Connection failed. Please check your internet.", baseError.body, e)
            is HttpException -> {
                // Try to read Bybit's error payload from the HTTP error body
                val errorBody = e.response()?.errorBody()
                // A payload that Gson cannot parse yields a null body through runCatching instead
                // of raising a new exception inside the handler.
                val parsed = if (errorBody != null) {
                    val json = errorBody.string()
                    runCatching { Gson().fromJson(json, CreateOrderErrorResponse::class.java) }.getOrNull()
                } else null
                baseError.copy(body = parsed)
            }
            else -> baseError.copy(fallback, baseError.body, e)
        }
        val ex = store.toExchangeMessage(apiError)
        // If no exchange message can be derived, the user sees apiError.defError, such as the
        // connection text for an IOException.
        val msg = ex?.let { store.exceptionLocalizer.localize(it) } ?: apiError.defError
        val raw = store.getErrorText(apiError)
        val code = apiError.body?.retCode
        // The unspecified key gives recordOrderError a non-null exception even when no mapping
        // exists.
        val exOrUnspecified = ex ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR)
        store.recordOrderError(accountId, code, exOrUnspecified, msg, raw, request.market)
        OrderResult2(OrderStatus.Error(msg, raw), request.id)
    }
}
