package app.bybit.trading;

import java.util.Map;

import y8.v_2;

import z8.P_2;

import N8.p_2;

public final class LeverageParams {

    public static final LeverageParams INSTANCE = new LeverageParams();

    private LeverageParams() {
    }

    /**
     * Linear category only. The same leverage is sent for the buy and sell sides, as strings.
     */
    public final Map leverageParams(String symbol, int leverage) {
        p_2.g(symbol, "symbol");
        return P_2.o(v_2.a("category", "linear"), v_2.a("symbol", symbol), v_2.a("buyLeverage", String.valueOf(leverage)), v_2.a("sellLeverage", String.valueOf(leverage)));
    }
}
