package app.account

import com.syvaria.local.Watchlist
import kotlinx.coroutines.flow.Flow

/**
 * Access to the user's local watchlists.
 */
interface WatchlistSync {

    /**
     * Observes the watchlists.
     */
    fun observeWatchlists(): Flow<List<Watchlist>>

    /**
     * Ensures that the default watchlist exists.
     */
    suspend fun ensureDefaultWatchlist()

    /**
     * Returns the current watchlists.
     */
    fun getWatchlists(): List<Watchlist>

    /**
     * Saves the given [watchlist].
     */
    suspend fun saveWatchlist(watchlist: Watchlist)

    /**
     * Updates the given [watchlist].
     */
    suspend fun updateWatchlist(watchlist: Watchlist)

    /**
     * Returns the watchlist with the given [id], or null if not found.
     */
    fun findWatchlist(id: String): Watchlist?

    /**
     * Removes the watchlist with the matching [id].
     */
    suspend fun deleteWatchlist(id: String)

    /**
     * Observes changes to the watchlists.
     */
    fun observeWatchlistChanges(): Flow<List<Watchlist>>

    /**
     * Ensures the default watchlist first when [watchlist] is the default one, then updates it
     * through [updateWatchlist].
     */
    suspend fun addWatchlist(watchlist: Watchlist) {
        // Only a default watchlist gets ensureDefaultWatchlist first; any other watchlist goes
        // straight to updateWatchlist and is never passed to saveWatchlist.
        if (watchlist.isDefault) ensureDefaultWatchlist()
        // Adding goes through updateWatchlist, not saveWatchlist.
        updateWatchlist(watchlist)
    }

    /**
     * Ensures the default watchlist, then deletes the watchlist with [id] through [deleteWatchlist].
     */
    suspend fun removeWatchlist(id: String) {
        // This runs for every id, before the delete; if id is the default's, the default is
        // ensured and then deleted.
        ensureDefaultWatchlist()
        deleteWatchlist(id)
    }
}
