package bybit.errors

import app.trading.MarketPrice2
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.selrolin.model.response.ByBitExecution
import com.selrolin.model.response.ExecutionStreamResponse
import com.selrolin.model.response.FutureMarkStreamResponse
import com.selrolin.model.response.MarketStreamResponse

/**
 * Reads ticker pushes of the public streams. A push carries only the fields that changed, so it
 * is merged into the last known ticker of its symbol.
 */
object ResponseParser {
    fun parseSpotTicker(json: JsonObject, gson: Gson, current: List<MarketPrice2>): MarketPrice2? {
        val response = gson.fromJson(json, MarketStreamResponse::class.java) ?: return null
        return PortfolioMapper.toMarketTicker(response, current.firstOrNull { it.symbol == response.data.symbol })
    }

    fun parseLinearTicker(json: JsonObject, gson: Gson, current: List<MarketPrice2>): MarketPrice2? {
        val response = gson.fromJson(json, FutureMarkStreamResponse::class.java) ?: return null
        return PortfolioMapper.toFutureTicker(response, current.firstOrNull { it.symbol == response.data.symbol })
    }

    /** Executions of an execution push; null for a push of another topic. */
    fun parseExecutions(json: JsonObject, gson: Gson): List<ByBitExecution>? =
        if (json.get("topic")?.asString != "execution") null else gson.fromJson(json, ExecutionStreamResponse::class.java)?.data
}
