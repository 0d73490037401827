/*
 * Wraps the sheet's current step, starting at History when built through the mask constructor. A
 * step change goes through copy, which returns a new instance. Equality and hashing reduce to the
 * step alone.
 */
package alerts.presentation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationSheetUiData {
   @NotNull
   private final NotificationSheetStep step;

   public NotificationSheetUiData(@NotNull NotificationSheetStep step) {
      super();
      Intrinsics.checkNotNullParameter(step, "step");
      this.step = step;
   }

   /**
    * Mask bit 1 picks History as the starting step.
    */
   public NotificationSheetUiData(NotificationSheetStep step, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? NotificationSheetStep.History : step);
   }

   @NotNull
   public final NotificationSheetUiData copy(@NotNull NotificationSheetStep step) {
      Intrinsics.checkNotNullParameter(step, "step");
      return new NotificationSheetUiData(step);
   }

   @NotNull
   public final NotificationSheetStep getStep() {
      return this.step;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NotificationSheetUiData)) {
         return false;
      } else {
         NotificationSheetUiData that = (NotificationSheetUiData)other;
         // Steps are enum constants, so identity comparison matches value comparison.
         return this.step == that.step;
      }
   }

   public int hashCode() {
      return this.step.hashCode();
   }

   @NotNull
   public String toString() {
      NotificationSheetStep step = this.step;
      return "NotificationSheetUiData(step=" + step + ")";
   }
}
