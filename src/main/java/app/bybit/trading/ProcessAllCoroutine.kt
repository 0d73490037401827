/*
 * Runs the store's cancelStopOnly for every symbol in one category concurrently, returning results
 * in symbol order.
 */
package app.bybit.trading

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class ProcessAllCoroutine(private val symbols: List<String>, private val store: ExpiredApiKeyStore, private val category: String) {
    suspend fun runCoroutine(scope: CoroutineScope) =
        symbols.map { scope.async { store.cancelStopOnly(category, it) } }.awaitAll()
}
