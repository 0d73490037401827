package app.exchange

import app.trading.ConnectionType
import app.trading.ExchangeKeys
import app.trading.LineStyle
import app.trading.MarketType
import java.math.BigDecimal
import trading.api.PriceLevelClient

/** A new chart price level on the route's exchange and market; the store gives it its id. */
class CreatePriceLevelUseCase(
    private val repository: PriceLevelClient,
) {
    /** A signal is local (no server alert, no push) when [isLocalSignal]. */
    suspend fun createPriceLevel(
        id: String,
        symbol: String,
        type: ConnectionType,
        marketType: MarketType,
        price: BigDecimal,
        isSignal: Boolean,
        colorHex: String,
        isLocalSignal: Boolean,
        levelStyle: LineStyle?,
    ) {
        repository.createPriceLevelFull(symbol, ExchangeKeys.toKey(type), type, marketType, price, isSignal, colorHex, isLocalSignal, levelStyle)
    }
}
