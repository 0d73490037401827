/*
 * Enumerates candle intervals and maps each one to the interval strings for Binance and Bybit
 * native klines, a length in milliseconds, and a history string. The two mappings fail for the
 * second-based intervals, and only those intervals have a history string. Callers can check
 * isSeconds first to choose the right property and avoid an IllegalStateException.
 */
package com.domain.model.clean.request

enum class CandleInterval {
    D1, W1, MN1,
    H4, H2, H1,
    M30, M15, M5, M1,
    S30, S15, S5, S1;

    /**
     * Throws IllegalStateException for the four second intervals; month uses uppercase "1M" while
     * minutes use lowercase "m".
     */
    val binanceRow: String get() = when (this) {
        CandleInterval.S1, CandleInterval.S5, CandleInterval.S15, CandleInterval.S30 -> error("Binance native klines do not support seconds")
        CandleInterval.M1 -> "1m"
        CandleInterval.M5 -> "5m"
        CandleInterval.M15 -> "15m"
        CandleInterval.M30 -> "30m"
        CandleInterval.H1 -> "1h"
        CandleInterval.H2 -> "2h"
        CandleInterval.H4 -> "4h"
        CandleInterval.D1 -> "1d"
        CandleInterval.W1 -> "1w"
        CandleInterval.MN1 -> "1M"
    }

    /**
     * Minutes and hours become minute counts, e.g. H4 is 4 × 60 = "240"; day, week and month
     * become single letters.
     */
    val byBitRow: String get() = when (this) {
        CandleInterval.S1, CandleInterval.S5, CandleInterval.S15, CandleInterval.S30 -> error("Bybit native klines do not support seconds")
        CandleInterval.M1 -> "1"
        CandleInterval.M5 -> "5"
        CandleInterval.M15 -> "15"
        CandleInterval.M30 -> "30"
        CandleInterval.H1 -> "60"
        CandleInterval.H2 -> "120"
        CandleInterval.H4 -> "240"
        CandleInterval.D1 -> "D"
        CandleInterval.W1 -> "W"
        CandleInterval.MN1 -> "M"
    }

    val durationMs: Long get() = when (this) {
        CandleInterval.S1 -> 1_000L
        CandleInterval.S5 -> 5_000L
        CandleInterval.S15 -> 15_000L
        CandleInterval.S30 -> 30_000L
        CandleInterval.M1 -> 60_000L
        CandleInterval.M5 -> 5 * 60_000L
        CandleInterval.M15 -> 15 * 60_000L
        CandleInterval.M30 -> 30 * 60_000L
        CandleInterval.H1 -> 60 * 60_000L
        CandleInterval.H2 -> 2 * 60 * 60_000L
        CandleInterval.H4 -> 4 * 60 * 60_000L
        CandleInterval.D1 -> 24 * 60 * 60_000L
        CandleInterval.W1 -> 7 * 24 * 60 * 60_000L
        // A month is counted as a fixed 30 days: 30 × 86,400,000 = 2,592,000,000 ms.
        CandleInterval.MN1 -> 30 * 24 * 60 * 60_000L
    }

    val historyValue: String get() = when (this) {
        CandleInterval.S1 -> "1S"
        CandleInterval.S5 -> "5S"
        CandleInterval.S15 -> "15S"
        CandleInterval.S30 -> "30S"
        else -> error("History supports only second-based candle intervals")
    }

    /**
     * True for exactly the intervals where historyValue succeeds and both native mappings throw.
     */
    val isSeconds: Boolean get() = this == CandleInterval.S1 || this == CandleInterval.S5 || this == CandleInterval.S15 || this == CandleInterval.S30
}
