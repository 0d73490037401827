/*
 * Builds a spot order command by looking up the spot instrument and, for market orders, a
 * reference price at once in the caller's scope, then passing both with a fresh random UUID to the
 * shared order builder.
 */
package exchange.telrevex

import com.domain.model.clean.request.OrderRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import app.trading.MarketType
import java.util.UUID

class SpotOrderFlow(
    private val orderRequest: OrderRequest,
    private val service: TelrevexOrderService,
) {
    suspend operator fun invoke(scope: CoroutineScope): OrderCommand {
        val d0 = scope.async {
            val instrument = service.exchange.getSymbolsByType(MarketType.SPOT)[orderRequest.symbol]
            // A symbol missing from the spot symbol map throws IllegalStateException here, so no
            // order is built.
            instrument ?: throw IllegalStateException("Telrevex Spot instrument is unavailable.")
        }
        val d1 = scope.async {
            // Only market orders need a reference price
            if (orderRequest is OrderRequest.Market) service.market.fetchPrice(orderRequest.symbol, MarketType.SPOT) else 0.0
        }
        val instrument = d0.await()
        val price = d1.await()
        val uuid = UUID.randomUUID().toString()

        return OrderBuilder.instance.buildSpotOrder(orderRequest, instrument, price, uuid)
    }
}
