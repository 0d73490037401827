package app.trading;

import F8.a_2;

import F8.b_2;

public enum MarketCategory {
    Spot("Spot"),
    Futures("Futures");
    private static final a_2 $ENTRIES = b_2.a(values());
    private final String displayName;

    private MarketCategory(String displayName) {
        // Holds the label given per constant, for example "Futures" for Futures.
        this.displayName = displayName;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
