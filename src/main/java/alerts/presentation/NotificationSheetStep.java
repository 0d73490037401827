/*
 * Steps of the notification sheet, in the declaration order History, TeamSelection,
 * PresetSelection.
 */
package alerts.presentation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum NotificationSheetStep {
   History,
   TeamSelection,
   PresetSelection;

   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
