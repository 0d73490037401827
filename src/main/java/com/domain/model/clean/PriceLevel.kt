/*
 * A price level held as an immutable value, whose derived flags classify it by levelType and
 * decide whether it stays visible or counts as consumed. matches filters levels by symbol,
 * exchange key, market and visibility, while signalRevision and hasSameSignal identify a signal by
 * its fields and price.
 */
package com.domain.model.clean

import app.trading.ConnectionType
import app.trading.ExchangeKeys
import app.trading.MarketType
import java.math.BigDecimal

data class PriceLevel(
    val id: String,
    val symbol: String,
    val exchange: String,
    val market: String,
    val price: BigDecimal?,
    val color: String,
    val width: Int,
    val lineType: String,
    val levelType: String, // "SIMPLE" | "SIGNAL" | "SERVER_ALERT"
    val repeatable: Boolean,
    val triggered: Boolean,
    val triggerType: String? = null,
    val levelDate: String = "",
    val timestamp: Long = 0L,
) {
    val isSignal: Boolean
        get() = levelType == "SIGNAL" || levelType == "SERVER_ALERT"

    val isLocalSignal: Boolean
        get() = levelType == "SIGNAL"

    val supportsServerAlerts: Boolean
        get() = exchange == "syvaria" || exchange == "n_syvaria"

    /**
     * Builds a revision key joined with '|', prefixed with "SIGNAL|" only for local signals.
     */
    val signalRevision: String
        get() = buildString {
            if (isLocalSignal) append("SIGNAL|")
            append(exchange).append('|')
            append(market).append('|')
            append(symbol).append('|')
            // stripTrailingZeros makes 1.50 and 1.5 both give "1.5"; a null price appends "null".
            append(price?.stripTrailingZeros()?.toPlainString()).append('|')
            append(repeatable)
        }

    /**
     * Only a fired, non-repeatable signal counts as consumed; a SIMPLE level never does.
     */
    val isConsumed: Boolean
        get() = isSignal && triggered && !repeatable

    /**
     * A simple level stays visible after it fires; any other level is hidden once triggered
     * unless it is repeatable.
     */
    val isVisible: Boolean
        get() = levelType == "SIMPLE" || !triggered || repeatable

    /**
     * market is compared with the enum name.
     */
    fun matches(symbol: String, connectionType: ConnectionType, market: MarketType): Boolean =
        this.symbol == symbol &&
            exchange == ExchangeKeys.toKey(connectionType) &&
            this.market == market.name &&
            isVisible

    /**
     * Ids match ignoring case, and prices use compareTo, so 2.0 equals 2.00; a null price on
     * either side never matches.
     */
    fun hasSameSignal(other: PriceLevel): Boolean =
        id.equals(other.id, ignoreCase = true) &&
            isSignal &&
            levelType == other.levelType &&
            symbol == other.symbol &&
            exchange == other.exchange &&
            market == other.market &&
            other.price != null && price?.compareTo(other.price) == 0 &&
            repeatable == other.repeatable &&
            triggerType == other.triggerType
}
