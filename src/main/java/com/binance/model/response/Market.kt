package com.binance.model.response

import java.util.concurrent.TimeUnit

/**
 * Checks if a ticker has been delisted or is no longer active.
 * A ticker is considered inactive if its close time is at least 24 hours old.
 * @return true if the ticker is delisted or inactive, false otherwise.
 */
fun MarketPriceResponse.isTickerDelisted(): Boolean {
    // 24 hours equals 86,400,000 milliseconds.
    val inactivityPeriod = TimeUnit.HOURS.toMillis(24)
    val cutoffTimestamp = System.currentTimeMillis() - inactivityPeriod
    // Inclusive: a close time exactly 24 hours old already counts as delisted.
    return this.closeTime <= cutoffTimestamp
}
