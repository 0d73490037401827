package trading.api

import app.trading.Exchange
import app.trading.KlineData
import app.trading.PublicTrade
import app.trading.Symbol2
import com.domain.model.clean.request.CandleInterval
import kotlinx.coroutines.flow.Flow

interface CandleMerger {
    /**
     * Takes an upstream flow and returns a new Flow. The call itself does not suspend.
     */
    fun mergeCandles(
        symbol: Symbol2,
        interval: CandleInterval,
        exchange: Exchange,
        publicTrades: Flow<PublicTrade>,
        count: Int,
    ): Flow<KlineData>
}
