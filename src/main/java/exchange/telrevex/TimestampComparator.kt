/*
 * Orders klines by ascending openTime, so sorting puts earlier candles first.
 */
package exchange.telrevex

import app.trading.Kline

class TimestampComparator : Comparator<Kline> {
    override fun compare(o1: Kline, o2: Kline) = compareValues(o1.openTime, o2.openTime)
}
