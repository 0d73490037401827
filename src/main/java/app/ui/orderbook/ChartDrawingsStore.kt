/*
 * Loads a route's drawing JSON and folds in each per-connection entry not yet flagged as merged.
 * It returns DrawingSession objects that write edits back and receive each other's snapshots. All
 * instances share one lock and one cache of StoreEntry objects keyed by route. Writes are tied to
 * the data version read when the session was made. Notifications are posted to the main looper and
 * dropped if the version or payload has moved on since, so listeners see only the latest snapshot.
 */
package app.ui.orderbook

import android.os.Handler
import android.os.Looper
import com.orhanobut.hawk.Hawk
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.trading.AccountData2
import org.json.JSONArray
import org.json.JSONObject
import app.storage.HawkPreferences
import app.tiers.ExchangeMappers.isConnectionSupported

/**
 * Keeps chart drawings per exchange, symbol and market and merges older
 * per-connection entries into them.
 */
class ChartDrawingsStore(private val preferences: HawkPreferences) {
    /**
     * Holds the last known payload and the sessions watching it for one key, valid only while the
     * preferences data version equals timestamp.
     */
    private class StoreEntry(val timestamp: Long) {
        var payload: String? = null
        /**
         * Held weakly so an unused session can be collected; dead references are pruned before
         * each new session is added.
         */
        val listeners = mutableListOf<WeakReference<DrawingSession>>()
    }

    private companion object {
        val lock = Any()
        /**
         * Process-wide and guarded by lock; a key maps to the entry for the version it was last
         * loaded under.
         */
        val drawingsCache = LinkedHashMap<String, StoreEntry>()

        val handler = Handler(Looper.getMainLooper())

        /**
         * Runs on the main thread. It rechecks under the lock that the version still matches and
         * the entry still holds this payload; if a later write replaced it, delivery is skipped
         * and that later write's own post delivers instead.
         */
        fun dispatchUpdate(listeners: List<DrawingSession>, store: ChartDrawingsStore, entry: StoreEntry, payload: String?) {
            var timestamp: Long? = null
            synchronized(lock) {
                if (store.preferences.getDataVersion() == entry.timestamp && entry.payload == payload) {
                    timestamp = entry.timestamp
                }
            }
            if (timestamp == null) return
            listeners.forEach { it.receiveSnapshot(payload) }
        }
    }

    private fun notifyListeners(entry: StoreEntry, payload: String?) {
        // Sessions are resolved to strong references now and stay reachable until the posted
        // dispatch runs; the writing session is included and gets its own snapshot back.
        val listeners = entry.listeners.mapNotNull { it.get() }
        handler.post { dispatchUpdate(listeners, this, entry, payload) }
    }

    /**
     * A read that throws or returns a non-String value yields null, which callers treat as
     * "absent".
     */
    private fun readPreference(key: String): String? = runCatching { Hawk.get<Any?>(key) as? String }.getOrNull()

    /**
     * Appends incoming drawings whose id is not already present, for example existing ids a,b plus
     * incoming a,c gives a,b,c. With no existing payload the incoming one is copied whole. A
     * version other than 1, or any malformed JSON, returns null.
     */
    private fun mergeDrawings(existingPayload: String?, incomingPayload: String): String? = runCatching {
        val incoming = JSONObject(incomingPayload)
        require(incoming.getInt("version") == 1)
        val incomingDrawings: JSONArray = incoming.getJSONArray("drawings")
        val merged = existingPayload?.let(::JSONObject) ?: JSONObject(incomingPayload)
        val drawings: JSONArray = merged.getJSONArray("drawings")
        val ids = buildSet {
            for (index in 0 until drawings.length()) add(drawings.getJSONObject(index).getString("id"))
        }.toMutableSet()
        for (index in 0 until incomingDrawings.length()) {
            val drawing = incomingDrawings.getJSONObject(index)
            if (ids.add(drawing.getString("id"))) drawings.put(drawing)
        }
        merged.toString()
    }.getOrNull()

    suspend fun migrateDrawings(route: TradingDashboardRoute, sources: List<AccountData2>): DrawingSession =
        withContext(Dispatchers.Default) {
            synchronized(lock) {
                // The key is the exchange, symbol and market encoded as a JSON array string.
                val key = "chart drawings v2:" + JSONArray()
                    .put(route.exchange.name)
                    .put(route.symbol)
                    .put(route.market.name)

                // Read once; every write made here and by the returned session is checked against
                // this value.
                val timestamp = preferences.getDataVersion()
                var payload = readPreference(key)

                // Supported account ids come first, then the dashboard connection and the
                // public-dashboard id; after removing duplicates the list is reversed, so the
                // public id is merged first.
                val connectionIds = sources.filter { source ->
                    isConnectionSupported(route.exchange, source.connectionType)
                }.map { it.id } + listOf(
                    route.dashboardConnectionId,
                    "__public_dashboard_" + route.exchange.name + "__"
                )

                // Each older per-connection entry is merged into the current one at most once.
                for (connectionId in connectionIds.distinct().reversed()) {
                    val legacyKey = "chart drawings v1:" + JSONArray()
                        .put(connectionId)
                        .put(route.symbol)
                        .put(route.market.name)

                    val migratedFlagKey = "$legacyKey.migratedToExchange"
                    if (readPreference(migratedFlagKey) != "true") {
                        // A missing entry or a failed merge skips without setting the flag, so
                        // that connection is tried again on a later call.
                        val legacyPayload = readPreference(legacyKey) ?: continue
                        val mergedPayload = mergeDrawings(payload, legacyPayload) ?: continue
                        payload = mergedPayload
                        preferences.putIfVersionMatches(timestamp, key, mergedPayload)
                        preferences.putIfVersionMatches(timestamp, migratedFlagKey, "true")
                    }
                }

                // A cached entry made under another data version is replaced, dropping the
                // sessions it was tracking.
                val entry = drawingsCache[key]?.takeIf { it.timestamp == timestamp } ?:
                    StoreEntry(timestamp).also { drawingsCache[key] = it }

                entry.payload = payload

                // Edits are persisted, cached and broadcast only while the data version is
                // unchanged; after a change they are silently dropped.
                val session = DrawingSession(payload) { nextPayload ->
                    synchronized(lock) {
                        if (preferences.getDataVersion() == timestamp) {
                            preferences.putIfVersionMatches(timestamp, key, nextPayload)
                            entry.payload = nextPayload
                            notifyListeners(entry, nextPayload)
                        }
                    }
                }

                entry.listeners.removeAll { it.get() == null }
                entry.listeners += WeakReference(session)
                // The new session is already registered, so it receives the loaded payload along
                // with older sessions; nothing is sent when no drawings exist.
                payload?.let { notifyListeners(entry, it) }
                session
            }
        }
}
