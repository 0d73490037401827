/*
 * Holds a fixed set of 26 callback functions, each a Kotlin Function0 or Function1, and gives them
 * value semantics. Every path that builds an instance, the defaults constructor and copy included,
 * ends in the primary constructor, which rejects null before storing anything. The defaults
 * constructor and copyDefault both read a bit mask whose bits follow field declaration order, from
 * bit 1 for onSearch up to bit 33554432 for onDismissFilters. The defaults constructor fills each
 * set slot with a private ignore* no-op, while copyDefault keeps the source instance's callback.
 * Getters hand back the stored functions unchanged, and equals, hashCode and toString walk all 26
 * fields in that same order.
 */
package app.quotes2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import alerts.presentation.Timeframe;
import com.syvaria.trading.ui.fragment.quotes.QuotesFilterDraft;
import app.trading.WatchList;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;

/**
 * The class is final and every field is final, so an instance never changes after construction; a
 * different callback set always means a new instance, built through copy or copyDefault.
 */
public final class QuotesScreenActions {
    /**
     * Mask bit 1 (2 to the power 0). The raw Function1 type accepts any argument, but the default
     * for this slot casts it to String, so a non-String argument fails only when that default is
     * in place.
     */
    private final Function1 onSearch;
    /**
     * Mask bit 2; its default casts the argument to String.
     */
    private final Function1 onWatchlist;
    /**
     * Mask bit 4; a zero-argument slot, so its default takes nothing and has nothing to check.
     */
    private final Function0 onCreateWatchlist;
    /**
     * Mask bit 8; its default casts the argument to String.
     */
    private final Function1 onAddInstruments;
    /**
     * Mask bit 16; its default casts the argument to WatchList, which is the only slot typed that
     * way.
     */
    private final Function1 onRenameWatchlist;
    /**
     * Mask bit 32; its default casts the argument to String.
     */
    private final Function1 onDeleteWatchlist;
    /**
     * Mask bit 64; zero-argument slot.
     */
    private final Function0 onToggleChart;
    /**
     * Mask bit 128; zero-argument slot.
     */
    private final Function0 onToggleGrouping;
    /**
     * Mask bit 256; zero-argument slot.
     */
    private final Function0 onOpenFilters;
    /**
     * Mask bit 512; its default casts the argument to QuotesSort.
     */
    private final Function1 onSort;
    /**
     * Mask bit 1024; zero-argument slot.
     */
    private final Function0 onCycleMarket;
    /**
     * Mask bit 2048; its default casts the argument to String.
     */
    private final Function1 onToggleGroup;
    /**
     * Mask bit 4096; its default casts the argument to QuoteRowModel, as do the defaults for
     * onAddItem, onDeleteItem and onTrade.
     */
    private final Function1 onRowClick;
    /**
     * Mask bit 8192; its default casts the argument to String.
     */
    private final Function1 onSelect;
    /**
     * Mask bit 16384; QuoteRowModel argument in the default.
     */
    private final Function1 onAddItem;
    /**
     * Mask bit 32768; QuoteRowModel argument in the default.
     */
    private final Function1 onDeleteItem;
    /**
     * Mask bit 65536; zero-argument slot.
     */
    private final Function0 onCancelSelection;
    /**
     * Mask bit 131072; zero-argument slot.
     */
    private final Function0 onAddSelected;
    /**
     * Mask bit 262144; zero-argument slot.
     */
    private final Function0 onDeleteSelected;
    /**
     * Mask bit 524288; its default casts the argument to Timeframe.
     */
    private final Function1 onInterval;
    /**
     * Mask bit 1048576; QuoteRowModel argument in the default.
     */
    private final Function1 onTrade;
    /**
     * Mask bit 2097152; zero-argument slot.
     */
    private final Function0 onRetryChart;
    /**
     * Mask bit 4194304; zero-argument slot.
     */
    private final Function0 onRetryQuotes;
    /**
     * Mask bit 8388608; its default casts the argument to QuotesFilterDraft.
     */
    private final Function1 onEditFilters;
    /**
     * Mask bit 16777216; zero-argument slot.
     */
    private final Function0 onResetFilters;
    /**
     * Mask bit 33554432, the highest bit either mask reads, so bits above it in an int mask have
     * no effect.
     */
    private final Function0 onDismissFilters;

