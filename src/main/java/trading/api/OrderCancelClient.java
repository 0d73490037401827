package trading.api;

import C8.e_2;

public interface OrderCancelClient {
    Object cancelOrder(String str, String str2, e_2 continuation);

    /**
     * Same as cancelOrder, but with one extra string argument.
     */
    Object cancelOrderForSymbol(String str, String str2, String str3, e_2 continuation);
}
