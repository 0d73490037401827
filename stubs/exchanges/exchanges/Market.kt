/*
 * The market state that every exchange stand-in serves from: one Market per exchange and market
 * (spot, futures), each with a few instruments. Per symbol it keeps an order book of resting
 * orders, the trades that matching makes, candles built from those trades and a 24 h ticker
 * computed from them. A market maker quotes levels around a fair price that drifts, and a taker
 * trades against the book now and then, so prices move. The first trades of each symbol are a
 * history made at start (one a minute, going back [HISTORY_MINUTES]) so that charts have bars.
 * The exchanges' adapters (BinanceMarket, BybitMarket, TelrevexMarket) turn this state into each
 * exchange's answers and streams; users' orders rest on the same books.
 */
package exchanges

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.roundToLong
import kotlin.random.Random

enum class Side { BUY, SELL }

/** A tradable pair: tick is the price step, step the quantity step. */
class Instrument(
    val symbol: String,
    val base: String,
    val quote: String,
    val tick: BigDecimal,
    val step: BigDecimal,
    val startPrice: Double,
) {
    val minQty: BigDecimal get() = step
    fun price(value: Double): String = BigDecimal(value).setScale(tick.scale(), RoundingMode.HALF_UP).toPlainString()
    fun qty(value: Double): String = BigDecimal(value).setScale(step.scale(), RoundingMode.HALF_UP).toPlainString()
}

class Trade(val id: Long, val price: Double, val qty: Double, val takerSide: Side, val time: Long)

class Candle(
    val openTime: Long,
    val closeTime: Long,
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double,
    val volume: Double,
    val quoteVolume: Double,
    val trades: Int,
)

class Ticker(
    val last: Double,
    val open: Double,
    val high: Double,
    val low: Double,
    val volume: Double,
    val quoteVolume: Double,
    val bid: Double,
    val bidQty: Double,
    val ask: Double,
    val askQty: Double,
    val time: Long,
) {
    val change: Double get() = last - open
    val changePercent: Double get() = if (open == 0.0) 0.0 else (last - open) / open * 100
}

/** An order resting on (or sent to) the book. [owner] is null for the stand-in's own maker and taker. */
class Order(
    val id: Long,
    val owner: String?,
    val symbol: String,
    val side: Side,
    val price: Double?,
    val qty: Double,
    val clientId: String? = null,
    val time: Long = System.currentTimeMillis(),
) {
    @Volatile var filled: Double = 0.0
    @Volatile var quoteFilled: Double = 0.0
    @Volatile var status: String = "NEW"
    val remaining: Double get() = qty - filled
    val averagePrice: Double get() = if (filled == 0.0) 0.0 else quoteFilled / filled
}

/** A change of one price level: its new total quantity (0 when the level is gone). */
class LevelChange(val side: Side, val price: Double, val qty: Double)

interface MarketListener {
    fun onTrade(symbol: String, trade: Trade) {}
    fun onBook(symbol: String, changes: List<LevelChange>, firstUpdateId: Long, lastUpdateId: Long) {}
    /** A fill of a user's order ([Order.owner] not null): [trade] is the part filled now. */
    fun onFill(order: Order, trade: Trade, maker: Boolean) {}
}

class Market(val name: String, instruments: List<Instrument>, seed: Long = name.hashCode().toLong()) {
    private val random = Random(seed)
    /** Order ids, shared by all markets: an account keeps its spot and futures orders in one map by id. */
    private val ids = ORDER_IDS
    val listeners = CopyOnWriteArrayList<MarketListener>()
    val books: Map<String, Book> = instruments.associate { it.symbol to Book(it, Random(seed + it.symbol.hashCode())) }
    val instruments: List<Instrument> get() = books.values.map { it.instrument }

    fun book(symbol: String): Book? = books[symbol.uppercase()]

