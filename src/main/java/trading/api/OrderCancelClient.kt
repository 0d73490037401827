package trading.api;

import kotlin.coroutines.Continuation;

public interface OrderCancelClient {
    Object cancelOrder(String str, String str2, Continuation continuation);

    /**
     * Same as cancelOrder, but with one extra string argument.
     */
    Object cancelOrderForSymbol(String str, String str2, String str3, Continuation continuation);
}
