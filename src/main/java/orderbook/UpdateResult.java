/*
 * Three verdicts classifyUpdate gives a diff event, judged against the last applied update id.
 */
package orderbook;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum UpdateResult {
   STALE,
   APPLY,
   GAP;
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
