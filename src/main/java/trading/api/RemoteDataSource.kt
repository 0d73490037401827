/*
 * Declares suspending fetches of alerts and notifications by id, name, watchlist or symbol list,
 * and two WatchList streams: single values from observeAlerts and lists from observeNotifications.
 */
package trading.api

import app.trading.Symbol2
import app.trading.WatchList
import kotlinx.coroutines.flow.Flow

interface RemoteDataSource {
    suspend fun fetchAlert(name: String): String

    suspend fun fetchAlerts(id: String)

    suspend fun fetchAlertsByIds(watchlistId: String, symbols: List<Symbol2>)

    suspend fun fetchAlertsForSymbol(id: String, name: String)

    suspend fun fetchNotification(id: String)

    suspend fun fetchNotifications(id: String, symbols: List<String>)

    fun observeAlerts(): Flow<WatchList>

    fun observeNotifications(): Flow<List<WatchList>>
}
