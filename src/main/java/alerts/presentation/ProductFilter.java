/*
 * Product filter choices, each with a short label: F for Futures, S for Spot and F/S for All.
 */
package alerts.presentation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum ProductFilter {
   Futures("F"),
   Spot("S"),
   All("F/S");

   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   /**
    * Set once from the constructor argument for each constant.
    */
   @NotNull
   private final String displayName;

   private ProductFilter(String displayName) {
      this.displayName = displayName;
   }
}
