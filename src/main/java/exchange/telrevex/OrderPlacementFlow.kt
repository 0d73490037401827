/*
 * Builds a futures order command by starting four lookups at once in the caller's scope
 * (instrument, account, positions and a reference price), then awaiting all of them and passing
 * the results, a fresh random UUID and the margin mode to the shared order builder.
 */
package exchange.telrevex

import com.domain.model.clean.request.OrderRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import app.trading.MarginMode
import app.trading.MarketType
import java.util.UUID

class OrderPlacementFlow(
    private val orderRequest: OrderRequest,
    private val marginMode: MarginMode,
    private val service: TelrevexOrderService,
    private val accountId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): OrderCommand {
        val d0 = scope.async { FetchFuturesInstrumentCoroutine(service, orderRequest)(this) }
        val d1 = scope.async { FetchAccountCoroutine(service, accountId, orderRequest)(this) }
        val d2 = scope.async { FetchPositionsCoroutine(service, accountId)(this) }
        val d3 = scope.async {
            // Reduce-only market orders and other order types need no reference price
            if (orderRequest is OrderRequest.Market) {
                if (!orderRequest.reduceOnly) service.market.fetchPrice(orderRequest.symbol, MarketType.FUTURES) else 0.0
            } else if (orderRequest is OrderRequest.TakeProfit || orderRequest is OrderRequest.StopLoss) {
                service.market.fetchPrice(orderRequest.symbol, MarketType.FUTURES)
            } else 0.0
        }
        // Each await rethrows its lookup's failure, so an order is built only when all four
        // lookups succeed.
        val instrument = d0.await()
        val account = d1.await()
        val positions = d2.await()
        val price = d3.await()
        // Made fresh on every call, so each built command gets its own identifier.
        val uuid = UUID.randomUUID().toString()

        return OrderBuilder.instance.buildFuturesOrder(orderRequest, instrument, account, positions, price, uuid, marginMode)
    }
}
