package trading.api;

import com.domain.model.clean.request.OrderRequest;

import ja.O_2;

import C8.e_2;

import java.util.List;

/**
 * placeOrder and modifyOrder take the request before the string. The list-based cancel and close
 * calls take the string first.
 */
public interface OrderClient {
    Object cancelAllOrders(String str, e_2 continuation);

    Object cancelOrders(String str, List list, e_2 continuation);

    Object cancelOrdersById(String str, List list, e_2 continuation);

    Object closeOrders(String str, List list, e_2 continuation);

    Object modifyOrder(OrderRequest orderRequest, String str, e_2 continuation);

    ma.i_2 observeOrders(List list, O_2 coroutineScope);

    Object placeOrder(OrderRequest orderRequest, String str, e_2 continuation);
}
