/*
 * Lists the three outcomes of the notification permission check, each with the lowercase code
 * logged as permission_state.
 */
package app.push;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionState {
    GRANTED("granted"),
    DENIED("denied"),
    NOT_REQUIRED("not_required");

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String code;

    PermissionState(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
