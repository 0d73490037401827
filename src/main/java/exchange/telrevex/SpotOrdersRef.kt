/*
 * Exposes the API's spotOrders call as a function of product type and parameters.
 */
package exchange.telrevex

import app.telrevex.api.OrderApi

internal class SpotOrdersRef(private val api: OrderApi) : suspend (String, Map<String, String>) -> Any? {
    override suspend fun invoke(
        productType: String,
        params: Map<String, String>
    ): Any? = api.spotOrders(productType, params)
}
