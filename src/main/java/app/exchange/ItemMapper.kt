package app.exchange

import app.trading.ConnectionType
import app.trading.ExchangeInstrumentInfo
import app.trading.MarketType
import trading.api.SymbolInfoClient

/** The instruments of a connection's exchange (tick size, quantity step, assets), by symbol. */
class ItemMapper(
    private val binance: SymbolInfoClient,
    private val bybit: SymbolInfoClient,
    private val telrevex: SymbolInfoClient,
) {
    suspend fun getExchangeInfo(connectionType: ConnectionType, marketType: MarketType): Map<String, ExchangeInstrumentInfo> =
        when {
            connectionType.isTelrevex() -> telrevex
            connectionType.isByBit() -> bybit
            else -> binance
        }.getSymbolsByType(marketType)
}
