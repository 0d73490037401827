package orderbook;

import F8.b_2;

/**
 * Result of classifyUpdate: already covered, contiguous with the last id, or ids skipped.
 */
public enum UpdateResult {
   STALE,
   APPLY,
   GAP;
   private static final F8.a_2 $ENTRIES = b_2.a(values());
}
