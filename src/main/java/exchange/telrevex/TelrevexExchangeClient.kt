/*
 * Checks exchange API credentials and reads or sets futures leverage per symbol. Credential checks
 * make one spot asset request, and `getLeverage` also waits up to 30 seconds for a private
 * websocket login. Tier reads and leverage changes run inside `expiredApiKeyStore.executeRequest`,
 * keyed by exchange id. Every entry point rethrows cancellation. Validation paths throw
 * `ValidateException` with a localized message, while the leverage paths return failure results
 * built by `buildErrorMessage`.
 */
package exchange.telrevex

import app.telrevex.api.AccountApi
import app.telrevex.api.TelrevexApiClient
import app.telrevex.api.CredentialsMapper
import app.telrevex.api.PositionApi
import app.telrevex.api.PositionTierApi
import app.exchange.ExchangeErrorTracker
import app.exchange.ExpiredApiKeyStore
import app.trading.LeverageBracket
import app.trading.LeverageLimitsResult
import app.trading.ApiKeyExpirationInfo
import app.trading.MarginMode
import app.trading.MarketType
import app.trading.Outcome
import app.trading.SuccessResult
import app.trading.SymbolLeverageState
import telrevex.TelrevexErrorMapper
import telrevex.socket.PrivateWsSession
import com.telrevex.exception.TelrevexApiException
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.ExchangeExceptionMessageLocalizer
import com.domain.exception.ValidateException
import com.domain.exception.userFacingMessage
import exchange.error.ExchangeErrorMapper
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import trading.api.AccountDataClient
import trading.api.CredentialsSource
import trading.api.LeverageClient
import telrevex.AuthResult
import java.util.UUID
import java.util.concurrent.CancellationException

