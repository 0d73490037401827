/*
 * Holds one immutable snapshot of a quotes screen: the loading and error status, the list of
 * watchlists and the current one, settings, search text, the visible rows, an optional row chosen
 * for the chart, the selection mode with its selected ids, and an optional filter draft. Every one
 * of the eleven fields takes part in equality, hashing and the text form, so any field change
 * yields an unequal state. The bitmask constructor starts with loading true, empty collections, an
 * empty search, and settings built by QuotesSettings from its own defaults.
 */
package app.quotes2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.trading.WatchList;

import com.syvaria.trading.ui.fragment.quotes.QuotesFilterDraft;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class QuotesScreenState {
    /**
     * chartItem, error, watchlist and filterDraft are the nullable fields. The constructor checks
     * every other reference field.
     */
    private final QuoteRowModel chartItem;
    private final String error;
    private final QuotesFilterDraft filterDraft;
    private final boolean loading;
    private final List<QuoteRowModel> rows;
    private final String search;
    /**
     * The constructor does not tie selectedIds to selectionActive or to the ids in rows. A state
     * may hold ids while selection is off.
     */
    private final Set<String> selectedIds;
    private final boolean selectionActive;
    private final QuotesSettings settings;
    private final WatchList watchlist;
    private final List<WatchList> watchlists;

    /**
     * Passing null for watchlists, settings, search, rows or selectedIds throws at once. The lists
     * and the set are stored as given.
     */
    public QuotesScreenState(boolean z10, String str, List<WatchList> list, WatchList watchList, QuotesSettings quotesSettings, String str2, List<QuoteRowModel> list2, QuoteRowModel quoteRowModel, boolean z11, Set<String> set, QuotesFilterDraft quotesFilterDraft) {
        Intrinsics.checkNotNullParameter(list, "watchlists");
        Intrinsics.checkNotNullParameter(quotesSettings, "settings");
        Intrinsics.checkNotNullParameter(str2, "search");
        Intrinsics.checkNotNullParameter(list2, "rows");
        Intrinsics.checkNotNullParameter(set, "selectedIds");
        this.loading = z10;
        this.error = str;
        this.watchlists = list;
        this.watchlist = watchList;
        this.settings = quotesSettings;
        this.search = str2;
        this.rows = list2;
        this.chartItem = quoteRowModel;
        this.selectionActive = z11;
        this.selectedIds = set;
        this.filterDraft = quotesFilterDraft;
    }

    public final QuoteRowModel getChartItem() {
        return this.chartItem;
    }

    public final String getError() {
        return this.error;
    }

    public final QuotesFilterDraft getFilterDraft() {
        return this.filterDraft;
    }

    public final boolean getLoading() {
        return this.loading;
    }

    public final List<QuoteRowModel> getRows() {
        return this.rows;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuotesScreenState)) {
            return false;
        }
        QuotesScreenState quotesScreenState = (QuotesScreenState) obj;
        // Lists and sets are compared by content through areEqual, and the two booleans by value.
        return this.loading == quotesScreenState.loading && Intrinsics.areEqual(this.error, quotesScreenState.error) && Intrinsics.areEqual(this.watchlists, quotesScreenState.watchlists) && Intrinsics.areEqual(this.watchlist, quotesScreenState.watchlist) && Intrinsics.areEqual(this.settings, quotesScreenState.settings) && Intrinsics.areEqual(this.search, quotesScreenState.search) && Intrinsics.areEqual(this.rows, quotesScreenState.rows) && Intrinsics.areEqual(this.chartItem, quotesScreenState.chartItem) && this.selectionActive == quotesScreenState.selectionActive && Intrinsics.areEqual(this.selectedIds, quotesScreenState.selectedIds) && Intrinsics.areEqual(this.filterDraft, quotesScreenState.filterDraft);
    }

    public final String getSearch() {
        return this.search;
    }

    public final Set<String> getSelectedIds() {
        return this.selectedIds;
    }

    public final boolean getSelectionActive() {
        return this.selectionActive;
    }

    @Override
    public int hashCode() {
        // Folds the fields in constructor order with factor 31, and each nullable field adds 0
        // when it is null.
        int iHashCode = Boolean.hashCode(this.loading) * 31;
        String str = this.error;
        int iHashCode2 = (this.watchlists.hashCode() + ((iHashCode + (str == null ? 0 : str.hashCode())) * 31)) * 31;
        WatchList watchList = this.watchlist;
        int iHashCode3 = ((((iHashCode2 + (watchList == null ? 0 : watchList.hashCode())) * 31 + this.settings.hashCode()) * 31 + this.search.hashCode()) * 31 + this.rows.hashCode()) * 31;
        QuoteRowModel quoteRowModel = this.chartItem;
        int iHashCode4 = (((iHashCode3 + (quoteRowModel == null ? 0 : quoteRowModel.hashCode())) * 31 + Boolean.hashCode(this.selectionActive)) * 31 + this.selectedIds.hashCode()) * 31;
        QuotesFilterDraft quotesFilterDraft = this.filterDraft;
        return iHashCode4 + (quotesFilterDraft != null ? quotesFilterDraft.hashCode() : 0);
    }

    public final QuotesSettings getSettings() {
        return this.settings;
    }

    public final WatchList getWatchlist() {
        return this.watchlist;
    }

    public final List<WatchList> getWatchlists() {
        return this.watchlists;
    }

    @Override
    public String toString() {
        // Lists and sets print through their own toString, so a long rows list makes the text just
        // as long.
        boolean z10 = this.loading;
        String str = this.error;
        List<WatchList> list = this.watchlists;
        WatchList watchList = this.watchlist;
        QuotesSettings quotesSettings = this.settings;
        String str2 = this.search;
        List<QuoteRowModel> list2 = this.rows;
        QuoteRowModel quoteRowModel = this.chartItem;
        boolean z11 = this.selectionActive;
        Set<String> set = this.selectedIds;
        QuotesFilterDraft quotesFilterDraft = this.filterDraft;
        return "QuotesScreenState(loading=" + z10 + ", error=" + str
                + ", watchlists=" + list
                + ", watchlist=" + watchList
                + ", settings=" + quotesSettings
                + ", search=" + str2
                + ", rows=" + list2
                + ", chartItem=" + quoteRowModel
                + ", selectionActive=" + z11
                + ", selectedIds=" + set
                + ", filterDraft=" + quotesFilterDraft
                + ")";
    }

    /**
     * Each set bit in i10, from 1 up to 1024, replaces the matching argument in constructor order.
     * loading defaults to true, search to "", the two lists and the set to empty, and the nullable
     * fields to null. The settings default passes mask 31, which has the low five bits set, so
     * QuotesSettings can fill in all five of its arguments. For example, i10 = 2047 sets all
     * eleven bits and gives a fresh state that is loading with nothing shown.
     */
    public /* synthetic */ QuotesScreenState(boolean z10, String str, List list, WatchList watchList, QuotesSettings quotesSettings, String str2, List list2, QuoteRowModel quoteRowModel, boolean z11, Set set, QuotesFilterDraft quotesFilterDraft, int i10, DefaultConstructorMarker marker) {
        this((i10 & 1) != 0 ? true : z10, (i10 & 2) != 0 ? null : str, (i10 & 4) != 0 ? CollectionsKt.emptyList() : list, (i10 & 8) != 0 ? null : watchList, (i10 & 16) != 0 ? new QuotesSettings(null, null, false, false, false, 31, null) : quotesSettings, (i10 & 32) != 0 ? "" : str2, (i10 & 64) != 0 ? CollectionsKt.emptyList() : list2, (i10 & 128) != 0 ? null : quoteRowModel, (i10 & 256) != 0 ? false : z11, (i10 & 512) != 0 ? SetsKt.emptySet() : set, (i10 & 1024) != 0 ? null : quotesFilterDraft);
    }
}
