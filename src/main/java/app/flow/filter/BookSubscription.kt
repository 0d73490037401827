/*
 * Turns a "books" socket subscription for one symbol and market into a flow of order book states.
 * Each run of the upstream keeps its own book, resets it on every status result, and emits the
 * book's update for each entry of a message's data array. Errors other than cancellation restart
 * the subscription after 500 ms.
 */
package app.flow.filter

import app.trading.MarketType
import app.trading.OrderBook2
import telrevex.socket.GatewayAdapter
import com.telrevex.model.response.BookResponse
import com.google.gson.Gson
import telrevex.AuthResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen

class BookSubscription(
    private val symbol: String,
    private val market: MarketType,
    private val socket: GatewayAdapter,
) {
    fun bookFlow(): Flow<OrderBook2> = flow {
        val book = TelrevexOrderBook()
        val gson = Gson()
        socket.subscribe(symbol, market, "books").collect { result ->
            when (result) {
                AuthResult.Success,
                AuthResult.Pending,
                AuthResult.Completed -> book.reset()

                is AuthResult.Failure -> book.reset()

                is AuthResult.Message -> {
                    val frame = result.payload
                    // Messages without an action are skipped; a missing data array throws, which
                    // retryWhen then handles by resubscribing.
                    val action = frame.get("action")?.asString ?: return@collect
                    val data = frame.getAsJsonArray("data")
                        ?: throw IllegalStateException("Missing Telrevex book data")
                    data.forEach { item ->
                        val payload = gson.fromJson(item, BookResponse::class.java)
                        emit(book.update(action, payload))
                    }
                }

                else -> Unit
            }
        }
    }.retryWhen { cause, _ ->
        if (cause is CancellationException) throw cause
        // Retries are unlimited; onStart lies downstream of retryWhen, so the empty book is
        // emitted once per collection, not per retry.
        delay(500)
        true
    }.onStart {
        emit(OrderBook2.empty)
    }
}
