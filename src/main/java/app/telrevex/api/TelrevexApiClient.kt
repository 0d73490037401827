/*
 * Checks that a Telrevex connection is still activated, resolves its credentials, then builds a
 * GET or POST request for a path and passes it with those credentials to factory.execute. The
 * resulting url and headers, plus the body for POST, go to a caller-supplied suspend function that
 * performs the call and returns a TelrevexResponse envelope. Each envelope passes through
 * TelrevexErrorMapper.checkResponse before its data is returned. withConnection stores the
 * connection id and credentials in the coroutine context, so any later credential lookup inside
 * its block fails if the stored credentials have changed.
 */
package app.telrevex.api

import app.trading.ActivationState
import telrevex.TelrevexCredentials
import telrevex.TelrevexErrorMapper
import telrevex.TelrevexRequestFactory
import com.telrevex.exception.TelrevexApiException
import com.telrevex.model.response.TelrevexResponse
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import trading.api.AccountDataClient
import trading.api.CredentialsSource

class TelrevexApiClient(
    private val credentialsRepo: CredentialsSource,
    private val serializer: TelrevexRequestFactory,
    private val factory: SignedRequestClient,
    private val accounts: AccountDataClient,
) {
    /**
     * Throws IllegalStateException unless fetchBalance lists this id as ACTIVATED and of a
     * Telrevex connection type.
     */
    suspend fun resolveCredentials(connectionId: String): TelrevexCredentials {
        val connection = accounts.fetchBalance().firstOrNull { it.id == connectionId }
            ?.takeIf { it.state == ActivationState.ACTIVATED && it.connectionType.isTelrevex() }
        check(connection != null) {
            "Telrevex connection is no longer active."
        }
        val credentials = CredentialsMapper.toTelrevex(credentialsRepo.resolveCredentials(connectionId))
        // Outside withConnection there is no element, so the comparison below is skipped.
        val expected = coroutineContext[CredentialsContext]
        if (expected != null) {
            check(
                expected.id == connectionId &&
                    expected.credentials.apiKey == credentials.apiKey &&
                    expected.credentials.passphrase == credentials.passphrase &&
                    expected.credentials.secret == credentials.secret
            ) {
                "Telrevex credentials changed. Refresh the account before submitting another request."
            }
        }
        return credentials
    }

    /**
     * Every call repeats the activation check before delegating to fetchData.
     */
    suspend fun <T> request(
        accountId: String,
        path: String,
        params: List<Pair<String, String?>> = emptyList(),
        pathRef: suspend (String, Map<String, String>) -> TelrevexResponse<T>,
    ): T = fetchData(resolveCredentials(accountId), path, params, pathRef)

    /**
     * Skips the activation check, so it trusts the credentials the caller passes in.
     */
    suspend fun <T> fetchData(
        credentials: TelrevexCredentials,
        path: String,
        params: List<Pair<String, String?>> = emptyList(),
        call: suspend (String, Map<String, String>) -> TelrevexResponse<T>,
    ): T {
        val request = serializer.createRequest("GET", path, params)
        val response = factory.execute(request, credentials)
        val envelope = call(
            response.url.toString(),
            response.headers.toMap(),
        )
        // Error envelopes are mapped here first, so the missing-data exception below only covers
        // envelopes that pass this check but carry no data.
        TelrevexErrorMapper.checkResponse(envelope, TelrevexErrorMapper.exchangeTypeFromPath(path))
        return envelope.data ?: throw TelrevexApiException(
            null,
            "Missing Telrevex response data",
            market = TelrevexErrorMapper.exchangeTypeFromPath(path),
        )
    }

    /**
     * Unlike fetchData, a null data field is returned as null rather than thrown.
     */
    suspend fun <T> postData(
        accountId: String,
        path: String,
        body: Map<String, Any?>,
        pathRef: suspend (String, Map<String, String>, RequestBody) -> TelrevexResponse<T>,
    ): T? {
        val request = serializer.createRequest("POST", path, body = body)
        val credentials = resolveCredentials(accountId)
        val response = factory.execute(request, credentials)
        // A null response.body throws IllegalArgumentException before pathRef runs.
        val envelope = pathRef(
            response.url.toString(),
            response.headers.toMap(),
            requireNotNull(response.body),
        )
        TelrevexErrorMapper.checkResponse(envelope, TelrevexErrorMapper.exchangeTypeFromPath(path))
        return envelope.data
    }

    /**
     * Credentials are resolved once up front, and nested resolveCredentials calls in block are
     * compared against this pair.
     */
    suspend fun <R> withConnection(connectionId: String, block: suspend () -> R): R {
        val credentials = resolveCredentials(connectionId)
        return withContext(CredentialsContext(connectionId, credentials)) { block() }
    }

    // Pins the connection and its credentials for requests made inside withConnection.
    private class CredentialsContext(
        val id: String,
        val credentials: TelrevexCredentials,
    ) : AbstractCoroutineContextElement(Key) {
        /**
         * This companion key lets coroutineContext[CredentialsContext] find the element.
         */
        companion object Key : CoroutineContext.Key<CredentialsContext>
    }
}
