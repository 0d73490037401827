/*
 * Three access levels, GUEST, PUBLIC_AUTHENTICATED and ACCOUNT, with a cached Kotlin entries list.
 */
package app.ui.orderbook;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum AccountTier {
    GUEST,
    PUBLIC_AUTHENTICATED,
    ACCOUNT;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
