/*
 * Starts one async load of a cached order per entry of list, all for the same accountId, in the
 * caller's scope, then awaits them all and returns their results.
 */
package app.balance

import kotlinx.coroutines.CoroutineScope
import ja.async
import ja.awaitAll

internal class FetchAllCoroutine(
    private val list: List<String>,
    private val repo: BinanceOrderRepository,
    private val accountId: String
) {
    suspend fun runWith(scope: CoroutineScope): List<Any?> {
        val deferredList = list.map {
            scope.async {
                repo.callLoadCachedOrder(accountId, it)
            }
        }
        return deferredList.awaitAll()
    }
}
