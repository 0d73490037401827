package app.exchange

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import trading.api.CandleClient

class MarketSync(
    private val binanceMarket: CandleClient,
    private val byBitMarket: CandleClient,
    private val telrevexRepo: CandleClient,
) {
    fun loadMarkets(scope: CoroutineScope) =
        flow {
            // Nothing is emitted until every exchange has produced symbols; any later emission
            // rebuilds the whole list, Binance first, then ByBit, then Telrevex.
            combine(
                binanceMarket.observeSymbols(scope),
                byBitMarket.observeSymbols(scope),
                telrevexRepo.observeSymbols(scope),
            ) { binance, byBit, telrevex ->

                binance.spot + binance.future +
                        byBit.spot + byBit.future +
                        telrevex.spot + telrevex.future
            }.collect(this)
        }
}
