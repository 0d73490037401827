/*
 * Two-valued flag that marks an account as activated or deactivated; AccountData2 requires one.
 */
package app.trading;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActivationState {
    ACTIVATED,
    DE_ACTIVATED,
    ;

    private static final EnumEntries<ActivationState> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
