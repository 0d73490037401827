/*
 * Places and cancels USDT futures orders on Telrevex through a shared request executor, with
 * responses parsed by the order and position API parsers. Placing an order loads account,
 * instrument and positions concurrently, builds the payload from all three, then submits it as a
 * mutation. Bulk and matched cancellations group requests by market, symbol and conditional flag,
 * and cancel conditional orders one at a time and regular orders in chunks of 50. Afterwards they
 * invalidate the orders and balance snapshots, even when a cancel throws.
 */
package exchange.telrevex

import app.telrevex.api.TelrevexRequestExecutor
import app.telrevex.api.OrderApi
import app.telrevex.api.PositionApi
import app.trading.MarketType
import app.trading.OrderResult2
import app.trading.OrderStatus
import com.domain.model.clean.request.CancelOrderRequest
import com.domain.model.clean.request.OrderRequest
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class TelrevexOrderService(
    private val requests: TelrevexRequestExecutor,
    private val exchange: TelrevexExchange,
    private val orderApi: OrderApi,
    private val positionApi: PositionApi,
    private val snapshots: TelrevexSnapshotCoordinator
) {
    /**
     * If any of the three loads throws, coroutineScope cancels the others and rethrows, so no
     * order is submitted.
     */
    suspend fun placeOrder(symbol: String, request: OrderRequest, getFilteredBalance: suspend (Double?) -> Double?): OrderResult2 {
        // Account, instrument and positions are loaded in parallel before the order is built
        val payload = coroutineScope {
            val account = async {
                requests.request(
                    symbol,
                    "/api/v2/mix/account/account",
                    listOf(
                        "symbol" to request.symbol,
                        "productType" to "USDT-FUTURES",
                        "marginCoin" to "USDT"
                    ),
                    positionApi::symbolAccount
                )
            }
            // A symbol missing from the futures instrument map fails the whole placement here.
            val instrument = async {
                val instruments = exchange.getSymbolsByType(MarketType.FUTURES)
                instruments[request.symbol]
                    ?: throw IllegalStateException("Telrevex USDT Futures instrument is unavailable.")
            }
            val positions = async {
                requests.request(
                    symbol,
                    "/api/v2/mix/position/all-position",
                    listOf("productType" to "USDT-FUTURES"),
                    positionApi::positions
                )
            }
            buildPlaceOrderPayload(request, account.await(), instrument.await(), positions.await(), getFilteredBalance)
        }
        // Only the orders key is listed as affected here, while cancelOrder also lists balance.
        return requests.mutate(
            symbol,
            "/api/v2/mix/order/place-order",
            body = payload,
            affectedState = setOf("telrevex.orders"),
            orderApi::place
        )
    }

    suspend fun cancelOrder(symbol: String, request: CancelOrderRequest): OrderResult2 {
        return requests.mutate(
            symbol,
            "/api/v2/mix/order/cancel-order",
            body = buildCancelOrderPayload(request),
            affectedState = setOf("telrevex.orders", "telrevex.balance"),
            orderApi::cancel
        )
    }

    suspend fun batchCancelOrders(symbol: String, requests: List<CancelOrderRequest>): List<OrderResult2> {
        return cancelGroupedOrders(symbol, requests)
    }

    /**
     * The symbols filter ignores case, while symbol is only passed on to the request executor.
     */
    suspend fun cancelConditionalOrders(symbol: String, symbols: List<String>): List<OrderResult2> {
        return cancelMatchedOrders(
            symbol = symbol,
            marketType = MarketType.FUTURES,
            symbols = symbols
        )
    }

    private suspend fun cancelGroupedOrders(symbol: String, requests: List<CancelOrderRequest>): List<OrderResult2> {
        // Results are keyed by request, so duplicates are cancelled once but answered for every
        // occurrence: [A, B, A] is processed as [A, B] and returns [rA, rB, rA].
        val results = linkedMapOf<CancelOrderRequest, OrderResult2>()
        try {
            requests
                .distinct()
                .groupBy { Triple(it.market, it.symbol, it.isConditional) }
                .values
                .forEach { group ->
                    // Conditional orders are cancelled one at a time, regular ones in chunks of 50
                    group.chunked(if (group.first().isConditional) 1 else 50).forEach { chunk ->
                        if (chunk.size == 1) {
                            // A one-element chunk is either a conditional order or a leftover
                            // regular order. For example, 51 regular orders in one group split
                            // into 50 and 1, and the last one takes this path.
                            val request = chunk.single()
                            val status = runWithErrorHandling(symbol, mutating = false) {
                                cancelSingleOrder(symbol, request)
                            }
                            results[request] = OrderResult2(status, request.id)
                            // This ends only the current chunk's lambda, so processing continues
                            // with the next chunk.
                            return@forEach
                        }

                        // This list stays empty if the batch call fails, so it is read only when
                        // the status is Success.
                        var batchResults: List<OrderResult2> = emptyList()
                        val status = runWithErrorHandling(symbol, mutating = false) {
                            batchResults = cancelOrderBatch(symbol, chunk)
                        }
                        chunk.forEachIndexed { index, request ->
                            results[request] = if (status == OrderStatus.Success) {
                                // This relies on the batch results lining up with the chunk's
                                // order.
                                batchResults[index]
                            } else {
                                OrderResult2(status, request.id)
                            }
                        }
                    }
                }
            // getValue cannot miss, because every distinct request received a result above.
            return requests.map { results.getValue(it) }
        } finally {
            // Invalidation runs in finally so partial cancels still refresh state, and an empty
            // list leaves the snapshots untouched.
            if (requests.isNotEmpty()) {
                snapshots.invalidate(symbol, setOf("telrevex.orders", "telrevex.balance"))
            }
        }
    }

    private suspend fun cancelMatchedOrders(
        symbol: String,
        marketType: MarketType,
        symbols: List<String>
    ): List<OrderResult2> {
        // Open orders are matched against the requested symbols. Each match keeps its conditional
        // flag, and its planType becomes the trigger price type.
        val requests = fetchOpenOrders(symbol, marketType)
            .filter { pending -> symbols.any { candidate -> candidate.equals(pending.order.symbol, ignoreCase = true) } }
            .map {
                CancelOrderRequest(
                    id = it.order.orderId,
                    symbol = it.order.symbol,
                    market = marketType,
                    isConditional = it.isConditional,
                    triggerPriceType = it.order.planType
                )
            }
        // Going through batchCancelOrders applies the same grouping and snapshot invalidation.
        // With no match, an empty list comes back.
        return batchCancelOrders(symbol, requests)
    }

}
