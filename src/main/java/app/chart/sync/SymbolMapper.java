/*
 * Builds two-way lookup tables between each spot symbol and its futures counterpart on one
 * exchange, using the quotes listed for that exchange. The constructor first keeps the exchange's
 * fixed spot/futures pairs where both symbols are quoted. It then matches the remaining spot
 * symbols that end in USDT or USDC to unlisted futures symbols by base and quote. Futures bases
 * with six or more trailing digits are skipped in that matching. All the work happens in the
 * constructor, so getMappedSymbol only reads the finished tables.
 */
package app.chart.sync;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.trading.Exchange;
import app.trading.MarketCategory;
import app.trading.MarketType;
import app.trading.QuoteItem;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import kotlin.text.StringsKt;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;

public final class SymbolMapper {
    private static final Companion companion = new Companion(null);
    private static final List STABLE_QUOTES = CollectionsKt.listOf("USDT", "USDC");

    private static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private static final boolean isInSet(Set set, String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        return set.contains(str);
    }

    /** Checks whether the trailing run of digits in the symbol is at least six characters long. */
    private final boolean hasLongExpiry(String str) {
        // Scans back from the end and, at the first non-digit, keeps only the digits after it:
        // "BTC250628" keeps "250628" (true) and "1000PEPE" keeps "" (false), while an all-digit
        // string is kept whole.
        int index = StringsKt.getLastIndex(str);
        while (true) {
            if (-1 >= index) {
                break;
            }
            if (!Character.isDigit(str.charAt(index))) {
                str = str.substring(index + 1);
                Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
                break;
            }
            index--;
        }
        return str.length() >= 6;
    }

