/*
 * Turns authenticated network results into candle updates kept in a shared ObjectRef. Loading
 * states reload the candles from the source, and successful responses are merged into the held
 * KlineData. Each handled result then emits the updated holder downstream, while other results
 * emit nothing.
 */
package exchange.telrevex

import telrevex.toCandle
import com.domain.model.clean.request.CandleInterval
import com.google.gson.JsonElement
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import network.AuthResult
import app.trading.Kline
import app.trading.KlineData
import app.trading.Symbol2

internal class CandleResponseHandler(
    private val holder: Ref.ObjectRef<KlineData>,
    private val source: TelrevexMarketDataSource,
    private val symbol: Symbol2,
    private val interval: CandleInterval,
    private val limit: Int,
    private val collector: FlowCollector<KlineData>,
) : FlowCollector<AuthResult> {
    override suspend fun emit(value: AuthResult) {
        processResult(value)
    }

    suspend fun processResult(result: AuthResult) {
        when (result) {
            AuthResult.Loading, AuthResult.Refreshing -> {
                // Replaces the held data outright; a Success merge reads holder, so it needs this
                // or the caller to have set a value first.
                holder.element = source.loadCandles(symbol, interval, limit)
            }

            is AuthResult.Success -> {
                // Each row is read as an array of strings and turned into a candle; a missing data
                // array gives no fresh candles, so the merge only re-sorts and trims the held
                // ones.
                val candles = result.json.getAsJsonArray("data")?.map {
                    it.asJsonArray.map(JsonElement::getAsString).toCandle(interval)
                } ?: emptyList()

                // Fresh candles replace held ones with the same open time
                holder.element = holder.element.let {
                    // Sorted by ascending openTime, then cut to limit, so the earliest candles are
                    // kept: held 1,2,3 with fresh 3,4 and limit 3 gives 1, 2 and the fresh 3, and
                    // 4 is dropped.
                    it.copy(
                        kline = (
                            it.kline.associateBy(Kline::openTime) +
                                candles.associateBy(Kline::openTime)
                            )
                            .values
                            .sortedWith(TimestampComparator())
                            .take(limit),
                    )
                }
            }

            else -> return
        }

        collector.emit(holder.element)
    }
}
