/*
 * Holds a set of trading display settings as one immutable value: a selected leverage, the offered
 * leverage steps, a list of leverage caps, six boolean toggles, two mode values and a max-limit
 * text. equals, hashCode and toString each cover all twelve fields in declaration order. A single
 * DEFAULT is built once in the static block, and both the static getDefault and
 * Companion.getDefault return that same instance. The defaults constructor substitutes fixed
 * values for three fields by mask, matching those in DEFAULT. LeverageCap is a nested value
 * pairing an int leverage with a double notional cap.
 */
package alerts.presentation;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TradingSettingsUiData {
    /**
     * Created through the marker constructor because the no-argument one is private; it holds no
     * state of its own.
     */
    public static final Companion Companion = new Companion(null);
    public static final int VERSION = 8;

    /**
     * Built once in the static block; every getDefault call returns this object rather than a new
     * one.
     */
    private static final TradingSettingsUiData DEFAULT;
    /**
     * Not checked against leverageSteps: any int, including 0 or a value missing from the list, is
     * accepted.
     */
    private final int selectedLeverage;
    private final List<Integer> leverageSteps;
    /**
     * No ordering or uniqueness of leverages is enforced, and DEFAULT holds an empty list.
     */
    private final List<LeverageCap> leverageCaps;
    private final boolean reduceOnly;
    private final boolean skipCloseConfirmation;
    private final boolean showOrderBookInDollars;
    private final AlertLevel priceHighlightMode;
    private final boolean showOrderBookMeasurements;
    private final OrderVisibilityFilter orderSumMode;
    private final boolean showOpenPositionsOnChart;
    private final boolean keepSlTpOnCancelAll;
    /**
     * DEFAULT sets this to a single dash; any non-null string is accepted.
     */
    private final String maxLimitText;

    static {
        // The selectedLeverage of 1 below matches the first of these steps.
        List defaultSteps = CollectionsKt.listOf(1, 5, 10, 25, 50, 75);
        List defaultCaps = CollectionsKt.emptyList();
        // Arguments are positional: selectedLeverage 1, reduceOnly and skipCloseConfirmation
        // false, showOrderBookInDollars true, priceHighlightMode OFF, showOrderBookMeasurements
        // true, orderSumMode INVISIBLE_ONLY, showOpenPositionsOnChart and keepSlTpOnCancelAll
        // true, and maxLimitText a dash. Swapping two booleans would still compile.
        DEFAULT = new TradingSettingsUiData(1, defaultSteps, defaultCaps, false, false, true,
                AlertLevel.OFF, true, OrderVisibilityFilter.INVISIBLE_ONLY, true, true, "-");
    }

    public TradingSettingsUiData(int selectedLeverage, List<Integer> leverageSteps,
                                 List<LeverageCap> leverageCaps, boolean reduceOnly, boolean skipCloseConfirmation,
                                 boolean showOrderBookInDollars, AlertLevel priceHighlightMode,
                                 boolean showOrderBookMeasurements, OrderVisibilityFilter orderSumMode,
                                 boolean showOpenPositionsOnChart, boolean keepSlTpOnCancelAll, String maxLimitText) {
        // Only the five reference parameters are checked, in parameter order, so a null
        // leverageSteps is reported before a null maxLimitText. The check throws before any field
        // is set.
        Intrinsics.checkNotNullParameter(leverageSteps, "leverageSteps");
        Intrinsics.checkNotNullParameter(leverageCaps, "leverageCaps");
        Intrinsics.checkNotNullParameter(priceHighlightMode, "priceHighlightMode");
        Intrinsics.checkNotNullParameter(orderSumMode, "orderSumMode");
        Intrinsics.checkNotNullParameter(maxLimitText, "maxLimitText");
        this.selectedLeverage = selectedLeverage;
        this.leverageSteps = leverageSteps;
        this.leverageCaps = leverageCaps;
        this.reduceOnly = reduceOnly;
        this.skipCloseConfirmation = skipCloseConfirmation;
        this.showOrderBookInDollars = showOrderBookInDollars;
        this.priceHighlightMode = priceHighlightMode;
        this.showOrderBookMeasurements = showOrderBookMeasurements;
        this.orderSumMode = orderSumMode;
        this.showOpenPositionsOnChart = showOpenPositionsOnChart;
        this.keepSlTpOnCancelAll = keepSlTpOnCancelAll;
        this.maxLimitText = maxLimitText;
    }

    // Bits in mask select defaults for priceHighlightMode (0x40), showOrderBookMeasurements (0x80), orderSumMode (0x100)
    public TradingSettingsUiData(int selectedLeverage, List<Integer> leverageSteps,
                                 List<LeverageCap> leverageCaps, boolean reduceOnly, boolean skipCloseConfirmation,
                                 boolean showOrderBookInDollars, AlertLevel priceHighlightMode,
                                 boolean showOrderBookMeasurements, OrderVisibilityFilter orderSumMode,
                                 boolean showOpenPositionsOnChart, boolean keepSlTpOnCancelAll, String maxLimitText,
                                 int mask, DefaultConstructorMarker marker) {
        // A set bit replaces the argument with the same value DEFAULT uses, so mask 0x1C0 yields
        // DEFAULT's highlight, measurements and sum mode whatever is passed, even null for the two
        // references. Other bits change nothing here, and marker only selects this overload.
        this(selectedLeverage, leverageSteps, leverageCaps, reduceOnly, skipCloseConfirmation, showOrderBookInDollars,
                (mask & 0x40) != 0 ? AlertLevel.OFF : priceHighlightMode,
                (mask & 0x80) != 0 ? true : showOrderBookMeasurements,
                (mask & 0x100) != 0 ? OrderVisibilityFilter.INVISIBLE_ONLY : orderSumMode,
                showOpenPositionsOnChart, keepSlTpOnCancelAll, maxLimitText);
    }

    public static final TradingSettingsUiData getDefault() {
        return DEFAULT;
    }

    public final boolean getKeepSlTpOnCancelAll() {
        return this.keepSlTpOnCancelAll;
    }

    public final List<LeverageCap> getLeverageCaps() {
        return this.leverageCaps;
    }

    public final List<Integer> getLeverageSteps() {
        return this.leverageSteps;
    }

    public final String getMaxLimitText() {
        return this.maxLimitText;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TradingSettingsUiData)) return false;
        TradingSettingsUiData that = (TradingSettingsUiData) other;
        if (this.selectedLeverage != that.selectedLeverage) return false;
        // Lists compare element by element in order, so steps [1, 5] and [5, 1] are unequal.
        if (!Intrinsics.areEqual(this.leverageSteps, that.leverageSteps)) return false;
        if (!Intrinsics.areEqual(this.leverageCaps, that.leverageCaps)) return false;
        if (this.reduceOnly != that.reduceOnly) return false;
        if (this.skipCloseConfirmation != that.skipCloseConfirmation) return false;
        if (this.showOrderBookInDollars != that.showOrderBookInDollars) return false;
        if (this.priceHighlightMode != that.priceHighlightMode) return false;
        if (this.showOrderBookMeasurements != that.showOrderBookMeasurements) return false;
        if (this.orderSumMode != that.orderSumMode) return false;
        if (this.showOpenPositionsOnChart != that.showOpenPositionsOnChart) return false;
        if (this.keepSlTpOnCancelAll != that.keepSlTpOnCancelAll) return false;
        return Intrinsics.areEqual(this.maxLimitText, that.maxLimitText);
    }

    public final OrderVisibilityFilter getOrderSumMode() {
        return this.orderSumMode;
    }

    public final AlertLevel getPriceHighlightMode() {
        return this.priceHighlightMode;
    }

    public final boolean getReduceOnly() {
        return this.reduceOnly;
    }

    @Override
    public int hashCode() {
        // Multiplies by 31 before adding each field, in the order equals checks them; overflow
        // wraps silently, which does no harm to hashing.
        return ((((((((((Integer.hashCode(this.selectedLeverage) * 31 + this.leverageSteps.hashCode()) * 31
                + this.leverageCaps.hashCode()) * 31 + Boolean.hashCode(this.reduceOnly)) * 31
                + Boolean.hashCode(this.skipCloseConfirmation)) * 31 + Boolean.hashCode(this.showOrderBookInDollars)) * 31
                + this.priceHighlightMode.hashCode()) * 31 + Boolean.hashCode(this.showOrderBookMeasurements)) * 31
                + this.orderSumMode.hashCode()) * 31 + Boolean.hashCode(this.showOpenPositionsOnChart)) * 31
                + Boolean.hashCode(this.keepSlTpOnCancelAll)) * 31 + this.maxLimitText.hashCode();
    }

    public final int getSelectedLeverage() {
        return this.selectedLeverage;
    }

    public final boolean getShowOpenPositionsOnChart() {
        return this.showOpenPositionsOnChart;
    }

    public final boolean getShowOrderBookInDollars() {
        return this.showOrderBookInDollars;
    }

    public final boolean getShowOrderBookMeasurements() {
        return this.showOrderBookMeasurements;
    }

    public final boolean getSkipCloseConfirmation() {
        return this.skipCloseConfirmation;
    }

    @Override
    public String toString() {
        // Prints each field with its name in declaration order; for DEFAULT the output begins
        // TradingSettingsUiData(selectedLeverage=1, leverageSteps=[1, 5, 10, 25, 50, 75].
        return "TradingSettingsUiData(selectedLeverage=" + this.selectedLeverage + ", leverageSteps=" + this.leverageSteps
                + ", leverageCaps=" + this.leverageCaps + ", reduceOnly=" + this.reduceOnly
                + ", skipCloseConfirmation=" + this.skipCloseConfirmation + ", showOrderBookInDollars="
                + this.showOrderBookInDollars + ", priceHighlightMode=" + this.priceHighlightMode
                + ", showOrderBookMeasurements=" + this.showOrderBookMeasurements + ", orderSumMode=" + this.orderSumMode
                + ", showOpenPositionsOnChart=" + this.showOpenPositionsOnChart + ", keepSlTpOnCancelAll="
                + this.keepSlTpOnCancelAll + ", maxLimitText=" + this.maxLimitText + ")";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final TradingSettingsUiData getDefault() {
            return TradingSettingsUiData.getDefault();
        }
    }

    /**
     * Immutable pair of an int leverage and a double cap; nothing checks either value for range or
     * sign.
     */
    public static final class LeverageCap {
        private final int leverage;
        private final double notionalCap;

        public LeverageCap(int leverage, double notionalCap) {
            this.leverage = leverage;
            this.notionalCap = notionalCap;
        }

        public final int getLeverage() {
            return this.leverage;
        }

        public final double getNotionalCap() {
            return this.notionalCap;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof LeverageCap)) return false;
            LeverageCap that = (LeverageCap) other;
            if (this.leverage != that.leverage) return false;
            // Double.compare instead of == makes two NaN caps equal and makes 0.0 differ from
            // -0.0, which matches Double.hashCode so equal caps hash alike.
            return Double.compare(this.notionalCap, that.notionalCap) == 0;
        }

        @Override
        public int hashCode() {
            // Example: leverage 10 contributes 310 before the cap's hash is added.
            return Integer.hashCode(this.leverage) * 31 + Double.hashCode(this.notionalCap);
        }

        @Override
        public String toString() {
            return "LeverageCap(leverage=" + this.leverage + ", notionalCap=" + this.notionalCap + ")";
        }
    }
}
