/*
 * Holds one immutable snapshot of a chart: an optional symbol id, a timeframe, a list of candles
 * whose element type is left open, a loading flag and an optional error text. Equality, hashing
 * and the text form all cover every one of the five fields, and the getters only read them.
 */
package app.quotes2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import alerts.presentation.Timeframe;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class QuotesChartState {
    private final String symbolId;
    private final Timeframe interval;
    private final List<Object> candles;
    private final boolean loading;
    private final String error;

    /**
     * Only interval and candles are checked, so passing null for either throws at once. The symbol
     * id and the error may be null. The candles list is kept through a cast, not copied.
     */
    public QuotesChartState(String str, Timeframe timeframe, List<? extends Object> list, boolean z10, String str2) {
        Intrinsics.checkNotNullParameter(timeframe, "interval");
        Intrinsics.checkNotNullParameter(list, "candles");
        this.symbolId = str;
        this.interval = timeframe;
        this.candles = (List<Object>) list;
        this.loading = z10;
        this.error = str2;
    }

    /**
     * Each set bit in i10 swaps the matching argument for its default: 1 makes symbolId null, 2
     * gives Timeframe.M1, 4 gives an empty list, 8 makes loading false and 16 makes error null.
     * For example, i10 = 5 (bits 1 and 4) clears symbolId and candles but keeps the other three
     * arguments.
     */
    public /* synthetic */ QuotesChartState(String str, Timeframe timeframe, List list, boolean z10, String str2, int i10, DefaultConstructorMarker marker) {
        this((i10 & 1) != 0 ? null : str, (i10 & 2) != 0 ? Timeframe.M1 : timeframe, (i10 & 4) != 0 ? CollectionsKt.emptyList() : list, (i10 & 8) != 0 ? false : z10, (i10 & 16) != 0 ? null : str2);
    }

    public final List<Object> getCandles() {
        return this.candles;
    }

    public final String getError() {
        return this.error;
    }

    public final Timeframe getInterval() {
        return this.interval;
    }

    public final boolean getLoading() {
        return this.loading;
    }

    public final String getSymbolId() {
        return this.symbolId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuotesChartState)) {
            return false;
        }
        QuotesChartState quotesChartState = (QuotesChartState) obj;
        // interval is compared by identity, while candles relies on List.equals, so two lists
        // built apart with equal elements still match.
        return Intrinsics.areEqual(this.symbolId, quotesChartState.symbolId) && this.interval == quotesChartState.interval && Intrinsics.areEqual(this.candles, quotesChartState.candles) && this.loading == quotesChartState.loading && Intrinsics.areEqual(this.error, quotesChartState.error);
    }

    @Override
    public int hashCode() {
        String str = this.symbolId;
        int iHashCode = str == null ? 0 : str.hashCode();
        int iHashCode2 = this.interval.hashCode();
        int iHashCode3 = this.candles.hashCode();
        String str2 = this.error;
        // Hashes the fields in constructor order with factor 31, and a null string adds 0.
        return ((((((iHashCode * 31) + iHashCode2) * 31) + iHashCode3) * 31) + Boolean.hashCode(this.loading)) * 31 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "QuotesChartState(symbolId=" + this.symbolId + ", interval=" + this.interval + ", candles=" + this.candles + ", loading=" + this.loading + ", error=" + this.error + ")";
    }
}
