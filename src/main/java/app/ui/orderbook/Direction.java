/*
 * Two step directions used by PriceSteps.nextStep and ZoomStepper.applyZoom.
 */
package app.ui.orderbook;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum Direction {
    INCREASE,
    DECREASE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
