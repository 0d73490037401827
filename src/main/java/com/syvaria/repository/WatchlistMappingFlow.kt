/*
 * Wraps a flow of nullable Watchlist values and re-emits each non-null one after toWatchList, so
 * collectors see WatchList values in upstream order.
 */
package com.syvaria.repository

import app.trading.WatchList
import com.syvaria.local.Watchlist
import com.syvaria.util.toWatchList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WatchlistMappingFlow(private val flow: Flow<Watchlist?>) : Flow<WatchList> {
    override suspend fun collect(collector: FlowCollector<WatchList>) {
        flow.collect { watchlist ->
            // Null watchlists are skipped instead of emitted
            val value = watchlist?.toWatchList() ?: return@collect
            collector.emit(value)
        }
    }
}
