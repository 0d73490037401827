package app.ui.orderbook;

import F8.b_2;

public enum AccountTier {
    GUEST,
    PUBLIC_AUTHENTICATED,
    ACCOUNT;

    /**
     * entries mirrors values(), so declaration order defines the ordinals.
     */
    private static final F8.a_2 entries = b_2.a(values());
}
