/*
 * Orders klines by ascending open time; ties return zero, so stable sorts keep input order.
 */
package com.syvaria.trading.ui.fragment.quotes

import app.trading.Kline

class QuotesSortComparator : Comparator<Kline> {

    override fun compare(o1: Kline, o2: Kline): Int {
        return compareValues(o1.openTime, o2.openTime)
    }
}
