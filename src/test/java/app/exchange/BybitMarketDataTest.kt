package app.exchange

import androidx.test.core.app.ApplicationProvider
import app.di3.Exchange
import app.trading.Exchange as TradingExchange
import app.trading.Kline
import app.trading.MarketCategory
import app.trading.MarketType
import app.trading.OrderBook2
import app.trading.Symbol2
import com.domain.model.clean.request.CandleInterval
import com.syvaria.trading.App
import exchanges.ExchangeStandIn
import exchanges.Market
import exchanges.Side
import host.PhoneRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import trading.api.AccountObserver
import trading.api.CandleClient

/** Bybit's market data through the app's own clients, against the exchange stand-in's market. */
@RunWith(PhoneRunner::class)
class BybitMarketDataTest {
    private val exchanges = ExchangeStandIn.start()

    @Before
    fun pointAtExchanges() {
        ApplicationProvider.getApplicationContext<App>()
        exchanges.pointAppHere()
    }

    @After
    fun stopExchanges() {
        exchanges.stop()
    }

    @Test
    fun quotesCandlesAndOrderBook() = runBlocking {
        val koin = GlobalContext.get()
        val candles = koin.get<CandleClient>(named(Exchange.BYBIT))
        val books = koin.get<AccountObserver>(named(Exchange.BYBIT))
        val market = exchanges.bybitMarket
        // The spot instrument list serves as the expected set for both the spot and the futures
        // quotes.
        val symbols = market.spot.instruments.map { it.symbol }.toSet()

        // Quotes: every stand-in symbol, spot and futures, and their prices move.
        val scope = CoroutineScope(Dispatchers.IO)
        // Filled from the first emission only; market-prefixed keys keep a symbol's spot and
        // futures prices apart, since the same symbol appears in both.
        val firstPrices = HashMap<String, Double>()
        withTimeout(30_000) {
            candles.observeSymbols(scope).first { result ->
                assertEquals(symbols, result.spot.map { it.symbol }.toSet())
                assertEquals(symbols, result.future.map { it.symbol }.toSet())
                val prices = result.spot.associate { "spot " + it.symbol to it.price } + result.future.associate { "futures " + it.symbol to it.price }
                if (firstPrices.isEmpty()) firstPrices += prices
                prices.any { (key, price) -> key.startsWith("spot") && price != firstPrices[key] } &&
                    prices.any { (key, price) -> key.startsWith("futures") && price != firstPrices[key] }
            }
        }
        // Ends whatever observeSymbols started in the scope it was handed, which collecting with
        // first does not stop.
        scope.cancel()

        // Candles: the REST history and the pushed running bar are the stand-in's 15-minute bars.
        val book = market.linear.book("ETHUSDT")!!
        val symbol = Symbol2("ETHUSDT", "ETHUSDT", MarketCategory.Futures, TradingExchange.ByBit)
        val interval = 15 * 60_000L
        var initial: Kline? = null
        withTimeout(20_000) {
            candles.observeCandles(symbol, CandleInterval.M15, 100).first { data ->
                val expected = book.candles(interval, 100)
                assertEquals(100, data.kline.size)
                // Closed bars never change; the running one is compared once a push has moved it.
                data.kline.dropLast(1).zip(expected).forEach { (bar, candle) ->
                    assertEquals(candle.openTime, bar.openTime.time)
                    // A delta of 0.0 makes these double comparisons exact.
                    assertEquals(candle.open, bar.openPrice, 0.0)
                    assertEquals(candle.high, bar.highPrice, 0.0)
                    assertEquals(candle.low, bar.lowPrice, 0.0)
                    assertEquals(candle.close, bar.closePrice, 0.0)
                    assertEquals(candle.volume, bar.volume, 1e-6)
                }
                val running = data.kline.last()
                // The first emission's running bar is remembered; a later running bar counts as
                // moved when its open time or volume differs from it.
                val first = initial ?: running.also { initial = it }
                val moved = running.openTime != first.openTime || running.volume != first.volume
                moved && expected.last().let {
                    it.openTime == running.openTime.time && it.close == running.closePrice &&
                        it.high == running.highPrice && it.low == running.lowPrice && Math.abs(it.volume - running.volume) < 1e-6
                }
            }
        }

        // Order book: after its snapshot the synced book follows the stand-in's deltas.
        for ((name, type, stand) in listOf(Triple("BTCUSDT", MarketType.SPOT, market.spot), Triple("SOLUSDT", MarketType.FUTURES, market.linear))) {
            var updates = 0
            withTimeout(20_000) {
                // Postfix updates++ means emissions one to three fail at once and the fourth is
                // the first that can match, giving the book time to apply deltas after its
                // snapshot.
                books.observeAccount(name, type).first { synced -> updates++ >= 3 && matches(synced, stand, name) }
            }
        }
    }

    /** The synced book's best five levels a side are the stand-in's at this moment. */
    private fun matches(synced: OrderBook2, market: Market, symbol: String): Boolean {
        val book = market.book(symbol)!!
        val step = book.instrument.step.toDouble()
        // Both sides are read under the book's lock, so bids and asks come from the same moment.
        val (bids, asks) = synchronized(book) { book.depth(Side.BUY, 5) to book.depth(Side.SELL, 5) }
        fun same(items: List<*>, levels: List<Pair<Double, Double>>) = items.size >= levels.size && levels.isNotEmpty() &&
            levels.indices.all { i ->
                val item = items[i] as OrderBook2.OrderItem
                // Prices must match exactly, while quantities may differ by under half a step:
                // with a step of 0.001, a difference of up to 0.0005 passes.
                item.price == levels[i].first && Math.abs(item.quantity - levels[i].second) < step / 2
            }
        return same(synced.bids, bids) && same(synced.asks, asks)
    }
}