internal class TelrevexExchangeClient(
    private val api: AccountApi,
    private val leverageApi: PositionTierApi,
    private val requests: TelrevexApiClient,
    private val socket: PrivateWsSession,
    private val converter: ExchangeErrorMapper,
    private val localizer: ExchangeExceptionMessageLocalizer,
    private val errors: ExchangeErrorTracker,
    private val positionApi: PositionApi,
    private val accounts: AccountDataClient,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
) : LeverageClient {

    /**
     * This does not read leverage; it only resets the private websocket sessions and returns
     * nothing.
     */
    override suspend fun getDefaultLeverageInfo() {
        socket.resetSessions()
    }

    /**
     * Credentials pass when a passphrase is present and one spot asset request succeeds; the
     * response is not read, and a pass returns null.
     */
    @Throws(ValidateException::class)
    override suspend fun fetchLeverageFromCredentials(credentials: CredentialsSource.Credentials): ApiKeyExpirationInfo? {
        try {
            val passphrase = credentials.passphrase
            // A null or blank passphrase fails as an invalid API key before any request is sent.
            if (passphrase.isNullOrBlank()) {
                val message = ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY)
                throw ValidateException(localizer.localize(message), exchangeMessageKey = message.key)
            }
            requests.fetchData(
                credentials = CredentialsMapper.toTelrevex(credentials),
                path = GET_FUNDS,
                call = api::getSpotAssets,
            )
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown first so the generic catch below never turns it into a
            // validation error.
            throw cancelled
        } catch (validation: ValidateException) {
            // A `ValidateException` raised above passes through unchanged instead of being
            // remapped to the unspecified error.
            throw validation
        } catch (e: Exception) {
            throw e.toValidationException(
                converter = converter,
                localizer = localizer,
            )
        }
        return null
    }

    /**
     * The two strings are wrapped as credentials and run through the full `getLeverage` check,
     * websocket login included.
     */
    override suspend fun requestLeverage(privateKey: String, passphrase: String): SuccessResult =
        getLeverage(
            CredentialsSource.Credentials(
                publicKey = passphrase,
                privateKey = privateKey,
            ),
        )

    /**
     * Reads the position tiers for one symbol and turns each tier into a bracket of maximum
     * leverage and upper bound.
     */
    override suspend fun rejectLeverage(exchangeId: String, symbol: String): LeverageLimitsResult =
        expiredApiKeyStore.executeRequest(exchangeId) {
            try {
                // The response is checked for a Telrevex error before data is read. Null data and an
                // empty tier list both count as failure.
                val tiers = (
                    leverageApi.getPositionTiers(
                        symbol = symbol,
                    ).also { response ->
                        TelrevexErrorMapper.checkResponse(response = response, marketType = MarketType.FUTURES)
                    }.data ?: throw TelrevexApiException(null, "Missing Telrevex leverage tiers")
                    ).map { tier ->
                        LeverageBracket(
                            tier.leverage.toInt(),
                            tier.endUnit.toDouble(),
                        )
                    }
                // A non-null but empty list fails here, and the `IllegalArgumentException` is
                // handled by the catch below like any other error.
                require(tiers.isNotEmpty()) { "Missing Telrevex leverage tiers" }
                LeverageLimitsResult.Success(
                    SymbolLeverageState(
                        symbol,
                        tiers,
                    ),
                )
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (e: Exception) {
                // Every non-cancellation failure, missing data included, is returned as a result
                // rather than thrown.
                LeverageLimitsResult.UnsupportedFeatureException(
                    message = buildErrorMessage(
                        exchangeId = exchangeId,
                        e = e,
                    ),
                )
            }
        }

    /**
     * Looks up the account and its positions, resolves the margin mode, then posts the new
     * leverage, all within one `withConnection` block for the exchange id.
     */
    override suspend fun setLeverage(
        exchangeId: String,
        symbol: String,
        leverage: Int,
    ): Outcome =
        expiredApiKeyStore.executeRequest(exchangeId) {
            try {
                // Zero or negative leverage fails before any network call and ends as an
                // `OutcomeError`.
                require(leverage > 0) { "Invalid leverage" }
                requests.withConnection(exchangeId) {
                    // `first` suspends until an emitted account has this id; if the flow completes
                    // without one, it throws `NoSuchElementException`, which becomes an
                    // `OutcomeError`.
                    val account = accounts.fetchBalance().first { it.id == exchangeId }
                    val globalMarginMode = account.marginMode
                    val positions = requests.request(
                        accountId = exchangeId,
                        path = GET_POSITIONS,
                        params = listOf("productType" to "USDT-FUTURES"),
                        pathRef = positionApi::getPositions,
                    )
                    // The mode for this symbol is resolved from the symbol, the fetched positions
                    // and the account's global mode.
                    val marginMode = MarginModes.resolveMarginMode(
                        symbol,
                        positions,
                        globalMarginMode,
                    )
                    val params = mutableMapOf(
                        "symbol" to symbol,
                        "productType" to "USDT-FUTURES",
                        "marginCoin" to "USDT",
                    )
                    // Cross mode sends a single field. Any other mode sends the same value for
                    // both sides, so leverage 10 gives longLeverage "10" and shortLeverage "10".
                    if (marginMode == MarginMode.CROSS) {
                        params["leverage"] = leverage.toString()
                    } else {
                        params["longLeverage"] = leverage.toString()
                        params["shortLeverage"] = leverage.toString()
                    }
                    requests.postData(
                        accountId = exchangeId,
                        path = SET_LEVERAGE,
                        body = params,
                        pathRef = api::postJson,
                    )
                }
                // This is reached only when the post returns without throwing.
                Outcome.OutcomeSuccess.INSTANCE
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (e: Exception) {
                Outcome.OutcomeError(
                    buildErrorMessage(
                        exchangeId = exchangeId,
                        e = e,
                    ),
                )
            }
        }

    /**
     * Maps an exception to error details, reports them silently, and returns their user-facing
     * text, or the localized unspecified error when there are no details or no text.
     */
    private suspend fun buildErrorMessage(
        exchangeId: String,
        e: Exception,
    ): String {
        val details = TelrevexErrorMapper.toErrorDetails(
            exception = e,
            converter = converter,
        )
        if (details != null) {
            // The report is made whenever details exist, even if they yield no user-facing
            // message.
            errors.reportErrorSilently(
                accountId = exchangeId,
                sourceId = ANALYTICS_SOURCE,
                details = details,
            )
            details.userFacingMessage(localizer)?.let { message ->
                return message
            }
        }
        return localizer.localize(ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR))
    }

    override suspend fun getLeverage(credentials: CredentialsSource.Credentials): SuccessResult {
        // A fresh key per call lets `finally` evict exactly the websocket session this call
        // opened, e.g. "validation-" followed by a random UUID.
        val revisionKey = UUID.randomUUID().toString().let { "$VALIDATION_REVISION_PREFIX-$it" }
        try {
            val passphrase = credentials.passphrase
            // Unlike `fetchLeverageFromCredentials`, this message is plain text with no
            // localization or message key.
            if (passphrase.isNullOrBlank()) {
                throw ValidateException("Telrevex API key passphrase is required.")
            }
            val telrevexCredentials = CredentialsMapper.toTelrevex(credentials)
            requests.fetchData(
                credentials = telrevexCredentials,
                path = GET_FUNDS,
                call = api::getSpotAssets,
            )

            // The websocket login is tried only after the REST request has succeeded, and it must
            // finish within `SOCKET_TIMEOUT_MS`.
            withTimeout(SOCKET_TIMEOUT_MS) {
                socket.connectPrivate(
                    id = revisionKey,
                    credentials = telrevexCredentials,
                ).first { authResult ->
                    if (authResult is AuthResult.Failure) {
                        // A failed login ends the wait at once and carries the auth details, raw
                        // message and key into the exception.
                        throw ValidateException(
                            authResult.details.userFacingMessage(localizer),
                            authResult.details.rawMessage,
                            authResult.details.message.key,
                            authResult.details,
                        )
                    }
                    // Results other than Failure, Success and Pending (logged in on a new connection)
                    // are skipped, and the wait continues until the timeout.
                    authResult == AuthResult.Success || authResult == AuthResult.Pending
                }
            }
            // The fixed "success" text is returned only after both the REST check and the login
            // have passed.
            return SuccessResult("success")
        } catch (_: TimeoutCancellationException) {
            throw ValidateException(
                localizer.localize(ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_TIMEOUT)),
            )
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (validation: ValidateException) {
            throw validation
        } catch (e: Exception) {
            // Any other error, such as a REST failure, is mapped to a localized
            // `ValidateException`.
            throw e.toValidationException(
                converter = converter,
                localizer = localizer,
            )
        } finally {
            // The validation session is released even when the caller was cancelled
            withContext(NonCancellable) {
                socket.evictRevision(revisionKey)
            }
        }
    }
}

