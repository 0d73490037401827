/*
 * Turns the open positions into dashboard shortcuts, each with its formatted profit or loss and a
 * color.
 */
package app.tiers

import alerts.presentation.PositionShortcutUiData
import app.trading.MarketType
import app.trading.Position2
import app.trading2.formatCurrency
import com.syvaria.trading.R
import util.DoubleTolerance

/** The dashboard's shortcuts to the connection's other open positions, each with its profit or loss. */
object OpenPositionsMapper {
    /**
     * Lets Java callers use OpenPositionsMapper.openPositions without going through INSTANCE.
     */
    @JvmStatic
    fun openPositions(
        openPositions: List<Position2>,
        show: Boolean,
        connectionId: String?,
        symbol: String,
        market: MarketType,
    ): List<PositionShortcutUiData> {
        if (!show || connectionId == null) return emptyList()
        // Positions whose amount is within tolerance of zero are dropped, and in futures the
        // current symbol is left out. A pnl of exactly 0.0 gets the negative color.
        return openPositions
            .filter { !DoubleTolerance.isAlmostEqual(it.positionAmt, 0.0) }
            .filterNot { market == MarketType.FUTURES && it.symbol == symbol }
            .map { position ->
                PositionShortcutUiData(
                    connectionId,
                    position.symbol,
                    formatCurrency(position.pnl),
                    if (position.pnl > 0.0) R.color.positive else R.color.negative,
                )
            }
    }
}
