/*
 * Keeps a fixed ascending ladder of 28 step values and moves a number to the neighbouring rung in
 * a given direction. stepValue applies that move to an instrument's compression setting. It
 * normalizes the settings, picks the integer multiplier or the percent field by compression mode,
 * and normalizes the copy again.
 */
package app.ui.orderbook;

import kotlin.internal.ProgressionUtilKt;

import kotlin.jvm.internal.Intrinsics;

import app.trading.InstrumentSettings2;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

public abstract class PriceSteps {
    /**
     * Built once in the static block and made read-only by CollectionsKt.build. Both search loops
     * rely on its ascending order.
     */
    private static final List<Double> steps;

    // Steps 1..10, then 15..100 by 5
    static {
        List list = CollectionsKt.createListBuilder();

        for(int i = 1; i < 11; ++i) {
            list.add((double) i);
        }

        int value = 15;
        // Evaluates to 100 because 100 - 15 is a multiple of 5. The loop therefore adds 15, 20, …,
        // 100 and stops when value equals it.
        int last = ProgressionUtilKt.getProgressionLastElement(15, 100, 5);
        if (15 <= last) {
            while (true) {
                list.add((double) value);
                if (value == last) {
                    break;
                }

                value += 5;
            }
        }

        steps = CollectionsKt.build(list);
    }

    public static final double nextStep(double value, Direction direction) {
        Intrinsics.checkNotNullParameter(direction, "direction");
        // NaN and both infinities fail this test and get CollectionsKt.first(steps) instead of a search.
        if (!(Math.abs(value) <= 1.7976931348623157E308)) {
            return ((Number)CollectionsKt.first(steps)).doubleValue();
        } else {
            switch (direction) {
                // Returns the first rung strictly above value: 10 gives 15 and 12.5 gives 15. At
                // or above 100 no rung qualifies and value comes back unchanged, so 150 gives 150.
                case INCREASE -> {
                    Iterator iterator = steps.iterator();

                    while(iterator.hasNext()) {
                        Object candidate = iterator.next();
                        if (((Number)candidate).doubleValue() > value) {
                            return ((Number)candidate).doubleValue();
                        }
                    }

                    return Math.max(value, ((Number)CollectionsKt.last(steps)).doubleValue());
                }
                // Scans from the top for the last rung strictly below value: 15 gives 10 and 1.5
                // gives 1. At or below 1 the value is returned as is, so 0.5 gives 0.5 and 1 gives
                // 1.
                case DECREASE -> {
                    List<Double> stepList = steps;
                    ListIterator listIterator = stepList.listIterator(stepList.size());

                    while(listIterator.hasPrevious()) {
                        Object candidate = listIterator.previous();
                        if (((Number)candidate).doubleValue() < value) {
                            return ((Number)candidate).doubleValue();
                        }
                    }

                    return Math.min(value, ((Number)CollectionsKt.first(steps)).doubleValue());
                }
                default -> {
                    throw new NoWhenBranchMatchedException();
                }
            }

        }
    }

    public static final InstrumentSettings2 stepValue(InstrumentSettings2 instrumentSettings, Direction direction) {
        Intrinsics.checkNotNullParameter(instrumentSettings, "<this>");
        Intrinsics.checkNotNullParameter(direction, "direction");
        // Normalizing first means the step starts from the normalized compression rather than the
        // stored one.
        InstrumentSettings2 current = instrumentSettings.normalized();
        switch (current.getCompressionMode()) {
            case MULTIPLIER:
                // The double result is cast to int for the multiplier field. Every rung is a whole
                // number, so a result taken from the ladder passes through exactly.
                instrumentSettings = InstrumentSettings2.copyDefault(current, (int) nextStep(current.getSelectedCompression(), direction), null, null, null, null, 0.0d, null, false, false, 510, null);
                break;
            case PERCENT:
                instrumentSettings = InstrumentSettings2.copyDefault(current, 0, null, null, null, null, nextStep(current.getSelectedCompressionPercent(), direction), null, false, false, 479, null);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Both branches share this final normalized() call, so callers get its result rather than
        // the raw copyDefault output.
        return instrumentSettings.normalized();
    }
}
