package app.quotes2;

import M8.a_2;
import N8.p_2;
import alerts.presentation.Timeframe;
import com.syvaria.trading.ui.fragment.quotes.QuotesFilterDraft;
import app.trading.WatchList;
import y8.A_2;

/**
 * Holds the 26 callbacks the quotes screen invokes. Every field is final and set once in the
 * primary constructor, so changing a handler means building a new instance through copy or
 * copyDefault.
 */
public final class QuotesScreenActions {
    /**
     * The field order here sets the parameter order of both constructors, copy and copyDefault. It
     * is also the bit order of both masks and the order used by toString, hashCode and equals. A
     * new callback has to go in the same position in all of them.
     */
    private final M8.l_2 onSearch;
    private final M8.l_2 onWatchlist;
    private final a_2 onCreateWatchlist;
    private final M8.l_2 onAddInstruments;
    private final M8.l_2 onRenameWatchlist;
    private final M8.l_2 onDeleteWatchlist;
    private final a_2 onToggleChart;
    private final a_2 onToggleGrouping;
    private final a_2 onOpenFilters;
    private final M8.l_2 onSort;
    private final a_2 onCycleMarket;
    private final M8.l_2 onToggleGroup;
    private final M8.l_2 onRowClick;
    private final M8.l_2 onSelect;
    private final M8.l_2 onAddItem;
    private final M8.l_2 onDeleteItem;
    private final a_2 onCancelSelection;
    private final a_2 onAddSelected;
    private final a_2 onDeleteSelected;
    private final M8.l_2 onInterval;
    private final M8.l_2 onTrade;
    private final a_2 onRetryChart;
    private final a_2 onRetryQuotes;
    private final M8.l_2 onEditFilters;
    private final a_2 onResetFilters;
    private final a_2 onDismissFilters;

    /**
     * Primary constructor. Every callback must be supplied here, and both the defaultsMask
     * constructor and copy end in this one.
     */
    public QuotesScreenActions(M8.l_2 onSearch, M8.l_2 onWatchlist, a_2 onCreateWatchlist, M8.l_2 onAddInstruments, M8.l_2 onRenameWatchlist, M8.l_2 onDeleteWatchlist, a_2 onToggleChart, a_2 onToggleGrouping, a_2 onOpenFilters, M8.l_2 onSort, a_2 onCycleMarket, M8.l_2 onToggleGroup, M8.l_2 onRowClick, M8.l_2 onSelect, M8.l_2 onAddItem, M8.l_2 onDeleteItem, a_2 onCancelSelection, a_2 onAddSelected, a_2 onDeleteSelected, M8.l_2 onInterval, M8.l_2 onTrade, a_2 onRetryChart, a_2 onRetryQuotes, M8.l_2 onEditFilters, a_2 onResetFilters, a_2 onDismissFilters) {
        // All 26 arguments go through p_2.g, each under its own parameter name, before any field
        // is assigned.
        p_2.g(onSearch, "onSearch");
        p_2.g(onWatchlist, "onWatchlist");
        p_2.g(onCreateWatchlist, "onCreateWatchlist");
        p_2.g(onAddInstruments, "onAddInstruments");
        p_2.g(onRenameWatchlist, "onRenameWatchlist");
        p_2.g(onDeleteWatchlist, "onDeleteWatchlist");
        p_2.g(onToggleChart, "onToggleChart");
        p_2.g(onToggleGrouping, "onToggleGrouping");
        p_2.g(onOpenFilters, "onOpenFilters");
        p_2.g(onSort, "onSort");
        p_2.g(onCycleMarket, "onCycleMarket");
        p_2.g(onToggleGroup, "onToggleGroup");
        p_2.g(onRowClick, "onRowClick");
        p_2.g(onSelect, "onSelect");
        p_2.g(onAddItem, "onAddItem");
        p_2.g(onDeleteItem, "onDeleteItem");
        p_2.g(onCancelSelection, "onCancelSelection");
        p_2.g(onAddSelected, "onAddSelected");
        p_2.g(onDeleteSelected, "onDeleteSelected");
        p_2.g(onInterval, "onInterval");
        p_2.g(onTrade, "onTrade");
        p_2.g(onRetryChart, "onRetryChart");
        p_2.g(onRetryQuotes, "onRetryQuotes");
        p_2.g(onEditFilters, "onEditFilters");
        p_2.g(onResetFilters, "onResetFilters");
        p_2.g(onDismissFilters, "onDismissFilters");
        this.onSearch = onSearch;
        this.onWatchlist = onWatchlist;
        this.onCreateWatchlist = onCreateWatchlist;
        this.onAddInstruments = onAddInstruments;
        this.onRenameWatchlist = onRenameWatchlist;
        this.onDeleteWatchlist = onDeleteWatchlist;
        this.onToggleChart = onToggleChart;
        this.onToggleGrouping = onToggleGrouping;
        this.onOpenFilters = onOpenFilters;
        this.onSort = onSort;
        this.onCycleMarket = onCycleMarket;
        this.onToggleGroup = onToggleGroup;
        this.onRowClick = onRowClick;
        this.onSelect = onSelect;
        this.onAddItem = onAddItem;
        this.onDeleteItem = onDeleteItem;
        this.onCancelSelection = onCancelSelection;
        this.onAddSelected = onAddSelected;
        this.onDeleteSelected = onDeleteSelected;
        this.onInterval = onInterval;
        this.onTrade = onTrade;
        this.onRetryChart = onRetryChart;
        this.onRetryQuotes = onRetryQuotes;
        this.onEditFilters = onEditFilters;
        this.onResetFilters = onResetFilters;
        this.onDismissFilters = onDismissFilters;
    }

