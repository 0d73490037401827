package shimmer;

import F8.b_2;

public enum ShimmerDirection {
   /**
    * fromStableId matches these numbers, so changing one changes which direction an existing id
    * resolves to.
    */
   LEFT_TO_RIGHT(0),
   RIGHT_TO_LEFT(1);

   private final int stableId;

   private static final F8.a_2 $ENTRIES = b_2.a(values());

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

      public Finder(N8.h_2 marker) {
         this();
      }

      /**
       * Scans every constant and returns null, not an exception, for an unknown id.
       */
      public final ShimmerDirection fromStableId(int id) {
         for (ShimmerDirection direction : ShimmerDirection.values()) {
            if (ShimmerDirection.getStableId(direction) == id) {
               return direction;
            }
         }

         return null;
      }
   }
}
