/*
 * Splits each position in a close request into several quantity chunks, using the limits of the
 * position's symbol. splitPositions chooses the Binance or ByBit symbol-info client from the
 * connection type and looks up each position's symbol. It then replaces each position with copies
 * that carry the chunked quantities. Telrevex requests pass through unchanged.
 */
package app.exchange

import app.trading.ConnectionType
import app.trading.ExchangeLimit
import com.domain.model.clean.request.ClosePositionData
import com.domain.model.clean.request.ClosePositionRequest
import trading.api.SymbolInfoClient

class ClosePositionSplitter(
    private val binanceRepo: SymbolInfoClient,
    private val byBitRepo: SymbolInfoClient,
    private val quantityNormalizer: PriceRequest,
) {
    private fun splitByQuantity(data: ClosePositionData, limit: ExchangeLimit?): List<ClosePositionData> {
        val splitQuantity = quantityNormalizer.split(data.quantity, limit)
        return splitQuantity.map { data.copy(quantity = it.toDouble()) }
    }

    suspend fun splitPositions(
        request: ClosePositionRequest,
    ): ClosePositionRequest {
        val repo = when (request.connectionType) {
            ConnectionType.BYNANCE, ConnectionType.SYVARIA_BINANCE -> binanceRepo
            ConnectionType.BYBIT, ConnectionType.SYVARIA_BYBIT -> byBitRepo
            // Telrevex requests are returned as given, with no symbol-info lookup or split.
            ConnectionType.TELREVEX, ConnectionType.SYVARIA_TELREVEX -> return request
        }

        // Lookups run one position at a time in list order, and the flattened result keeps each
        // original's chunks together in that order.
        return request.copy(positions = request.positions.flatMap {
            splitByQuantity(it, repo.getSymbolInfo(it.symbol))
        })
    }


}
