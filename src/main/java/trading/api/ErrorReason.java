/*
 * Lists the error reasons as an enum, with a cached entries list built from values().
 */
package trading.api;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
public enum ErrorReason {
    UNAVAILABLE,
    DISABLED,
    CLOCK,
    INVALID_PRICE,
    NOT_CONFIRMED,
    UNEXPECTED_TYPE,
    MISSING,
    DELETE_NOT_CONFIRMED,
    INVALID_COLOR,
    SERVER_SIGNAL_NEEDS_SYNC,
    UNSUPPORTED_SERVER_SIGNAL,
    SIGNAL_LIMIT_REACHED,
    SYNC_CHANGED;

    /**
     * Built once when the class initializes; it holds the constants in declaration order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
