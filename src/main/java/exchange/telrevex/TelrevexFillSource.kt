/*
 * Keeps a live list of one account's USDT-FUTURES fills for one symbol, delivered as a Flow of
 * Fill lists. The snapshot source seeds the list from a REST request for up to 100 fills, then
 * folds each pushed message into it through mergeFillPush. Both paths pass through
 * dedupeByTradeId, so the stored list stays unique, ordered oldest-first and capped at 100. Raw
 * responses are stored, and toFill converts them on every emission.
 */
package exchange.telrevex

import app.telrevex.api.TelrevexApiClient
import app.telrevex.api.TelrevexFillsService
import com.telrevex.exception.TelrevexApiException
import com.telrevex.model.response.FillResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import model.Fill
import app.trading.OrderSide
import app.flow.filter.PrivateSnapshotSource
import trading.api.ConfigUpdater

class TelrevexFillSource(
    private val api: TelrevexFillsService,
    private val requests: TelrevexApiClient,
    private val snapshots: PrivateSnapshotSource,
) : ConfigUpdater {
    private val gson = Gson()

    /**
     * A null snapshot payload emits an empty list; any invalid stored fill makes toFill throw
     * while mapping that emission.
     */
    override suspend fun updateConfig(account: String, symbol: String, scope: CoroutineScope): Flow<List<Fill>> =
        snapshots.createSnapshotFlowFor(
            accountId = account,
            sourceName = "telrevex.fills.$symbol",
            subscriptions = listOf("USDT-FUTURES" to "fill"),
            false,
            loader = {
                val fills = requests.request(account, "/api/v2/mix/order/fills", listOf("productType" to "USDT-FUTURES", "symbol" to symbol, "limit" to "100"), api::getFills)
                    .fillList ?: throw TelrevexApiException(null, "Missing Telrevex fills")
                dedupeByTradeId(fills.filter { it.symbol.equals(symbol, ignoreCase = true) })
            },
            applyUpdate = { current: List<FillResponse>, message: JsonObject -> mergeFillPush(current, message, symbol) },
        ).map { snapshot ->
            (snapshot.data ?: emptyList()).map { it.toFill() }
        }

    private fun FillResponse.toFill(): Fill {
        // Sides are matched case-sensitively, so "BUY" is rejected.
        val orderSide = when (side) {
            "buy" -> OrderSide.BUY
            "sell" -> OrderSide.SELL
            else -> error("Unknown Telrevex fill side")
        }
        val fillPrice = price.toDouble()
        require(fillPrice.isFinite() && fillPrice > 0.0)
        val amount = baseVolume.toDouble()
        require(amount.isFinite() && amount > 0.0)
        return Fill(
            symbol = symbol,
            side = orderSide,
            price = fillPrice,
            amount = amount,
            time = cTime.toLong(),
        )
    }

    private fun mergeFillPush(current: List<FillResponse>, message: JsonObject, symbol: String): List<FillResponse> {
        // Messages without arg, or for another channel or instType, return current unchanged.
        val arg = message.getAsJsonObject("arg") ?: return current
        if (arg["channel"]?.asString != "fill" || arg["instType"]?.asString != "USDT-FUTURES") return current
        // A matching message without a data array throws instead of being ignored.
        val data = requireNotNull(message.getAsJsonArray("data"))
            .mapNotNull { element ->
                val item = element.asJsonObject
                // A missing symbol yields null, which never equals symbol, so that item is
                // dropped.
                item.takeIf { it["symbol"]?.asString.equals(symbol, ignoreCase = true) }
                    // converted only to reject malformed pushed fills; the raw response is kept
                    ?.let { gson.fromJson(it, FillResponse::class.java)!!.also { fill -> fill.toFill() } }
            }
        return if (data.isEmpty()) current else dedupeByTradeId(current + data)
    }

    /**
     * associateBy keeps the last entry per key, so a pushed fill replaces a loaded one with the
     * same tradeId; for example, 98 stored plus 5 new fills gives 103, and the 3 oldest are
     * dropped.
     */
    private fun dedupeByTradeId(fills: List<FillResponse>): List<FillResponse> =
        fills
            .associateBy { it.tradeId ?: "${it.orderId}:${it.cTime}:${it.price}:${it.baseVolume}" }
            .values
            .sortedWith(FillTimeComparator())
            .takeLast(100)

    private class FillTimeComparator : Comparator<FillResponse> {
        // A non-numeric cTime throws NumberFormatException while sorting.
        override fun compare(a: FillResponse, b: FillResponse): Int = a.cTime.toLong().compareTo(b.cTime.toLong())
    }
}
