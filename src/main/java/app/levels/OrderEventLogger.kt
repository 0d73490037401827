package app.levels

import app.state.LoadState
import app.trading.LineStyle
import com.domain.model.clean.PriceLevel
import com.domain.repository.PriceLevelsException
import java.math.BigDecimal
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import trading.api.ErrorReason

/**
 * The editor of one stored price level ("level editor"): it loads the symbol's current price for
 * the sheet and saves the edited price, kind, colour, phone push and line style.
 */
class OrderEventLogger(
    val level: PriceLevel,
    private val loadPrice: suspend () -> Double?,
    private val saveLevel: suspend (BigDecimal, Boolean, String, Boolean, LineStyle?) -> Unit,
) {
    private val state = MutableStateFlow(LevelEditorState())
    val uiState: StateFlow<LevelEditorState> = state.asStateFlow()

    /** Loads the current price again; a failure is kept in the state for the sheet's retry. */
    suspend fun refresh() {
        state.update { it.copy(priceLoad = LoadState(isLoading = true)) }
        try {
            val price = loadPrice()
            state.update { it.copy(currentPrice = price ?: it.currentPrice, priceLoad = LoadState()) }
        } catch (cancelled: CancellationException) {
            state.update { it.copy(priceLoad = LoadState()) }
            throw cancelled
        } catch (e: Exception) {
            state.update { it.copy(priceLoad = LoadState(error = e)) }
        }
    }

    /**
     * Saves the sheet's fields: the price as typed, signal or plain level, the colour, whether a
     * signal pushes to the phone (a server alert), and the line style by name.
     */
    suspend fun save(price: String, isSignal: Boolean, color: String, serverAlert: Boolean, lineType: String) {
        val value = price.trim().toBigDecimalOrNull() ?: throw PriceLevelsException(ErrorReason.INVALID_PRICE)
        val lineStyle = LineStyle.entries.firstOrNull { it.name == lineType }
        saveLevel(value, isSignal, color, !serverAlert, lineStyle)
    }
}

/** What the level editor sheet shows besides the level: the current price and its loading. */
data class LevelEditorState(
    val currentPrice: Double? = null,
    val priceLoad: LoadState = LoadState(),
)
