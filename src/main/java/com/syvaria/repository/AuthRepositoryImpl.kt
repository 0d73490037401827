package com.syvaria.repository

import app.api.AuthApi
import com.domain.exception.LoginFailedResult
import com.syvaria.local.toError
import com.syvaria.local.toSuccess
import com.syvaria.model.request.LoginRequestBody
import logging.LogCategory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trading.api.OrderCancelClient
import unnamed.RollingClefLogger
import java.util.concurrent.CancellationException

/**
 * Implementation of [OrderCancelClient]
 *
 * This repository is responsible for handling user
 * authentication via the [AuthApi]
 */
class AuthRepositoryImpl(
    private val authApiService: AuthApi,
) : OrderCancelClient, KoinComponent {
    /**
     * The logger is resolved lazily from Koin on first use, not when the repository is
     * constructed.
     */
    private val logger by inject<RollingClefLogger>()

    // Retrieve the auid
    override suspend fun cancelOrder(
        apiKey: String,
        secretKey: String,
    ): String {
        // A null auid becomes an empty string, so callers see the same value for missing and
        // blank.
        return authApiService.getAuid(
            apiKey to secretKey,
        ).auid ?: ""
    }

    override suspend fun cancelOrderForSymbol(
        email: String,
        password: String,
        applicationVersion: String,
    ) = try {
        // Every login sends the same fixed client identifier together with the application version.
        val login = LoginRequestBody(
            email,
            password,
            "Acme.mobile",
            applicationVersion,
        )
        val result = authApiService.login(login)
        // Only a response marked valid becomes a success. Any other response is logged and turned
        // into an error.
        if (result.isValid) {
            logger.info("User logged in successfully", LogCategory.AUTH)
            result.toSuccess()
        } else {
            val errorResult = result.toError()
            logger.error("User login failed", LogCategory.AUTH)
            // If this error is an Exception, the generic catch below wraps it again as
            // LoginFailedResult with its localized message.
            throw errorResult
        }
    } catch (e: CancellationException) {
        // Re-throw CancellationExceptions to allow proper cancellation of coroutines.
        throw e
    } catch (e: Exception) {
        // Wrap other exceptions into a custom LoginFailedResult for application-specific handling.
        throw LoginFailedResult(e.localizedMessage ?: "System unavailable. Try again later.")
    }
}
