package app.exchange

import app.di3.Exchange
import app.trading.MarketCategory
import app.trading.MarketType
import app.trading.OrderBook2
import app.trading.Symbol2
import com.domain.model.clean.request.CandleInterval
import exchanges.ExchangeStandIn
import exchanges.Side
import host.AppDriver
import host.PhoneRunner
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import trading.api.AccountObserver
import trading.api.CandleClient

/**
 * Telrevex's quotes, candles and order book through the app's own clients, against the exchange
 * stand-in, signed in with MainActivity in the foreground (the market streams run only then).
 */
@RunWith(PhoneRunner::class)
class TelrevexMarketDataTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()
    private val spot = exchanges.telrevexMarket.spot



    @Test
    fun quotesCandlesAndBookComeFromTheStandInsMarket() = runBlocking {
        signInWithPin("135790")
        val market = GlobalContext.get().get<CandleClient>(named(Exchange.TELREVEX))
        val books = GlobalContext.get().get<AccountObserver>(named(Exchange.TELREVEX))

        // Quotes: each spot symbol, at a price it traded at; a later poll has BTCUSDT at another price.
        val quotes = withTimeout(20_000) { market.observeSymbols(this).first { it.spot.isNotEmpty() } }.spot
        assertEquals(spot.instruments.map { it.symbol }.toSet(), quotes.map { it.symbol }.toSet())
        quotes.forEach { quote -> assertTrue(spot.book(quote.symbol)!!.recentTrades(100).any { it.price == quote.price }) }
        val firstPrice = quotes.single { it.symbol == "BTCUSDT" }.price
        withTimeout(60_000) {
            market.observeSymbols(this).first { result -> result.spot.any { it.symbol == "BTCUSDT" && it.price != firstPrice } }
        }

        // Candles: the 15-minute page before an hour ago is the stand-in's own.
        val btc = spot.book("BTCUSDT")!!
        val endTime = System.currentTimeMillis() - 3_600_000
        val symbol = Symbol2("Telrevex:Spot:BTCUSDT", "BTCUSDT", MarketCategory.Spot, app.trading.Exchange.Telrevex)
        val page = market.fetchCandleSeries(symbol, CandleInterval.M15, 200, endTime).kline
        val own = btc.candles(15 * 60_000L, 200, endTime = endTime)
        assertEquals(200, page.size)
        assertEquals(own.map { listOf(it.openTime, it.open, it.high, it.low, it.close) },
            page.map { listOf(it.openTime.time, it.openPrice, it.highPrice, it.lowPrice, it.closePrice) })
        own.zip(page).forEach { (candle, kline) -> assertEquals(candle.volume, kline.volume, 1e-9) }

        // The synced book: its best bid and ask are the stand-in's.
        withTimeout(30_000) {
            books.observeAccount("BTCUSDT", MarketType.SPOT).first { book ->
                val bid = (book.bids.firstOrNull() as OrderBook2.OrderItem?)?.price
                val ask = (book.asks.firstOrNull() as OrderBook2.OrderItem?)?.price
                bid == btc.depth(Side.BUY, 1).single().first && ask == btc.depth(Side.SELL, 1).single().first
            }
        }
        Unit
    }
}
