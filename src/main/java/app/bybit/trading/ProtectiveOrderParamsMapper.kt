package app.bybit.trading

/**
 * Body of a position trading-stop request: the take-profit or stop-loss price set on the whole
 * linear position that positionIdx names.
 */
object ProtectiveOrderParamsMapper {
    fun toMap(order: OrderCommand): Map<String, Any> {
        val params = linkedMapOf<String, Any>("category" to "linear", "symbol" to order.symbol)
        when (order) {
            is OrderCommand.TakeProfitOrder -> {
                params["takeProfit"] = OrderFormat.formatDecimal(order.triggerPrice)
                params["positionIdx"] = order.positionIdx
            }
            is OrderCommand.StopLossOrder -> {
                params["stopLoss"] = OrderFormat.formatDecimal(order.triggerPrice)
                params["positionIdx"] = order.positionIdx
            }
        }
        params["tpslMode"] = "Full"
        return params
    }
}
