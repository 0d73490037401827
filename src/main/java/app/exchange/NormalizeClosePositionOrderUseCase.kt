package app.exchange

import app.trading.MarketType
import com.domain.model.clean.request.ClosePositionRequest
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Brings each close quantity down to a whole number of the futures instrument's quantity steps, so
 * a partial close asks for an amount the exchange accepts and never more than is held; then
 * [splitter] sends a quantity above the instrument's largest order as several.
 */
class NormalizeClosePositionOrderUseCase(
    private val exchangeInfo: ItemMapper,
    private val splitter: ClosePositionSplitter,
) {
    suspend fun normalize(request: ClosePositionRequest): ClosePositionRequest {
        // Without the instrument list (e.g. offline) the quantities are sent as they are.
        val instruments = runCatching {
            exchangeInfo.getExchangeInfo(request.connectionType, MarketType.FUTURES)
        }.getOrNull() ?: return splitter.splitPositions(request)
        return splitter.splitPositions(request.copy(
            positions = request.positions.map { position ->
                val step = instruments[position.symbol]?.limit?.step
                if (step == null || step <= 0.0) return@map position
                val stepDecimal = BigDecimal.valueOf(step)
                val quantity = BigDecimal.valueOf(position.quantity)
                    .divide(stepDecimal, 0, RoundingMode.DOWN)
                    .multiply(stepDecimal)
                    .stripTrailingZeros()
                    .toDouble()
                position.copy(quantity = quantity)
            }
        ))
    }
}
