/*
 * Keeps a local price-level book built from snapshot and incremental messages, and returns the
 * whole book after each accepted message. update resets on a snapshot, refuses updates until a
 * snapshot has succeeded, checks sequence numbers against the seq stored from the previous
 * accepted message, applies bid then ask levels, verifies an optional CRC32 checksum, and only
 * then sets initialized and stores the new seq. A throw after levels are applied leaves the maps
 * changed while initialized and lastSeq keep their old values.
 */
package app.flow.filter;

import kotlin.jvm.internal.Intrinsics;

import app.trading.OrderBook2;

import com.telrevex.model.response.BookResponse;

import kotlin.text.Charsets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.CRC32;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class TelrevexOrderBook {
    /**
     * Bids run highest price first, keyed by BigDecimal price; each value is the level's string
     * list from the message, which the checksum reuses.
     */
    private final TreeMap bids = new TreeMap(ComparisonsKt.reverseOrder());
    /**
     * Asks run lowest price first.
     */
    private final TreeMap asks = new TreeMap();
    private boolean initialized;
    /**
     * Seq of the last accepted message; it is null after reset or when that message had none, and
     * null skips both sequence checks on the next message.
     */
    private Long lastSeq;

    // CRC32 over the top 25 levels, bid and ask interleaved as price:size
    private final int computeChecksum() {
        Collection values = bids.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        List listQ0 = CollectionsKt.take((Iterable) values, 25);
        Collection values2 = asks.values();
        Intrinsics.checkNotNullExpressionValue(values2, "<get-values>(...)");
        List listQ02 = CollectionsKt.take((Iterable) values2, 25);
        ArrayList arrayList = new ArrayList();
        // Interleaves bid i then ask i over at most 25 levels a side, taking each level's first
        // two strings; a side with no level at i is skipped. Example: bids [["100","1"]] and asks
        // [["101","2"],["102","3"]] give 100:1:101:2:102:3.
        int iMax = Math.max(listQ0.size(), listQ02.size());
        for (int i = 0; i < iMax; i++) {
            List list = (List) CollectionsKt.getOrNull(listQ0, i);
            if (list != null) {
                arrayList.addAll(CollectionsKt.take(list, 2));
            }
            List list2 = (List) CollectionsKt.getOrNull(listQ02, i);
            if (list2 != null) {
                arrayList.addAll(CollectionsKt.take(list2, 2));
            }
        }
        CRC32 crc32 = new CRC32();
        // A limit of -1 means no truncation, so the "..." marker never appears.
        String s = CollectionsKt.joinToString(arrayList, ":", "", "", -1, "...", null);
        byte[] bytes = s.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        crc32.update(bytes);
        // The cast keeps the low 32 bits, so a CRC above 2^31-1 becomes negative, the signed form
        // update compares against.
        return (int) crc32.getValue();
    }

    /**
     * TreeMap compares BigDecimal keys with compareTo, so "100" and "100.0" are one level and the
     * later list replaces the stored strings.
     */
    private final void applyLevels(TreeMap treeMap, List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            List list2 = (List) it.next();
            if (list2.size() < 2) {
                throw new IllegalArgumentException("Invalid Telrevex book level");
            }
            BigDecimal bigDecimal = new BigDecimal((String) list2.get(0));
            BigDecimal bigDecimal2 = new BigDecimal((String) list2.get(1));
            // Price must be positive and size non-negative; on a throw, earlier levels from this
            // list stay applied.
            if (bigDecimal.signum() <= 0 || bigDecimal2.signum() < 0) {
                throw new IllegalArgumentException("Invalid Telrevex book level");
            }
            // Size zero deletes the level; deleting an absent price does nothing.
            if (bigDecimal2.signum() == 0) {
                treeMap.remove(bigDecimal);
            } else {
                treeMap.put(bigDecimal, list2);
            }
        }
    }

    public final OrderBook2 update(String action, BookResponse data) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(data, "data");
        // A snapshot always starts from an empty book; any other action, or an update before a
        // successful snapshot, throws.
        if (Intrinsics.areEqual(action, "snapshot")) {
            reset();
        } else if (!Intrinsics.areEqual(action, "update") || !initialized) {
            throw new IllegalStateException("Telrevex book update without snapshot");
        }
        // Pseq must equal the stored seq: with stored 10, pseq 10 passes and pseq 9 throws.
        if (data.getPseq() != null) {
            Long l = lastSeq;
            if (l != null) {
                long jLongValue = data.getPseq().longValue();
                if (l == null || jLongValue != l.longValue()) {
                    throw new IllegalStateException("Telrevex book sequence gap");
                }
            }
        }
        // Seq may equal the stored seq but not go below it.
        if (data.getSeq() != null) {
            Number number = lastSeq;
            if (number != null) {
                long jLongValue2 = data.getSeq().longValue();
                if (number == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                if (jLongValue2 < number.longValue()) {
                    throw new IllegalStateException("Telrevex book sequence reset");
                }
            }
        }
        applyLevels(bids, data.getBids());
        applyLevels(asks, data.getAsks());
        // The checksum covers the book after both sides change.
        Number checksum = data.getChecksum();
        if (checksum != null && computeChecksum() != checksum.intValue()) {
            throw new IllegalStateException("Telrevex book checksum mismatch");
        }
        initialized = true;
        lastSeq = data.getSeq();
        // Parses the stored strings to double, keeping each map's price order.
        Collection collectionValues = bids.values();
        Intrinsics.checkNotNullExpressionValue(collectionValues, "<get-values>(...)");
        Iterable iterable = (Iterable) collectionValues;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            List list = (List) it.next();
            arrayList.add(new OrderBook2.OrderItem(Double.parseDouble((String) list.get(0)), Double.parseDouble((String) list.get(1)), OrderBook2.ItemType.BID));
        }
        Collection collectionValues2 = asks.values();
        Intrinsics.checkNotNullExpressionValue(collectionValues2, "<get-values>(...)");
        Iterable iterable2 = (Iterable) collectionValues2;
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
        Iterator it2 = iterable2.iterator();
        while (it2.hasNext()) {
            List list2 = (List) it2.next();
            arrayList2.add(new OrderBook2.OrderItem(Double.parseDouble((String) list2.get(0)), Double.parseDouble((String) list2.get(1)), OrderBook2.ItemType.ASK));
        }
        return new OrderBook2(arrayList, arrayList2);
    }

    /**
     * After this, the next message must be a snapshot, and its sequence checks are skipped.
     */
    public final void reset() {
        bids.clear();
        asks.clear();
        initialized = false;
        lastSeq = null;
    }
}
