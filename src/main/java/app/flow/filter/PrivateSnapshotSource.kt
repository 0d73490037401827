package app.flow.filter

import app.exchange.ExchangeErrorTracker
import app.exchange.ExpiredApiKeyStore
import app.quotes.Lifecycle
import app.trading.ConnectionState
import com.google.gson.JsonObject
import exchange.error.ExchangeErrorMapper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import telrevex.AuthResult
import telrevex.TelrevexErrorMapper
import telrevex.socket.PrivateWsSession
import trading.api.AccountDataClient

/**
 * Private Telrevex data of an account (balances, orders, positions, fills): a REST snapshot,
 * loaded once every channel of the feed is subscribed on the private socket and again on each
 * refresh request, with the channel's pushes merged into it in between.
 */
class PrivateSnapshotSource(
    private val session: PrivateWsSession,
    private val accounts: AccountDataClient,
    private val errors: ExchangeErrorTracker,
    private val converter: ExchangeErrorMapper,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
    internal val lifecycle: Lifecycle,
) {
    /** Asks the feeds of an account to reload; null sources means every feed of the account. */
    data class RefreshRequest(val accountId: String, val sources: Set<String>?)

    private val refreshes = MutableSharedFlow<RefreshRequest>(extraBufferCapacity = 64)
    internal val refreshRequests: Flow<RefreshRequest> = refreshes

    /**
     * The feed [sourceName] of the account: DISCONNECTED with no data until the snapshot loads,
     * then CONNECTED with the data and each push applied by [applyUpdate]. A [disconnected] feed
     * only reports DISCONNECTED.
     */
    fun <T> createSnapshotFlowFor(
        accountId: String,
        sourceName: String,
        subscriptions: List<Pair<String, String>>,
        disconnected: Boolean = false,
        applyUpdate: (T, JsonObject) -> T,
        requiresResync: (JsonObject) -> Boolean = { false },
        loader: suspend () -> T,
    ): Flow<PrivateSnapshot<T>> {
        val offline = flowOf(PrivateSnapshot<T>(null, ConnectionState.DISCONNECTED))
        if (disconnected) return offline
        return lifecycle.withFallback(offline) { feed(accountId, sourceName, subscriptions, applyUpdate, requiresResync, loader) }
    }

    private fun <T> feed(
        accountId: String,
        sourceName: String,
        subscriptions: List<Pair<String, String>>,
        applyUpdate: (T, JsonObject) -> T,
        requiresResync: (JsonObject) -> Boolean,
        loader: suspend () -> T,
    ): Flow<PrivateSnapshot<T>> = channelFlow {
        val lock = Mutex()
        var data: T? = null
        var loaded = false
        val active = mutableSetOf<Pair<String, String>>()
        send(PrivateSnapshot(null, ConnectionState.CONNECTING))

        // Loads the snapshot; a failure is reported and the load is tried again after 3 seconds
        // while the channels stay subscribed.
        suspend fun load() {
            while (true) {
                try {
                    val snapshot = loader()
                    lock.withLock {
                        data = snapshot
                        loaded = true
                    }
                    errors.dropSource(accountId, sourceName)
                    send(PrivateSnapshot(snapshot, ConnectionState.CONNECTED))
                    return
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    TelrevexErrorMapper.toErrorDetails(e, converter)?.let {
                        errors.reportErrorDetails(accountId, sourceName, it)
                    }
                    if (expiredApiKeyStore.hasAccountStatus(accountId)) return
                    delay(3_000)
                }
            }
        }

        launch {
            refreshRequests
                .filter { it.accountId == accountId && (it.sources == null || sourceName in it.sources) }
                .collect { if (lock.withLock { active.size == subscriptions.size }) load() }
        }

        val channels = subscriptions.map { channel ->
            session.observePrivateChannel(accountId, channel.first, channel.second).tagged(channel)
        }
        merge(*channels.toTypedArray()).collect { (channel, event) ->
            when (event) {
                AuthResult.Success, AuthResult.Pending -> {
                    val ready = lock.withLock { active.add(channel); active.size == subscriptions.size }
                    if (ready) load()
                }
                is AuthResult.Message -> {
                    // A push the cache cannot apply (an unknown order status) reloads the snapshot.
                    if (requiresResync(event.payload)) {
                        load()
                        return@collect
                    }
                    val next = lock.withLock {
                        val current = data
                        if (!loaded || current == null) null else applyUpdate(current, event.payload).also { data = it }
                    }
                    if (next != null) send(PrivateSnapshot(next, ConnectionState.CONNECTED))
                }
                is AuthResult.Failure -> {
                    errors.reportErrorDetails(accountId, sourceName, event.details, event.request)
                    lock.withLock { active.remove(channel) }
                    send(PrivateSnapshot(lock.withLock { data }, ConnectionState.DISCONNECTED))
                }
                AuthResult.Completed -> {
                    lock.withLock {
                        active.remove(channel)
                        loaded = false
                    }
                    send(PrivateSnapshot(lock.withLock { data }, ConnectionState.DISCONNECTED))
                }
            }
        }
    }

    private fun Flow<AuthResult>.tagged(channel: Pair<String, String>): Flow<Pair<Pair<String, String>, AuthResult>> =
        channelFlow { collect { send(channel to it) } }

    /** Reloads every feed of the account. */
    suspend fun invalidateAccount(accountId: String) {
        refreshes.emit(RefreshRequest(accountId, null))
    }

    /** Reloads the given feeds of the account. */
    suspend fun invalidate(accountId: String, sources: Set<String>) {
        refreshes.emit(RefreshRequest(accountId, sources))
    }

    /** Reloads every feed of the account after a command changed its state on the exchange. */
    suspend fun requestRefresh(accountId: String) {
        refreshes.emit(RefreshRequest(accountId, null))
    }

    fun close() {
        scope.cancel()
    }
}
