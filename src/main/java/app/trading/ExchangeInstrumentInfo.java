/*
 * Immutable value describing one trading instrument's rules: an ExchangeLimit for quantities plus
 * optional tick size, base and quote asset names, minimum notional and quote precision. Every
 * field is nullable and read through plain getters. equals and hashCode cover all six fields, so
 * two infos match only when each pair is equal or both are null.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExchangeInstrumentInfo {
    private final ExchangeLimit limit;
    private final Double tickSize;
    private final String baseAsset;
    private final String quoteAsset;
    private final Double minNotional;
    private final Integer quotePrecision;

    public ExchangeInstrumentInfo(ExchangeLimit limit, Double tickSize, String baseAsset, String quoteAsset, Double minNotional, Integer quotePrecision) {
        this.limit = limit;
        this.tickSize = tickSize;
        this.baseAsset = baseAsset;
        this.quoteAsset = quoteAsset;
        this.minNotional = minNotional;
        this.quotePrecision = quotePrecision;
    }

    /**
     * Default-argument constructor: bits 4, 8, 16 and 32 of i replace baseAsset, quoteAsset,
     * minNotional and quotePrecision with null, while limit and tickSize are always taken as
     * passed. For example, i = 48 (16 + 32) keeps the asset names and nulls the last two. The
     * marker argument is not read.
     */
    public /* synthetic */ ExchangeInstrumentInfo(ExchangeLimit limit, Double tickSize, String baseAsset, String quoteAsset, Double minNotional, Integer quotePrecision, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(limit, tickSize, (i & 4) != 0 ? null : baseAsset, (i & 8) != 0 ? null : quoteAsset, (i & 16) != 0 ? null : minNotional, (i & 32) != 0 ? null : quotePrecision);
    }

    public final String getBaseAsset() {
        return this.baseAsset;
    }

    public final ExchangeLimit getLimit() {
        return this.limit;
    }

    public final Double getMinNotional() {
        return this.minNotional;
    }

    public final String getQuoteAsset() {
        return this.quoteAsset;
    }

    public final Integer getQuotePrecision() {
        return this.quotePrecision;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExchangeInstrumentInfo)) {
            return false;
        }
        ExchangeInstrumentInfo that = (ExchangeInstrumentInfo) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise defers to equals, so
        // ExchangeLimit's own field-by-field comparison decides this step.
        if (!Intrinsics.areEqual(this.limit, that.limit)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tickSize, that.tickSize)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.baseAsset, that.baseAsset)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.quoteAsset, that.quoteAsset)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.minNotional, that.minNotional)) {
            return false;
        }
        return Intrinsics.areEqual(this.quotePrecision, that.quotePrecision);
    }

    public final Double getTickSize() {
        return this.tickSize;
    }

    @Override
    public int hashCode() {
        ExchangeLimit exchangeLimit = this.limit;
        // Standard 31-multiplier fold in field order, where a null field contributes 0. It must
        // stay in step with equals, so a field added to one needs adding to the other.
        int result = exchangeLimit == null ? 0 : exchangeLimit.hashCode();
        int i = result * 31;
        Double d = this.tickSize;
        int result2 = (i + (d == null ? 0 : d.hashCode())) * 31;
        String str = this.baseAsset;
        int result3 = (result2 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.quoteAsset;
        int result4 = (result3 + (str2 == null ? 0 : str2.hashCode())) * 31;
        Double d2 = this.minNotional;
        int result5 = (result4 + (d2 == null ? 0 : d2.hashCode())) * 31;
        Integer num = this.quotePrecision;
        return result5 + (num != null ? num.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ExchangeInstrumentInfo(limit=" + this.limit + ", tickSize=" + this.tickSize + ", baseAsset=" + this.baseAsset + ", quoteAsset=" + this.quoteAsset + ", minNotional=" + this.minNotional + ", quotePrecision=" + this.quotePrecision + ")";
    }
}
