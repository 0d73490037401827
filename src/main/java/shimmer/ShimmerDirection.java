/*
 * Two shimmer directions, each carrying a fixed stableId that Finder.fromStableId maps back to its
 * constant, for example 1 to RIGHT_TO_LEFT, with null for an id that matches none. ShimmerDrawable
 * reads the direction to decide whether progress runs forward or reversed.
 */
package shimmer;

import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.enums.EnumEntries;

public enum ShimmerDirection {
   LEFT_TO_RIGHT(0),
   RIGHT_TO_LEFT(1);

   /**
    * Lookups match on stableId rather than ordinal, so reordering the constants leaves each stored
    * id pointing at the same direction.
    */
   private final int stableId;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static final ShimmerDirection.Finder Companion = new ShimmerDirection.Finder(null);

   private ShimmerDirection(int stableId) {
      this.stableId = stableId;
   }

   public static final int getStableId(ShimmerDirection direction) {
      return direction.stableId;
   }

   public static final class Finder {
      private Finder() {
      }

      public Finder(DefaultConstructorMarker marker) {
         this();
      }

      public final ShimmerDirection fromStableId(int id) {
         for (ShimmerDirection direction : ShimmerDirection.values()) {
            if (ShimmerDirection.getStableId(direction) == id) {
               return direction;
            }
         }

         // Any id other than 0 or 1 ends here, so callers get null rather than an exception.
         return null;
      }
   }
}