    // Default-arguments constructor: each set bit in defaultsMask replaces the matching callback with a no-op.
    public QuotesScreenActions(M8.l_2 onSearch, M8.l_2 onWatchlist,
                               a_2 onCreateWatchlist, M8.l_2 onAddInstruments,
                               M8.l_2 onRenameWatchlist, M8.l_2 onDeleteWatchlist,
                               a_2 onToggleChart, a_2 onToggleGrouping,
                               a_2 onOpenFilters, M8.l_2 onSort,
                               a_2 onCycleMarket, M8.l_2 onToggleGroup,
                               M8.l_2 onRowClick, M8.l_2 onSelect,
                               M8.l_2 onAddItem, M8.l_2 onDeleteItem,
                               a_2 onCancelSelection, a_2 onAddSelected,
                               a_2 onDeleteSelected, M8.l_2 onInterval,
                               M8.l_2 onTrade, a_2 onRetryChart,
                               a_2 onRetryQuotes, M8.l_2 onEditFilters,
                               a_2 onResetFilters, a_2 onDismissFilters,
                               int defaultsMask,
                               N8.h_2 defaultConstructorMarker) {
        // Bit n of defaultsMask stands for the (n+1)th parameter in declaration order, from 1 for
        // onSearch up to 33554432 (1 << 25) for onDismissFilters. For example, a mask of 6 (2 + 4)
        // puts no-ops in place of onWatchlist and onCreateWatchlist and keeps the other 24
        // arguments as given. defaultConstructorMarker is never read. The one-argument
        // replacements cast their argument, so calling one with a value of another type throws
        // ClassCastException.
        this((defaultsMask & 1) != 0 ? (it -> ignoreSearch((String) it)) : onSearch,
                (defaultsMask & 2) != 0 ? (it -> ignoreWatchlist((String) it)) : onWatchlist,
                (defaultsMask & 4) != 0 ? QuotesScreenActions::ignoreCreateWatchlist : onCreateWatchlist,
                (defaultsMask & 8) != 0 ? (it -> ignoreAddInstruments((String) it)) : onAddInstruments,
                (defaultsMask & 16) != 0 ? (it -> ignoreRenameWatchlist((WatchList) it)) : onRenameWatchlist,
                (defaultsMask & 32) != 0 ? (it -> ignoreDeleteWatchlist((String) it)) : onDeleteWatchlist,
                (defaultsMask & 64) != 0 ? QuotesScreenActions::ignoreToggleChart : onToggleChart,
                (defaultsMask & 128) != 0 ? QuotesScreenActions::ignoreToggleGrouping : onToggleGrouping,
                (defaultsMask & 256) != 0 ? QuotesScreenActions::ignoreOpenFilters : onOpenFilters,
                (defaultsMask & 512) != 0 ? (it -> ignoreSort((SortMode) it)) : onSort,
                (defaultsMask & 1024) != 0 ? QuotesScreenActions::ignoreCycleMarket : onCycleMarket,
                (defaultsMask & 2048) != 0 ? (it -> ignoreToggleGroup((String) it)) : onToggleGroup,
                (defaultsMask & 4096) != 0 ? (it -> ignoreRowClick((QuoteRowModel) it)) : onRowClick,
                (defaultsMask & 8192) != 0 ? (it -> ignoreSelect((String) it)) : onSelect,
                (defaultsMask & 16384) != 0 ? (it -> ignoreAddItem((QuoteRowModel) it)) : onAddItem,
                (defaultsMask & 32768) != 0 ? (it -> ignoreDeleteItem((QuoteRowModel) it)) : onDeleteItem,
                (defaultsMask & 65536) != 0 ? QuotesScreenActions::ignoreCancelSelection : onCancelSelection,
                (defaultsMask & 131072) != 0 ? QuotesScreenActions::ignoreAddSelected : onAddSelected,
                (defaultsMask & 262144) != 0 ? QuotesScreenActions::ignoreDeleteSelected : onDeleteSelected,
                (defaultsMask & 524288) != 0 ? (it -> ignoreInterval((Timeframe) it)) : onInterval,
                (defaultsMask & 1048576) != 0 ? (it -> ignoreTrade((QuoteRowModel) it)) : onTrade,
                (defaultsMask & 2097152) != 0 ? QuotesScreenActions::ignoreRetryChart : onRetryChart,
                (defaultsMask & 4194304) != 0 ? QuotesScreenActions::ignoreRetryQuotes : onRetryQuotes,
                (defaultsMask & 8388608) != 0 ? (it -> ignoreEditFilters((QuotesFilterDraft) it)) : onEditFilters,
                (defaultsMask & 16777216) != 0 ? QuotesScreenActions::ignoreResetFilters : onResetFilters,
                (defaultsMask & 33554432) != 0 ? QuotesScreenActions::ignoreDismissFilters : onDismissFilters);
    }

