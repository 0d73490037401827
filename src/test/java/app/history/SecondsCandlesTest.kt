package app.history

import app.di3.Exchange
import app.trading.Exchange as TradingExchange
import app.trading.MarketCategory
import app.trading.Symbol2
import com.domain.model.clean.request.CandleInterval
import com.syvaria.history.HistoryApplicationException
import exchanges.ExchangeStandIn
import historyservice.HistoryStandIn
import host.AppDriver
import host.PhoneRunner
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import trading.api.CandleClient

/**
 * Seconds candles through the app's own clients (CandleClient.observeCandles of a seconds interval,
 * merged by KlineHistoryProvider), signed in to the backend stand-in, whose login answer names the
 * gRPC history stand-in.
 */
@RunWith(PhoneRunner::class)
class SecondsCandlesTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()
    private val history = HistoryStandIn.start(exchanges, backend).also { backend.historyUrl = it.url }
    private val symbol = Symbol2("ETHUSDT", "ETHUSDT", MarketCategory.Futures, TradingExchange.ByBit)

    @After
    fun stopHistory() = history.stop()

    @Test
    fun historyFromTheServiceThenLiveTrades() = runBlocking {
        signInWithPin("135790")
        val candles = GlobalContext.get().get<CandleClient>(named(Exchange.BYBIT))
        val book = exchanges.bybitMarket.linear.book("ETHUSDT")!!
        var historyEnd = 0L
        withTimeout(30_000) {
            candles.observeCandles(symbol, CandleInterval.S1, 100).first { data ->
                val bars = data.kline
                if (historyEnd == 0L) {
                    // First the history: 100 bars of consecutive seconds, each the stand-in's bar of
                    // that second (sent as floats); the newest two may still be trading.
                    assertEquals(100, bars.size)
                    assertTrue(bars.zipWithNext().all { (a, b) -> b.openTime.time - a.openTime.time == 1000L })
                    val own = book.candles(1000, Int.MAX_VALUE, bars.first().openTime.time).associateBy { it.openTime }
                    bars.dropLast(2).forEach { bar ->
                        val candle = own.getValue(bar.openTime.time)
                        assertEquals(listOf(candle.open, candle.high, candle.low, candle.close, candle.volume).map { it.toFloat().toDouble() },
                            listOf(bar.openPrice, bar.highPrice, bar.lowPrice, bar.closePrice, bar.volume))
                    }
                    historyEnd = bars.last().openTime.time
                    false
                } else {
                    // Then the last bar is a later second, made from the live trades as the stand-in made its own.
                    val bar = bars.last()
                    val candle = book.candles(1000, 1, bar.openTime.time).single()
                    bar.openTime.time > historyEnd && candle.open == bar.openPrice && candle.high == bar.highPrice &&
                        candle.low == bar.lowPrice && candle.close == bar.closePrice && Math.abs(candle.volume - bar.volume) < 1e-9
                }
            }
        }
        Unit
    }

    @Test
    fun aHistoryKeyTheServiceNoLongerTakesFailsTheCandles() = runBlocking {
        signInWithPin("135790")
        // The backend gives the user a new history key; the app still holds the one of its login.
        backend.users.getValue("demo@example.com").historyApiKey = "demo-history-key-2"
        val candles = GlobalContext.get().get<CandleClient>(named(Exchange.BYBIT))
        val error = runCatching { withTimeout(30_000) { candles.observeCandles(symbol, CandleInterval.S5, 100).first() } }.exceptionOrNull()
        assertTrue(error is HistoryApplicationException)
        assertEquals("History request failed with application code 401", error!!.message)
    }
}
