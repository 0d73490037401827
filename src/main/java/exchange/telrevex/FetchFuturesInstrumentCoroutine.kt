/*
 * Looks up an order symbol's instrument details in the exchange's futures symbol table.
 */
package exchange.telrevex

import app.trading.ExchangeInstrumentInfo
import app.trading.MarketType
import com.domain.model.clean.request.OrderRequest
import kotlinx.coroutines.CoroutineScope

class FetchFuturesInstrumentCoroutine(
    private val service: TelrevexOrderService,
    private val orderRequest: OrderRequest,
) {
    /**
     * The table is keyed by symbol; a symbol not in it throws IllegalStateException instead of
     * returning null.
     */
    suspend operator fun invoke(scope: CoroutineScope): ExchangeInstrumentInfo =
        service.exchange.getSymbolsByType(MarketType.FUTURES)[orderRequest.symbol]
            ?: throw IllegalStateException("Telrevex USDT Futures instrument is unavailable.")
}