    /**
     * The getters return the stored callbacks as they are, without wrapping them.
     */
    public final M8.l_2 getOnSearch() {
        return this.onSearch;
    }

    public final M8.l_2 getOnWatchlist() {
        return this.onWatchlist;
    }

    public final a_2 getOnCreateWatchlist() {
        return this.onCreateWatchlist;
    }

    public final M8.l_2 getOnAddInstruments() {
        return this.onAddInstruments;
    }

    public final M8.l_2 getOnRenameWatchlist() {
        return this.onRenameWatchlist;
    }

    public final M8.l_2 getOnDeleteWatchlist() {
        return this.onDeleteWatchlist;
    }

    public final a_2 getOnToggleChart() {
        return this.onToggleChart;
    }

    public final a_2 getOnToggleGrouping() {
        return this.onToggleGrouping;
    }

    public final a_2 getOnOpenFilters() {
        return this.onOpenFilters;
    }

    public final M8.l_2 getOnSort() {
        return this.onSort;
    }

    public final a_2 getOnCycleMarket() {
        return this.onCycleMarket;
    }

    public final M8.l_2 getOnToggleGroup() {
        return this.onToggleGroup;
    }

    public final M8.l_2 getOnRowClick() {
        return this.onRowClick;
    }

    public final M8.l_2 getOnSelect() {
        return this.onSelect;
    }

