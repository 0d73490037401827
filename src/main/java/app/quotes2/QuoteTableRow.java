/*
 * Holds one table row as an immutable value: a quote item, an optional group key, and three flags
 * marking whether the row has children, is expanded or is itself a child. rowKey turns these into
 * a key for the row, and equals, hashCode and toString cover all five fields.
 */
package app.quotes2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QuoteTableRow {
    private final QuoteRowModel item;
    private final String groupKey;
    private final boolean hasChildren;
    private final boolean isExpanded;
    private final boolean isChild;

    public QuoteTableRow(QuoteRowModel item, String groupKey, boolean hasChildren, boolean isExpanded, boolean isChild) {
        // A null item throws here, before any field is assigned; groupKey is the only field
        // allowed to be null.
        Intrinsics.checkNotNullParameter(item, "item");
        this.item = item;
        this.groupKey = groupKey;
        this.hasChildren = hasChildren;
        this.isExpanded = isExpanded;
        this.isChild = isChild;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default.
    public /* synthetic */ QuoteTableRow(QuoteRowModel quoteRowModel, String groupKey, boolean hasChildren, boolean isExpanded, boolean isChild, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 2 makes groupKey null, and bits 4, 8 and 16 make hasChildren, isExpanded and
        // isChild false; the item has no default and is always passed through.
        this(quoteRowModel, (mask & 2) != 0 ? null : groupKey, (mask & 4) != 0 ? false : hasChildren, (mask & 8) != 0 ? false : isExpanded, (mask & 16) != 0 ? false : isChild);
    }

    public final QuoteRowModel getItem() {
        return this.item;
    }

    public final String getGroupKey() {
        return this.groupKey;
    }

    public final boolean getHasChildren() {
        return this.hasChildren;
    }

    public final boolean isExpanded() {
        return this.isExpanded;
    }

    public final boolean isChild() {
        return this.isChild;
    }

    public final String rowKey() {
        String str = this.groupKey;
        // A row with a group key that is not a child gets a group key, so groupKey "EUR" gives
        // "group:EUR"; child rows and rows without a group key use the item's pair key instead.
        return (str == null || this.isChild) ? this.item.getPairKey() : "group:" + str;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QuoteTableRow)) {
            return false;
        }
        QuoteTableRow row = (QuoteTableRow) other;
        // Items are compared with a null-safe equals, so two rows match only if their items are
        // equal by value.
        if (!Intrinsics.areEqual(this.item, row.item)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.groupKey, row.groupKey)) {
            return false;
        }
        if (this.hasChildren != row.hasChildren) {
            return false;
        }
        if (this.isExpanded != row.isExpanded) {
            return false;
        }
        return this.isChild == row.isChild;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with a multiplier of 31, and a null groupKey adds 0, keeping the
        // hash consistent with equals.
        int result = this.item.hashCode() * 31;
        String str = this.groupKey;
        return (((result + (str == null ? 0 : str.hashCode())) * 31 + Boolean.hashCode(this.hasChildren)) * 31 + Boolean.hashCode(this.isExpanded)) * 31
                + Boolean.hashCode(this.isChild);
    }

    @Override
    public String toString() {
        return "QuoteTableRow(item=" + this.item + ", groupKey=" + this.groupKey + ", hasChildren=" + this.hasChildren + ", isExpanded=" + this.isExpanded + ", isChild="
                + this.isChild + ")";
    }
}
