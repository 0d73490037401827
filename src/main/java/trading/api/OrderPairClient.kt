package trading.api;

import app.trading.UserData2;

import kotlin.coroutines.Continuation;

public interface OrderPairClient {
    Object cancelOrderById(UserData2 userData2, Continuation continuation);

    Object getOpenOrders(Continuation continuation);

    /**
     * Takes two UserData2 values, where cancelOrderById takes one.
     */
    Object replaceOrder(UserData2 userData2, UserData2 userData22, Continuation continuation);
}
