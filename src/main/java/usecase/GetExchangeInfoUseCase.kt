package usecase

import app.trading.ConnectionType
import app.trading.ExchangeInstrumentInfo
import app.trading.MarketType
import trading.api.SymbolInfoClient

/**
 * Instrument info of one exchange and market, keyed by symbol. An exchange without a client
 * gives an empty map.
 */
class GetExchangeInfoUseCase(private val clients: Map<ConnectionType, SymbolInfoClient>) {

    suspend fun getInstruments(exchange: ConnectionType, market: MarketType): Map<String, ExchangeInstrumentInfo> =
        clients[exchange]?.getSymbolsByType(market) ?: emptyMap()
}
