/*
 * Builds the linear-category parameter map that sets the same leverage for both sides of a symbol,
 * so leverage 10 yields buyLeverage "10" and sellLeverage "10". The map is mutable, so callers may
 * add keys to it.
 */
package app.bybit.trading;

import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

public final class LeverageParams {

    public static final LeverageParams INSTANCE = new LeverageParams();

    private LeverageParams() {
    }

    public final Map leverageParams(String symbol, int leverage) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        return MapsKt.mutableMapOf(TuplesKt.to("category", "linear"), TuplesKt.to("symbol", symbol), TuplesKt.to("buyLeverage", String.valueOf(leverage)), TuplesKt.to("sellLeverage", String.valueOf(leverage)));
    }
}
