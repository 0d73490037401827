package app.exchange

import app.trading.ConnectionType
import app.trading.MarketType
import app.trading.OrderResult2
import trading.api.OrderClient

/**
 * Cancels every open order of the given symbols in one market of an account, through the client
 * of the account's exchange.
 */
class CancelAllOrdersUseCase(
    private val binanceRepo: OrderClient,
    private val byBitRepo: OrderClient,
    private val telrevexRepo: OrderClient,
) {
    suspend fun cancelAll(
        userId: String,
        type: ConnectionType,
        symbols: List<String>,
        marketType: MarketType,
    ): List<OrderResult2> {
        val repo = when {
            type.isTelrevex() -> telrevexRepo
            type.isBinance() -> binanceRepo
            else -> byBitRepo
        }
        // The Binance client cancels a symbol's futures orders through closeOrders and its spot
        // orders through cancelOrdersById; the ByBit and Telrevex clients the other way round.
        val futuresThroughClose = repo === binanceRepo
        return if ((marketType == MarketType.FUTURES) == futuresThroughClose) {
            repo.closeOrders(userId, symbols)
        } else {
            repo.cancelOrdersById(userId, symbols)
        }
    }
}
