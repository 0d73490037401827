/*
 * Declares price-level management: creating, editing, deleting, activating and confirming levels,
 * plus sync controls and state streams. Current levels and sync state are StateFlows, so
 * collectors see a latest value at once, while observePriceLevels only signals that a reload is
 * due. Both create calls and the id-based edit declare PriceLevelsException.
 */
package trading.api

import app.trading.ConnectionType
import app.trading.LineStyle
import app.trading.MarketType
import app.trading.PriceLevelSyncState
import com.domain.model.clean.PriceLevel
import com.domain.repository.PriceLevelsException
import java.math.BigDecimal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface PriceLevelClient {
    fun isPriceLevelEnabled(id: String): Boolean

    suspend fun clearPriceLevels()

    suspend fun confirmPriceLevel(symbol: String, price: String)

    /**
     * Here noPush is nullable, unlike in createPriceLevelFull and the id-based update, so callers
     * may leave it unset.
     */
    @Throws(PriceLevelsException::class)
    suspend fun createPriceLevel(
        symbol: String,
        price: BigDecimal,
        isSignal: Boolean,
        color: String,
        noPush: Boolean?,
        lineStyle: LineStyle?,
    )

    /**
     * Adds exchange, connection type and market type to the fields of createPriceLevel, and
     * requires noPush.
     */
    @Throws(PriceLevelsException::class)
    suspend fun createPriceLevelFull(
        symbol: String,
        exchange: String,
        connectionType: ConnectionType,
        marketType: MarketType,
        price: BigDecimal,
        isSignal: Boolean,
        color: String,
        noPush: Boolean,
        lineStyle: LineStyle?,
    )

    suspend fun deletePriceLevel(id: String)

    val latestState: StateFlow<PriceLevelSyncState>

    fun getPriceLevelsState(): StateFlow<List<PriceLevel>>

    suspend fun refreshPriceLevels()

    fun setAutoSync(enabled: Boolean)

    suspend fun setPriceLevelActive(id: String, active: Boolean)

    fun setSyncEnabled(enabled: Boolean)

    /**
     * This overload takes a whole PriceLevel and, unlike the id-based one, declares no exception.
     */
    suspend fun updatePriceLevel(level: PriceLevel)

    /** Edits a stored level: its price, signal or plain, colour, phone push (off = noPush) and line style. */
    @Throws(PriceLevelsException::class)
    suspend fun updatePriceLevel(
        id: String,
        price: BigDecimal,
        isSignal: Boolean,
        color: String,
        noPush: Boolean,
        lineStyle: LineStyle?,
    )

    /** Ticks when the levels are to be read again (the cloud changed them). */
    fun observePriceLevels(): Flow<Unit>

    fun observeSyncState(): Flow<PriceLevelSyncState>
}
