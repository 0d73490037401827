/*
 * Logs a user in again and stores the new credentials, but only if the stored session stayed
 * unchanged throughout and the new credentials report the same account AUID as the one on record.
 * First it resolves the stored AUID: if none parses, it fetches one with the stored keys and saves
 * it. Then it logs in, validates the login result and rechecks the stored data before and after
 * fetching the AUID with the new keys. Finally it calls replaceOrder against the record captured
 * earlier. SessionFingerprint holds the token and key fields used to detect other writers.
 * Cancellation is checked after each remote AUID fetch, so a cancelled caller stops before the
 * next read or write.
 */
package app.exchange

import app.trading.UserData2
import com.domain.use_case.HistoryReauthenticationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import trading.api.OrderCancelClient
import trading.api.OrderPairClient

class SessionReauthenticator(
    private val loginUseCase: LoginUseCase,
    private val authRepository: OrderCancelClient,
    private val userDataRepo: OrderPairClient,
) {
    suspend fun reauthenticate(
        username: String,
        password: String,
        otp: String,
    ) {
        // A missing stored record leaves no session to refresh, so it is reported as
        // SESSION_CHANGED.
        val initialUserData = userDataRepo.getOpenOrders()
            ?: throw HistoryReauthenticationException(ErrorCode.SESSION_CHANGED)
        // A snapshot taken before any remote call; every later read is compared against it.
        val initialSession = SessionFingerprint(initialUserData)
        // Use the stored account AUID, or fetch it and store it if it is missing.
        val expectedSession = SessionTokenParser.parse(initialUserData.accountAuid)?.let { initialUserData to it } ?: run {
            // The AUID is fetched with the stored keys, so it identifies the account currently on
            // record.
            val cancelResult = authRepository.cancelOrder(initialUserData.apiKey, initialUserData.secretKey)
            val parsedAuid = SessionTokenParser.parse(cancelResult)
                ?: throw HistoryReauthenticationException(ErrorCode.CURRENT_ACCOUNT_UNAVAILABLE)
            currentCoroutineContext().ensureActive()
            val latestUserData = userDataRepo.getOpenOrders()
                ?: throw HistoryReauthenticationException(ErrorCode.SESSION_CHANGED)
            // Re-read after the remote call: if tokens or keys changed meanwhile, the fetched AUID
            // may belong to another session.
            if (initialSession != SessionFingerprint(latestUserData)) {
                throw HistoryReauthenticationException(ErrorCode.SESSION_CHANGED)
            }
            val persistedAuid = SessionTokenParser.parse(latestUserData.accountAuid)
            // Another writer may have stored an AUID in the meantime; it must agree with the
            // fetched one, e.g. stored "A" against fetched "B" aborts.
            if (persistedAuid != null && persistedAuid != parsedAuid) {
                throw HistoryReauthenticationException(ErrorCode.SESSION_CHANGED)
            }
            val sessionData = if (persistedAuid != null) {
                latestUserData
            } else {
                val updatedUserData = latestUserData.copy(accountAuid = parsedAuid)
                // A false result means the record was not replaced and is treated as a concurrent
                // change.
                if (!userDataRepo.replaceOrder(latestUserData, updatedUserData)) {
                    throw HistoryReauthenticationException(ErrorCode.SESSION_CHANGED)
                }
                updatedUserData
            }
            sessionData to parsedAuid
        }

        // capturedUserData is the record the final replace expects to find; previousAuid is the
        // account the new login must belong to.
        val (capturedUserData, previousAuid) = expectedSession
        val loginResult = loginUseCase.login(username, password, otp)
        val uid = SessionTokenParser.parse(loginResult.uid)
        // Example: [" a ", "", "a", "b"] becomes ["a", "b"].
        val historyServers = loginResult.historyServerAddresses.map(String::trim).filter(String::isNotEmpty).distinct()
        val historyApiKey = SessionTokenParser.parse(loginResult.historyApiKey)
        val historyTimestamp = SessionTokenParser.parse(loginResult.historyTimestamp)
        // All four values are required before any stored data is touched.
        if (
            historyApiKey == null ||
            historyTimestamp == null ||
            uid == null ||
            historyServers.isEmpty()
        ) {
            throw HistoryReauthenticationException(ErrorCode.MISSING_CONFIGURATION)
        }

        // Checked both before and after the remote fetch, because that call leaves a window for
        // other writers.
        verifySession(initialSession, previousAuid)
        val cancelResult = authRepository.cancelOrder(loginResult.apiKey, loginResult.secretKey)
        val currentAuid = SessionTokenParser.parse(cancelResult)
            ?: throw HistoryReauthenticationException(ErrorCode.CURRENT_ACCOUNT_UNAVAILABLE)
        currentCoroutineContext().ensureActive()
        verifySession(initialSession, previousAuid)
        // Stops credentials for a different account from overwriting this session record.
        if (currentAuid != previousAuid) {
            throw HistoryReauthenticationException(ErrorCode.ACCOUNT_MISMATCH)
        }

        val updatedUserData = UserData2(
            id = uid,
            apiKey = loginResult.apiKey,
            secretKey = loginResult.secretKey,
            histApiKey = historyApiKey,
            histSecretKey = historyTimestamp,
            histId = uid,
            historyServerAddresses = historyServers,
            username = username,
            token1 = loginResult.token,
            token2 = loginResult.token2,
            accountAuid = currentAuid,
        )
        // Replaces against the record captured at the start, so a write by anyone else since then
        // makes this fail.
        if (!userDataRepo.replaceOrder(capturedUserData, updatedUserData)) {
            throw HistoryReauthenticationException(ErrorCode.SESSION_CHANGED)
        }
    }

    /**
     * Throws unless stored data still exists, has the same fingerprint and has an AUID that parses
     * to expectedAuid.
     */
    private suspend fun verifySession(expected: SessionFingerprint, expectedAuid: String) {
        currentCoroutineContext().ensureActive()
        val freshUserData = userDataRepo.getOpenOrders()
        if (
            freshUserData == null ||
            SessionFingerprint(freshUserData) != expected ||
            SessionTokenParser.parse(freshUserData.accountAuid) != expectedAuid
        ) {
            throw HistoryReauthenticationException(ErrorCode.SESSION_CHANGED)
        }
    }

    /**
     * Covers only tokens and keys; accountAuid is checked separately in verifySession.
     */
    private data class SessionFingerprint(
        val token1: String,
        val token2: String,
        val apiKey: String,
        val secretKey: String,
    ) {
        constructor(userData: UserData2) : this(
            token1 = userData.token1,
            token2 = userData.token2,
            apiKey = userData.apiKey,
            secretKey = userData.secretKey,
        )
    }
}