    public final M8.l_2 getOnAddItem() {
        return this.onAddItem;
    }

    public final M8.l_2 getOnDeleteItem() {
        return this.onDeleteItem;
    }

    public final a_2 getOnCancelSelection() {
        return this.onCancelSelection;
    }

    public final a_2 getOnAddSelected() {
        return this.onAddSelected;
    }

    public final a_2 getOnDeleteSelected() {
        return this.onDeleteSelected;
    }

    public final M8.l_2 getOnInterval() {
        return this.onInterval;
    }

    public final M8.l_2 getOnTrade() {
        return this.onTrade;
    }

    public final a_2 getOnRetryChart() {
        return this.onRetryChart;
    }

    public final a_2 getOnRetryQuotes() {
        return this.onRetryQuotes;
    }

    public final M8.l_2 getOnEditFilters() {
        return this.onEditFilters;
    }

    public final a_2 getOnResetFilters() {
        return this.onResetFilters;
    }

    public final a_2 getOnDismissFilters() {
        return this.onDismissFilters;
    }

    /**
     * The ignore* methods below are the no-op defaults that the defaultsMask constructor puts in.
     * Each returns A_2.a and discards its input. The one-argument ones first pass the input to
     * p_2.g under the name "it".
     */
    private static final A_2 ignoreSearch(String it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreWatchlist(String it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    /**
     * The zero-argument no-ops fill the a_2 slots through method references. The one-argument ones
     * fill the M8.l_2 slots through casting lambdas.
     */
    private static final A_2 ignoreCycleMarket() {
        return A_2.a;
    }

    private static final A_2 ignoreToggleGroup(String it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreRowClick(QuoteRowModel it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreSelect(String it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreAddItem(QuoteRowModel it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreDeleteItem(QuoteRowModel it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreCancelSelection() {
        return A_2.a;
    }

    private static final A_2 ignoreAddSelected() {
        return A_2.a;
    }

    private static final A_2 ignoreDeleteSelected() {
        return A_2.a;
    }

    private static final A_2 ignoreInterval(Timeframe it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreCreateWatchlist() {
        return A_2.a;
    }

    private static final A_2 ignoreTrade(QuoteRowModel it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreRetryChart() {
        return A_2.a;
    }

    private static final A_2 ignoreRetryQuotes() {
        return A_2.a;
    }

    private static final A_2 ignoreEditFilters(QuotesFilterDraft it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreResetFilters() {
        return A_2.a;
    }

    private static final A_2 ignoreDismissFilters() {
        return A_2.a;
    }

    private static final A_2 ignoreAddInstruments(String it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreRenameWatchlist(WatchList it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreDeleteWatchlist(String it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    private static final A_2 ignoreToggleChart() {
        return A_2.a;
    }

    private static final A_2 ignoreToggleGrouping() {
        return A_2.a;
    }

    private static final A_2 ignoreOpenFilters() {
        return A_2.a;
    }

    private static final A_2 ignoreSort(SortMode it) {
        p_2.g(it, "it");
        return A_2.a;
    }

    // Copy with defaults: each set bit in mask keeps the current callback instead of the given one.
     public static QuotesScreenActions copyDefault(QuotesScreenActions that, M8.l_2 onSearch, M8.l_2 onWatchlist, a_2 onCreateWatchlist, M8.l_2 onAddInstruments, M8.l_2 onRenameWatchlist, M8.l_2 onDeleteWatchlist, a_2 onToggleChart, a_2 onToggleGrouping, a_2 onOpenFilters, M8.l_2 onSort, a_2 onCycleMarket, M8.l_2 onToggleGroup, M8.l_2 onRowClick, M8.l_2 onSelect, M8.l_2 onAddItem, M8.l_2 onDeleteItem, a_2 onCancelSelection, a_2 onAddSelected, a_2 onDeleteSelected, M8.l_2 onInterval, M8.l_2 onTrade, a_2 onRetryChart, a_2 onRetryQuotes, M8.l_2 onEditFilters, a_2 onResetFilters, a_2 onDismissFilters, int mask, Object marker) {
        // A set bit keeps the field of that and a clear bit takes the argument. This is the
        // reverse of the constructor's defaultsMask, though the bit positions are the same. A mask
        // of 4096 keeps only that.onRowClick. A mask of 67108863 (all 26 bits, 2^26 - 1) gives a
        // copy whose fields are the same references as those of that. Arguments whose bit is set
        // are discarded unread, and marker is never read.
        return that.copy((mask & 1) != 0 ? that.onSearch : onSearch, (mask & 2) != 0 ? that.onWatchlist : onWatchlist,
        (mask & 4) != 0 ? that.onCreateWatchlist : onCreateWatchlist,
        (mask & 8) != 0 ? that.onAddInstruments : onAddInstruments,
        (mask & 16) != 0 ? that.onRenameWatchlist : onRenameWatchlist,
        (mask & 32) != 0 ? that.onDeleteWatchlist : onDeleteWatchlist,
        (mask & 64) != 0 ? that.onToggleChart : onToggleChart,
        (mask & 128) != 0 ? that.onToggleGrouping : onToggleGrouping,
        (mask & 256) != 0 ? that.onOpenFilters : onOpenFilters,
        (mask & 512) != 0 ? that.onSort : onSort,
        (mask & 1024) != 0 ? that.onCycleMarket : onCycleMarket,
        (mask & 2048) != 0 ? that.onToggleGroup : onToggleGroup,
        (mask & 4096) != 0 ? that.onRowClick : onRowClick,
        (mask & 8192) != 0 ? that.onSelect : onSelect,
        (mask & 16384) != 0 ? that.onAddItem : onAddItem,
        (mask & 32768) != 0 ? that.onDeleteItem : onDeleteItem,
        (mask & 65536) != 0 ? that.onCancelSelection : onCancelSelection,
        (mask & 131072) != 0 ? that.onAddSelected : onAddSelected,
        (mask & 262144) != 0 ? that.onDeleteSelected : onDeleteSelected,
        (mask & 524288) != 0 ? that.onInterval : onInterval,
        (mask & 1048576) != 0 ? that.onTrade : onTrade,
        (mask & 2097152) != 0 ? that.onRetryChart : onRetryChart,
        (mask & 4194304) != 0 ? that.onRetryQuotes : onRetryQuotes,
        (mask & 8388608) != 0 ? that.onEditFilters : onEditFilters,
        (mask & 16777216) != 0 ? that.onResetFilters : onResetFilters,
        (mask & 33554432) != 0 ? that.onDismissFilters : onDismissFilters);
        }

        /**
         * Builds a new instance from the given callbacks only and reads no field of this. To keep
         * a current handler, a caller must pass it back in, which copyDefault does per bit.
         */
        public final QuotesScreenActions copy(M8.l_2 onSearch, M8.l_2 onWatchlist, a_2 onCreateWatchlist, M8.l_2 onAddInstruments, M8.l_2 onRenameWatchlist, M8.l_2 onDeleteWatchlist, a_2 onToggleChart, a_2 onToggleGrouping, a_2 onOpenFilters, M8.l_2 onSort, a_2 onCycleMarket, M8.l_2 onToggleGroup, M8.l_2 onRowClick, M8.l_2 onSelect, M8.l_2 onAddItem, M8.l_2 onDeleteItem, a_2 onCancelSelection, a_2 onAddSelected, a_2 onDeleteSelected, M8.l_2 onInterval, M8.l_2 onTrade, a_2 onRetryChart, a_2 onRetryQuotes, M8.l_2 onEditFilters, a_2 onResetFilters, a_2 onDismissFilters) {
        // These are the same per-argument p_2.g calls as in the primary constructor, which then
        // runs them again on the same values.
        p_2.g(onSearch, "onSearch");
        p_2.g(onWatchlist, "onWatchlist");
        p_2.g(onCreateWatchlist, "onCreateWatchlist");
        p_2.g(onAddInstruments, "onAddInstruments");
        p_2.g(onRenameWatchlist, "onRenameWatchlist");
        p_2.g(onDeleteWatchlist, "onDeleteWatchlist");
        p_2.g(onToggleChart, "onToggleChart");
        p_2.g(onToggleGrouping, "onToggleGrouping");
        p_2.g(onOpenFilters, "onOpenFilters");
        p_2.g(onSort, "onSort");
        p_2.g(onCycleMarket, "onCycleMarket");
        p_2.g(onToggleGroup, "onToggleGroup");
        p_2.g(onRowClick, "onRowClick");
        p_2.g(onSelect, "onSelect");
        p_2.g(onAddItem, "onAddItem");
        p_2.g(onDeleteItem, "onDeleteItem");
        p_2.g(onCancelSelection, "onCancelSelection");
        p_2.g(onAddSelected, "onAddSelected");
        p_2.g(onDeleteSelected, "onDeleteSelected");
        p_2.g(onInterval, "onInterval");
        p_2.g(onTrade, "onTrade");
        p_2.g(onRetryChart, "onRetryChart");
        p_2.g(onRetryQuotes, "onRetryQuotes");
        p_2.g(onEditFilters, "onEditFilters");
        p_2.g(onResetFilters, "onResetFilters");
        p_2.g(onDismissFilters, "onDismissFilters");
        // Arguments are passed on by position. Many neighbours share a type, so swapping two of
        // them here would still compile and would bind a handler to the wrong action.
        return new QuotesScreenActions(onSearch, onWatchlist, onCreateWatchlist, onAddInstruments, onRenameWatchlist, onDeleteWatchlist, onToggleChart, onToggleGrouping, onOpenFilters, onSort, onCycleMarket, onToggleGroup, onRowClick, onSelect, onAddItem, onDeleteItem, onCancelSelection, onAddSelected, onDeleteSelected, onInterval, onTrade, onRetryChart, onRetryQuotes, onEditFilters, onResetFilters, onDismissFilters);
    }

        /**
         * Prints every callback in field order, using each callback's own toString.
         */
        public String toString() {
        return "QuotesScreenActions(onSearch=" + this.onSearch + ", onWatchlist=" + this.onWatchlist + ", onCreateWatchlist=" + this.onCreateWatchlist + ", onAddInstruments=" + this.onAddInstruments + ", onRenameWatchlist=" + this.onRenameWatchlist + ", onDeleteWatchlist=" + this.onDeleteWatchlist + ", onToggleChart=" + this.onToggleChart + ", onToggleGrouping=" + this.onToggleGrouping + ", onOpenFilters=" + this.onOpenFilters + ", onSort=" + this.onSort + ", onCycleMarket=" + this.onCycleMarket + ", onToggleGroup=" + this.onToggleGroup + ", onRowClick=" + this.onRowClick + ", onSelect=" + this.onSelect + ", onAddItem=" + this.onAddItem + ", onDeleteItem=" + this.onDeleteItem + ", onCancelSelection=" + this.onCancelSelection + ", onAddSelected=" + this.onAddSelected + ", onDeleteSelected=" + this.onDeleteSelected + ", onInterval=" + this.onInterval + ", onTrade=" + this.onTrade + ", onRetryChart=" + this.onRetryChart + ", onRetryQuotes=" + this.onRetryQuotes + ", onEditFilters=" + this.onEditFilters + ", onResetFilters=" + this.onResetFilters + ", onDismissFilters=" + this.onDismissFilters + ")";
    }

    /**
     * Folds the field hashes in field order as ((h0 * 31 + h1) * 31 + h2) and so on through all
     * 26. Each step wraps on int overflow without error. It reads the same 26 fields that equals
     * compares. Two instances equal by field therefore hash alike as long as each callback's
     * hashCode agrees with the p_2.b comparison.
     */
    public int hashCode() {
        return (((((((((((((((((((((((((((((((((((((((((((((((((this.onSearch.hashCode() * 31) + this.onWatchlist.hashCode()) * 31) + this.onCreateWatchlist.hashCode()) * 31) + this.onAddInstruments.hashCode()) * 31) + this.onRenameWatchlist.hashCode()) * 31) + this.onDeleteWatchlist.hashCode()) * 31) + this.onToggleChart.hashCode()) * 31) + this.onToggleGrouping.hashCode()) * 31) + this.onOpenFilters.hashCode()) * 31) + this.onSort.hashCode()) * 31) + this.onCycleMarket.hashCode()) * 31) + this.onToggleGroup.hashCode()) * 31) + this.onRowClick.hashCode()) * 31) + this.onSelect.hashCode()) * 31) + this.onAddItem.hashCode()) * 31) + this.onDeleteItem.hashCode()) * 31) + this.onCancelSelection.hashCode()) * 31) + this.onAddSelected.hashCode()) * 31) + this.onDeleteSelected.hashCode()) * 31) + this.onInterval.hashCode()) * 31) + this.onTrade.hashCode()) * 31) + this.onRetryChart.hashCode()) * 31) + this.onRetryQuotes.hashCode()) * 31) + this.onEditFilters.hashCode()) * 31) + this.onResetFilters.hashCode()) * 31) + this.onDismissFilters.hashCode();
    }

    public boolean equals(Object other) {
        // The same reference skips all 26 comparisons.
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so null and objects of any other type return false here.
        if (!(other instanceof QuotesScreenActions)) {
            return false;
        }
        QuotesScreenActions that = (QuotesScreenActions) other;
        // Fields are compared pairwise with p_2.b in declaration order, and the check stops at the
        // first pair that fails.
        if (!p_2.b(this.onSearch, that.onSearch) || !p_2.b(this.onWatchlist, that.onWatchlist) || !p_2.b(this.onCreateWatchlist, that.onCreateWatchlist) || !p_2.b(this.onAddInstruments, that.onAddInstruments) || !p_2.b(this.onRenameWatchlist, that.onRenameWatchlist) || !p_2.b(this.onDeleteWatchlist, that.onDeleteWatchlist) || !p_2.b(this.onToggleChart, that.onToggleChart) || !p_2.b(this.onToggleGrouping, that.onToggleGrouping) || !p_2.b(this.onOpenFilters, that.onOpenFilters) || !p_2.b(this.onSort, that.onSort) || !p_2.b(this.onCycleMarket, that.onCycleMarket) || !p_2.b(this.onToggleGroup, that.onToggleGroup) || !p_2.b(this.onRowClick, that.onRowClick) || !p_2.b(this.onSelect, that.onSelect) || !p_2.b(this.onAddItem, that.onAddItem) || !p_2.b(this.onDeleteItem, that.onDeleteItem) || !p_2.b(this.onCancelSelection, that.onCancelSelection) || !p_2.b(this.onAddSelected, that.onAddSelected) || !p_2.b(this.onDeleteSelected, that.onDeleteSelected) || !p_2.b(this.onInterval, that.onInterval) || !p_2.b(this.onTrade, that.onTrade) || !p_2.b(this.onRetryChart, that.onRetryChart) || !p_2.b(this.onRetryQuotes, that.onRetryQuotes) || !p_2.b(this.onEditFilters, that.onEditFilters) || !p_2.b(this.onResetFilters, that.onResetFilters) || !p_2.b(this.onDismissFilters, that.onDismissFilters)) {
            return false;
        }
        return true;
    }

}
