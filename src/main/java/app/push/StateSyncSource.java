/*
 * Names what triggered a notification state check; its code is logged as the source field when
 * logStateChange finds a changed snapshot.
 */
package app.push;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StateSyncSource {
    APP_START("app_start"),
    APP_RESUME("app_resume"),
    PERMISSION_RESULT("permission_result"),
    TOKEN_REFRESH("token_refresh");

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String code;

    StateSyncSource(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
