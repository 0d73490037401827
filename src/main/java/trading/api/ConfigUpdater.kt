/*
 * Declares one suspending update, keyed by account and symbol, that returns a Flow of untyped
 * lists.
 */
package trading.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface ConfigUpdater {
    suspend fun updateConfig(accountId: String, symbol: String, scope: CoroutineScope): Flow<List<*>>
}
