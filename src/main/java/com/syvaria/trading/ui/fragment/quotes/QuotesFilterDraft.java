/*
 * Holds the editable state of a quotes filter form: selected exchanges and currencies, a market
 * filter, and four numeric bounds kept as text. Companion.fromFilters, or the static from, turns a
 * QuotesFilters into a draft by formatting each bound as text. buildFilters goes the other way: it
 * parses the text back into Doubles and returns QuotesFilters only when every non-blank bound
 * parses to a finite number and the result passes isValid. Drafts are immutable, so edits go
 * through copy or copy$default, which return new instances. equals, hashCode and toString cover
 * all seven fields.
 */
package com.syvaria.trading.ui.fragment.quotes;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import alerts.presentation.ProductFilter;

import kotlin.text.StringsKt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.quotes2.QuotesFilters;
import app.quotes2.QuoteUtilsKt;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

public final class QuotesFilterDraft {
    private final Set exchanges;
    private final Set currencies;
    private final ProductFilter market;
    /**
     * The four bounds hold text. An empty string means no bound: formatNumber produces it from
     * null, and buildFilters turns it back into null.
     */
    private final String minChange;
    private final String maxChange;
    private final String minVolume;
    private final String maxVolume;
    public static final int $stable = 8;
    public static final Companion Companion = new Companion(null);

    /**
     * Static shortcut to Companion.fromFilters.
     */
    public static QuotesFilterDraft from(QuotesFilters filters) {
        return Companion.fromFilters(filters);
    }

    /**
     * Every argument is null-checked before it is stored, so no field is ever null. The sets are
     * kept as the same references that were passed in.
     */
    public QuotesFilterDraft(Set exchanges, Set currencies,
                             ProductFilter market, String minChange, String maxChange, String minVolume,
                             String maxVolume) {
        Intrinsics.checkNotNullParameter(exchanges, "exchanges");
        Intrinsics.checkNotNullParameter(currencies, "currencies");
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(minChange, "minChange");
        Intrinsics.checkNotNullParameter(maxChange, "maxChange");
        Intrinsics.checkNotNullParameter(minVolume, "minVolume");
        Intrinsics.checkNotNullParameter(maxVolume, "maxVolume");
        this.exchanges = exchanges;
        this.currencies = currencies;
        this.market = market;
        this.minChange = minChange;
        this.maxChange = maxChange;
        this.minVolume = minVolume;
        this.maxVolume = maxVolume;
    }

    public final Set getExchanges() {
        return exchanges;
    }

    public final Set getCurrencies() {
        return currencies;
    }

    public final ProductFilter getMarket() {
        return market;
    }

    public final String getMinChange() {
        return minChange;
    }

    public final String getMaxChange() {
        return maxChange;
    }

    public final String getMinVolume() {
        return minVolume;
    }

    public final String getMaxVolume() {
        return maxVolume;
    }

    /**
     * Each set bit in mask keeps the draft's own value for that field instead of the argument: 1
     * exchanges, 2 currencies, 4 market, 8 minChange, 16 maxChange, 32 minVolume, 64 maxVolume.
     * For example, mask 119 sets every bit except 8, so only minChange is replaced. marker is
     * never read.
     */
    public static QuotesFilterDraft copy$default(QuotesFilterDraft draft,
                                                 Set exchanges, Set currencies, ProductFilter market, String minChange, String maxChange, String minVolume, String maxVolume,
                                                 int mask, Object marker) {
        if ((mask & 1) != 0) {
            exchanges = draft.exchanges;
        }
        if ((mask & 2) != 0) {
            currencies = draft.currencies;
        }
        if ((mask & 4) != 0) {
            market = draft.market;
        }
        if ((mask & 8) != 0) {
            minChange = draft.minChange;
        }
        if ((mask & 16) != 0) {
            maxChange = draft.maxChange;
        }
        if ((mask & 32) != 0) {
            minVolume = draft.minVolume;
        }
        if ((mask & 64) != 0) {
            maxVolume = draft.maxVolume;
        }
        return draft.copy(exchanges, currencies, market, minChange, maxChange, minVolume, maxVolume);
    }

