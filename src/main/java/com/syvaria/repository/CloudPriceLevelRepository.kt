package com.syvaria.repository

import app.api.CloudConfigApi
import app.api.NotificationApi
import app.exchange.SnapshotFetcher
import app.storage.HawkPreferences
import app.storage.PreferenceKey
import app.trading.ConnectionType
import app.trading.ExchangeKeys
import app.trading.LineStyle
import app.trading.MarketType
import app.trading.PriceLevelSyncState
import app.stream.AuthResult
import com.domain.model.clean.PriceLevel
import com.domain.repository.PriceLevelsException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syvaria.model.response.CloudPriceLevel
import com.syvaria.model.response.cloudLevelDate
import com.syvaria.model.response.cloudVersion
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import notification.CloudConfigChange
import notification.CloudConfigParser
import notification.CloudLevelMutation
import notification.SocketSubscriptions
import trading.api.ErrorReason
import trading.api.PriceLevelClient

/**
 * The signed-in user's price levels, kept in the backend's cloud config (section LEVELS) under the
 * user's API key. Levels are read page by page; each change is sent as one mutation
 * (CREATE / UPDATE / DELETE with the level as settings_data, the shape the server's change
 * messages carry, see notification.CloudConfigParser) and then applied to the local copy. The
 * cloud's changes (the notification socket's cloud_config messages: other devices' changes and the
 * server's switch) reach the copy through [observePriceLevels].
 */
