/*
 * Passes path, query map and request body unchanged to the receiver's place call.
 */
package exchange.telrevex

import app.telrevex.api.OrderApi
import okhttp3.RequestBody

class PlaceOrderRef(val receiver: OrderApi) {
    suspend fun place(path: String, query: Map<String?, @kotlin.jvm.JvmSuppressWildcards Any?>?, body: RequestBody) =
        receiver.place(path, query, body)
}
