package trading.api;

import app.trading.UserData2;

import C8.e_2;

public interface OrderPairClient {
    Object cancelOrderById(UserData2 userData2, e_2 continuation);

    Object getOpenOrders(e_2 continuation);

    /**
     * Takes two UserData2 values, where cancelOrderById takes one.
     */
    Object replaceOrder(UserData2 userData2, UserData2 userData22, e_2 continuation);
}
