/*
 * Holds immutable filter criteria for a quotes list: a set of exchanges, a set of currency codes,
 * a market filter and four optional bounds on change and volume. isValid decides whether a
 * combination is acceptable. copyWithDefaults$default derives a changed copy, where each set mask
 * bit keeps the current field, and it builds the result through copy. The bitmask constructor
 * supplies defaults: every Exchange entry, USDT and USDC, ProductFilter.All and no bounds. Those
 * defaults pass isValid as long as Exchange has at least one entry.
 */
package app.quotes2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import alerts.presentation.ProductFilter;

import app.trading.Exchange;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class QuotesFilters {
    private final Set<Exchange> exchanges;
    private final Set<String> currencies;
    private final ProductFilter market;
    /**
     * All four bounds are nullable, and isValid reads null as no limit on that side.
     */
    private final Double minChange;
    private final Double maxChange;
    private final Double minVolume;
    private final Double maxVolume;

    /**
     * The two sets and the market are checked for null, but the bounds are not. The sets are kept
     * through a cast, not copied.
     */
    public QuotesFilters(Set<? extends Exchange> set, Set<String> set2, ProductFilter productFilter, Double d10, Double d11, Double d12, Double d13) {
        Intrinsics.checkNotNullParameter(set, "exchanges");
        Intrinsics.checkNotNullParameter(set2, "currencies");
        Intrinsics.checkNotNullParameter(productFilter, "market");
        this.exchanges = (Set<Exchange>) set;
        this.currencies = set2;
        this.market = productFilter;
        this.minChange = d10;
        this.maxChange = d11;
        this.minVolume = d12;
        this.maxVolume = d13;
    }

    /**
     * Each set bit in i10 keeps the field from quotesFilters and ignores the argument: 1
     * exchanges, 2 currencies, 4 market, 8 minChange, 16 maxChange, 32 minVolume, 64 maxVolume.
     * For example, i10 = 119 (all seven bits except 8) with d10 = null returns a copy that differs
     * only in having no minChange.
     */
    public static /* synthetic */ QuotesFilters copyWithDefaults$default(QuotesFilters quotesFilters, Set set, Set set2, ProductFilter productFilter, Double d10, Double d11, Double d12, Double d13, int i10, Object obj) {
        if ((i10 & 1) != 0) {
            set = quotesFilters.exchanges;
        }
        if ((i10 & 2) != 0) {
            set2 = quotesFilters.currencies;
        }
        Set set3 = set2;
        if ((i10 & 4) != 0) {
            productFilter = quotesFilters.market;
        }
        ProductFilter productFilter2 = productFilter;
        if ((i10 & 8) != 0) {
            d10 = quotesFilters.minChange;
        }
        Double d14 = d10;
        if ((i10 & 16) != 0) {
            d11 = quotesFilters.maxChange;
        }
        Double d15 = d11;
        if ((i10 & 32) != 0) {
            d12 = quotesFilters.minVolume;
        }
        Double d16 = d12;
        if ((i10 & 64) != 0) {
            d13 = quotesFilters.maxVolume;
        }
        // copy runs the non-null checks again, so an argument left as null without its keep bit
        // set throws here.
        return quotesFilters.copy(set, set3, productFilter2, d14, d15, d16, d13);
    }

    public final QuotesFilters copy(Set<? extends Exchange> set, Set<String> set2, ProductFilter productFilter, Double d10, Double d11, Double d12, Double d13) {
        Intrinsics.checkNotNullParameter(set, "exchanges");
        Intrinsics.checkNotNullParameter(set2, "currencies");
        Intrinsics.checkNotNullParameter(productFilter, "market");
        return new QuotesFilters(set, set2, productFilter, d10, d11, d12, d13);
    }

    public final Set<String> getCurrencies() {
        return this.currencies;
    }

    public final Set<Exchange> getExchanges() {
        return this.exchanges;
    }

    public final ProductFilter getMarket() {
        return this.market;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuotesFilters)) {
            return false;
        }
        QuotesFilters quotesFilters = (QuotesFilters) obj;
        // market is compared by identity, and the nullable bounds are compared through areEqual,
        // so two nulls count as equal.
        return Intrinsics.areEqual(this.exchanges, quotesFilters.exchanges) && Intrinsics.areEqual(this.currencies, quotesFilters.currencies) && this.market == quotesFilters.market && Intrinsics.areEqual(this.minChange, quotesFilters.minChange) && Intrinsics.areEqual(this.maxChange, quotesFilters.maxChange) && Intrinsics.areEqual(this.minVolume, quotesFilters.minVolume) && Intrinsics.areEqual(this.maxVolume, quotesFilters.maxVolume);
    }

    public final Double getMaxChange() {
        return this.maxChange;
    }

    public final Double getMaxVolume() {
        return this.maxVolume;
    }

    public final Double getMinChange() {
        return this.minChange;
    }

    @Override
    public int hashCode() {
        // Starts the chain with exchanges, currencies and market, then folds in each bound with
        // factor 31, counting 0 for null.
        int iHashCode = (this.market.hashCode() + ((this.currencies.hashCode() + (this.exchanges.hashCode() * 31)) * 31)) * 31;
        Double d10 = this.minChange;
        int iHashCode2 = (iHashCode + (d10 == null ? 0 : d10.hashCode())) * 31;
        Double d11 = this.maxChange;
        int iHashCode3 = (iHashCode2 + (d11 == null ? 0 : d11.hashCode())) * 31;
        Double d12 = this.minVolume;
        int iHashCode4 = (iHashCode3 + (d12 == null ? 0 : d12.hashCode())) * 31;
        Double d13 = this.maxVolume;
        return iHashCode4 + (d13 != null ? d13.hashCode() : 0);
    }

    public final Double getMinVolume() {
        return this.minVolume;
    }

    // Valid when an exchange and a currency are chosen, every currency is USDT or USDC,
    // all bounds are finite, volumes are non-negative and each min does not exceed its max.
    public final boolean isValid() {
        // Emptiness is rejected first because the loop below would pass an empty currency set
        // vacuously.
        if (this.exchanges.isEmpty() || this.currencies.isEmpty()) {
            return false;
        }
        for (String currency : this.currencies) {
            // The match is exact and case-sensitive, so "usdt" or " USDT" makes the filters
            // invalid.
            if (!Intrinsics.areEqual(currency, "USDT") && !Intrinsics.areEqual(currency, "USDC")) {
                return false;
            }
        }
        // listOf keeps null elements, which lets the loop skip unset bounds one by one.
        List<Double> bounds = CollectionsKt.listOf(new Double[]{this.minChange, this.maxChange, this.minVolume, this.maxVolume});
        for (Double bound : bounds) {
            // A null bound is no bound. The check is written as a negated <= so that NaN fails
            // along with both infinities, because every comparison with NaN is false.
            if (bound != null && !(Math.abs(bound.doubleValue()) <= Double.MAX_VALUE)) {
                return false;
            }
        }
        Double d10 = this.minChange;
        Double d11 = this.maxChange;
        Double d12 = this.minVolume;
        Double d13 = this.maxVolume;
        // Each clause tests for null before it unboxes, so an unset bound never throws. Change
        // bounds may be negative, but volume bounds may not. Examples: minChange -5 with maxChange
        // 3 passes, minVolume 10 with maxVolume 2 fails the last clause, and minVolume -1 fails
        // the first clause.
        return (d12 == null || d12 >= 0.0)
                && (d13 == null || d13 >= 0.0)
                && (d10 == null || d11 == null || d10 <= d11)
                && (d12 == null || d13 == null || d12 <= d13);
    }

    @Override
    public String toString() {
        return "QuotesFilters(exchanges=" + this.exchanges + ", currencies=" + this.currencies + ", market=" + this.market + ", minChange=" + this.minChange + ", maxChange=" + this.maxChange + ", minVolume=" + this.minVolume + ", maxVolume=" + this.maxVolume + ")";
    }

    public /* synthetic */ QuotesFilters(Set set, Set set2, ProductFilter productFilter, Double d10, Double d11, Double d12, Double d13, int i10, DefaultConstructorMarker marker) {
        // Each set bit in i10 picks a default: 1 gives a set of all Exchange entries, 2 gives USDT
        // and USDC, 4 gives ProductFilter.All, and bits 8 through 64 make the matching bound null.
        this((i10 & 1) != 0 ? CollectionsKt.toSet(Exchange.getEntries()) : set, (i10 & 2) != 0 ? SetsKt.setOf(new String[]{"USDT", "USDC"}) : set2, (i10 & 4) != 0 ? ProductFilter.All : productFilter, (i10 & 8) != 0 ? null : d10, (i10 & 16) != 0 ? null : d11, (i10 & 32) != 0 ? null : d12, (i10 & 64) != 0 ? null : d13);
    }
}
