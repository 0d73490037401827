/*
 * Maps an exchange symbol back to its spot name using small fixed tables of symbol pairs per
 * exchange. Each pair holds a spot symbol first and a futures symbol second; symbolsFor picks the
 * table and mapSymbol scans it for the first pair whose entry for the requested market matches. An
 * empty table or an unmatched symbol yields null.
 */
package app.trading;

import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;

public final class SymbolMapper {
    /**
     * Shared singleton; the tables are static, so INSTANCE carries no state of its own.
     */
    public static final SymbolMapper INSTANCE = new SymbolMapper();

    private SymbolMapper() {
    }

    /**
     * Each Pair is (spot symbol, futures symbol); a pair may hold the same text twice when both
     * markets use one name.
     */
    private static final List binanceSymbols = CollectionsKt.listOf(new Pair[]{TuplesKt.to("DODOUSDT", "DODOXUSDT"), TuplesKt.to("CUSDT", "CUSDT"), TuplesKt.to("C98USDT", "C98USDT")});
    private static final List bybitSymbols = CollectionsKt.listOf(new Pair[]{TuplesKt.to("CUSDT", "CUSDT"), TuplesKt.to("C98USDT", "C98USDT")});

    /**
     * Returns the shared table itself, not a copy.
     */
    public final List symbolsFor(Exchange exchange) {
        Intrinsics.checkNotNullParameter(exchange, "exchange");
        switch (exchange) {
            case Binance:
                return binanceSymbols;
            case Telrevex:
                return CollectionsKt.emptyList();
            case ByBit:
                return bybitSymbols;
            // Reached only for an Exchange value outside the three cases, and throws
            // NoWhenBranchMatchedException.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Finds the exchange's pair whose spot or futures symbol (by market) matches the given symbol
    public final String mapSymbol(Exchange exchange, MarketCategory market, String symbol) {
        Intrinsics.checkNotNullParameter(exchange, "exchange");
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        // Linear scan that stops at the first match, so an earlier pair wins over a later one with
        // the same symbol.
        Iterator iterator = this.symbolsFor(exchange).iterator();
        Pair found = null;
        while(iterator.hasNext()) {
            Pair element = (Pair)iterator.next();
            Pair pair = element;
            String spot = (String)pair.component1();
            Object futureSymbol = pair.component2();
            String other;
            // Spot compares against the first element; every other market category compares
            // against the second.
            if (market == MarketCategory.Spot) {
                other = spot;
            } else {
                other = (String)futureSymbol;
            }

            if (Intrinsics.areEqual(symbol, other)) {
                found = element;
                break;
            }
        }

        Pair mappedSymbol = found;
        if (mappedSymbol != null) {
            // Always returns the spot side, whatever market was asked for. Example: with a pair
            // (A, B), a futures lookup of B returns A, and a spot lookup of A also returns A.
            String result = (String)mappedSymbol.getFirst();
            return result;
        } else {
            // An empty table or no matching entry ends here with null.
            return null;
        }
    }
}
