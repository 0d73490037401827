/*
 * Maps a leverage to a notional cap by scanning a list of leverage caps in the order it is given,
 * without sorting it first.
 */
package alerts.presentation;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public abstract class ThresholdLookup {
    // Notional cap of the first entry whose leverage reaches the given one, else of the list's fallback entry.
    public static final Double findValueForThreshold(List<? extends TradingSettingsUiData.LeverageCap> caps, int leverage) {
        Object next;
        Intrinsics.checkNotNullParameter(caps, "<this>");
        // An empty list returns null here, before CollectionsKt.last is reached, since last throws
        // on an empty list.
        if (caps.isEmpty()) {
            return null;
        }
        Iterator<? extends TradingSettingsUiData.LeverageCap> it = caps.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            // The first entry whose leverage is at least the requested one wins, so list order
            // decides the result. With leverages 10, 20, 50 and caps 1000, 500, 100, leverage 15
            // gives 500. Leverage 60 finds no match and falls back to the last cap, 100.
            if (((TradingSettingsUiData.LeverageCap) next).getLeverage() >= leverage) {
                break;
            }
        }
        TradingSettingsUiData.LeverageCap leverageCap = (TradingSettingsUiData.LeverageCap) next;
        if (leverageCap != null) {
            return Double.valueOf(leverageCap.getNotionalCap());
        }
        return Double.valueOf(((TradingSettingsUiData.LeverageCap) CollectionsKt.last(caps)).getNotionalCap());
    }
}
