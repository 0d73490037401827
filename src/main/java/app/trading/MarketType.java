/*
 * Two serializable market types, SPOT and FUTURES; getEntries returns them in that order.
 */
package app.trading;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

import java.io.Serializable;

public enum MarketType implements Serializable {
    SPOT,
    FUTURES;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
