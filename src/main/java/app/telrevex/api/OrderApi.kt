/*
 * Retrofit calls to list, place and cancel orders and to read order history. Each takes a full URL
 * and a header map from the caller, so any auth headers are built before the call. POST bodies are
 * passed as prebuilt RequestBody objects.
 */
package app.telrevex.api

import com.telrevex.model.response.TelrevexResponse
import com.telrevex.model.response.CancelAcknowledgement
import com.telrevex.model.response.OrderAcknowledgement
import com.telrevex.model.response.OrderResponse
import com.telrevex.model.response.OrdersPage
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface OrderApi {
    /**
     * Open orders come back as one OrdersPage object, while history at getOrderHistory comes back
     * as a plain list.
     */
    @GET
    suspend fun getOpenOrders(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
    ): TelrevexResponse<OrdersPage>

    @POST
    suspend fun placeOrder(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody,
    ): TelrevexResponse<OrderAcknowledgement>

    /**
     * The cancel reply is parsed into its own acknowledgement type, separate from the one for
     * placing an order.
     */
    @POST
    suspend fun cancelOrder(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody,
    ): TelrevexResponse<CancelAcknowledgement>

    @GET
    suspend fun getOrderHistory(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
    ): TelrevexResponse<List<OrderResponse>>
}
