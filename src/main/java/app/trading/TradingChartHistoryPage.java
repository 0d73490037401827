/*
 * Pairs one batch of chart history data with a flag saying whether more history is available.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;

public final class TradingChartHistoryPage {
    private final KlineData data;
    private final boolean hasMore;

    public TradingChartHistoryPage(KlineData data, boolean hasMore) {
        // Null data is rejected here, which is why hashCode below can call data.hashCode() without
        // a null check.
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
        this.hasMore = hasMore;
    }

    public final KlineData getData() {
        return this.data;
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TradingChartHistoryPage)) {
            return false;
        }
        TradingChartHistoryPage that = (TradingChartHistoryPage) other;
        if (!Intrinsics.areEqual(this.data, that.data)) {
            return false;
        }
        return this.hasMore == that.hasMore;
    }

    @Override
    public int hashCode() {
        // 31-multiplier fold of data and then the flag, kept consistent with equals, which
        // compares the same two fields.
        return (this.data.hashCode() * 31) + Boolean.hashCode(this.hasMore);
    }

    @Override
    public String toString() {
        return "TradingChartHistoryPage(data=" + this.data + ", hasMore=" + this.hasMore + ")";
    }
}
