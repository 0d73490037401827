package app.exchange

import app.trading.LineStyle
import java.math.BigDecimal
import trading.api.PriceLevelClient

/** Edits of a stored chart price level. */
class UpdatePriceLevelUseCase(
    private val repository: PriceLevelClient,
) {
    /** The level's price, signal or plain, colour, local signal (no push) and line style. */
    suspend fun createPriceLevel(
        id: String,
        price: BigDecimal,
        isSignal: Boolean,
        colorHex: String,
        isLocalSignal: Boolean,
        levelStyle: LineStyle? = null,
    ) {
        repository.updatePriceLevel(id, price, isSignal, colorHex, isLocalSignal, levelStyle)
    }

    /** Arms a triggered level again. */
    suspend fun fetchLevels(id: String, contextKey: String) {
        repository.setPriceLevelActive(id, true)
    }
}
