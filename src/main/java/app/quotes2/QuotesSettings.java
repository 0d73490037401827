/*
 * Holds the quotes screen's view options as an immutable value: filters, sort column, sort
 * direction, chart flag and grouping. Changes are made by copying. In copy$default a set mask bit
 * keeps the current field rather than the passed argument, with bits 1, 2, 4, 8 and 16 standing
 * for filters, sort, descending, chartEnabled and grouped. equals and hashCode cover all five
 * fields.
 */
package app.quotes2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QuotesSettings {
    private final boolean chartEnabled;
    private final boolean descending;
    private final QuotesFilters filters;
    private final boolean grouped;
    private final QuotesSort sort;

    /**
     * Example: mask 27 (1+2+8+16) keeps filters, sort, chart and grouping and applies only the
     * passed descending value.
     */
    public static QuotesSettings copy$default(QuotesSettings quotesSettings, QuotesFilters quotesFilters, QuotesSort quotesSort, boolean z, boolean z2, boolean z3, int i, Object obj) {
        if ((i & 1) != 0) {
            quotesFilters = quotesSettings.filters;
        }
        if ((i & 2) != 0) {
            quotesSort = quotesSettings.sort;
        }
        QuotesSort quotesSort2 = quotesSort;
        if ((i & 4) != 0) {
            z = quotesSettings.descending;
        }
        boolean z4 = z;
        if ((i & 8) != 0) {
            z2 = quotesSettings.chartEnabled;
        }
        boolean z5 = z2;
        if ((i & 16) != 0) {
            z3 = quotesSettings.grouped;
        }
        return quotesSettings.copy(quotesFilters, quotesSort2, z4, z5, z3);
    }

    /**
     * Filters and sort must be non-null; the checks throw before any object is built.
     */
    public final QuotesSettings copy(QuotesFilters filters, QuotesSort sort, boolean descending, boolean chartEnabled, boolean grouped) {
        Intrinsics.checkNotNullParameter(filters, "filters");
        Intrinsics.checkNotNullParameter(sort, "sort");
        return new QuotesSettings(filters, sort, descending, chartEnabled, grouped);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QuotesSettings)) {
            return false;
        }
        QuotesSettings quotesSettings = (QuotesSettings) other;
        return Intrinsics.areEqual(this.filters, quotesSettings.filters) && this.sort == quotesSettings.sort && this.descending == quotesSettings.descending && this.chartEnabled == quotesSettings.chartEnabled && this.grouped == quotesSettings.grouped;
    }

    @Override
    public int hashCode() {
        // Mixes all five fields with the usual multiplier of 31, the same fields equals compares.
        return (((((((this.filters.hashCode() * 31) + this.sort.hashCode()) * 31) + Boolean.hashCode(this.descending)) * 31) + Boolean.hashCode(this.chartEnabled)) * 31) + Boolean.hashCode(this.grouped);
    }

    @Override
    public String toString() {
        QuotesFilters quotesFilters = this.filters;
        QuotesSort quotesSort = this.sort;
        boolean z = this.descending;
        boolean z2 = this.chartEnabled;
        return "QuotesSettings(filters=" + quotesFilters + ", sort=" + quotesSort + ", descending=" + z + ", chartEnabled=" + z2 + ", grouped=" + this.grouped + ")";
    }

    /**
     * z, z2 and z3 are descending, chartEnabled and grouped, in that order.
     */
    public QuotesSettings(QuotesFilters filters, QuotesSort sort, boolean z, boolean z2, boolean z3) {
        Intrinsics.checkNotNullParameter(filters, "filters");
        Intrinsics.checkNotNullParameter(sort, "sort");
        this.filters = filters;
        this.sort = sort;
        this.descending = z;
        this.chartEnabled = z2;
        this.grouped = z3;
    }

    /**
     * A set mask bit substitutes the default: a QuotesFilters built with mask 127 (all seven
     * arguments defaulted), sort NONE, and all three flags false.
     */
    public QuotesSettings(QuotesFilters quotesFilters, QuotesSort quotesSort, boolean z, boolean z2, boolean z3, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? new QuotesFilters(null, null, null, null, null, null, null, 127, null) : quotesFilters, (i & 2) != 0 ? QuotesSort.NONE : quotesSort, (i & 4) != 0 ? false : z, (i & 8) != 0 ? false : z2, (i & 16) != 0 ? false : z3);
    }

    public final QuotesFilters getFilters() {
        return this.filters;
    }

    public final QuotesSort getSort() {
        return this.sort;
    }

    public final boolean getDescending() {
        return this.descending;
    }

    public final boolean getChartEnabled() {
        return this.chartEnabled;
    }

    public final boolean getGrouped() {
        return this.grouped;
    }
}
