package trading.api;

import com.domain.model.clean.request.OrderRequest;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import java.util.List;
import kotlinx.coroutines.flow.Flow;

/**
 * placeOrder and modifyOrder take the request before the string. The list-based cancel and close
 * calls take the string first.
 */
public interface OrderClient {
    Object cancelAllOrders(String str, Continuation continuation);

    Object cancelOrders(String str, List list, Continuation continuation);

    Object cancelOrdersById(String str, List list, Continuation continuation);

    Object closeOrders(String str, List list, Continuation continuation);

    Object modifyOrder(OrderRequest orderRequest, String str, Continuation continuation);

    Flow observeOrders(List list, CoroutineScope coroutineScope);

    Object placeOrder(OrderRequest orderRequest, String str, Continuation continuation);
}
