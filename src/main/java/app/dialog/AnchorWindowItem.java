/*
 * Immutable description of one popup-menu row: a string resource id, a drawable resource id, a
 * non-null identifier and a flag that selects danger styling. Equality is by value over all four
 * fields.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

public final class AnchorWindowItem {
   private final int title;
   private final int iconResId;
   private final String itemId;
   private final boolean danger;

   public AnchorWindowItem(final int title, final int iconResId, final String id, final boolean isDanger) {
      // Rejecting a null id up front lets hashCode call itemId.hashCode without a guard.
      Intrinsics.checkNotNullParameter(id, "id");
      this.title = title;
      this.iconResId = iconResId;
      this.itemId = id;
      this.danger = isDanger;
   }

   public final int getTitle() {
      return this.title;
   }

   public final int getIconResId() {
      return this.iconResId;
   }

   public final String getItemId() {
      return this.itemId;
   }

   public final boolean isDanger() {
      return this.danger;
   }

   public boolean equals(final Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AnchorWindowItem)) {
         return false;
      } else {
         AnchorWindowItem item = (AnchorWindowItem)other;
         if (this.title != item.title) {
            return false;
         } else if (this.iconResId != item.iconResId) {
            return false;
         } else if (!Intrinsics.areEqual(this.itemId, item.itemId)) {
            return false;
         } else {
            return this.danger == item.danger;
         }
      }
   }

   public int hashCode() {
      // Folds the four fields in declaration order with multiplier 31. These are the same fields
      // equals compares, so equal items hash alike.
      return ((Integer.hashCode(this.title) * 31 + Integer.hashCode(this.iconResId)) * 31 + this.itemId.hashCode()) * 31 + Boolean.hashCode(this.danger);
   }

   public String toString() {
      return "AnchorWindowItem(title=" + this.title + ", iconResId=" + this.iconResId + ", id=" + this.itemId + ", isDanger=" + this.danger + ")";
   }
}