    inner class Book(val instrument: Instrument, private val random: Random) {
        private val tickValue = instrument.tick.toDouble()
        private val bids = TreeMap<Long, MutableList<Order>>(Comparator.reverseOrder())
        private val asks = TreeMap<Long, MutableList<Order>>()
        private val trades = ArrayList<Trade>()
        private var tradeIds = 0L
        var updateId = 1L
            private set
        private var fair = instrument.startPrice
        /** A lot of about 20 quote units (USDT) at the start price, a multiple of the step. */
        private val lotMultiplier: Long = max(1L, (20.0 / instrument.startPrice / instrument.step.toDouble()).roundToLong())

        init {
            // The history: one trade a minute, a random walk that ends at the start price.
            val now = System.currentTimeMillis()
            val walk = DoubleArray(HISTORY_MINUTES)
            var price = instrument.startPrice
            for (i in HISTORY_MINUTES - 1 downTo 0) {
                walk[i] = price
                price *= exp(random.nextDouble(-1.0, 1.0) * 0.002)
            }
            for (i in 0 until HISTORY_MINUTES) {
                val time = now - (HISTORY_MINUTES - i) * 60_000L + random.nextLong(60_000L)
                trades += Trade(++tradeIds, roundToTick(walk[i]), lot(1 + random.nextInt(20)),
                    if (random.nextBoolean()) Side.BUY else Side.SELL, time)
            }
            quote()
        }

        private fun ticks(price: Double) = (price / tickValue).roundToLong()
        private fun priceOf(ticks: Long) = BigDecimal.valueOf(ticks).multiply(instrument.tick).toDouble()
        private fun roundToTick(price: Double) = priceOf(ticks(price))
        private fun lot(multiple: Int) = instrument.step.multiply(BigDecimal(max(1, multiple)))
            .multiply(BigDecimal(lotMultiplier)).toDouble()

        @Synchronized fun lastPrice(): Double = trades.last().price

        @Synchronized fun tradesSince(fromTime: Long, limit: Int = Int.MAX_VALUE): List<Trade> =
            trades.filter { it.time >= fromTime }.takeLast(limit)

        @Synchronized fun recentTrades(limit: Int): List<Trade> = trades.takeLast(limit)

        /** Price levels, best first: (price, total quantity). */
        @Synchronized fun depth(side: Side, limit: Int): List<Pair<Double, Double>> =
            (if (side == Side.BUY) bids else asks).entries.take(limit)
                .map { (ticks, orders) -> priceOf(ticks) to orders.sumOf { it.remaining } }

        @Synchronized fun ticker(now: Long = System.currentTimeMillis()): Ticker {
            val dayAgo = now - DAY
            val day = trades.filter { it.time >= dayAgo }
            val open = trades.lastOrNull { it.time < dayAgo }?.price ?: day.firstOrNull()?.price ?: lastPrice()
            val bid = depth(Side.BUY, 1).firstOrNull()
            val ask = depth(Side.SELL, 1).firstOrNull()
            return Ticker(
                last = lastPrice(), open = open,
                high = day.maxOfOrNull { it.price } ?: lastPrice(), low = day.minOfOrNull { it.price } ?: lastPrice(),
                volume = day.sumOf { it.qty }, quoteVolume = day.sumOf { it.qty * it.price },
                bid = bid?.first ?: 0.0, bidQty = bid?.second ?: 0.0, ask = ask?.first ?: 0.0, askQty = ask?.second ?: 0.0,
                time = now,
            )
        }

        /**
         * Candles of [intervalMs] (aligned by [bucket], which gives a time's bar start), oldest
         * first: the last [limit] bars that start at or after [startTime] and not after [endTime].
         * Bars with no trade carry the previous close; bars before the first trade are not made.
         */
        @Synchronized fun candles(
            intervalMs: Long,
            limit: Int,
            startTime: Long? = null,
            endTime: Long? = null,
            bucket: (Long) -> Long = { it - Math.floorMod(it, intervalMs) },
            next: (Long) -> Long = { it + intervalMs },
        ): List<Candle> {
            val end = endTime ?: System.currentTimeMillis()
            val first = bucket(trades.first().time)
            var from = max(first, bucket(startTime ?: first))
            if (startTime == null) {
                // Walk back from the end by limit bars (calendar bars have no fixed length).
                val starts = ArrayList<Long>()
                var t = first
                while (t <= end) { starts += t; t = next(t) }
                from = starts.takeLast(limit).firstOrNull() ?: return emptyList()
            }
            val result = ArrayList<Candle>()
            var index = trades.indexOfFirst { it.time >= from }.let { if (it < 0) trades.size else it }
            var previousClose = trades.lastOrNull { it.time < from }?.price ?: trades.first().price
            var open = from
            while (open <= end && result.size < limit) {
                val close = next(open)
                var high = Double.NaN; var low = Double.NaN; var first1 = Double.NaN; var last = previousClose
                var volume = 0.0; var quoteVolume = 0.0; var count = 0
                while (index < trades.size && trades[index].time < close) {
                    val trade = trades[index++]
                    if (count == 0) { first1 = trade.price; high = trade.price; low = trade.price }
                    high = max(high, trade.price); low = minOf(low, trade.price); last = trade.price
                    volume += trade.qty; quoteVolume += trade.qty * trade.price; count++
                }
                if (count == 0) { first1 = previousClose; high = previousClose; low = previousClose }
                result += Candle(open, close - 1, first1, high, low, last, volume, quoteVolume, count)
                previousClose = last
                open = close
            }
            return result
        }

        /** Sends [order] to the book: it trades against the other side up to its price (none: any), the rest rests if it has a price. */
        fun submit(order: Order, rest: Boolean = order.price != null): Order {
            val events = ArrayList<() -> Unit>()
            synchronized(this) {
                val before = snapshotTop()
                val opposite = if (order.side == Side.BUY) asks else bids
                while (order.remaining > EPSILON && opposite.isNotEmpty()) {
                    val (levelTicks, level) = opposite.firstEntry()
                    val levelPrice = priceOf(levelTicks)
                    if (order.price != null && (if (order.side == Side.BUY) levelPrice > order.price else levelPrice < order.price)) break
                    val maker = level.first()
                    val qty = minOf(order.remaining, maker.remaining)
                    val trade = Trade(++tradeIds, levelPrice, qty, order.side, System.currentTimeMillis())
                    trades += trade
                    if (trades.size > MAX_TRADES) trades.subList(0, trades.size - MAX_TRADES).clear()
                    for (filledOrder in listOf(maker, order)) {
                        filledOrder.filled += qty
                        filledOrder.quoteFilled += qty * levelPrice
                        filledOrder.status = if (filledOrder.remaining <= EPSILON) "FILLED" else "PARTIALLY_FILLED"
                    }
                    if (maker.remaining <= EPSILON) level.removeAt(0)
                    if (level.isEmpty()) opposite.remove(levelTicks)
                    events += { listeners.forEach { it.onTrade(instrument.symbol, trade) } }
                    if (maker.owner != null) events += { listeners.forEach { it.onFill(maker, trade, true) } }
                    if (order.owner != null) events += { listeners.forEach { it.onFill(order, trade, false) } }
                }
                if (order.remaining > EPSILON && rest && order.price != null) {
                    (if (order.side == Side.BUY) bids else asks).getOrPut(ticks(order.price)) { ArrayList() } += order
                } else if (order.remaining > EPSILON && order.status == "NEW" && !rest) {
                    order.status = "EXPIRED"
                }
                bookChanged(before, events)
            }
            events.forEach { it() }
            return order
        }

        /** Takes [order] off the book; false when it no longer rests there. */
        fun cancel(order: Order): Boolean {
            val events = ArrayList<() -> Unit>()
            val removed = synchronized(this) {
                val before = snapshotTop()
                val side = if (order.side == Side.BUY) bids else asks
                val key = order.price?.let { ticks(it) } ?: return false
                val level = side[key] ?: return false
                if (!level.remove(order)) return false
                if (level.isEmpty()) side.remove(key)
                order.status = "CANCELED"
                bookChanged(before, events)
                true
            }
            events.forEach { it() }
            return removed
        }

        @Synchronized fun restingOrders(owner: String): List<Order> =
            (bids.values + asks.values).flatten().filter { it.owner == owner }

        private fun snapshotTop(): Map<Pair<Side, Long>, Double> {
            val result = HashMap<Pair<Side, Long>, Double>()
            bids.entries.take(BOOK_LEVELS * 2).forEach { (k, v) -> result[Side.BUY to k] = v.sumOf { it.remaining } }
            asks.entries.take(BOOK_LEVELS * 2).forEach { (k, v) -> result[Side.SELL to k] = v.sumOf { it.remaining } }
            return result
        }

        private fun bookChanged(before: Map<Pair<Side, Long>, Double>, events: MutableList<() -> Unit>) {
            val after = snapshotTop()
            val changes = (before.keys + after.keys).mapNotNull { key ->
                val qty = after[key] ?: 0.0
                if (before[key] == qty) null else LevelChange(key.first, priceOf(key.second), qty)
            }
            if (changes.isEmpty()) return
            val first = updateId + 1
            updateId += changes.size
            val last = updateId
            events += { listeners.forEach { it.onBook(instrument.symbol, changes, first, last) } }
        }

        /** The maker's quotes: [BOOK_LEVELS] levels a side around the fair price, a few ticks apart. */
        fun quote() {
            val events = ArrayList<() -> Unit>()
            synchronized(this) {
                val before = snapshotTop()
                listOf(bids, asks).forEach { side ->
                    side.values.forEach { level -> level.removeAll { it.owner == null } }
                    side.values.removeIf { it.isEmpty() }
                }
                val center = ticks(fair)
                val gap = max(1L, ticks(fair * 0.0002))
                for (i in 1..BOOK_LEVELS) {
                    for (side in Side.values()) {
                        val levelTicks = if (side == Side.BUY) center - i * gap else center + i * gap
                        val order = Order(ids.incrementAndGet(), null, instrument.symbol, side, priceOf(levelTicks), lot(1 + random.nextInt(10)))
                        (if (side == Side.BUY) bids else asks).getOrPut(levelTicks) { ArrayList() } += order
                    }
                }
                bookChanged(before, events)
            }
            events.forEach { it() }
        }

        /** One step of the market: the fair price drifts, the maker quotes again, and now and then a taker trades. */
        fun step() {
            fair = synchronized(this) { fair * exp(random.nextDouble(-1.0, 1.0) * 0.0008) }
            quote()
            if (random.nextInt(3) > 0) {
                val side = if (random.nextBoolean()) Side.BUY else Side.SELL
                submit(Order(ids.incrementAndGet(), null, instrument.symbol, side, null, lot(1 + random.nextInt(5))), rest = false)
            }
        }
    }

