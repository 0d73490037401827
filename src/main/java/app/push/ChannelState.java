/*
 * Lists the three states a notification channel can be in, each with the lowercase code written
 * into push-state log entries.
 */
package app.push;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChannelState {
    ENABLED("enabled"),
    BLOCKED("blocked"),
    MISSING("missing");

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String code;

    ChannelState(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