    /**
     * Applies the same null checks as the constructor, so a copy cannot carry null fields either.
     */
    public final QuotesFilterDraft copy(Set exchanges, Set currencies, ProductFilter market, String minChange,
                                        String maxChange, String minVolume, String maxVolume) {
        Intrinsics.checkNotNullParameter(exchanges, "exchanges");
        Intrinsics.checkNotNullParameter(currencies, "currencies");
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(minChange, "minChange");
        Intrinsics.checkNotNullParameter(maxChange, "maxChange");
        Intrinsics.checkNotNullParameter(minVolume, "minVolume");
        Intrinsics.checkNotNullParameter(maxVolume, "maxVolume");
        return
                new QuotesFilterDraft(exchanges, currencies, market, minChange, maxChange, minVolume, maxVolume);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuotesFilterDraft)) {
            return false;
        }
        QuotesFilterDraft quotesFilterDraft = (QuotesFilterDraft) obj;
        if (!Intrinsics.areEqual(this.exchanges, quotesFilterDraft.exchanges)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currencies, quotesFilterDraft.currencies)) {
            return false;
        }
        // market is compared by reference, while the other fields use value equality.
        if (this.market != quotesFilterDraft.market) {
            return false;
        }
        if (!Intrinsics.areEqual(this.minChange,
                quotesFilterDraft.minChange)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.maxChange,
                quotesFilterDraft.maxChange)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.minVolume,
                quotesFilterDraft.minVolume)) {
            return false;
        }
        return
                Intrinsics.areEqual(this.maxVolume,
                        quotesFilterDraft.maxVolume);
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, using the same fields as
        // equals so equal drafts hash equally.
        return (((((((((((this.exchanges.hashCode() * 31) + this.currencies.hashCode())
                * 31) + this.market.hashCode()) * 31) + this.minChange.hashCode()) *
                31) + this.maxChange.hashCode()) * 31) + this.minVolume.hashCode()) *
                31) + this.maxVolume.hashCode();
    }

    @Override
    public String toString() {
        return "QuotesFilterDraft(exchanges=" + this.exchanges + ", currencies=" +
                this.currencies + ", market=" + this.market + ", minChange=" +
                this.minChange + ", maxChange=" + this.maxChange + ", minVolume=" +
                this.minVolume + ", maxVolume=" + this.maxVolume + ")";
    }

    // Returns null when a non-blank bound is not a finite number or the resulting filters are invalid.
    public final QuotesFilters buildFilters() {
        // The order is min change, max change, min volume, max volume, and the indices 0 to 3 used
        // when building QuotesFilters depend on it.
        Iterable rawValues = CollectionsKt.listOf(new String[]{this.minChange,
                this.maxChange, this.minVolume, this.maxVolume});
        // Every bound passes through normalizeDecimal first. The parse and the blank check below
        // both work on the normalized text, not the stored field.
        ArrayList normalized = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rawValues,
                10));
        for (String raw : (Iterable<String>) rawValues) {
            normalized.add(QuoteUtilsKt.normalizeDecimal(raw));
        }
        ArrayList values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(normalized, 10));
        for (Object item : normalized) {
            String text = (String) item;
            if (text.length() <= 0) {
                text = null;
            }
            values.add(text == null ? null : StringsKt.toDoubleOrNull(text));
        }
        // Pairs each normalized text with its parsed value. Both lists have four entries in the
        // same order.
        List pairs = CollectionsKt.zip(normalized, values);
        for (Pair pair : (List<Pair>) pairs) {
            String raw = (String) pair.component1();
            Double num = (Double) pair.component2();
            // Rejects a non-blank text that failed to parse, or that parsed to infinity or NaN,
            // since NaN also fails the comparison. For example, "abc" gives null and ends the
            // method with null, while an empty text passes as an absent bound.
            if (!StringsKt.isBlank(raw) && (num == null || !(Math.abs(num.doubleValue()) <= Double.MAX_VALUE))) {
                return null;
            }
        }
        QuotesFilters filters = new QuotesFilters(this.exchanges, this.currencies, this.market, (Double) values.get(0), (Double) values.get(1), (Double) values.get(2), (Double) values.get(3));
        // Even when every bound parsed, the filters are discarded if isValid reports false.
        return filters.isValid() ? filters : null;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        // Formats a finite value without trailing zeros; null or non-finite values become an empty string.
        private final String formatNumber(Double aDouble) {
            String formatted = null;
            if (aDouble != null) {
                // NaN and infinities become null here, so the caller receives an empty string.
                if (!(Math.abs(aDouble.doubleValue()) <= Double.MAX_VALUE)) {
                    aDouble = null;
                }
                if (aDouble != null) {
                    // Builds the BigDecimal from the double's string form rather than from the
                    // double, so the exact binary expansion never appears. For example, 1.0E10
                    // strips to 1E+10 and toPlainString gives "10000000000", while 2.50 gives
                    // "2.5", before digit grouping is applied.
                    BigDecimal normalized = new BigDecimal(String.valueOf(aDouble.doubleValue())).stripTrailingZeros();
                    if (normalized != null) {
                        String rawValue = normalized.toPlainString();
                        if (rawValue != null) {
                            formatted = QuoteUtilsKt.groupDigits(rawValue);
                        }
                    }
                }
            }
            return formatted == null ? "" : formatted;
        }

        /**
         * Exchanges, currencies and market are carried over as they are, and each numeric bound is
         * formatted, so an unset or non-finite bound becomes an empty field.
         */
        public final QuotesFilterDraft fromFilters(QuotesFilters filters) {
            Intrinsics.checkNotNullParameter(filters, "filters");
            return new QuotesFilterDraft(filters.getExchanges(), filters.getCurrencies(), filters.getMarket(), formatNumber(filters.getMinChange()), formatNumber(filters.getMaxChange()), formatNumber(filters.getMinVolume()), formatNumber(filters.getMaxVolume()));
        }
    }
}
