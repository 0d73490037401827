package app.trading;

import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class SymbolMapper {
    public static final SymbolMapper INSTANCE = new SymbolMapper();

    private SymbolMapper() {
    }

    /**
     * In mapSymbol, each entry's first value is matched for Spot and its second for every other
     * market. Only the first Binance entry has two differing values.
     */
    private static final List binanceSymbols = z8.v_2.p(new y8.o_2[]{y8.v_2.a("DODOUSDT", "DODOXUSDT"), y8.v_2.a("CUSDT", "CUSDT"), y8.v_2.a("C98USDT", "C98USDT")});
    private static final List bybitSymbols = z8.v_2.p(new y8.o_2[]{y8.v_2.a("CUSDT", "CUSDT"), y8.v_2.a("C98USDT", "C98USDT")});

    public final List symbolsFor(Exchange exchange) {
        N8.p_2.g(exchange, "exchange");
        switch (exchange) {
            case Binance:
                return binanceSymbols;
            case Telrevex:
                return z8.v_2.m();
            case ByBit:
                return bybitSymbols;
            // Reached only if Exchange gains a constant not handled above.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Finds the exchange's pair whose spot or futures symbol (by market) matches the given symbol
    public final String mapSymbol(Exchange exchange, MarketCategory market, String symbol) {
        N8.p_2.g(exchange, "exchange");
        N8.p_2.g(market, "market");
        N8.p_2.g(symbol, "symbol");
        Iterator iterator = this.symbolsFor(exchange).iterator();
        y8.o_2 found = null;
        while(iterator.hasNext()) {
            y8.o_2 element = (y8.o_2)iterator.next();
            y8.o_2 pair = element;
            String spot = (String)pair.a();
            Object futureSymbol = pair.b();
            String other;
            // Any market other than Spot compares against the second value.
            if (market == MarketCategory.Spot) {
                other = spot;
            } else {
                other = (String)futureSymbol;
            }

            if (N8.p_2.b(symbol, other)) {
                found = element;
                // The first match wins, so later entries with the same value are never reached.
                break;
            }
        }

        y8.o_2 mappedSymbol = found;
        if (mappedSymbol != null) {
            String result = (String)mappedSymbol.c();
            return result;
        } else {
            // A symbol with no matching entry yields null, and callers must handle that.
            return null;
        }
    }
}
