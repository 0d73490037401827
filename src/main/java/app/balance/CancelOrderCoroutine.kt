/*
 * Sends a futures command and its retry for one symbol, signed with the account's private key over
 * the server time and the URL-encoded symbol, and returns success once both calls complete. Any
 * failure other than cancellation is mapped to error details or to an ApiError chosen by exception
 * type, then turned into a localized message, reported once and returned as an error result.
 */
package app.balance

import app.exchange2.toErrorDetails
import app.trading.AccountData2
import app.trading.MarketType
import app.trading.OrderResult2
import app.trading.OrderStatus
import com.binance.model.response.OrderResponse
import com.domain.exception.ApiError
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey
import com.google.gson.Gson
import ja.V0_2
import ja.async
import java.io.IOException
import java.net.URLEncoder
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

internal class CancelOrderCoroutine(
    private val account: AccountData2?,
    private val repo: BinanceOrderRepository,
    private val symbol: String,
    private val sourceId: String
) {
    suspend fun runWith(): OrderResult2 {
        val throwable: Exception = try {
            if (account == null) {
                // This return happens inside the try, so a missing account is neither mapped nor
                // reported.
                return OrderResult2(OrderStatus.Error("account not found"))
            }
            val serverTime: Long = (repo.serverInfoRepo.getTime2() as Number).toLong()
            val params: Map<String, String?> = mapOf(
                "symbol" to URLEncoder.encode(symbol, "utf-8")
            )
            val sign: String = repo.callSignParams(account.privateKey, serverTime, params)
            return V0_2.c {
                // Both requests are started in parallel; both are awaited, so a refusal reaches the
                // error mapping below
                val command = async {
                    repo.futuresApi.sendCommand(account.publicKey, symbol, serverTime, 45_000L, sign)
                }
                val retry = async {
                    repo.futuresApi.sendCommandRetry(account.publicKey, symbol, serverTime, 45_000L, sign)
                }
                command.await()
                retry.await()
                OrderResult2(OrderStatus.Success)
            }
        } catch (e: CancellationException) {
            // This catch must stay before the Exception catch, because CancellationException is
            // itself an Exception; rethrowing it lets cancellation end the coroutine instead of
            // becoming an error result.
            throw e
        } catch (e: Exception) {
            e
        }
        // If the converter throws, this counts as having no details and sends the failure down the
        // ApiError path, so exactly one of errorDetails and apiError ends up non-null.
        val errorDetails = runCatching { throwable.toErrorDetails(MarketType.FUTURES, repo.exceptionConverter) }.getOrNull()
        val apiError = if (errorDetails == null) {
            val error = ApiError<OrderResponse>("System unavailable. Try again later.")
            val message = throwable.localizedMessage ?: "System unavailable. Try again later."
            when (throwable) {
                is IOException -> error.copy("Connection failed. Please check your internet.", error.body, throwable)
                is HttpException -> {
                    // The error body is read once and parsed with Gson; malformed JSON leaves the
                    // body null and keeps the default message.
                    val errorBody = throwable.response()?.errorBody()
                    val json = errorBody?.string()
                    val fromJson: OrderResponse? = json?.let {
                        runCatching { Gson().fromJson(it, OrderResponse::class.java) }.getOrNull()
                    }
                    error.copy(body = fromJson)
                }
                else -> error.copy(message, error.body, throwable)
            }
        } else {
            null
        }
        val exchangeMessage = errorDetails?.message ?: apiError?.let { repo.callToExchangeMessage(it, MarketType.FUTURES) }
        // The fallback order is the localized exchange message, then apiError.defError, then the
        // exception message, then an empty string.
        val defError = exchangeMessage?.let { repo.exceptionLocalizer.localize(it) } ?: (apiError?.defError ?: throwable.message ?: "")
        val rawMessage = errorDetails?.rawMessage
            ?: if (apiError != null) repo.callGetApiErrorMessage(apiError) else throwable.message
        // Converter-built details go to the tracker under a fixed key. Otherwise the order-error
        // report gets the body's code, if there is one, and the unspecified-error key when no
        // message was derived.
        if (errorDetails != null) {
            repo.runtimeErrorTracker.reportErrorSilently(sourceId, "binance.orders.futures.command", errorDetails)
        } else {
            val apiErrorCode = (apiError?.body as? OrderResponse)?.code
            val messageKey = exchangeMessage ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR)
            repo.callReportOrderError(sourceId, apiErrorCode, messageKey, defError, rawMessage, MarketType.FUTURES)
        }
        return OrderResult2(OrderStatus.Error(defError, rawMessage))
    }
}
