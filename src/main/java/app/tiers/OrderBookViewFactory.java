/*
 * Turns a leverage-limits result and the user's trading toggles into the settings screen's data.
 * buildState takes the brackets from a successful result, builds a cap list with one entry per
 * leverage sorted by leverage, and picks a short list of leverage steps. It then formats the
 * notional limit for the active leverage. The steps come from pickSamples, which keeps the end
 * values and fills the middle through pickEvenly, first from multiples of five and then from the
 * other values.
 */
package app.tiers;

import alerts.presentation.AlertLevel;
import alerts.presentation.ThresholdLookup;
import alerts.presentation.TradingSettingsUiData;

import alerts.presentation.OrderVisibilityFilter;

import app.trading.SymbolLeverageState;
import app.trading.LeverageLimitsResult;
import app.trading.LeverageBracket;

import kotlin.comparisons.ComparisonsKt;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.IntIterator;
import kotlin.collections.CollectionsKt;

public abstract class OrderBookViewFactory {
    // Keeps the first and last value and picks up to count values in between, preferring multiples of five.
    private static final List pickSamples(List values, int count) {
        // Lists of zero, one or two values come back unchanged, since they have no middle to
        // sample.
        if (values.size() <= 2) {
            return values;
        }
        int first = ((Number) CollectionsKt.first(values)).intValue();
        int last = ((Number) CollectionsKt.last(values)).intValue();
        // The middle excludes both ends, so they never count against count; buildState passes a
        // sorted distinct list, so first and last are its minimum and maximum.
        Iterable middle = values.subList(1, values.size() - 1);
        ArrayList nice = new ArrayList<>();
        for (Object value : middle) {
            if (((Number) value).intValue() % 5 == 0) {
                nice.add(value);
            }
        }
        // Example: for [1,2,3,5,10,20,25,50,75,100,125] the multiples of five in the middle are
        // [5,10,20,25,50,75,100], and pickEvenly with 4 takes indices 0,2,4,6, giving 5,20,50,100.
        List picked = pickEvenly(nice, count);
        int missing = count - picked.size();
        List extra;
        // When there are too few multiples of five, the gap is filled from the middle values not
        // yet picked, again spread evenly.
        if (missing > 0) {
            ArrayList remaining = new ArrayList<>();
            for (Object value : middle) {
                if (!picked.contains(((Number) value).intValue())) {
                    remaining.add(value);
                }
            }
            extra = pickEvenly(remaining, missing);
        } else {
            extra = CollectionsKt.emptyList();
        }
        // Merging, sorting and resampling limit the middle to count values, so with first and last
        // added the result has at most count plus two values, e.g. 1,5,20,50,100,125 for the list
        // above.
        List samples = pickEvenly(CollectionsKt.sorted(CollectionsKt.distinct(CollectionsKt.plus(picked, extra))),
                count);
        return CollectionsKt.sorted(CollectionsKt.distinct(CollectionsKt.plus(
                CollectionsKt.plus(CollectionsKt.listOf(first), samples), CollectionsKt.listOf(last))));
    }

