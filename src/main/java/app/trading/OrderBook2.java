/*
 * Holds a two-sided order book as untyped lists of bids and asks, with one shared empty instance
 * reachable through Companion.getEmpty(). The nested OrderItem records a price, a quantity and an
 * ItemType that marks the entry as a bid, an ask or an empty slot. The lists are stored as passed,
 * without copying here. Equality and hashing defer to the lists' own equals and hashCode.
 */
package app.trading;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OrderBook2 {
    private final List asks;
    private final List bids;
    public static final Companion Companion = new Companion(null);
    /**
     * One shared instance built from two empty lists; it is equal to any other book whose bid and
     * ask lists are both empty.
     */
    public static final OrderBook2 empty = new OrderBook2(CollectionsKt.emptyList(), CollectionsKt.emptyList());

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final OrderBook2 getEmpty() {
            return OrderBook2.empty;
        }
    }

    public enum ItemType {
        BID,
        ASK,
        EMPTY;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    /**
     * Both lists must be non-null; an empty list on either side is allowed, as the empty instance
     * shows.
     */
    public OrderBook2(List bids, List asks) {
        Intrinsics.checkNotNullParameter(bids, "bids");
        Intrinsics.checkNotNullParameter(asks, "asks");
        this.bids = bids;
        this.asks = asks;
    }

    public final List getAsks() {
        return this.asks;
    }

    public final List getBids() {
        return this.bids;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrderBook2)) {
            return false;
        }
        OrderBook2 orderBook2 = (OrderBook2) obj;
        if (!Intrinsics.areEqual(this.bids, orderBook2.bids) || !Intrinsics.areEqual(this.asks, orderBook2.asks)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Hashes bids first, then asks, so swapping the two lists changes the hash as well as
        // equality.
        return (this.bids.hashCode() * 31) + this.asks.hashCode();
    }

    public String toString() {
        return "OrderBook(bids=" + this.bids + ", asks=" + this.asks + ")";
    }

    /**
     * One entry of the book; price and quantity are stored unchecked, and itemType is set
     * independently of which list holds the item.
     */
    public static final class OrderItem {
        private final ItemType itemType;
        private final double price;
        private final double quantity;

        public OrderItem(double d, double d2, ItemType itemType) {
            Intrinsics.checkNotNullParameter(itemType, "itemType");
            this.price = d;
            this.quantity = d2;
            this.itemType = itemType;
        }

        public final ItemType getItemType() {
            return this.itemType;
        }

        public final double getPrice() {
            return this.price;
        }

        public final double getQuantity() {
            return this.quantity;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof OrderItem)) {
                return false;
            }
            OrderItem orderItem = (OrderItem) obj;
            // Double.compare makes NaN prices equal to each other and separates 0.0 from -0.0,
            // which stays consistent with Double.hashCode below.
            if (Double.compare(this.price, orderItem.price) != 0 || Double.compare(this.quantity, orderItem.quantity) != 0 || this.itemType != orderItem.itemType) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return (((Double.hashCode(this.price) * 31) + Double.hashCode(this.quantity)) * 31) + this.itemType.hashCode();
        }

        public String toString() {
            return "Item(price=" + this.price + ", quantity=" + this.quantity + ", itemType=" + this.itemType + ")";
        }
    }
}
