/*
 * Names what started a push token registration attempt; each code is logged as the source field of
 * token registration events.
 */
package app.push;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RegistrationSource {
    NAVIGATION("navigation"),
    PERMISSION_GRANTED("permission_granted"),
    TOKEN_REFRESH("token_refresh");

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String code;

    RegistrationSource(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