    // Picks count values spread evenly over the list, including both ends.
    private static final List pickEvenly(List values, int count) {
        // A zero or negative count yields an empty list.
        if (count <= 0) {
            return CollectionsKt.emptyList();
        }
        // When the list already fits in count, the given list itself is returned, with no distinct
        // or int conversion.
        if (values.size() <= count) {
            return values;
        }
        // A single pick takes the middle element, rounding down: 7 values give index 3 and 6
        // values give index 2.
        if (count == 1) {
            return CollectionsKt.listOf(values.get(CollectionsKt.getLastIndex(values) / 2));
        }
        int lastIndex = values.size() - 1;
        Iterable indices = RangesKt.until(0, count);
        Collection picked = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            // Index i maps to i*lastIndex/(count-1) in integer arithmetic, so i=0 hits the first
            // element and i=count-1 the last; e.g. 10 values and count 4 give indices 0,3,6,9.
            picked.add(((Number) values.get(((IntIterator) iterator).nextInt() * lastIndex / (count - 1))).intValue());
        }
        // Because the list is longer than count, each step is more than one and indices never
        // repeat; distinct only removes equal values held at different indices.
        return CollectionsKt.distinct(picked);
    }

    public static final TradingSettingsUiData buildState(LeverageLimitsResult state, Integer selectedLeverage,
            boolean reduceOnly, boolean skipCloseConfirmation, boolean showOrderBookInDollars,
            AlertLevel priceHighlightMode, boolean showOrderBookMeasurements, OrderVisibilityFilter orderSumMode,
            boolean keepSlTpOnCancelAll, boolean orderBookFlag) {
        // Any result other than Success, or a Success without leverage limits or brackets, ends
        // with an empty bracket list, which leaves the caps empty and the steps at their defaults.
        boolean isSuccess = state instanceof LeverageLimitsResult.Success;
        Iterable leverageRisk = null;
        LeverageLimitsResult.Success settingsState;
        if (isSuccess) {
            settingsState = (LeverageLimitsResult.Success) state;
        } else {
            settingsState = null;
        }
        if (settingsState != null) {
            SymbolLeverageState leverageLimits = settingsState.getLeverageLimits();
            if (leverageLimits != null) {
                leverageRisk = leverageLimits.getBrackets();
            }
        }
        if (leverageRisk == null) {
            leverageRisk = CollectionsKt.emptyList();
        }
        ArrayList allCaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(leverageRisk, 10));
        for (LeverageBracket bracket : (Iterable<LeverageBracket>) leverageRisk) {
            allCaps.add(new TradingSettingsUiData.LeverageCap(bracket.getInitialLeverage(),
                    bracket.getNotionalCap()));
        }
        // Brackets that share an initial leverage keep only the first cap in bracket order,
        // because HashSet.add returns false for repeats.
        HashSet seenLeverages = new HashSet<>();
        ArrayList uniqueCaps = new ArrayList<>();
        Iterator iterator = allCaps.iterator();
        while (iterator.hasNext()) {
            Object cap = iterator.next();
            if (seenLeverages.add(((TradingSettingsUiData.LeverageCap) cap).getLeverage())) {
                uniqueCaps.add(cap);
            }
        }
        // Caps are then sorted by ascending leverage before they reach the threshold lookup below.
        List leverageCaps = CollectionsKt.sortedWith(uniqueCaps, new Comparator() {
            @Override
            public final int compare(Object o, Object o1) {
                return ComparisonsKt.compareValues(((TradingSettingsUiData.LeverageCap) o).getLeverage(),
                        ((TradingSettingsUiData.LeverageCap) o1).getLeverage());
            }
        });
        Collection leverages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(leverageRisk, 10));
        for (LeverageBracket bracket : (Iterable<LeverageBracket>) leverageRisk) {
            leverages.add(bracket.getInitialLeverage());
        }
        List distinctLeverages = CollectionsKt.sorted(CollectionsKt.distinct(leverages));
        // Fewer than two distinct leverages fall back to the default steps, since pickSamples
        // would return a single value or none unchanged.
        List leverageSteps = distinctLeverages.size() >= 2 ? pickSamples(distinctLeverages, 4)
                : TradingSettingsUiData.Companion.getDefault().getLeverageSteps();
        int activeLeverage;
        // With no selection the active leverage is 1, and that value both drives the cap lookup
        // and is stored in the result.
        if (selectedLeverage != null) {
            activeLeverage = selectedLeverage;
        } else {
            activeLeverage = 1;
        }
        Number threshold = ThresholdLookup.findValueForThreshold(leverageCaps, activeLeverage);
        String maxLimitPlaceholder;
        if (threshold != null) {
            Object[] formatArgs = new Object[1];
            formatArgs[0] = threshold.doubleValue();
            // Uses grouping separators and no decimals in the default locale, e.g. 250000.0
            // becomes 250,000 in an English locale.
            maxLimitPlaceholder = String.format("%,.0f", Arrays.copyOf(formatArgs, 1));
        } else {
            maxLimitPlaceholder = TradingSettingsUiData.Companion.getDefault()
                    .getMaxLimitText();
        }
        // The toggles pass through unchanged; only the leverage, steps, caps and placeholder are
        // derived here.
        return new TradingSettingsUiData(activeLeverage, leverageSteps, leverageCaps, reduceOnly,
                skipCloseConfirmation, showOrderBookInDollars, priceHighlightMode, showOrderBookMeasurements,
                orderSumMode, keepSlTpOnCancelAll, orderBookFlag, maxLimitPlaceholder);
    }
}
