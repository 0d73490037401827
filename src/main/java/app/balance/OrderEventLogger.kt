package app.balance

import app.trading.OrderSide

/**
 * A Binance futures order as OrderConverter derives it from an OrderRequest (close, take-profit
 * and stop-loss sides come from the position); OrderParamsBuilder turns it into query parameters.
 */
sealed class OrderEventLogger {
    abstract val symbol: String
    abstract val side: OrderSide

    class ClosePosition(override val symbol: String, override val side: OrderSide, val quantity: Double, val positionSide: String) : OrderEventLogger()

    class Market(override val symbol: String, override val side: OrderSide, val quantity: Double, val reduceOnly: Boolean) : OrderEventLogger()

    class Limit(override val symbol: String, override val side: OrderSide, val quantity: Double, val price: Double, val reduceOnly: Boolean) : OrderEventLogger()

    class Stop(override val symbol: String, override val side: OrderSide, val quantity: Double, val triggerPrice: Double, val reduceOnly: Boolean) : OrderEventLogger()

    class TakeProfit(override val symbol: String, override val side: OrderSide, val triggerPrice: Double) : OrderEventLogger()

    class StopLoss(override val symbol: String, override val side: OrderSide, val triggerPrice: Double) : OrderEventLogger()
}
