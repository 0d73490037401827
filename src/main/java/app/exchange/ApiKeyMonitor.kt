/*
 * Checks whether an exchange account's API key has expired by fetching leverage data from ByBit or
 * Telrevex. It keeps results in ExpiredApiKeyStore and reports the endpoint's state to an optional
 * ExchangeErrorTracker. validateApiKey makes one check: it opens a request in the store, returns
 * any stored status early, then calls the exchange and writes the outcome under the store's
 * exclusive lock. monitorKeyAvailability waits, then retries validateApiKey every 3000 ms while
 * failures are connectivity failures, and calls peekSource if it ends without a result or a final
 * error.
 */
package app.exchange

import app.trading.AccountData2
import app.trading.ApiKeyExpirationInfo
import trading.api.AccountDataClient
import trading.api.CredentialsSource
import trading.api.LeverageClient
import com.domain.exception.ApiError
import com.domain.exception.ByBitAccountException
import com.domain.exception.ValidateException
import com.domain.exception.isApiKeyUnavailable
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.LogCategory
import retrofit2.HttpException
import unnamed.RollingClefLogger

class ApiKeyMonitor(
    private val byBitRepo: LeverageClient,
    private val logger: RollingClefLogger,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val remoteService: ExchangeErrorTracker?,
    /**
     * Supplies the current accounts. When set, the monitor only does its work
     * while the account is still listed here and matches the checked one.
     */
    private val keyProvider: AccountDataClient?,
    private val fallbackRepository: LeverageClient?,
) {
    /**
     * Returns null when the key is no longer listed, when the connection is neither ByBit nor
     * Telrevex, or when the request is no longer current; otherwise it returns the stored status
     * or the raw response.
     */
    suspend fun validateApiKey(account: AccountData2): ApiKeyExpirationInfo? {
        val request = expiredApiKeyStore.createRequest(account.id, account)

        // With no keyProvider every key counts as listed. An account missing from fetchBalance
        // counts as removed; otherwise SymbolKeyComparison decides.
        suspend fun isKeyInProviderList(): Boolean {
            val provider = keyProvider ?: return true
            val latest = provider.fetchBalance().firstOrNull { it.id == account.id } ?: return false
            return SymbolKeyComparison.isSameKey(latest, account)
        }

        fun logFailure(message: String) {
            val params = mapOf("exchange" to account.connectionType.name, "message" to message)
            logger.error("{exchange} API key info request failed with message {message}", LogCategory.EXCHANGE, params)
        }

        // Both checks are repeated inside the lock so that a request the store no longer treats as
        // current, or a key removed during the network call, writes nothing and yields null.
        suspend fun <T> runGuarded(block: suspend () -> T): T? =
            expiredApiKeyStore.withExclusiveLock {
                if (!expiredApiKeyStore.isCurrentRequest(request)) return@withExclusiveLock null
                if (!isKeyInProviderList()) return@withExclusiveLock null
                block()
            }
        // Checked before any network call, so a removed account causes no request.
        if (!isKeyInProviderList()) return null
        // A status already stored wins without contacting the exchange.
        expiredApiKeyStore.getAccountStatus(account.id)?.let { return it }
        if (!account.connectionType.isByBit() && !account.connectionType.isTelrevex()) return null

        val source = endpointForSource(account)
        return try {
            // Telrevex goes through fallbackRepository using the full credentials; if that
            // repository is null the response is null and nothing is marked expired.
            val response = if (account.connectionType.isTelrevex()) {
                fallbackRepository?.fetchLeverageFromCredentials(
                    CredentialsSource.Credentials(
                        publicKey = account.publicKey,
                        privateKey = account.privateKey,
                        passphrase = account.passphrase,
                    ),
                )
            } else {
                byBitRepo.getLeverageOrNull(account.privateKey, account.publicKey)
            }
            runGuarded {
                when {
                    // An expired key resolves the source and is marked in the store. Otherwise the
                    // source is dropped only when the account has no stored status yet.
                    response?.isExpired == true -> {
                        remoteService?.resolveSource(account.id)
                        expiredApiKeyStore.markAccountExpired(account.id)
                    }
                    !expiredApiKeyStore.hasAccountStatus(account.id) -> remoteService?.dropSource(account.id, source)
                }
                // The stored status takes precedence, so a status just marked above is what gets
                // returned.
                expiredApiKeyStore.getAccountStatus(account.id) ?: response
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: ValidateException) {
            if (!isKeyInProviderList()) return null
            logFailure(exception.messageText)
            // An unavailable key becomes a stored status that is returned, not thrown. Other
            // errors are reported and rethrown; connectivity failures carry details that let
            // monitorKeyAvailability retry.
            if (exception.isApiKeyUnavailable) {
                runGuarded {
                    remoteService?.resolveSource(account.id)
                    expiredApiKeyStore.applyExchangeError(account.id, exception.exchangeMessageKey)
                    expiredApiKeyStore.getAccountStatus(account.id)
                }
            } else {
                val details = exception.errorDetails
                if (details?.isConnectivityFailure == true) {
                    remoteService?.reportErrorDetails(account.id, source, details)
                } else {
                    remoteService?.dropSource(account.id, source)
                }
                throw exception
            }
        } catch (exception: Exception) {
            if (!isKeyInProviderList()) return null
            val fallback = ApiError<ByBitAccountException>("System unavailable. Try again later.")
            val message = exception.localizedMessage ?: "System unavailable. Try again later."
            val parsed = when (exception) {
                is IOException -> fallback.copy("Connection failed. Please check your internet.", cause = exception)
                is HttpException -> {
                    val errorModel = exception.response()
                        ?.errorBody()
                        ?.string()
                        ?.let { body -> runCatching { Gson().fromJson(body, ByBitAccountException::class.java) }.getOrNull() }
                    fallback.copy(body = errorModel)
                }
                else -> fallback.copy(message, cause = exception)
            }
            val errorMessage = parsed.body?.message ?: parsed.defError
            logFailure(errorMessage)
            remoteService?.dropSource(account.id, source)
            throw ValidateException(errorMessage)
        }
    }

    suspend fun monitorKeyAvailability(account: AccountData2): ApiKeyExpirationInfo? {
        // Stays false if cancellation or a non-ValidateException escapes, so the finally block
        // sends peekSource.
        var requestCompleted = false
        try {
            if (!coroutineContext.isActive) {
                throw CancellationException("API key availability monitoring stopped")
            }
            delay(API_KEY_EXPIRATION_CHECK_INTERVAL_MS)
            while (true) {
                try {
                    val result = validateApiKey(account)
                    requestCompleted = true
                    return result
                } catch (exception: ValidateException) {
                    // Null details count as non-connectivity and end monitoring with the error. A
                    // connectivity failure loops: it waits 3000 ms and retries.
                    if (!(exception.errorDetails?.isConnectivityFailure ?: false)) {
                        requestCompleted = true
                        throw exception
                    }
                }
                if (!coroutineContext.isActive) {
                    throw CancellationException("API key availability monitoring stopped")
                }
                delay(API_KEY_EXPIRATION_CHECK_INTERVAL_MS)
            }
        } finally {
            // Also runs on cancellation during delay.
            if (!requestCompleted) sendKeyInfoRequest(account)
        }
    }

    private suspend fun sendKeyInfoRequest(account: AccountData2) {
        remoteService?.peekSource(account.id, endpointForSource(account))
    }

    /**
     * Every connection type other than Telrevex maps to the ByBit endpoint name.
     */
    private fun endpointForSource(account: AccountData2): String =
        if (account.connectionType.isTelrevex()) "telrevex.api-key-info.rest" else "bybit.api-key-info.rest"

    private companion object {
        /**
         * 3 * 1000L gives 3000 ms, used both before the first check and between retries.
         */
        const val API_KEY_EXPIRATION_CHECK_INTERVAL_MS = 3 * 1000L
    }
}
