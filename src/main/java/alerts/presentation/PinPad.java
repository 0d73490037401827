/*
 * Builds the fixed pin pad entry list of twelve entries in this order: digits 1 to 9, a
 * PinActionItem made with 0, digit 0, then a PinActionItem made with
 * ChartDrawables.ic_pin_pad_action.
 */
package alerts.presentation;

import app.resources2.ChartDrawables;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class PinPad {
    public static final List<PinItem> createPinItems() {
        return CollectionsKt.listOf(new PinItem[]{new PinNumItem("1"), new PinNumItem("2"), new PinNumItem("3"), new PinNumItem("4"), new PinNumItem("5"), new PinNumItem("6"), new PinNumItem("7"), new PinNumItem("8"), new PinNumItem("9"), new PinActionItem(0), new PinNumItem("0"), new PinActionItem(ChartDrawables.ic_pin_pad_action)});
    }
}
