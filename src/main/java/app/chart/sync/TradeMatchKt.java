/*
 * Picks out the fills behind an open position by replaying fills newest first until they net the
 * position out to zero.
 */
package app.chart.sync;

import kotlin.jvm.internal.Intrinsics;
import kotlin.comparisons.ComparisonsKt;

import trade.Fill;

import app.trading.Position2;

import util.DoubleTolerance;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

public abstract class TradeMatchKt {

    /**
     * Walks the fills from newest to oldest until the position amount is used up and
     * returns those of them that lie on the position's side.
     */
    public static final List matchTrades(Position2 position2, List list) {
        Intrinsics.checkNotNullParameter(list, "trades");
        if (position2 == null) {
            return CollectionsKt.emptyList();
        }
        // A flat position has no fills to match.
        if (DoubleTolerance.nearlyEquals$default(position2.getPositionAmt(), 0.0d, 0.0d, 2, null)) {
            return CollectionsKt.emptyList();
        }
        // The comparator compares the second fill's time with the first's, so the newest fills
        // come first.
        List<? extends Fill> sorted = CollectionsKt.sortedWith(list, new Comparator() {
            @Override
            public final int compare(Object obj, Object obj2) {
                return ComparisonsKt.compareValues(((Fill) obj2).getTime(), ((Fill) obj).getTime());
            }
        });
        double remaining = 0.0d;
        // The signed target starts positive for a long and negative for a short, and each fill on
        // the position's side moves it toward zero.
        switch (position2.getPositionSide()) {
            case BUY:
                remaining = Math.abs(position2.getPositionAmt());
                break;
            case SELL:
                remaining = -Math.abs(position2.getPositionAmt());
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        Iterator it = sorted.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            Fill fill = (Fill) it.next();
            switch (fill.getSide()) {
                case BUY:
                    // For example, a long of 3 with newest fills BUY 2, SELL 1, BUY 2 runs 3, 1,
                    // 2, 0 and stops at index 2.
                    remaining -= fill.getQuantity();
                    break;
                case SELL:
                    remaining += fill.getQuantity();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // The running total must land near zero to stop; a fill that overshoots past zero does
            // not end the walk.
            if (DoubleTolerance.nearlyEquals$default(remaining, 0.0d, 0.0d, 2, null)) {
                break;
            }
            index++;
        }
        // If the fills never net out to the position, nothing is matched.
        if (index == -1) {
            return CollectionsKt.emptyList();
        }
        Iterable recent = CollectionsKt.take(sorted, index + 1);
        ArrayList matching = new ArrayList();
        for (Object obj : recent) {
            // Only fills on the position's side are kept: in the example above, the two BUY fills.
            if (((Fill) obj).getSide() == position2.getPositionSide()) {
                matching.add(obj);
            }
        }
        return matching;
    }
}
