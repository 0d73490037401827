/*
 * Fetches a single symbol in one category through the store's fetchOneRouter.
 */
package app.bybit.trading

import kotlinx.coroutines.CoroutineScope

class FetchOneCoroutine(private val store: ExpiredApiKeyStore, private val category: String, private val symbol: String) {
    suspend fun runCoroutine(scope: CoroutineScope) = store.fetchOneRouter(category, symbol)
}
