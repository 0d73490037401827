/*
 * Keeps authenticated private WebSocket subscriptions in step with account data. Balances,
 * expired-key statuses and request counts are combined into an optional identity, and the
 * subscription restarts whenever its credentials, revision or connection type change. A
 * per-account revision map gives a generation id that stays fixed while the identity is equal and
 * is replaced when it differs. Evicting or resetting clears that map and tells the manager to drop
 * sessions. Login payloads are built at connect time from the credentials and signed with a
 * seconds timestamp from the clock.
 */
package telrevex.socket

import app.exchange.ExpiredApiKeyStore
import app.trading.AccountData2
import app.trading.ActivationState
import telrevex.AuthResult
import telrevex.TelrevexCredentials
import telrevex.TelrevexErrorMapper
import telrevex.TelrevexSigner
import telrevex.RequestHandler
import com.telrevex.exception.TelrevexApiException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import exchange.error.ExchangeErrorMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import java.util.UUID
import java.util.concurrent.TimeUnit
import trading.api.AccountDataClient

/**
 * Authenticated Telrevex WebSocket session on the `v2/ws/private` path.
 *
 * The private feed is used after a `login` exchange built from the account's
 * API credentials:
 *
 * ```
 * { "op":"login", "args":[{ "apiKey":…, "passphrase":…, "timestamp":…, "sign":… }] }
 * ```
 *
 * [connectPrivate] and [observePrivateChannel] hand that login payload to the
 * manager via a [LoginPayloadProvider].
 */
