/*
 * Passes one time value to three time clients in parallel.
 */
package app.exchange

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import trading.api.TimeClient

class AccountRefresher(
    private val binanceRepo: TimeClient,
    private val byBitRepo: TimeClient,
    private val telrevexRepo: TimeClient,
) {

    /**
     * Returns once all three launches finish; one failing cancels the rest and rethrows.
     */
    suspend fun refreshAll(time: Long) = coroutineScope {
        launch { binanceRepo.syncTime(time) }
        launch { byBitRepo.syncTime(time) }
        launch { telrevexRepo.syncTime(time) }
    }

}
