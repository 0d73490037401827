package telrevex.socket

import app.trading.MarketType
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import telrevex.AuthResult

/** Public market channels (ticker, candles, trades, books) of one symbol on the public socket. */
class GatewayAdapter(
    private val manager: TelrevexSocketManager,
) {
    fun subscribe(symbol: String, marketType: MarketType, channel: String): Flow<AuthResult> {
        val instType = if (marketType == MarketType.SPOT) "SPOT" else "USDT-FUTURES"
        return manager.subscribe(
            key = "$instType.$channel.$symbol",
            args = JsonObject().apply {
                addProperty("instType", instType)
                addProperty("channel", channel)
                addProperty("instId", symbol)
            },
            path = "v2/ws/public",
        )
    }
}
