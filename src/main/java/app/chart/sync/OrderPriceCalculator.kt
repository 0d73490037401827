package app.chart.sync

import app.trading.ConnectionType
import app.trading.MarketType

/**
 * Prices of the dashboard's one-tap orders, from the route's best bid ([TradingViewModel.lastPrice])
 * and best ask ([TradingViewModel.markPrice]).
 */
object OrderPriceCalculator {
    /** A limit order joins its own side of the book: a buy at the best bid, a sell at the best ask. */
    fun limitPrice(isBuy: Boolean, bestBid: Double, bestAsk: Double): Double = if (isBuy) bestBid else bestAsk

    /**
     * The price a market order's amount is converted at: the side it takes from, the best ask for a
     * buy and the best bid for a sell; null while that side is unknown.
     */
    fun marketQuantity(
        marketType: MarketType,
        connectionType: ConnectionType?,
        isBuy: Boolean,
        bestBid: Double?,
        bestAsk: Double?,
    ): Double? = (if (isBuy) bestAsk else bestBid)?.takeIf { it.isFinite() && it > 0.0 }

    /** The price a dollar amount is converted at; null while it is unknown. */
    fun referencePrice(lastPrice: Double?): Double? = lastPrice?.takeIf { it.isFinite() && it > 0.0 }
}
