package app.history

import app.trading.Kline
import app.trading.PublicTrade
import java.util.Date
import java.util.TreeMap

/**
 * The newest [capacity] candles of one seconds interval ([intervalMs] long), keyed by open time.
 * History candles are put in with [add]; each public trade updates (or opens) the candle its time
 * falls in. Not thread-safe: KlineHistoryProvider guards it with a mutex.
 */
class CandleBuffer(private val intervalMs: Long, private val capacity: Int) {
    private val candles = TreeMap<Long, Kline>()

    /** History candles replace the buffered ones with the same open time. */
    fun add(klines: List<Kline>) {
        klines.forEach { candles[it.openTime.time] = it }
        trim()
    }

    /**
     * Applies one trade; returns false for a trade older than the oldest kept candle or with a
     * non-positive price or quantity.
     */
    fun accept(trade: PublicTrade): Boolean {
        if (trade.price <= 0.0 || trade.quantity <= 0.0) return false
        val openTime = trade.timestampMs - Math.floorMod(trade.timestampMs, intervalMs)
        if (candles.size >= capacity && openTime < candles.firstKey()) return false
        val current = candles[openTime]
        candles[openTime] = if (current == null) {
            Kline(Date(openTime), trade.price, trade.price, trade.price, trade.price, trade.quantity, Date(openTime + intervalMs), trade.price * trade.quantity)
        } else {
            Kline(
                current.openTime,
                current.openPrice,
                maxOf(current.highPrice, trade.price),
                minOf(current.lowPrice, trade.price),
                trade.price,
                current.volume + trade.quantity,
                Date(openTime + intervalMs),
                current.quoteAssetVolume + trade.price * trade.quantity,
            )
        }
        trim()
        return true
    }

    /** The candles, oldest first. */
    fun snapshot(): List<Kline> = candles.values.toList()

    private fun trim() {
        while (candles.size > capacity) candles.pollFirstEntry()
    }
}
