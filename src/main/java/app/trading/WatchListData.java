package app.trading;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bundles a WatchList with a SymbolFilter and a list of quotes of unchecked element type.
 * Equality, hashing and text cover all three fields, while getters are provided for the watch list
 * and the quotes.
 */
public final class WatchListData {
    private final WatchList watchList;
    private final SymbolFilter filter;
    private final List<?> quotes;

    public WatchListData(WatchList watchList, SymbolFilter filter, List<?> quotes) {
        this.watchList = watchList;
        this.filter = filter;
        this.quotes = quotes;
    }

    public final WatchList getWatchList() { return watchList; }
    public final List<?> getQuotes() { return quotes; }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WatchListData)) return false;
        WatchListData o = (WatchListData) other;
        if (!Intrinsics.areEqual(watchList, o.watchList)) return false;
        if (!Intrinsics.areEqual(filter, o.filter)) return false;
        // Uses List.equals on the quotes, so element order matters.
        if (!Intrinsics.areEqual(quotes, o.quotes)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if any of the three fields is null.
        int result = watchList.hashCode();
        result = result * 31 + filter.hashCode();
        result = result * 31 + quotes.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "WatchListData(watchList=" + watchList + ", filter=" + filter + ", quotes=" + quotes + ")";
    }
}
