package app.trading;

import F8.a_2;

import F8.b_2;

import java.io.Serializable;

public enum MarketType implements Serializable {
    SPOT,
    FUTURES;
    /**
     * values() lists SPOT then FUTURES; reordering the constants changes their ordinal values.
     */
    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
