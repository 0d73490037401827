package trading.api;

import app.trading.MarketType;

import kotlin.coroutines.Continuation;

public interface SymbolInfoClient {
    // Default-argument bridge: bit 2 of the mask selects the FUTURES market type.
    static Object getSymbolInfo$default(SymbolInfoClient client, String str, MarketType marketType, Continuation continuation, int i, Object obj) {
        // A non-null obj marks a super call with default arguments, which this bridge rejects.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSymbolInfo");
        }
        // With bit 2 set, the passed marketType is ignored. For example, mask 2 always queries
        // FUTURES, while mask 0 passes marketType through.
        return client.getSymbolInfo(str, (i & 2) != 0 ? MarketType.FUTURES : marketType, continuation);
    }

    Object getSymbolInfo(String str, MarketType marketType, Continuation continuation);

    Object getSymbolPrice(String str, MarketType marketType, Continuation continuation);

    Object getSymbolsByType(MarketType marketType, Continuation continuation);
}