/**
 * This is the shared mapping for validation errors. When the mapper yields no details, the
 * exception carries only the unspecified-error message, and its raw message, key and details are
 * null.
 */
private fun Exception.toValidationException(
    converter: ExchangeErrorMapper,
    localizer: ExchangeExceptionMessageLocalizer,
): ValidateException {
    val details = TelrevexErrorMapper.toErrorDetails(
        exception = this,
        converter = converter,
    )
    // The fallback applies both when details are null and when details exist but give no
    // user-facing message.
    val message = details?.userFacingMessage(localizer)
        ?: localizer.localize(ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR))
    return ValidateException(message, details?.rawMessage, details?.message?.key, details)
}

/**
 * This is the limit for the private websocket login in `getLeverage`, in milliseconds.
 */
private const val SOCKET_TIMEOUT_MS =
    30_000L

/**
 * This prefix goes before the random UUID in each validation session key.
 */
private const val VALIDATION_REVISION_PREFIX =
    "validation"

/**
 * This is the source id attached to silent error reports from the leverage paths.
 */
private const val ANALYTICS_SOURCE =
    "telrevex.leverage"

/**
 * This spot asset endpoint is used only as a credential probe; its response is never read.
 */
private const val GET_FUNDS =
    "/api/v2/spot/account/assets"

/**
 * Positions are requested with productType USDT-FUTURES so the margin mode can be resolved.
 */
private const val GET_POSITIONS =
    "/api/v2/mix/position/all-position"

/**
 * This is the endpoint that receives the leverage body built in `setLeverage`.
 */
private const val SET_LEVERAGE =
    "/api/v2/mix/account/set-leverage"