    /** Splits a symbol ending in a stable quote currency into its base and that quote. */
    private final Pair splitQuote(String str) {
        Object next;
        Iterator it = STABLE_QUOTES.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            // The suffix test is case-sensitive, and the first STABLE_QUOTES entry that matches is
            // used.
            if (StringsKt.endsWith(str, (String) next, false)) {
                break;
            }
        }
        String quote = (String) next;
        if (quote == null) {
            return null;
        }
        CharSequence base = StringsKt.dropLast(str, quote.length());
        // A symbol that is only the quote, such as "USDT", leaves an empty base and yields null.
        if (base.length() <= 0) {
            base = null;
        }
        if (base == null) {
            return null;
        }
        return TuplesKt.to(base, quote);
    }

    /**
     * Drops every digit and hyphen, so "1000PEPE" becomes "PEPE", which lines futures bases up
     * with spot bases.
     */
    private final String stripDigits(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (!Character.isDigit(ch) && ch != '-') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /** Maps a futures symbol to ((base without digits, quote), futures symbol). */
    private static final Pair findFuturesPair(SymbolMapper symbolMapper, String str) {
        Intrinsics.checkNotNullParameter(str, "futuresSymbol");
        Pair split = symbolMapper.splitQuote(str);
        if (split == null) {
            return null;
        }
        String base = (String) split.component1();
        String quote = (String) split.component2();
        // Futures whose base ends in six or more digits never take part in the base/quote
        // matching.
        if (symbolMapper.hasLongExpiry(base)) {
            return null;
        }
        // For "1000PEPEUSDT" this gives (("PEPE", "USDT"), "1000PEPEUSDT").
        return TuplesKt.to(TuplesKt.to(symbolMapper.stripDigits(base), quote), str);
    }

    private final Map futuresToSpot;
    private final Map spotToFutures;

    public SymbolMapper(List list, Exchange exchange) {
        Intrinsics.checkNotNullParameter(list, "quotes");
        Intrinsics.checkNotNullParameter(exchange, "exchange");
        // The spot and futures symbol sets keep the order of the quote list and drop duplicate
        // symbols.
        ArrayList spotQuotes = new ArrayList();
        for (Object obj : list) {
            QuoteItem quoteItem = (QuoteItem) obj;
            if (quoteItem.getExchange() == exchange && quoteItem.getMarket() == MarketCategory.Spot) {
                spotQuotes.add(obj);
            }
        }
        LinkedHashSet spotSymbols = new LinkedHashSet();
        Iterator it = spotQuotes.iterator();
        while (it.hasNext()) {
            spotSymbols.add(((QuoteItem) it.next()).getSymbol());
        }
        ArrayList futuresQuotes = new ArrayList();
        for (Object obj : list) {
            QuoteItem quoteItem = (QuoteItem) obj;
            if (quoteItem.getExchange() == exchange && quoteItem.getMarket() == MarketCategory.Futures) {
                futuresQuotes.add(obj);
            }
        }
        LinkedHashSet futuresSymbols = new LinkedHashSet();
        Iterator it1 = futuresQuotes.iterator();
        while (it1.hasNext()) {
            futuresSymbols.add(((QuoteItem) it1.next()).getSymbol());
        }
        LinkedHashMap spotToFutures = new LinkedHashMap();
        LinkedHashMap futuresToSpot = new LinkedHashMap();
        // This is iterated three times below: once for the mapped pairs and once each for the
        // known spot and known futures sets.
        Iterable knownPairs = app.trading.SymbolMapper.INSTANCE.symbolsFor(exchange);
        for (Pair pair : (Iterable<Pair>) knownPairs) {
            String spot = (String) pair.component1();
            String futures = (String) pair.component2();
            // A known pair enters the tables only when both of its symbols are quoted on this
            // exchange.
            if (spotSymbols.contains(spot) && futuresSymbols.contains(futures)) {
                spotToFutures.put(spot, futures);
                futuresToSpot.put(futures, spot);
            }
        }
        // These sets take every known pair, quoted or not, so a known symbol whose partner is
        // unquoted stays unmapped rather than reaching the matching below.
        LinkedHashSet knownSpot = new LinkedHashSet();
        for (Pair pair : (Iterable<Pair>) knownPairs) {
            knownSpot.add((String) pair.getFirst());
        }
        Set knownFutures = new LinkedHashSet();
        for (Pair pair : (Iterable<Pair>) knownPairs) {
            knownFutures.add((String) pair.getSecond());
        }
        // A lazy sequence of the futures symbols outside the known pairs, each keyed by its
        // digit-free base and its quote; the loop below consumes it once.
        Sequence candidates = SequencesKt.mapNotNull(SequencesKt.filterNot(CollectionsKt.asSequence(futuresSymbols), obj -> isInSet(knownFutures, (String) obj)),
                obj -> findFuturesPair(this, (String) obj));
        // Futures symbols grouped by their (base, quote) pair
        Map candidatesByPair = new LinkedHashMap();
        Iterator it3 = candidates.iterator();
        while (it3.hasNext()) {
            Pair entry = (Pair) it3.next();
            Pair key = (Pair) entry.getFirst();
            Object group = candidatesByPair.get(key);
            // Each key's list keeps the futures symbols in the order they appeared in the quotes.
            if (group == null) {
                group = new ArrayList();
                candidatesByPair.put(key, group);
            }
            ((List) group).add((String) entry.getSecond());
        }
        ArrayList unmappedSpot = new ArrayList();
        for (Object obj : spotSymbols) {
            if (!knownSpot.contains((String) obj)) {
                unmappedSpot.add(obj);
            }
        }
        Iterator it4 = unmappedSpot.iterator();
        while (it4.hasNext()) {
            String str = (String) it4.next();
            Pair split = splitQuote(str);
            if (split != null) {
                String base = (String) split.component1();
                String quote = (String) split.component2();
                // A spot symbol that is also quoted as an unknown futures symbol maps to itself;
                // otherwise it takes a futures candidate with the same base and quote.
                if (!futuresSymbols.contains(str) || knownFutures.contains(str)) {
                    // The spot base is not stripped, so "PEPEUSDT" looks up ("PEPE", "USDT") and
                    // finds "1000PEPEUSDT", while a spot base containing digits or hyphens can
                    // match no key.
                    List group = (List) candidatesByPair.get(TuplesKt.to(base, quote));
                    if (group != null) {
                        // The first candidate is used; if several spot symbols pick the same
                        // futures symbol, futuresToSpot keeps the last one put.
                        String futures = (String) CollectionsKt.firstOrNull(group);
                        if (futures != null) {
                            spotToFutures.put(str, futures);
                            futuresToSpot.put(futures, str);
                        }
                    }
                } else {
                    spotToFutures.put(str, str);
                    futuresToSpot.put(str, str);
                }
            }
        }
        this.spotToFutures = spotToFutures;
        this.futuresToSpot = futuresToSpot;
    }

    /**
     * Returns null when the symbol has no counterpart: SPOT looks up a spot symbol's futures
     * counterpart, and FUTURES does the reverse.
     */
    public final String getMappedSymbol(String str, MarketType marketType) {
        Intrinsics.checkNotNullParameter(str, "symbol");
        Intrinsics.checkNotNullParameter(marketType, "market");
        switch (marketType) {
            case SPOT:
                return (String) this.spotToFutures.get(str);
            case FUTURES:
                return (String) this.futuresToSpot.get(str);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
