/*
 * Places one order request on an exchange. The request is first normalized into one or more
 * exchange requests, and a normalization failure becomes an error status. A client is then chosen
 * from the connection type, and the requests are sent one by one as futures or spot orders.
 * Sending stops at the first error.
 */
package app.exchange

import app.trading.ConnectionType
import app.trading.MarketType
import app.trading.OrderStatus
import com.domain.model.clean.request.OrderRequest
import com.domain.use_case.OrderNormalizationException
import kotlin.coroutines.cancellation.CancellationException
import trading.api.OrderClient

class OrderRouter(
    private val binanceRepo: OrderClient,
    private val byBitRepo: OrderClient,
    private val normalizeCreateOrderUseCase: NormalizeCreateOrderUseCase,
    private val telrevexRepo: OrderClient
) {
    suspend fun placeOrder(
        request: OrderRequest,
        apiKeyId: String,
        connectionType: ConnectionType,
        marketType: MarketType
    ): OrderStatus {
        val orderRequests = try {
            normalizeCreateOrderUseCase.normalizeOrder(request, connectionType, marketType)
        } catch (e: CancellationException) {
            // Cancellation is rethrown unchanged so that cancelling the calling coroutine is not
            // reported as an order result.
            throw e
        } catch (e: OrderNormalizationException) {
            return OrderStatus.Error(e.message.orEmpty(), null)
        }

        // Any connection type that is neither Telrevex nor Binance is routed to the Bybit client.
        val repo = when {
            connectionType.isTelrevex() -> telrevexRepo
            connectionType.isBinance() -> binanceRepo
            else -> byBitRepo
        }

        // If normalization yields an empty list, no client call is made and Success.instance is
        // returned. Otherwise the status of the last request sent is returned.
        var lastStatus: OrderStatus = OrderStatus.Success.instance
        var successCount = 0
        orderRequests.forEach { orderRequest ->
            val status = when (marketType) {
                MarketType.FUTURES -> repo.placeOrder(orderRequest, apiKeyId)
                MarketType.SPOT -> repo.placeSpotOrder(orderRequest, apiKeyId)
            }
            if (status is OrderStatus.Error) {
                // For example, if three requests are sent and the second fails, the result is
                // PartialSuccess(1, 3, message, rawMessage) and the third is never sent. If the
                // first fails, its error is returned as is.
                return if (successCount > 0) {
                    OrderStatus.PartialSuccess(
                        successCount,
                        orderRequests.size,
                        status.message,
                        status.rawMessage
                    )
                } else {
                    status
                }
            }
            lastStatus = status
            successCount += 1
        }

        return lastStatus
    }
}
