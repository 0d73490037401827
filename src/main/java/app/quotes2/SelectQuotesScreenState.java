/*
 * Immutable screen state that pairs a QuotesScreenState with a QuotesMode and a saving flag, with
 * value equality over all three fields. The mask constructor substitutes defaults for the
 * arguments whose bit is set.
 */
package app.quotes2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SelectQuotesScreenState {
    private final QuotesScreenState quotes;
    private final QuotesMode mode;
    private final boolean saving;

    public SelectQuotesScreenState(QuotesScreenState quotes, QuotesMode mode, boolean saving) {
        Intrinsics.checkNotNullParameter(quotes, "quotes");
        Intrinsics.checkNotNullParameter(mode, "mode");
        this.quotes = quotes;
        this.mode = mode;
        this.saving = saving;
    }

    /**
     * Bit 1 builds a fresh QuotesScreenState, bit 2 picks WATCHLIST, and bit 4 sets saving to
     * false. For example, mask 6 keeps the given quotes but resets both the mode and saving.
     */
    public SelectQuotesScreenState(QuotesScreenState quotesScreenState, QuotesMode quotesMode, boolean saving, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new QuotesScreenState(false, null, null, null, null, null, null, null, true, null, null, 1791, null) : quotesScreenState, (mask & 2) != 0 ? QuotesMode.WATCHLIST : quotesMode, (mask & 4) != 0 ? false : saving);
    }

    public final QuotesMode getMode() {
        return this.mode;
    }

    public final QuotesScreenState getQuotes() {
        return this.quotes;
    }

    public final boolean isSaving() {
        return this.saving;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SelectQuotesScreenState)) {
            return false;
        }
        SelectQuotesScreenState state = (SelectQuotesScreenState) other;
        if (!Intrinsics.areEqual(this.quotes, state.quotes)) {
            return false;
        }
        if (this.mode != state.mode) {
            return false;
        }
        return this.saving == state.saving;
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the 31 multiplier in the order quotes, mode, saving, so
        // that equal states hash the same.
        return (this.quotes.hashCode() * 31 + this.mode.hashCode()) * 31 + Boolean.hashCode(this.saving);
    }

    @Override
    public String toString() {
        QuotesScreenState quotes = this.quotes;
        QuotesMode mode = this.mode;
        boolean saving = this.saving;
        return "SelectQuotesScreenState(quotes=" + quotes + ", mode=" + mode + ", saving=" + saving + ")";
    }
}