    fun nextOrderId(): Long = ids.incrementAndGet()

    private var clock: ScheduledExecutorService? = null

    /** Starts the market's own trading: each symbol steps every [periodMs]. */
    fun start(periodMs: Long = 1000) {
        clock = Executors.newSingleThreadScheduledExecutor { Thread(it, "market-$name").apply { isDaemon = true } }.also {
            it.scheduleAtFixedRate({ books.values.forEach { book -> runCatching { book.step() } } }, periodMs, periodMs, TimeUnit.MILLISECONDS)
        }
    }

    fun stop() {
        clock?.shutdownNow()
    }

    companion object {
        const val HISTORY_MINUTES = 3 * 24 * 60
        const val BOOK_LEVELS = 20
        const val DAY = 24 * 60 * 60 * 1000L
        const val MAX_TRADES = 200_000
        const val EPSILON = 1e-12
        private val ORDER_IDS = AtomicLong(1_000_000)

        /** The seeded instruments of a market: a few USDT pairs with their steps and prices. */
        fun usdtPairs(futures: Boolean): List<Instrument> = listOf(
            Instrument("BTCUSDT", "BTC", "USDT", BigDecimal(if (futures) "0.10" else "0.01"), BigDecimal(if (futures) "0.001" else "0.00001"), 64_000.0),
            Instrument("ETHUSDT", "ETH", "USDT", BigDecimal("0.01"), BigDecimal(if (futures) "0.001" else "0.0001"), 3_200.0),
            Instrument("SOLUSDT", "SOL", "USDT", BigDecimal(if (futures) "0.010" else "0.01"), BigDecimal(if (futures) "1" else "0.001"), 150.0),
            Instrument("XRPUSDT", "XRP", "USDT", BigDecimal("0.0001"), BigDecimal(if (futures) "0.1" else "1"), 0.55),
            Instrument("DOGEUSDT", "DOGE", "USDT", BigDecimal("0.00001"), BigDecimal("1"), 0.12),
        )
    }
}