class CloudPriceLevelRepository(
    private val api: CloudConfigApi,
    private val userData: SnapshotFetcher,
    private val preferences: HawkPreferences,
    private val notificationApi: NotificationApi,
    private val socket: SocketSubscriptions,
    private val now: () -> Long = System::currentTimeMillis,
) : PriceLevelClient {

    private val mutex = Mutex()
    /** The account whose levels the copy holds; null until loaded, and again once its socket closed. */
    private var account: Pair<String, String>? = null
    private val levels = MutableStateFlow<List<CloudPriceLevel>>(emptyList())
    private var sectionVersion: Long? = null
    private val syncState = MutableStateFlow(
        PriceLevelSyncState(preferences.getBoolean(PreferenceKey.PRICE_LEVELS_AUTO_SYNC), false, null, null, false),
    )

    private val domainLevels = MutableStateFlow<List<PriceLevel>>(emptyList())

    override val latestState: StateFlow<PriceLevelSyncState> = syncState.asStateFlow()

    private fun setLevels(values: List<CloudPriceLevel>) {
        levels.value = values
        domainLevels.value = values.map { it.toDomain() }
    }

    /** The user's key pair, as the backend's signed calls take it. */
    private suspend fun credentials(): Pair<String, String> =
        fetchAccount() ?: throw PriceLevelsException(ErrorReason.UNAVAILABLE)

    private suspend fun fetchAccount(): Pair<String, String>? =
        userData.fetchSnapshot()?.let { Pair(it.apiKey, it.secretKey) }

    override fun isPriceLevelEnabled(id: String): Boolean =
        levels.value.any { it.id == id && !it.toDomain().isConsumed }

    override suspend fun clearPriceLevels() {
        mutex.withLock {
            sectionVersion = null
            setLevels(emptyList())
        }
    }

    override suspend fun confirmPriceLevel(symbol: String, price: String) {
        refreshPriceLevels()
        val expected = price.toBigDecimalOrNull() ?: throw PriceLevelsException(ErrorReason.INVALID_PRICE)
        val found = levels.value.any { level ->
            level.symbol == symbol && level.triggerPrices.firstOrNull()?.value?.compareTo(expected) == 0
        }
        if (!found) throw PriceLevelsException(ErrorReason.NOT_CONFIRMED)
    }

    override suspend fun createPriceLevel(
        symbol: String,
        price: BigDecimal,
        isSignal: Boolean,
        color: String,
        noPush: Boolean?,
        lineStyle: LineStyle?,
    ) {
        // Without a connection type the level goes on the exchange and market the symbol already
        // has levels on.
        val sibling = levels.value.firstOrNull { it.symbol == symbol } ?: throw PriceLevelsException(ErrorReason.MISSING)
        send("CREATE", newLevel(symbol, sibling.exchange, sibling.type, price, isSignal, color, noPush ?: true, lineStyle))
    }

    override suspend fun createPriceLevelFull(
        symbol: String,
        exchange: String,
        connectionType: ConnectionType,
        marketType: MarketType,
        price: BigDecimal,
        isSignal: Boolean,
        color: String,
        noPush: Boolean,
        lineStyle: LineStyle?,
    ) {
        send("CREATE", newLevel(symbol, ExchangeKeys.toKey(connectionType), marketType.name, price, isSignal, color, noPush, lineStyle))
    }

    private fun newLevel(
        symbol: String,
        exchange: String,
        market: String,
        price: BigDecimal,
        isSignal: Boolean,
        color: String,
        noPush: Boolean,
        lineStyle: LineStyle?,
    ): CloudPriceLevel {
        val timestamp = now()
        val date = cloudLevelDate(timestamp)
        val type = if (!isSignal) "SIMPLE" else if (noPush) "SIGNAL" else "SERVER_ALERT"
        return CloudPriceLevel(
            id = UUID.randomUUID().toString(),
            timestamp = timestamp,
            symbol = symbol,
            type = market,
            exchange = exchange,
            levelDate = date,
            triggerPrices = listOf(CloudPriceLevel.TriggerPrice(date, price)),
            color = color,
            width = 1,
            lineType = lineStyle?.name ?: if (type == "SIMPLE") "SOLID" else if (type == "SERVER_ALERT") "DOTTED" else "DASHED",
            source = "MOBILE",
            levelType = type,
            triggerType = if (isSignal) "CROSSING" else null,
            repeatable = false,
            triggered = false,
        )
    }

    override suspend fun deletePriceLevel(id: String) {
        val level = levels.value.firstOrNull { it.id == id } ?: return
        send("DELETE", level)
    }

    override fun getPriceLevelsState(): StateFlow<List<PriceLevel>> = domainLevels.asStateFlow()

    override suspend fun refreshPriceLevels() {
        syncState.update { it.copy(it.isEnabled, true, null, it.serverEnabled, it.isEnabling) }
        try {
            val key = credentials()
            // Read and kept under one lock, so a change sent or applied meanwhile is never overwritten
            // by a copy read before it.
            mutex.withLock {
                val loaded = mutableListOf<CloudPriceLevel>()
                var page = 1
                var version: Long? = null
                do {
                    val result = api.levels(key, page)
                    loaded += result.data
                    if (page == 1) version = result.sectionVersion.cloudVersion()
                    page++
                } while (page <= result.pagesTotal)
                sectionVersion = version
                account = key
                setLevels(loaded)
            }
            syncState.update { it.copy(it.isEnabled, false, null, it.serverEnabled, it.isEnabling) }
        } catch (e: Exception) {
            syncState.update { it.copy(it.isEnabled, false, e, it.serverEnabled, it.isEnabling) }
            throw e
        }
    }

    /** The user's switch; it is kept in the preferences, so it holds across launches. */
    override fun setAutoSync(enabled: Boolean) {
        preferences.putBoolean(PreferenceKey.PRICE_LEVELS_AUTO_SYNC, enabled)
        syncState.update { it.copy(enabled, it.isSyncing, it.error, it.serverEnabled, it.isEnabling) }
    }

    override suspend fun setPriceLevelActive(id: String, active: Boolean) {
        val level = levels.value.firstOrNull { it.id == id } ?: throw PriceLevelsException(ErrorReason.MISSING)
        send("UPDATE", level.copy(triggered = !active, timestamp = now()))
    }

    override fun setSyncEnabled(enabled: Boolean) {
        syncState.update { it.copy(it.isEnabled, it.isSyncing, it.error, enabled, it.isEnabling) }
    }

    /**
     * Reports that [level] fired (price-level signals): the stored level with the same signal is
     * marked triggered now, so the level's other devices and its history see it.
     */
    override suspend fun updatePriceLevel(level: PriceLevel) {
        val stored = levels.value.firstOrNull { it.id == level.id } ?: throw PriceLevelsException(ErrorReason.MISSING)
        if (!stored.toDomain().hasSameSignal(level)) return
        send("UPDATE", stored.copy(triggered = true, timestamp = now()))
    }

    override suspend fun updatePriceLevel(
        id: String,
        price: BigDecimal,
        isSignal: Boolean,
        color: String,
        noPush: Boolean,
        lineStyle: LineStyle?,
    ) {
        val stored = levels.value.firstOrNull { it.id == id } ?: throw PriceLevelsException(ErrorReason.MISSING)
        send("UPDATE", stored.edited(price, isSignal, color, now(), noPush, lineStyle))
    }

    /**
     * A tick for each time the levels should be read again: the socket (re)connected, or a change came
     * from the cloud. It ends once the user changes; other failures retry after 3 s.
     */
    override fun observePriceLevels(): Flow<Unit> = flow {
        val requestedAccount = fetchAccount() ?: return@flow
        val key = notificationApi.getSocketKey(requestedAccount).key
        socket.cloudConfigSubscription(key).collect { handleAuthResult(requestedAccount, this, it) }
    }.retryWhen { error, _ -> handleFlowError(error) }

    private suspend fun handleAuthResult(
        requestedAccount: Pair<String, String>,
        collector: FlowCollector<Unit>,
        result: AuthResult,
    ) {
        // A CancellationException ends the flow, because handleFlowError rethrows it instead of
        // retrying.
        if (fetchAccount() != requestedAccount) {
            throw CancellationException("Price level account changed")
        }
        if (result == AuthResult.Connected || result == AuthResult.Active) {
            collector.emit(Unit)
            return
        }
        // Only messages emit, once per change that applyMutation accepts. Other results
        // emit nothing.
        if (result != AuthResult.Completed) {
            if (result is AuthResult.Message) {
                CloudConfigParser.parseChanges(result.json).forEach { mutation ->
                        if (applyMutation(mutation as CloudConfigChange, requestedAccount)) {
                            collector.emit(Unit)
                        }
                    }
            }
            return
        }
        // Clears the account only while it still matches the requested one.
        mutex.withLock {
            if (account == requestedAccount) {
                account = null
            }
        }
    }

    private suspend fun handleFlowError(error: Throwable): Boolean {
        // Rethrown so cancellation stops the flow. Any other error waits 3 seconds and returns
        // true.
        if (error is CancellationException) throw error
        delay(3000L)
        return true
    }

    /**
     * Applies one cloud change: the server's sync switch, or the level changes that follow the copy's
     * version. True when the levels are to be read again: the change was applied, or the copy missed
     * changes or holds no levels of [requestedAccount].
     */
    private suspend fun applyMutation(change: CloudConfigChange, requestedAccount: Pair<String, String>): Boolean {
        change.enabled?.let { enabled ->
            syncState.update { it.copy(it.isEnabled, it.isSyncing, it.error, enabled, it.isEnabling) }
            return false
        }
        if (change.section != "LEVELS") return false
        mutex.withLock {
            if (account != requestedAccount) return true
            @Suppress("UNCHECKED_CAST")
            val mutations = change.mutations as List<CloudLevelMutation>?
            if (mutations == null || change.previousVersion != sectionVersion) return change.version != sectionVersion
            val byId = levels.value.associateBy { it.id }.toMutableMap()
            mutations.forEach { mutation ->
                val level = mutation.level
                if (level == null) byId.remove(mutation.id) else byId[mutation.id] = level
            }
            sectionVersion = change.version
            setLevels(byId.values.toList())
        }
        return true
    }

    override fun observeSyncState(): Flow<PriceLevelSyncState> = syncState

    /** Sends one mutation of [level] and applies it to the local copy once the server took it. */
    private suspend fun send(action: String, level: CloudPriceLevel) {
        val key = credentials()
        mutex.withLock {
            val settings = if (action == "DELETE") JsonObject().apply { addProperty("id", level.id) } else level.mutationBody()
            val body = JsonObject().apply {
                addProperty("section", "LEVELS")
                sectionVersion?.let { addProperty("prev_version", it) }
                add("data", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("action", action)
                        add("settings_data", settings)
                    })
                })
            }
            api.change(key, body)
            // The server moved the section on; its version is known again from its echo or a reload.
            sectionVersion = null
            val others = levels.value.filterNot { it.id == level.id }
            setLevels(if (action == "DELETE") others else others + level)
        }
    }
}
