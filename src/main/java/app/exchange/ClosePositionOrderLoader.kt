/*
 * Closes positions through one of three position clients, chosen from the normalized request's
 * connection type, and can then cancel the open futures orders of each symbol whose close fully
 * succeeded. The close results come back in their original order and count. When cancelling is
 * requested, a failed cancel status replaces the status of every result for that symbol. Cancels
 * run one symbol at a time, with one cancelAll call per symbol.
 */
package app.exchange

import app.trading.ClosePositionResult
import app.trading.MarketType
import app.trading.OrderStatus
import com.domain.model.clean.request.ClosePositionRequest
import trading.api.PositionClient

class ClosePositionOrderLoader(
    private val binance: PositionClient,
    private val byBit: PositionClient,
    private val normalizeClosePositionOrderUseCase: NormalizeClosePositionOrderUseCase,
    private val telrevexRepo: PositionClient,
    private val cancelAllOrdersUseCase: CancelAllOrdersUseCase,
) {
    suspend fun closePositions(
        closeRequest: ClosePositionRequest,
        cancelAllOpenFuturesOrdersAfterSuccessfulClose: Boolean,
    ): List<ClosePositionResult> {
        // The client is chosen from the normalized request, but the cancel call below uses the id
        // and connectionType of the original closeRequest.
        val normalizedCloseRequest = normalizeClosePositionOrderUseCase.normalize(closeRequest)
        // Telrevex is checked first; any type that is neither Telrevex nor Binance goes to the Bybit
        // client.
        val repo = when {
            normalizedCloseRequest.connectionType.isTelrevex() -> telrevexRepo
            normalizedCloseRequest.connectionType.isBinance() -> binance
            else -> byBit
        }

        val closePositionResult = repo.closePosition(normalizedCloseRequest)
        if (!cancelAllOpenFuturesOrdersAfterSuccessfulClose) {
            // Without the flag, the client's results are returned untouched and no cancel is
            // attempted.
            return closePositionResult
        }

        // For every symbol closed without failures, cancel its open futures orders and keep the first failed cancel status
        val closePositionResultBySymbol = closePositionResult
            .groupBy { it.symbol }
            .mapNotNull { (symbol, results) ->
                if (results.any { result -> result.status != OrderStatus.Success.instance }) {
                    // A symbol with any non-success close result gets no cancel call, and its
                    // results keep their own statuses.
                    return@mapNotNull null
                }

                val cancelAllResults = cancelAllOrdersUseCase.cancelAll(
                    userId = closeRequest.id,
                    type = closeRequest.connectionType,
                    symbols = listOf(symbol),
                    marketType = MarketType.FUTURES,
                )
                // Only the first failed cancel status is kept; when every cancel succeeds this
                // yields null, mapNotNull drops the symbol and its results stay unchanged.
                // Example: symbol X closes with two Success results and cancel returns Success
                // then a failure, so the map holds X to that failure status.
                cancelAllResults.firstOrNull { cancelAllResult ->
                    cancelAllResult.status != OrderStatus.Success.instance
                }?.let { failedCancelAllResult ->
                    symbol to failedCancelAllResult.status
                }
            }
            .toMap()

        // copy is passed the cancel status and the same symbol, so only results whose symbol is in
        // the map change.
        return closePositionResult.map { closePositionResult ->
            closePositionResultBySymbol[closePositionResult.symbol]
                ?.let { status -> closePositionResult.copy(status, closePositionResult.symbol) }
                ?: closePositionResult
        }
    }
}
