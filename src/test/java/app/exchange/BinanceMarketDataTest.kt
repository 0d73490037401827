package app.exchange

import android.os.Looper.getMainLooper
import androidx.test.core.app.ApplicationProvider
import app.di3.Exchange
import app.trading.KlineData
import app.trading.Kline
import app.trading.MarketCategory
import app.trading.MarketType
import app.trading.OrderBook2
import app.trading.QuoteResult
import app.trading.Symbol2
import com.domain.model.clean.request.CandleInterval
import com.syvaria.trading.App
import exchanges.Candle
import exchanges.ExchangeStandIn
import exchanges.Side
import host.PhoneRunner
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.Shadows.shadowOf
import trading.api.AccountObserver
import trading.api.CandleClient

/** The app's own Binance market clients (quotes, candles, order books) against the exchange stand-in. */
@RunWith(PhoneRunner::class)
class BinanceMarketDataTest {
    private val exchanges = ExchangeStandIn.start()
    /**
     * SupervisorJob keeps one failing collector from cancelling its siblings; cancelling this
     * scope in stopExchanges ends every collector the test launched.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Before
    fun pointAtExchanges() {
        exchanges.pointAppHere()
    }

    @After
    fun stopExchanges() {
        scope.cancel()
        exchanges.stop()
    }

    @Test
    fun quotesCandlesAndOrderBooksFollowTheStandIn() {
        ApplicationProvider.getApplicationContext<App>()
        val candles = GlobalContext.get().get<CandleClient>(named(Exchange.BINANCE))
        val books = GlobalContext.get().get<AccountObserver>(named(Exchange.BINANCE))
        val spot = exchanges.binanceMarket.spot
        val futures = exchanges.binanceMarket.futures

        // Quotes of both markets: the stand-in's symbols at its last prices, which move.
        val quotes = AtomicReference<QuoteResult>()
        scope.launch { candles.observeSymbols(this).collect { quotes.set(it) } }
        waitUntil { quotes.get()?.spot?.size == 5 && quotes.get()?.future?.size == 5 }
        assertEquals(spot.books.keys, quotes.get().spot.map { it.symbol }.toSet())
        assertEquals(futures.books.keys, quotes.get().future.map { it.symbol }.toSet())
        val firstSpot = quotes.get().spot.associate { it.symbol to it.price }
        val firstFutures = quotes.get().future.associate { it.symbol to it.price }
        // Passes only once at least one spot price and one futures price differ from the first
        // snapshot, which shows that quotes keep updating after the first emission.
        waitUntil {
            quotes.get().spot.any { it.price != firstSpot[it.symbol] } && quotes.get().future.any { it.price != firstFutures[it.symbol] }
        }
        waitUntil { quotes.get().future.single { it.symbol == "SOLUSDT" }.price == futures.book("SOLUSDT")!!.lastPrice() }

        // History by endTime, then the live 1m chart: the REST bars and the streamed running bar.
        val endTime = System.currentTimeMillis() - 30 * 60_000L
        val btc = Symbol2("BTCUSDT-F", "BTCUSDT", MarketCategory.Futures, app.trading.Exchange.Binance)
        val history = runBlocking { candles.fetchCandleSeries(btc, CandleInterval.M5, 50, endTime) }
        assertBars(futures.book("BTCUSDT")!!.candles(5 * 60_000L, 50, null, endTime), history.kline)
        val eth = Symbol2("ETHUSDT-S", "ETHUSDT", MarketCategory.Spot, app.trading.Exchange.Binance)
        val live = ArrayList<KlineData>()
        // Appends under the list's own lock, because the test thread reads the same list inside
        // waitUntil at the same time.
        scope.launch { candles.observeCandles(eth, CandleInterval.M1, 30).collect { synchronized(live) { live += it } } }
        // The first three come from REST (the fetch, the scan's seed, the refetch on connect); later ones from kline events.
        waitUntil {
            synchronized(live) { live.size > 4 && matches(spot.book("ETHUSDT")!!.candles(60_000L, 30), live.last().kline) }
        }

        // Order books synced from the depth snapshot and its updates: the stand-in's best levels, as they move.
        for ((market, type) in listOf(futures to MarketType.FUTURES, spot to MarketType.SPOT)) {
            val book = AtomicReference<OrderBook2>()
            scope.launch { books.observeAccount("XRPUSDT", type).collect { book.set(it) } }
            val xrp = market.book("XRPUSDT")!!
            fun level(side: Side) = xrp.depth(side, 1).first().let { (price, qty) ->
                xrp.instrument.price(price).toDouble() to xrp.instrument.qty(qty).toDouble()
            }
            val tops = HashSet<Pair<Double, Double>>()
            waitUntil {
                val top = book.get()?.let { topOf(it) }
                if (top != null && top == level(Side.BUY) to level(Side.SELL)) tops += top.first.first to top.second.first
                tops.size >= 2
            }
        }
    }

    private fun topOf(book: OrderBook2): Pair<Pair<Double, Double>, Pair<Double, Double>>? {
        val bid = book.bids.firstOrNull() as OrderBook2.OrderItem? ?: return null
        val ask = book.asks.firstOrNull() as OrderBook2.OrderItem? ?: return null
        return (bid.price to bid.quantity) to (ask.price to ask.quantity)
    }

    /**
     * Prices are compared exactly and volume within 1e-6; the size check is needed because zip
     * alone would ignore extra bars on either side.
     */
    private fun matches(expected: List<Candle>, actual: List<Kline>): Boolean = expected.size == actual.size &&
        expected.zip(actual).all { (bar, kline) ->
            bar.openTime == kline.openTime.time && bar.open == kline.openPrice && bar.high == kline.highPrice &&
                bar.low == kline.lowPrice && bar.close == kline.closePrice && abs(bar.volume - kline.volume) < 1e-6
        }

    private fun assertBars(expected: List<Candle>, actual: List<Kline>) {
        assertEquals(expected.map { it.openTime }, actual.map { it.openTime.time })
        assertTrue(matches(expected, actual))
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Polls every 20 ms for up to 20 seconds, and check throws IllegalStateException on
        // timeout; idling the main looper runs any main-thread tasks posted meanwhile.
        val end = System.nanoTime() + 20_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "Timed out" }
            Thread.sleep(20)
            shadowOf(getMainLooper()).idle()
        }
    }
}
