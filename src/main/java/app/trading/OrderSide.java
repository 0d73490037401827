/*
 * Two-valued side of an order, with opposite() mapping each side to the other.
 */
package app.trading;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OrderSide {
    BUY,
    SELL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * BUY gives SELL and SELL gives BUY; with only these two constants, the default branch is not
     * reached.
     */
    public final OrderSide opposite() {
        switch (this) {
            case BUY:
                return SELL;
            case SELL:
                return BUY;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