    /**
     * The only constructor that assigns fields. The defaults constructor delegates here and copy
     * calls it with new, so a null check or a new field added here covers every way an instance is
     * made. Parameter order must match the field order that the masks, equals, hashCode and
     * toString rely on.
     */
    public QuotesScreenActions(Function1 onSearch, Function1 onWatchlist, Function0 onCreateWatchlist, Function1 onAddInstruments, Function1 onRenameWatchlist, Function1 onDeleteWatchlist, Function0 onToggleChart, Function0 onToggleGrouping, Function0 onOpenFilters, Function1 onSort, Function0 onCycleMarket, Function1 onToggleGroup, Function1 onRowClick, Function1 onSelect, Function1 onAddItem, Function1 onDeleteItem, Function0 onCancelSelection, Function0 onAddSelected, Function0 onDeleteSelected, Function1 onInterval, Function1 onTrade, Function0 onRetryChart, Function0 onRetryQuotes, Function1 onEditFilters, Function0 onResetFilters, Function0 onDismissFilters) {
        // All 26 arguments go through Intrinsics.checkNotNullParameter, each under its own parameter name, before any field
        // is assigned.
        Intrinsics.checkNotNullParameter(onSearch, "onSearch");
        Intrinsics.checkNotNullParameter(onWatchlist, "onWatchlist");
        Intrinsics.checkNotNullParameter(onCreateWatchlist, "onCreateWatchlist");
        Intrinsics.checkNotNullParameter(onAddInstruments, "onAddInstruments");
        Intrinsics.checkNotNullParameter(onRenameWatchlist, "onRenameWatchlist");
        Intrinsics.checkNotNullParameter(onDeleteWatchlist, "onDeleteWatchlist");
        Intrinsics.checkNotNullParameter(onToggleChart, "onToggleChart");
        Intrinsics.checkNotNullParameter(onToggleGrouping, "onToggleGrouping");
        Intrinsics.checkNotNullParameter(onOpenFilters, "onOpenFilters");
        Intrinsics.checkNotNullParameter(onSort, "onSort");
        Intrinsics.checkNotNullParameter(onCycleMarket, "onCycleMarket");
        Intrinsics.checkNotNullParameter(onToggleGroup, "onToggleGroup");
        Intrinsics.checkNotNullParameter(onRowClick, "onRowClick");
        Intrinsics.checkNotNullParameter(onSelect, "onSelect");
        Intrinsics.checkNotNullParameter(onAddItem, "onAddItem");
        Intrinsics.checkNotNullParameter(onDeleteItem, "onDeleteItem");
        Intrinsics.checkNotNullParameter(onCancelSelection, "onCancelSelection");
        Intrinsics.checkNotNullParameter(onAddSelected, "onAddSelected");
        Intrinsics.checkNotNullParameter(onDeleteSelected, "onDeleteSelected");
        Intrinsics.checkNotNullParameter(onInterval, "onInterval");
        Intrinsics.checkNotNullParameter(onTrade, "onTrade");
        Intrinsics.checkNotNullParameter(onRetryChart, "onRetryChart");
        Intrinsics.checkNotNullParameter(onRetryQuotes, "onRetryQuotes");
        Intrinsics.checkNotNullParameter(onEditFilters, "onEditFilters");
        Intrinsics.checkNotNullParameter(onResetFilters, "onResetFilters");
        Intrinsics.checkNotNullParameter(onDismissFilters, "onDismissFilters");
        // Each reference is stored as given, not wrapped or cloned, so the caller and this
        // instance share the same function objects.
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
    public QuotesScreenActions(Function1 onSearch, Function1 onWatchlist,
                               Function0 onCreateWatchlist, Function1 onAddInstruments,
                               Function1 onRenameWatchlist, Function1 onDeleteWatchlist,
                               Function0 onToggleChart, Function0 onToggleGrouping,
                               Function0 onOpenFilters, Function1 onSort,
                               Function0 onCycleMarket, Function1 onToggleGroup,
                               Function1 onRowClick, Function1 onSelect,
                               Function1 onAddItem, Function1 onDeleteItem,
                               Function0 onCancelSelection, Function0 onAddSelected,
                               Function0 onDeleteSelected, Function1 onInterval,
                               Function1 onTrade, Function0 onRetryChart,
                               Function0 onRetryQuotes, Function1 onEditFilters,
                               Function0 onResetFilters, Function0 onDismissFilters,
                               int defaultsMask,
                               DefaultConstructorMarker defaultConstructorMarker) {
        // Example: defaultsMask 65 is 1 + 64, so onSearch and onToggleChart become no-ops and the
        // other 24 arguments pass through unchanged. The argument in a set slot is never read, so
        // it may be null there. Each argument in a clear slot still has to be non-null, or the
        // primary constructor's check throws.
        this((defaultsMask & 1) != 0 ? (it -> ignoreSearch((String) it)) : onSearch,
                (defaultsMask & 2) != 0 ? (it -> ignoreWatchlist((String) it)) : onWatchlist,
                (defaultsMask & 4) != 0 ? QuotesScreenActions::ignoreCreateWatchlist : onCreateWatchlist,
                (defaultsMask & 8) != 0 ? (it -> ignoreAddInstruments((String) it)) : onAddInstruments,
                (defaultsMask & 16) != 0 ? (it -> ignoreRenameWatchlist((WatchList) it)) : onRenameWatchlist,
                (defaultsMask & 32) != 0 ? (it -> ignoreDeleteWatchlist((String) it)) : onDeleteWatchlist,
                (defaultsMask & 64) != 0 ? QuotesScreenActions::ignoreToggleChart : onToggleChart,
                (defaultsMask & 128) != 0 ? QuotesScreenActions::ignoreToggleGrouping : onToggleGrouping,
                (defaultsMask & 256) != 0 ? QuotesScreenActions::ignoreOpenFilters : onOpenFilters,
                (defaultsMask & 512) != 0 ? (it -> ignoreSort((QuotesSort) it)) : onSort,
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
     * Getters return the stored reference with no defaulting or wrapping. A caller therefore gets
     * whichever function the constructor kept, ignore* no-op included, and cannot tell the two
     * apart except by identity.
     */
    public final Function1 getOnSearch() {
        return this.onSearch;
    }

    public final Function1 getOnWatchlist() {
        return this.onWatchlist;
    }

    public final Function0 getOnCreateWatchlist() {
        return this.onCreateWatchlist;
    }

    public final Function1 getOnAddInstruments() {
        return this.onAddInstruments;
    }

    public final Function1 getOnRenameWatchlist() {
        return this.onRenameWatchlist;
    }

    public final Function1 getOnDeleteWatchlist() {
        return this.onDeleteWatchlist;
    }

    public final Function0 getOnToggleChart() {
        return this.onToggleChart;
    }

    public final Function0 getOnToggleGrouping() {
        return this.onToggleGrouping;
    }

    public final Function0 getOnOpenFilters() {
        return this.onOpenFilters;
    }

    public final Function1 getOnSort() {
        return this.onSort;
    }

    public final Function0 getOnCycleMarket() {
        return this.onCycleMarket;
    }

    public final Function1 getOnToggleGroup() {
        return this.onToggleGroup;
    }

    public final Function1 getOnRowClick() {
        return this.onRowClick;
    }

    public final Function1 getOnSelect() {
        return this.onSelect;
    }

    public final Function1 getOnAddItem() {
        return this.onAddItem;
    }

    public final Function1 getOnDeleteItem() {
        return this.onDeleteItem;
    }

    public final Function0 getOnCancelSelection() {
        return this.onCancelSelection;
    }

    public final Function0 getOnAddSelected() {
        return this.onAddSelected;
    }

    public final Function0 getOnDeleteSelected() {
        return this.onDeleteSelected;
    }

    public final Function1 getOnInterval() {
        return this.onInterval;
    }

    public final Function1 getOnTrade() {
        return this.onTrade;
    }

    public final Function0 getOnRetryChart() {
        return this.onRetryChart;
    }

    public final Function0 getOnRetryQuotes() {
        return this.onRetryQuotes;
    }

    public final Function1 getOnEditFilters() {
        return this.onEditFilters;
    }

    public final Function0 getOnResetFilters() {
        return this.onResetFilters;
    }

    public final Function0 getOnDismissFilters() {
        return this.onDismissFilters;
    }

    /**
     * The ignore* methods below are the no-op defaults that the defaultsMask constructor puts in.
     * Each returns Unit.INSTANCE and discards its input. The one-argument ones first pass the input to
     * Intrinsics.checkNotNullParameter under the name "it".
     */
    private static final Unit ignoreSearch(String it) {
        // A null argument to the default onSearch throws here, even though the value would be
        // discarded, so a default callback is not more lenient than a real one about null.
        Intrinsics.checkNotNullParameter(it, "it");
        // Unit.INSTANCE is a single shared object, so every default returns the identical value.
        return Unit.INSTANCE;
    }

    private static final Unit ignoreWatchlist(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    /**
     * The zero-argument no-ops fill the Function0 slots through method references. The one-argument ones
     * fill the Function1 slots through casting lambdas.
     */
    private static final Unit ignoreCycleMarket() {
        // Zero-argument defaults have no input to check, so calling them cannot fail.
        return Unit.INSTANCE;
    }

    private static final Unit ignoreToggleGroup(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreRowClick(QuoteRowModel it) {
        // The casting lambda in the defaults constructor runs before this method, so an argument
        // of the wrong type fails at the cast and never reaches this null check.
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreSelect(String it) {
        // Same String check as ignoreSearch; onSelect's default thus rejects null the same way.
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreAddItem(QuoteRowModel it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreDeleteItem(QuoteRowModel it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreCancelSelection() {
        // Like the other Function0 defaults, it is reached through a method reference rather than
        // a casting lambda, so there is no cast that could fail.
        return Unit.INSTANCE;
    }

    private static final Unit ignoreAddSelected() {
        return Unit.INSTANCE;
    }

    private static final Unit ignoreDeleteSelected() {
        return Unit.INSTANCE;
    }

    private static final Unit ignoreInterval(Timeframe it) {
        // The Timeframe cast in the onInterval lambda happens first; a null passes that cast and
        // is rejected only at this check.
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreCreateWatchlist() {
        return Unit.INSTANCE;
    }

    private static final Unit ignoreTrade(QuoteRowModel it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreRetryChart() {
        return Unit.INSTANCE;
    }

    private static final Unit ignoreRetryQuotes() {
        return Unit.INSTANCE;
    }

    private static final Unit ignoreEditFilters(QuotesFilterDraft it) {
        // A null filter draft passes the lambda's cast and then throws here.
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreResetFilters() {
        return Unit.INSTANCE;
    }

    private static final Unit ignoreDismissFilters() {
        return Unit.INSTANCE;
    }

    private static final Unit ignoreAddInstruments(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreRenameWatchlist(WatchList it) {
        // The only default that takes WatchList; a String passed to the default onRenameWatchlist
        // fails at the cast.
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreDeleteWatchlist(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    private static final Unit ignoreToggleChart() {
        return Unit.INSTANCE;
    }

    private static final Unit ignoreToggleGrouping() {
        return Unit.INSTANCE;
    }

    private static final Unit ignoreOpenFilters() {
        return Unit.INSTANCE;
    }

    private static final Unit ignoreSort(QuotesSort it) {
        // A non-QuotesSort argument fails at the lambda's cast; a null one passes the cast and
        // throws here.
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    // Copy with defaults: each set bit in mask keeps the current callback instead of the given one.
     public static QuotesScreenActions copyDefault(QuotesScreenActions that, Function1 onSearch, Function1 onWatchlist, Function0 onCreateWatchlist, Function1 onAddInstruments, Function1 onRenameWatchlist, Function1 onDeleteWatchlist, Function0 onToggleChart, Function0 onToggleGrouping, Function0 onOpenFilters, Function1 onSort, Function0 onCycleMarket, Function1 onToggleGroup, Function1 onRowClick, Function1 onSelect, Function1 onAddItem, Function1 onDeleteItem, Function0 onCancelSelection, Function0 onAddSelected, Function0 onDeleteSelected, Function1 onInterval, Function1 onTrade, Function0 onRetryChart, Function0 onRetryQuotes, Function1 onEditFilters, Function0 onResetFilters, Function0 onDismissFilters, int mask, Object marker) {
        // Example: mask 1 keeps that.onSearch and takes the other 25 callbacks from the arguments;
        // mask 67108863 (all 26 bits set) keeps every callback and yields an instance equal to
        // that. Unlike the defaults constructor, a set bit here means "unchanged", not "no-op".
        // Null is accepted only where the bit is set, because that.copy checks whatever value is
        // finally chosen.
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
         * Never changes this instance; it returns a new one built from exactly the 26 arguments,
         * none of which fall back to this instance's fields. Passing back every current getter
         * value produces a new instance that equals this one.
         */
        public final QuotesScreenActions copy(Function1 onSearch, Function1 onWatchlist, Function0 onCreateWatchlist, Function1 onAddInstruments, Function1 onRenameWatchlist, Function1 onDeleteWatchlist, Function0 onToggleChart, Function0 onToggleGrouping, Function0 onOpenFilters, Function1 onSort, Function0 onCycleMarket, Function1 onToggleGroup, Function1 onRowClick, Function1 onSelect, Function1 onAddItem, Function1 onDeleteItem, Function0 onCancelSelection, Function0 onAddSelected, Function0 onDeleteSelected, Function1 onInterval, Function1 onTrade, Function0 onRetryChart, Function0 onRetryQuotes, Function1 onEditFilters, Function0 onResetFilters, Function0 onDismissFilters) {
        // These are the same per-argument Intrinsics.checkNotNullParameter calls as in the primary constructor, which then
        // runs them again on the same values.
        Intrinsics.checkNotNullParameter(onSearch, "onSearch");
        Intrinsics.checkNotNullParameter(onWatchlist, "onWatchlist");
        Intrinsics.checkNotNullParameter(onCreateWatchlist, "onCreateWatchlist");
        Intrinsics.checkNotNullParameter(onAddInstruments, "onAddInstruments");
        Intrinsics.checkNotNullParameter(onRenameWatchlist, "onRenameWatchlist");
        Intrinsics.checkNotNullParameter(onDeleteWatchlist, "onDeleteWatchlist");
        Intrinsics.checkNotNullParameter(onToggleChart, "onToggleChart");
        Intrinsics.checkNotNullParameter(onToggleGrouping, "onToggleGrouping");
        Intrinsics.checkNotNullParameter(onOpenFilters, "onOpenFilters");
        Intrinsics.checkNotNullParameter(onSort, "onSort");
        Intrinsics.checkNotNullParameter(onCycleMarket, "onCycleMarket");
        Intrinsics.checkNotNullParameter(onToggleGroup, "onToggleGroup");
        Intrinsics.checkNotNullParameter(onRowClick, "onRowClick");
        Intrinsics.checkNotNullParameter(onSelect, "onSelect");
        Intrinsics.checkNotNullParameter(onAddItem, "onAddItem");
        Intrinsics.checkNotNullParameter(onDeleteItem, "onDeleteItem");
        Intrinsics.checkNotNullParameter(onCancelSelection, "onCancelSelection");
        Intrinsics.checkNotNullParameter(onAddSelected, "onAddSelected");
        Intrinsics.checkNotNullParameter(onDeleteSelected, "onDeleteSelected");
        Intrinsics.checkNotNullParameter(onInterval, "onInterval");
        Intrinsics.checkNotNullParameter(onTrade, "onTrade");
        Intrinsics.checkNotNullParameter(onRetryChart, "onRetryChart");
        Intrinsics.checkNotNullParameter(onRetryQuotes, "onRetryQuotes");
        Intrinsics.checkNotNullParameter(onEditFilters, "onEditFilters");
        Intrinsics.checkNotNullParameter(onResetFilters, "onResetFilters");
        Intrinsics.checkNotNullParameter(onDismissFilters, "onDismissFilters");
        // A new object is returned on every call, even when every argument is already stored here,
        // so reference identity differs while equals holds.
        return new QuotesScreenActions(onSearch, onWatchlist, onCreateWatchlist, onAddInstruments, onRenameWatchlist, onDeleteWatchlist, onToggleChart, onToggleGrouping, onOpenFilters, onSort, onCycleMarket, onToggleGroup, onRowClick, onSelect, onAddItem, onDeleteItem, onCancelSelection, onAddSelected, onDeleteSelected, onInterval, onTrade, onRetryChart, onRetryQuotes, onEditFilters, onResetFilters, onDismissFilters);
    }

        /**
         * String concatenation calls String.valueOf on each callback, so each one contributes its
         * own toString text in field order; no field can be null here, because construction
         * rejects null.
         */
        public String toString() {
        return "QuotesScreenActions(onSearch=" + this.onSearch + ", onWatchlist=" + this.onWatchlist + ", onCreateWatchlist=" + this.onCreateWatchlist + ", onAddInstruments=" + this.onAddInstruments + ", onRenameWatchlist=" + this.onRenameWatchlist + ", onDeleteWatchlist=" + this.onDeleteWatchlist + ", onToggleChart=" + this.onToggleChart + ", onToggleGrouping=" + this.onToggleGrouping + ", onOpenFilters=" + this.onOpenFilters + ", onSort=" + this.onSort + ", onCycleMarket=" + this.onCycleMarket + ", onToggleGroup=" + this.onToggleGroup + ", onRowClick=" + this.onRowClick + ", onSelect=" + this.onSelect + ", onAddItem=" + this.onAddItem + ", onDeleteItem=" + this.onDeleteItem + ", onCancelSelection=" + this.onCancelSelection + ", onAddSelected=" + this.onAddSelected + ", onDeleteSelected=" + this.onDeleteSelected + ", onInterval=" + this.onInterval + ", onTrade=" + this.onTrade + ", onRetryChart=" + this.onRetryChart + ", onRetryQuotes=" + this.onRetryQuotes + ", onEditFilters=" + this.onEditFilters + ", onResetFilters=" + this.onResetFilters + ", onDismissFilters=" + this.onDismissFilters + ")";
    }

    /**
     * Folds the field hashes in field order as ((h0 * 31 + h1) * 31 + h2) and so on through all
     * 26. Each step wraps on int overflow without error. It reads the same 26 fields that equals
     * compares. Two instances equal by field therefore hash alike as long as each callback's
     * hashCode agrees with the Intrinsics.areEqual comparison.
     */
    public int hashCode() {
        // Example of the fold: if onSearch hashes to 2 and onWatchlist to 3, the first step gives
        // 2 * 31 + 3 = 65, and the next multiplies 65 by 31 before adding onCreateWatchlist's
        // hash. No field is null after construction, so hashCode() is never called on null.
        return (((((((((((((((((((((((((((((((((((((((((((((((((this.onSearch.hashCode() * 31) + this.onWatchlist.hashCode()) * 31) + this.onCreateWatchlist.hashCode()) * 31) + this.onAddInstruments.hashCode()) * 31) + this.onRenameWatchlist.hashCode()) * 31) + this.onDeleteWatchlist.hashCode()) * 31) + this.onToggleChart.hashCode()) * 31) + this.onToggleGrouping.hashCode()) * 31) + this.onOpenFilters.hashCode()) * 31) + this.onSort.hashCode()) * 31) + this.onCycleMarket.hashCode()) * 31) + this.onToggleGroup.hashCode()) * 31) + this.onRowClick.hashCode()) * 31) + this.onSelect.hashCode()) * 31) + this.onAddItem.hashCode()) * 31) + this.onDeleteItem.hashCode()) * 31) + this.onCancelSelection.hashCode()) * 31) + this.onAddSelected.hashCode()) * 31) + this.onDeleteSelected.hashCode()) * 31) + this.onInterval.hashCode()) * 31) + this.onTrade.hashCode()) * 31) + this.onRetryChart.hashCode()) * 31) + this.onRetryQuotes.hashCode()) * 31) + this.onEditFilters.hashCode()) * 31) + this.onResetFilters.hashCode()) * 31) + this.onDismissFilters.hashCode();
    }

    public boolean equals(Object other) {
        // Identity fast path: an instance compared with itself returns true without reading any
        // field.
        if (this == other) {
            return true;
        }
        // instanceof is false for null and for any other type. Because the class is final, no
        // subclass can make the comparison asymmetric.
        if (!(other instanceof QuotesScreenActions)) {
            return false;
        }
        QuotesScreenActions that = (QuotesScreenActions) other;
        // Fields are compared pairwise with Intrinsics.areEqual in declaration order, and the check stops at the
        // first pair that fails.
        if (!Intrinsics.areEqual(this.onSearch, that.onSearch) || !Intrinsics.areEqual(this.onWatchlist, that.onWatchlist) || !Intrinsics.areEqual(this.onCreateWatchlist, that.onCreateWatchlist) || !Intrinsics.areEqual(this.onAddInstruments, that.onAddInstruments) || !Intrinsics.areEqual(this.onRenameWatchlist, that.onRenameWatchlist) || !Intrinsics.areEqual(this.onDeleteWatchlist, that.onDeleteWatchlist) || !Intrinsics.areEqual(this.onToggleChart, that.onToggleChart) || !Intrinsics.areEqual(this.onToggleGrouping, that.onToggleGrouping) || !Intrinsics.areEqual(this.onOpenFilters, that.onOpenFilters) || !Intrinsics.areEqual(this.onSort, that.onSort) || !Intrinsics.areEqual(this.onCycleMarket, that.onCycleMarket) || !Intrinsics.areEqual(this.onToggleGroup, that.onToggleGroup) || !Intrinsics.areEqual(this.onRowClick, that.onRowClick) || !Intrinsics.areEqual(this.onSelect, that.onSelect) || !Intrinsics.areEqual(this.onAddItem, that.onAddItem) || !Intrinsics.areEqual(this.onDeleteItem, that.onDeleteItem) || !Intrinsics.areEqual(this.onCancelSelection, that.onCancelSelection) || !Intrinsics.areEqual(this.onAddSelected, that.onAddSelected) || !Intrinsics.areEqual(this.onDeleteSelected, that.onDeleteSelected) || !Intrinsics.areEqual(this.onInterval, that.onInterval) || !Intrinsics.areEqual(this.onTrade, that.onTrade) || !Intrinsics.areEqual(this.onRetryChart, that.onRetryChart) || !Intrinsics.areEqual(this.onRetryQuotes, that.onRetryQuotes) || !Intrinsics.areEqual(this.onEditFilters, that.onEditFilters) || !Intrinsics.areEqual(this.onResetFilters, that.onResetFilters) || !Intrinsics.areEqual(this.onDismissFilters, that.onDismissFilters)) {
            // Intrinsics.areEqual falls back to each callback's own equals. For a function object
            // that does not override equals, only the same object compares equal, so two instances
            // built from separate but identical lambdas can differ.
            return false;
        }
        // Reached only after all 26 pairs compare equal.
        return true;
    }

}
