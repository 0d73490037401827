/*
 * Declares leverage access in which only requestLeverage has no default body. The credential-based
 * calls unpack privateKey and publicKey, ignore the passphrase, and forward to the key-pair calls,
 * which take the private key first.
 */
package trading.api

import app.trading.ApiKeyExpirationInfo
import app.trading.LeverageLimitsResult
import app.trading.Outcome
import app.trading.SuccessResult
import com.domain.exception.ValidateException

interface LeverageClient {
    suspend fun requestLeverage(privateKey: String, publicKey: String): SuccessResult

    suspend fun getLeverage(credentials: CredentialsSource.Credentials): SuccessResult =
        requestLeverage(credentials.privateKey, credentials.publicKey)

    /**
     * Unless getLeverageOrNull is overridden, this returns null, because it only forwards to that
     * default.
     */
    @Throws(ValidateException::class)
    suspend fun fetchLeverageFromCredentials(credentials: CredentialsSource.Credentials): ApiKeyExpirationInfo? =
        getLeverageOrNull(credentials.privateKey, credentials.publicKey)

    /**
     * The default null means no expiration info; overriding it also changes what
     * fetchLeverageFromCredentials returns.
     */
    suspend fun getLeverageOrNull(privateKey: String, publicKey: String): ApiKeyExpirationInfo? = null

    /**
     * Returns Unit without calling the client.
     */
    suspend fun getDefaultLeverageInfo() {
    }

    /**
     * The default returns, rather than throws, an UnsupportedFeatureException value as the
     * LeverageLimitsResult.
     */
    suspend fun rejectLeverage(accountId: String, symbol: String): LeverageLimitsResult =
        LeverageLimitsResult.UnsupportedFeatureException("Futures leverage is not supported for this account provider")

    /**
     * The default returns an Outcome.OutcomeError, a different result type from
     * rejectLeverage.
     */
    suspend fun setLeverage(accountId: String, symbol: String, leverage: Int): Outcome =
        Outcome.OutcomeError("Futures leverage is not supported for this account provider")
}
