/*
 * Implements RemoteDataSource over a WatchlistSync store, mapping stored Watchlist records to
 * WatchList values. Two flows are built once at construction: one maps every change into a full
 * list, and the other follows a single current watch list. Each suspend method runs its store work
 * on Dispatchers.IO, and a lookup by id ends silently when no record is found. Symbol edits touch
 * only records whose filter is QuoteFilter.Filtered.
 */
package com.syvaria.repository

import app.account.WatchlistSync
import trading.api.RemoteDataSource
import app.trading.Symbol2
import app.trading.WatchList
import com.syvaria.local.QuoteFilter
import com.syvaria.local.Symbol
import com.syvaria.local.Watchlist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import com.syvaria.util.toWatchList
import java.util.UUID

class WatchlistRepository(private val watchlistDao: WatchlistSync) : RemoteDataSource {

    private val symbolsFlow: Flow<List<WatchList>> = watchlistDao.observeWatchlistChanges().map { it.map(Watchlist::toWatchList) }
    /**
     * Collection begins by seeding the default, then picks the default record, or else the first
     * one; an empty list maps to null, which WatchlistMappingFlow drops.
     */
    private val watchlistFlow: Flow<WatchList> = WatchlistMappingFlow(
        // The default watch list is seeded on first use, so there is always a current one.
        watchlistDao.observeWatchlists().onStart { watchlistDao.ensureDefaultWatchlist() }
            .map { it.firstOrNull(Watchlist::isDefault) ?: it.firstOrNull() },
    )

    override fun observeNotifications(): Flow<List<WatchList>> = symbolsFlow

    override fun observeAlerts(): Flow<WatchList> = watchlistFlow

    override suspend fun fetchNotification(s: String) {
        withContext(Dispatchers.IO) { watchlistDao.removeWatchlist(s) }
    }

    override suspend fun fetchNotifications(s: String, symbols: List<String>) {
        withContext(Dispatchers.IO) {
            val dao: WatchlistSync = watchlistDao
            val watchlist: Watchlist = dao.findWatchlist(s) ?: return@withContext
            if (watchlist.filter is QuoteFilter.Filtered) {
                val filtered: MutableList<Symbol> = watchlist.filter.symbols.toMutableList()
                // Removal matches on id, so a filter of A, B, C with symbols ["B"] becomes A, C;
                // records with any other filter are left untouched.
                filtered.removeIf { symbol -> symbols.contains(symbol.id) }
                dao.updateWatchlist(watchlist.copy(filter = QuoteFilter.Filtered(filtered)))
            }
        }
    }

    override suspend fun fetchAlert(s: String): String {
        return withContext(Dispatchers.IO) {
            // The new record gets a random UUID id and an empty Filtered list, and that id is
            // returned to the caller.
            val watchlist = Watchlist(UUID.randomUUID().toString(), s, QuoteFilter.Filtered(emptyList()), true)
            watchlistDao.addWatchlist(watchlist)
            watchlist.id
        }
    }

    override suspend fun fetchAlerts(s: String) {
        withContext(Dispatchers.IO) {
            val dao = watchlistDao
            val watchlist = dao.findWatchlist(s) ?: return@withContext
            // Before a default record is saved, the first stored record with the All filter, if
            // there is one, is removed through fetchNotification.
            if (watchlist.isDefault) {
                val all = dao.getWatchlists().firstOrNull { it.filter == QuoteFilter.All }
                if (all != null) {
                    fetchNotification(all.id)
                }
            }
            dao.saveWatchlist(watchlist)
        }
    }

    override suspend fun fetchAlertsForSymbol(s: String, name: String) {
        withContext(Dispatchers.IO) {
            val dao = watchlistDao
            dao.updateWatchlist(dao.findWatchlist(s)?.copy(displayName = name) ?: return@withContext)
        }
    }

    override suspend fun fetchAlertsByIds(watchlistId: String, symbols: List<Symbol2>) {
        withContext(Dispatchers.IO) {
            val dao = watchlistDao
            val mappedSymbols = symbols.map { Symbol(it.id, it.name, it.market, it.exchange) }
            val watchlist: Watchlist = dao.findWatchlist(watchlistId) ?: return@withContext
            if (watchlist.filter is QuoteFilter.Filtered) {
                // New symbols go in front, so an existing list [A, B] plus an added [C] becomes
                // [C, A, B].
                dao.updateWatchlist(watchlist.copy(filter = QuoteFilter.Filtered(mappedSymbols + (watchlist.filter).symbols)))
            }
        }
    }
}
