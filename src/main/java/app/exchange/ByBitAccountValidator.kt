/*
 * Checks an exchange account's credentials by requesting leverage through the LeverageClient, and
 * turns failures into a ValidateException. A ValidateException from the client is logged and
 * rethrown unchanged, and cancellation passes through untouched. Any other exception becomes an
 * ApiError whose text depends on its type. The thrown message prefers the parsed error body's
 * message, then its retMsg, then the ApiError default text.
 */
package app.exchange

import unnamed.RollingClefLogger
import app.trading.SuccessResult
import com.domain.exception.ApiError
import com.domain.exception.ByBitAccountException
import com.domain.exception.ValidateException
import logging.LogCategory
import com.google.gson.Gson
import trading.api.LeverageClient
import java.io.IOException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

class ByBitAccountValidator(
    private val repo: LeverageClient,
    private val logger: RollingClefLogger,
) {
    /**
     * Returns the client's SuccessResult on success and otherwise always throws.
     */
    suspend fun validateAccount(
        accountId: String,
        accountSecret: String,
    ): SuccessResult =
        try {
            logger.info("ByBit Account validation started", LogCategory.EXCHANGE)

            repo.requestLeverage(accountId, accountSecret).also { _ ->
                logger.info("ByBit Account validated successfully", LogCategory.EXCHANGE)
            }
        } catch (e: ValidateException) {
            logger.error("ByBit Account validation failed with message {message}", LogCategory.EXCHANGE, mapOf("message" to (e.rawMessage ?: e.messageText)))

            throw e
        } catch (e: CancellationException) {
            // Caught before the generic Exception branch so coroutine cancellation is not turned
            // into a validation error.
            throw e
        } catch (e: Exception) {
            // An HttpException keeps this default text and only adds a parsed body.
            var apiError = ApiError<Any?>(defError = "System unavailable. Try again later.")

            val cause = e

            apiError =
                when (cause) {
                    is IOException -> {
                        apiError.copy(
                            defError = "Connection failed. Please check your internet.",
                            cause = e,
                        )
                    }

                    is HttpException -> {
                        // With a null response or error body, no body is attached and the default
                        // text is used.
                        val errorBody = cause.response()?.errorBody()

                        if (errorBody != null) {
                            // Reading the body may fail; only the JSON parsing is guarded.
                            val json = errorBody.string()

                            apiError.copy(
                                body =
                                    try {
                                        Gson().fromJson(
                                            json,
                                            ByBitAccountException::class.java,
                                        )
                                    } catch (_: Throwable) {
                                        // Malformed or mismatched JSON leaves the body null, so
                                        // the message falls back to defError.
                                        null
                                    },
                            )
                        } else {
                            apiError
                        }
                    }

                    else -> {
                        val seed = cause

                        apiError.copy(
                            defError = cause.localizedMessage ?: "System unavailable. Try again later.",
                            cause = seed,
                        )
                    }
                }

            // For example, a body with a null message but a retMsg reports retMsg, and with no
            // body at all the message is defError.
            val message = ((apiError.body as? ByBitAccountException)?.message)

            logger.error("ByBit Account validation failed with message {message}", LogCategory.EXCHANGE, mapOf("message" to (message ?: ((apiError.body as? ByBitAccountException)?.retMsg) ?: apiError.defError)))

            // Callers only ever see ValidateException or cancellation from this method.
            throw ValidateException(message ?: ((apiError.body as? ByBitAccountException)?.retMsg) ?: apiError.defError)
        }
}
