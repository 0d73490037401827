/*
 * Checks Syvaria API credentials through the leverage client and returns that call's SuccessResult
 * when it succeeds. Cancellation is rethrown untouched. Any other exception is mapped by kind to a
 * user-facing message, logged, and thrown as a ValidateException.
 */
package app.exchange

import app.trading.SuccessResult
import com.domain.exception.ApiError
import com.domain.exception.ValidateException
import com.domain.exception.SyvariaAccountException
import com.google.gson.Gson
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import logging.LogCategory
import retrofit2.HttpException
import trading.api.LeverageClient
import unnamed.RollingClefLogger

class SyvariaAccountValidator(
    private val accountRepo: LeverageClient,
    private val logger: RollingClefLogger,
) {

    /**
     * try is used as an expression here, so the success path's value is the function's result and
     * the catch path always throws.
     */
    suspend fun validate(apiKey: String, apiSecret: String): SuccessResult {
        return try {
            logger.info("Syvaria Account validation started", LogCategory.EXCHANGE)
            val res = accountRepo.requestLeverage(apiKey, apiSecret)
            logger.info("Syvaria Account validated successfully", LogCategory.EXCHANGE)
            res
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val error = ApiError<SyvariaAccountException>("System unavailable. Try again later.")
            val fallbackMessage = e.localizedMessage ?: "System unavailable. Try again later."
            // An IOException gets the connection hint. Any other non-HTTP exception uses its
            // localized message, falling back to the generic text when that is null.
            val parsed = when (e) {
                is IOException -> {
                    error.copy(
                        defError = "Connection failed. Please check your internet.",
                        cause = e
                    )
                }

                is HttpException -> {
                    // A missing error body, or JSON that Gson cannot decode as a
                    // SyvariaAccountException, leaves the unmodified error, and no cause is
                    // attached on this path.
                    e.response()?.errorBody()
                        ?.string()
                        ?.let { json ->
                            runCatching {
                                Gson().fromJson(json, SyvariaAccountException::class.java)
                            }.getOrNull()
                        }
                        ?.let { error.copy(body = it) }
                        ?: error
                }

                else -> error.copy(defError = fallbackMessage, cause = e)
            }
            val body = parsed.body
            // This error type exposes message rather than msg, and a non-null parsed message takes
            // precedence over defError.
            val message = body?.message ?: parsed.defError
            logger.error(
                "Syvaria Account validation failed with message {message}",
                LogCategory.EXCHANGE, mapOf("message" to message)
            )
            throw ValidateException(message)
        }
    }

}
