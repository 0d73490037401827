/*
 * Checks Binance API credentials by requesting leverage with them through the leverage client,
 * logging start and success. Cancellation passes straight through, and an existing
 * ValidateException is logged and rethrown. Any other exception is mapped by kind to a user-facing
 * message, logged, and thrown as a new ValidateException.
 */
package app.exchange

import com.domain.exception.ApiError
import com.domain.exception.BinanceAccountException
import com.domain.exception.ValidateException
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.CancellationException
import logging.LogCategory
import retrofit2.HttpException
import trading.api.LeverageClient
import unnamed.RollingClefLogger

class BinanceAccountValidator(
    private val accountRepo: LeverageClient,
    private val logger: RollingClefLogger,
) {

    /**
     * The leverage result is discarded, so a failure is reported only by throwing.
     */
    suspend fun validate(apiKey: String, apiSecret: String) {
        try {
            logger.info("Binance Account validation started", LogCategory.EXCHANGE)
            accountRepo.requestLeverage(apiKey, apiSecret)
            logger.info("Binance Account validated successfully", LogCategory.EXCHANGE)
        } catch (e: ValidateException) {
            logger.error(
                "Binance Account validation failed with message {message}",
                LogCategory.EXCHANGE,
                mapOf("message" to (e.rawMessage ?: e.messageText))
            )
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val error = ApiError<BinanceAccountException>("System unavailable. Try again later.")
            val fallbackMessage = e.localizedMessage ?: "System unavailable. Try again later."
            // For example, an IOException gets the connection hint. An IllegalStateException would
            // use its localized message, or the generic text if that is null.
            val parsed = when (e) {
                is IOException -> {
                    error.copy(
                        defError = "Connection failed. Please check your internet.",
                        cause = e
                    )
                }

                is HttpException -> {
                    // A missing body, or JSON that Gson cannot decode as a
                    // BinanceAccountException, leaves the unmodified error, and this branch
                    // attaches no cause.
                    e.response()?.errorBody()
                        ?.string()
                        ?.let { json ->
                            runCatching {
                                Gson().fromJson(json, BinanceAccountException::class.java)
                            }.getOrNull()
                        }
                        ?.let { error.copy(body = it) }
                        ?: error
                }

                else -> error.copy(defError = fallbackMessage, cause = e)
            }
            val body = parsed.body
            // A decoded non-null msg wins over defError.
            val message = body?.msg ?: parsed.defError
            logger.error(
                "Binance Account validation failed with message {message}",
                LogCategory.EXCHANGE,
                mapOf("message" to message)
            )
            throw ValidateException(message)
        }
    }

}