class PrivateWsSession(
    private val manager: TelrevexSocketManager,
    private val accounts: AccountDataClient,
    private val signer: TelrevexSigner,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val clock: RequestHandler,
) {
    /**
     * Account id to the last identity and its generation id; every read and write is synchronized
     * on the map itself.
     */
    private val revisions = mutableMapOf<String, Revision>()

    /**
     * Reads the manager's generation flow for the private path and leaves the revision map
     * untouched.
     */
    suspend fun subscribePrivate(id: String): Flow<AuthResult> {
        return manager.currentGeneration(id, "v2/ws/private")
    }

    fun observePrivateChannel(
        accountId: String,
        instType: String,
        channel: String,
    ): Flow<AuthResult> = combine(
        accounts.observeBalance(),
        expiredApiKeyStore.accountStatusesFlow,
        expiredApiKeyStore.requestCountsFlow,
    ) { list, statuses, counts ->
        selectAccount(accountId, list, statuses, counts)
    }.distinctUntilChanged { a, b ->
        a?.credentialRevision == b?.credentialRevision &&
            a?.apiKey == b?.apiKey &&
            a?.passphrase == b?.passphrase &&
            a?.secret == b?.secret &&
            a?.account?.connectionType == b?.account?.connectionType
    }.transformLatest { identity ->
        val request = identity?.let {
            // Built for any non-null identity before the branch, so failures from both the
            // incomplete-credentials branch and the live stream carry it.
            expiredApiKeyStore.createRequest(accountId, it.account, it.credentialRevision)
        }
        val flow = when {
            // Null means the account is absent, has a recorded status, is not activated or is not
            // a Telrevex connection; its subscription is dropped before completing.
            identity == null -> {
                evictRevision(accountId)
                flowOf(AuthResult.Completed)
            }
            // A missing passphrase has become "" through orEmpty, so it falls into this branch
            // too.
            identity.apiKey.isBlank() || identity.secret.isBlank() ||
                identity.passphrase.isBlank() -> {
                evictRevision(accountId)
                flowOf(
                    AuthResult.Failure(
                        requireNotNull(
                            TelrevexErrorMapper.toErrorDetails(
                                TelrevexApiException(
                                    "40012",
                                    "Telrevex credentials are incomplete. Edit the connection and enter the API key, secret and passphrase.",
                                ),
                                ExchangeErrorMapper(),
                            ),
                        ),
                    ),
                    AuthResult.Completed,
                )
            }
            else -> {
                // Identity equality covers the whole account and credentialRevision. An unchanged
                // identity keeps its id, while a new request count (say 3 to 4) yields a fresh
                // UUID. The manager then sees a new generation.
                val revision = synchronized(revisions) {
                    val current = revisions[accountId]
                    if (current?.identity == identity) current else
                        Revision(identity, UUID.randomUUID().toString()).also {
                            revisions[accountId] = it
                        }
                }
                // For instType "SPOT" and channel "orders" the stream key is "SPOT.orders".
                manager.subscribeStream(
                    key = "$instType.$channel",
                    args = buildPrivateChannel(instType, channel),
                    path = "v2/ws/private",
                    accountId = accountId,
                    generation = revision.id,
                    loginPayload = buildLoginProvider(
                        TelrevexCredentials(identity.apiKey, identity.secret, identity.passphrase)
                    ),
                )
            }
        }
        // Failures get the request attached; other events pass through unchanged.
        emitAll(
            flow.map { event ->
                if (event is AuthResult.Failure) event.copy(request = request) else event
            },
        )
    }

    /**
     * Dropping the entry makes the next identity for this account get a new UUID even if it equals
     * the old one.
     */
    suspend fun evictRevision(id: String) {
        synchronized(revisions) { revisions.remove(id) }
        manager.unsubscribePrivate(id)
    }

    /**
     * Clears every revision first, so sessions opened later all start with new generation ids.
     */
    suspend fun resetSessions() {
        synchronized(revisions) { revisions.clear() }
        manager.closeAllSessions()
    }

    /**
     * Opens / reuses an authenticated connection for `id` that logs in with
     * [credentials] and emits the stream of [AuthResult]s.
     */
    fun connectPrivate(
        id: String,
        credentials: TelrevexCredentials,
    ): Flow<AuthResult> =
        manager.subscribeAccount(
            id = id,
            path = "v2/ws/private",
            userId = id,
            loginPayload = buildLoginProvider(credentials),
        )

    private fun buildLoginProvider(credentials: TelrevexCredentials): LoginPayloadProvider =
        object : LoginPayloadProvider {
            // The timestamp argument is ignored; the clock value in milliseconds is truncated to
            // seconds, so 12345678 ms is sent as "12345".
            override suspend fun loginPayload(timestamp: Long): String {
                // The login timestamp is sent in seconds.
                val serverSec = TimeUnit.MILLISECONDS.toSeconds(clock.handle())
                val sign = signer.signUserVerify(serverSec, credentials.secret)
                return JsonObject().apply {
                    addProperty("op", "login")
                    add("args", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("apiKey", credentials.apiKey)
                            addProperty("passphrase", credentials.passphrase)
                            addProperty("timestamp", serverSec.toString())
                            addProperty("sign", sign)
                        })
                    })
                }.toString()
            }
        }

    /** The arg of a private channel; account-wide channels name no instrument ("default"). */
    private fun buildPrivateChannel(instType: String, channel: String): JsonObject = JsonObject().apply {
        addProperty("instType", instType)
        addProperty("channel", channel)
        // The account-wide "default" instId applies to every channel subscribed here.
        addProperty("instId", "default")
    }

    private fun selectAccount(
        accountId: String,
        list: List<AccountData2>,
        statuses: Map<String, *>,
        counts: Map<String, Long>,
    ): Identity? = list.firstOrNull {
        // All four conditions must hold; any recorded status for the id excludes it, whatever the
        // value.
        it.id == accountId &&
            !statuses.containsKey(it.id) &&
            it.state == ActivationState.ACTIVATED &&
            it.connectionType.isTelrevex()
    }?.let {
        // An account with no request count starts at revision 0.
        Identity(it, counts[accountId] ?: 0)
    }

    /**
     * The identity compared for restarts and generation reuse; credential fields are read live
     * from the account.
     */
    private data class Identity(
        val account: AccountData2,
        val credentialRevision: Long,
    ) {
        val apiKey get() = account.publicKey
        val passphrase get() = account.passphrase.orEmpty()
        val secret get() = account.privateKey
    }

    /**
     * Pairs an identity with the generation id handed to the manager.
     */
    private data class Revision(val identity: Identity, val id: String)
}
