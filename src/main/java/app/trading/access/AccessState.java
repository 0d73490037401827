package app.trading.access;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/**
 * Only AVAILABLE shows the gated content. CONNECT_SYVARIA sets the prompt's first flag.
 */
public enum AccessState {
    LOADING,
    SIGN_IN,
    CONNECT_SYVARIA,
    AVAILABLE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
