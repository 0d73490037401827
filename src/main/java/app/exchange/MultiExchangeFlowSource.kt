/*
 * Streams the leverage of one account's position in one symbol, using the position client chosen
 * by connection type. Each stream update is narrowed to the account and a case-insensitive symbol
 * match. When no leverage is found, fetchPositionsBySymbol supplies it, and repeated equal values
 * are dropped. On failure the whole flow restarts after three seconds, unless the cause is
 * UnsupportedOperationException or CancellationException.
 */
package app.exchange

import app.trading.ConnectionType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import trading.api.PositionClient

class MultiExchangeFlowSource(
    private val binanceRepo: PositionClient,
    private val byBitRepo: PositionClient,
    private val telrevexRepo: PositionClient,
) {
    fun observePositions(
        accountId: String,
        symbol: String,
        connectionType: ConnectionType,
        scope: CoroutineScope
    ): Flow<Int?> = flow<Int?> {
        // Telrevex is checked before ByBit. A connection type matching neither falls back to
        // Binance.
        val repo = when {
            connectionType.isTelrevex() -> telrevexRepo
            connectionType.isByBit() -> byBitRepo
            else -> binanceRepo
        }

        // A missing leverage causes one fetch per stream update, not just once. A retry re-runs
        // this whole block, so the client is chosen again and the stream is subscribed afresh.
        repo.observePositions(listOf(accountId), scope)
            .map { list -> list.find { it.accountId == accountId }?.positions?.find { it.symbol.equals(symbol, true) }?.leverage }
            .map { repositoryLeverage ->
                repositoryLeverage
                    ?: repo.fetchPositionsBySymbol(accountId, symbol)
            }.distinctUntilChanged().let { emitAll(it) }
    }.retryWhen { cause, _ ->
        // Unsupported or cancelled streams stop; other failures are retried after a pause
        when (cause) {
            is UnsupportedOperationException, is CancellationException -> false
            else -> {
                delay(3_000)
                true
            }
        }
    }
}
