package orderbook

import app.trading.OrderBook2
import kotlinx.coroutines.flow.Flow

/** A live order book for one symbol; the book is kept in sync only while [flow] is collected. */
interface StateSource {
    val flow: Flow<OrderBook2>
}
