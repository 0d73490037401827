/*
 * Two-state activation flag for accounts; each constant carries an int resource id from
 * ResourceIds, which getDisplayText returns so its label can be shown.
 */
package alerts.presentation;

import app.resources2.ResourceIds;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActivationState {
    ACTIVATED(ResourceIds.activated),
    DE_ACTIVATED(ResourceIds.deactivated);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int displayText;

    ActivationState(int displayText) {
        this.displayText = displayText;
    }

    public final int getDisplayText() {
        return this.displayText;
    }
}
