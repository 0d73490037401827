package usecase

import app.trading.Exchange
import app.trading.KlineData
import app.trading.Symbol2
import com.domain.model.clean.request.CandleInterval
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import trading.api.CandleClient

/**
 * Live candles of one symbol. An exchange without a client fails the stream, which the quotes
 * chart shows as an error.
 */
class GetTradingChartDataStreamUseCase(private val clients: Map<Exchange, CandleClient>) {

    fun getStream(symbol: Symbol2, interval: CandleInterval): Flow<KlineData> =
        clients[symbol.exchange]?.observeCandles(symbol, interval, CANDLES)
            ?: flow { error("No candle source for ${symbol.exchange}") }

    private companion object {
        const val CANDLES = 96
    }
}
