package app.exchange

import app.trading.ConnectionType
import app.trading.OrderResult2
import com.domain.model.clean.request.CancelOrderRequest
import trading.api.OrderClient

/**
 * Passes positions to the repository of the account type.
 */
class PositionsRouter(
    private val binanceRepo: OrderClient,
    private val byBitRepo: OrderClient,
    private val telrevexRepo: OrderClient,
) {
    suspend fun fetchPositions(symbol: String, accountType: ConnectionType, positions: List<CancelOrderRequest>): List<OrderResult2> {
        // Order matters: Telrevex, then Binance, and any remaining type goes to ByBit. This differs
        // from the routers that default to Binance. A null type throws.
        if (accountType.isTelrevex()) {
            return telrevexRepo.cancelOrders(symbol, positions)
        }
        if (accountType.isBinance()) {
            return binanceRepo.cancelOrders(symbol, positions)
        }
        return byBitRepo.cancelOrders(symbol, positions)
    }
}
