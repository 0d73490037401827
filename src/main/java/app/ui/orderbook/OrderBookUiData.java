/*
 * Immutable value types that describe one state of an order book list: an autoscroll flag, the row
 * items, optional measurement texts, and optional top and bottom lists of outside-order summaries.
 * Each Item carries a numeric price, text fields, its ItemType and PriceLevelType, highlight and
 * max-volume flags, a marker level and a required TradeInfo. That TradeInfo holds a position
 * result, an entry amount and up to four Order entries. Every class compares and hashes all of its
 * fields, so instances built from equal inputs are equal. Shared empty instances of
 * OrderBookUiData and TradeInfo are created once and reached through their Companion getEmpty
 * methods.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.trading.OrderSide;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class OrderBookUiData {
    public static final int $stable = 8;
    private final boolean autoscrollEnabled;
    /**
     * The caller's list reference is stored as is. Equality and hash read its contents at the time
     * of each call, so if that list changes after construction, both results change with it.
     */
    private final List<Item> items;
    private final Measurement measurement;
    private final OutsideOrders outsideOrders;

    public static final Companion Companion = new Companion(null);
    /**
     * Built through the mask constructor with mask 8. Because 8 & 4 is 0, the measurement argument
     * (already null) is kept, and because 8 & 8 is 8, outside orders become null. The result has
     * autoscroll on, no items, no measurement and no outside orders.
     */
    private static final OrderBookUiData EMPTY = new OrderBookUiData(true, CollectionsKt.emptyList(), null, null, 8, null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the single EMPTY instance on every call, through the static accessor further
         * down, so callers can match it by reference as well as by equals.
         */
        public final OrderBookUiData getEmpty() {
            return OrderBookUiData.access$getEMPTY$cp();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Only items is checked, and a null list throws before any field is set. Measurement and
     * outsideOrders may be null.
     */
    public OrderBookUiData(boolean autoscrollEnabled, List<Item> items, Measurement measurement, OutsideOrders outsideOrders) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.autoscrollEnabled = autoscrollEnabled;
        this.items = items;
        this.measurement = measurement;
        this.outsideOrders = outsideOrders;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrderBookUiData)) {
            return false;
        }
        OrderBookUiData other = (OrderBookUiData) obj;
        // Fields are compared in declaration order and the first difference returns false.
        // Intrinsics.areEqual treats two nulls as equal, so two instances that both lack a
        // measurement still match.
        if (this.autoscrollEnabled != other.autoscrollEnabled || !Intrinsics.areEqual(this.items, other.items) || !Intrinsics.areEqual(this.measurement, other.measurement) || !Intrinsics.areEqual(this.outsideOrders, other.outsideOrders)) {
            return false;
        }
        return true;
    }

    public final List<Item> getItems() {
        return this.items;
    }

    public final Measurement getMeasurement() {
        return this.measurement;
    }

    public final OutsideOrders getOutsideOrders() {
        return this.outsideOrders;
    }

    public int hashCode() {
        // Folds the fields with the usual 31 multiplier and counts a null measurement or null
        // outside orders as 0. For EMPTY: Boolean.hashCode(true) is 1231 and an empty list hashes
        // to 1, so (1231*31+1)*31 = 1183022. Multiplying by 31 again with the null measurement
        // gives 36673682, and adding 0 for outside orders leaves 36673682.
        int result = ((Boolean.hashCode(this.autoscrollEnabled) * 31) + this.items.hashCode()) * 31;
        Measurement currentMeasurement = this.measurement;
        int outsideOrdersHash = 0;
        int withMeasurement = (result + (currentMeasurement == null ? 0 : currentMeasurement.hashCode())) * 31;
        OutsideOrders currentOutsideOrders = this.outsideOrders;
        if (currentOutsideOrders != null) {
            outsideOrdersHash = currentOutsideOrders.hashCode();
        }
        return withMeasurement + outsideOrdersHash;
    }

    public String toString() {
        return "OrderBookUiData(autoscrollEnabled=" + this.autoscrollEnabled + ", items=" + this.items + ", measurement=" + this.measurement + ", outsideOrders=" + this.outsideOrders + ')';
    }

    // Bits 4 and 8 of the mask leave measurement and outside orders unset.
    public OrderBookUiData(boolean autoscrollEnabled, List items, Measurement measurement, OutsideOrders outsideOrders, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Other mask bits are ignored. Mask 12 sets both bits and yields null for both optional
        // parts, whatever values were passed.
        this(autoscrollEnabled, items, (mask & 4) != 0 ? null : measurement, (mask & 8) != 0 ? null : outsideOrders);
    }

    /**
     * One row of the book. Nothing here ties priceText or quantity to priceValue, so each value is
     * kept exactly as the caller supplied it.
     */
    public static final class Item {
        private final boolean highlighted;
        private final ItemType itemType;
        private final boolean isMaxVolume;
        private final String priceText;
        private final double priceValue;
        private final PriceLevelType priceLevelType;
        private final String quantity;
        private final float quantityMarkerLevel;
        private final TradeInfo tradeInfo;

        /**
         * priceText, quantity, itemType, priceLevelType and tradeInfo must be non-null and throw
         * otherwise. quantityMarkerLevel is stored without any range check.
         */
        public Item(double priceValue, String priceText, String quantity, ItemType itemType, PriceLevelType priceLevelType, boolean highlighted, float quantityMarkerLevel, boolean isMaxVolume, TradeInfo tradeInfo) {
            Intrinsics.checkNotNullParameter(priceText, "priceText");
            Intrinsics.checkNotNullParameter(quantity, "quantity");
            Intrinsics.checkNotNullParameter(itemType, "itemType");
            Intrinsics.checkNotNullParameter(priceLevelType, "priceLevelType");
            Intrinsics.checkNotNullParameter(tradeInfo, "tradeInfo");
            this.priceValue = priceValue;
            this.priceText = priceText;
            this.quantity = quantity;
            this.itemType = itemType;
            this.priceLevelType = priceLevelType;
            this.highlighted = highlighted;
            this.quantityMarkerLevel = quantityMarkerLevel;
            this.isMaxVolume = isMaxVolume;
            this.tradeInfo = tradeInfo;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Item)) {
                return false;
            }
            Item other = (Item) obj;
            // Double.compare and Float.compare are used instead of ==, so NaN equals NaN and 0.0
            // differs from -0.0. This keeps equals consistent with the Double.hashCode and
            // Float.hashCode calls in hashCode below.
            if (Double.compare(this.priceValue, other.priceValue) != 0 || !Intrinsics.areEqual(this.priceText, other.priceText) || !Intrinsics.areEqual(this.quantity, other.quantity) || this.itemType != other.itemType || this.priceLevelType != other.priceLevelType || this.highlighted != other.highlighted || Float.compare(this.quantityMarkerLevel, other.quantityMarkerLevel) != 0 || this.isMaxVolume != other.isMaxVolume || !Intrinsics.areEqual(this.tradeInfo, other.tradeInfo)) {
                return false;
            }
            return true;
        }

        public final boolean getHighlighted() {
            return this.highlighted;
        }

        public final ItemType getItemType() {
            return this.itemType;
        }

        public final PriceLevelType getPriceLevelType() {
            return this.priceLevelType;
        }

        public final String getPriceText() {
            return this.priceText;
        }

        public final double getPriceValue() {
            return this.priceValue;
        }

        public final String getQuantity() {
            return this.quantity;
        }

        public final float getQuantityMarkerLevel() {
            return this.quantityMarkerLevel;
        }

        public final TradeInfo getTradeInfo() {
            return this.tradeInfo;
        }

        public int hashCode() {
            // Folds all nine fields by 31 in the same order as equals. Every reference field is
            // non-null because of the constructor checks, so no null guards are needed here.
            return (((((((Double.hashCode(this.priceValue) * 31 + this.priceText.hashCode()) * 31 + this.quantity.hashCode()) * 31 + this.itemType.hashCode()) * 31 + this.priceLevelType.hashCode()) * 31 + Boolean.hashCode(this.highlighted)) * 31 + Float.hashCode(this.quantityMarkerLevel)) * 31 + Boolean.hashCode(this.isMaxVolume)) * 31 + this.tradeInfo.hashCode();
        }

        public final boolean isMaxVolume() {
            return this.isMaxVolume;
        }

        public String toString() {
            return "Item(priceValue=" + this.priceValue + ", priceText=" + this.priceText + ", quantity=" + this.quantity + ", itemType=" + this.itemType + ", priceLevelType=" + this.priceLevelType + ", highlighted=" + this.highlighted + ", quantityMarkerLevel=" + this.quantityMarkerLevel + ", isMaxVolume=" + this.isMaxVolume + ", tradeInfo=" + this.tradeInfo + ')';
        }
    }

    /**
     * This EMPTY is an ItemType constant and is unrelated to the shared OrderBookUiData.EMPTY
     * instance.
     */
    public enum ItemType {
        BID,
        ASK,
        EMPTY;

        /**
         * Built once from values() at class load, in declaration order: BID, ASK, EMPTY.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    /**
     * Both texts are optional and unchecked, so either or both may be null. hashCode below counts
     * a null text as 0, so two measurements with both texts null hash to 0 and compare equal.
     */
    public static final class Measurement {
        private final String bottomText;
        private final String topText;

        public Measurement(String topText, String bottomText) {
            this.topText = topText;
            this.bottomText = bottomText;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Measurement)) {
                return false;
            }
            Measurement other = (Measurement) obj;
            if (!Intrinsics.areEqual(this.topText, other.topText) || !Intrinsics.areEqual(this.bottomText, other.bottomText)) {
                return false;
            }
            return true;
        }

        public final String getBottomText() {
            return this.bottomText;
        }

        public final String getTopText() {
            return this.topText;
        }

        public int hashCode() {
            String top = this.topText;
            int bottomHash = 0;
            int topHash = (top == null ? 0 : top.hashCode()) * 31;
            String bottom = this.bottomText;
            if (bottom != null) {
                bottomHash = bottom.hashCode();
            }
            return topHash + bottomHash;
        }

        public String toString() {
            return "Measurement(topText=" + this.topText + ", bottomText=" + this.bottomText + ')';
        }
    }

    /**
     * count is an int with no range check, so zero or negative values are stored as given. side
     * and quantityText must be non-null.
     */
    public static final class OutsideOrderSummary {
        private final OrderSide side;
        private final int count;
        private final String quantityText;

        public OutsideOrderSummary(OrderSide side, int count, String quantityText) {
            Intrinsics.checkNotNullParameter(side, "side");
            Intrinsics.checkNotNullParameter(quantityText, "quantityText");
            this.side = side;
            this.count = count;
            this.quantityText = quantityText;
        }

        public final int getCount() {
            return this.count;
        }

        public final String getQuantityText() {
            return this.quantityText;
        }

        public final OrderSide getSide() {
            return this.side;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof OutsideOrderSummary)) {
                return false;
            }
            OutsideOrderSummary other = (OutsideOrderSummary) obj;
            if (this.side != other.side || this.count != other.count || !Intrinsics.areEqual(this.quantityText, other.quantityText)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return ((this.side.hashCode() * 31) + Integer.hashCode(this.count)) * 31 + this.quantityText.hashCode();
        }

        public String toString() {
            return "OutsideOrderSummary(side=" + this.side + ", count=" + this.count + ", quantityText=" + this.quantityText + ')';
        }
    }

    /**
     * Holds two separate lists, and equals compares top with top and bottom with bottom, so
     * swapping the two lists gives an unequal value. Empty lists are accepted, but null lists
     * throw.
     */
    public static final class OutsideOrders {
        private final List<OutsideOrderSummary> bottom;
        private final List<OutsideOrderSummary> top;

        public OutsideOrders(List<OutsideOrderSummary> top, List<OutsideOrderSummary> bottom) {
            Intrinsics.checkNotNullParameter(top, "top");
            Intrinsics.checkNotNullParameter(bottom, "bottom");
            this.top = top;
            this.bottom = bottom;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof OutsideOrders)) {
                return false;
            }
            OutsideOrders other = (OutsideOrders) obj;
            if (!Intrinsics.areEqual(this.top, other.top) || !Intrinsics.areEqual(this.bottom, other.bottom)) {
                return false;
            }
            return true;
        }

        public final List<OutsideOrderSummary> getBottom() {
            return this.bottom;
        }

        public final List<OutsideOrderSummary> getTop() {
            return this.top;
        }

        public int hashCode() {
            return (this.top.hashCode() * 31) + this.bottom.hashCode();
        }

        public String toString() {
            return "OutsideOrders(top=" + this.top + ", bottom=" + this.bottom + ')';
        }
    }

    /**
     * NONE is the value TradeInfo.EMPTY is built with.
     */
    public enum TradePositionPl {
        NONE,
        PROFIT,
        LOSS;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    public enum PriceLevelType {
        MAIN,
        INTERMEDIATE,
        REGULAR;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    public static final class TradeInfo {
        public static final Companion Companion = new Companion(null);
        /**
         * A shared instance with NONE and every other field null. Since Item requires a non-null
         * TradeInfo, this is the value at hand for a row with no trade data.
         */
        private static final TradeInfo EMPTY = new TradeInfo(TradePositionPl.NONE, null, null, null, null, null);
        private final Order tradeLimitOrder;
        private final String tradePositionEntryAmount;
        private final TradePositionPl tradePositionPL;
        private final Order tradeSLOrder;
        private final Order tradeStopOrder;
        private final Order tradeTPOrder;

        public static final class Companion {
            private Companion() {
            }

            public final TradeInfo getEmpty() {
                return TradeInfo.access$getEMPTY$cp();
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * Only tradePositionPL is checked. The entry amount and all four orders may be null, and
         * hashCode counts each null as 0.
         */
        public TradeInfo(TradePositionPl tradePositionPL, String tradePositionEntryAmount, Order tradeStopOrder, Order tradeSLOrder, Order tradeTPOrder, Order tradeLimitOrder) {
            Intrinsics.checkNotNullParameter(tradePositionPL, "tradePositionPL");
            this.tradePositionPL = tradePositionPL;
            this.tradePositionEntryAmount = tradePositionEntryAmount;
            this.tradeStopOrder = tradeStopOrder;
            this.tradeSLOrder = tradeSLOrder;
            this.tradeTPOrder = tradeTPOrder;
            this.tradeLimitOrder = tradeLimitOrder;
        }

        public static final TradeInfo access$getEMPTY$cp() {
            return EMPTY;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TradeInfo)) {
                return false;
            }
            TradeInfo other = (TradeInfo) obj;
            if (this.tradePositionPL != other.tradePositionPL || !Intrinsics.areEqual(this.tradePositionEntryAmount, other.tradePositionEntryAmount) || !Intrinsics.areEqual(this.tradeStopOrder, other.tradeStopOrder) || !Intrinsics.areEqual(this.tradeSLOrder, other.tradeSLOrder) || !Intrinsics.areEqual(this.tradeTPOrder, other.tradeTPOrder) || !Intrinsics.areEqual(this.tradeLimitOrder, other.tradeLimitOrder)) {
                return false;
            }
            return true;
        }

        public final Order getTradeLimitOrder() {
            return this.tradeLimitOrder;
        }

        public final String getTradePositionEntryAmount() {
            return this.tradePositionEntryAmount;
        }

        public final TradePositionPl getTradePositionPL() {
            return this.tradePositionPL;
        }

        public final Order getTradeSLOrder() {
            return this.tradeSLOrder;
        }

        public final Order getTradeStopOrder() {
            return this.tradeStopOrder;
        }

        public final Order getTradeTPOrder() {
            return this.tradeTPOrder;
        }

        /**
         * For EMPTY every nullable field adds 0, so the result is NONE's hash multiplied by 31^5 =
         * 28629151, wrapping on int overflow. Enum hashes are identity-based, so the value can
         * differ between runs.
         */
        public int hashCode() {
            int plHash = this.tradePositionPL.hashCode() * 31;
            String entryAmount = this.tradePositionEntryAmount;
            int limitOrderHash = 0;
            int withEntryAmount = (plHash + (entryAmount == null ? 0 : entryAmount.hashCode())) * 31;
            Order stopOrder = this.tradeStopOrder;
            int withStopOrder = (withEntryAmount + (stopOrder == null ? 0 : stopOrder.hashCode())) * 31;
            Order slOrder = this.tradeSLOrder;
            int withSlOrder = (withStopOrder + (slOrder == null ? 0 : slOrder.hashCode())) * 31;
            Order tpOrder = this.tradeTPOrder;
            int withTpOrder = (withSlOrder + (tpOrder == null ? 0 : tpOrder.hashCode())) * 31;
            Order limitOrder = this.tradeLimitOrder;
            if (limitOrder != null) {
                limitOrderHash = limitOrder.hashCode();
            }
            return withTpOrder + limitOrderHash;
        }

        public String toString() {
            return "TradeInfo(tradePositionPL=" + this.tradePositionPL + ", tradePositionEntryAmount=" + this.tradePositionEntryAmount + ", tradeStopOrder=" + this.tradeStopOrder + ", tradeSLOrder=" + this.tradeSLOrder + ", tradeTPOrder=" + this.tradeTPOrder + ", tradeLimitOrder=" + this.tradeLimitOrder + ')';
        }
    }

    /**
     * Static accessor read by Companion.getEmpty. It returns the field itself.
     */
    public static final OrderBookUiData access$getEMPTY$cp() {
        return EMPTY;
    }

    /**
     * One order entry: a display value plus a list of id strings. Both are required, and an empty
     * id list is allowed.
     */
    public static final class Order {
        private final List<String> orderIds;
        private final String value;

        public Order(String value, List<String> orderIds) {
            Intrinsics.checkNotNullParameter(value, "value");
            Intrinsics.checkNotNullParameter(orderIds, "orderIds");
            this.value = value;
            this.orderIds = orderIds;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Order)) {
                return false;
            }
            Order other = (Order) obj;
            if (!Intrinsics.areEqual(this.value, other.value) || !Intrinsics.areEqual(this.orderIds, other.orderIds)) {
                return false;
            }
            return true;
        }

        public final List<String> getOrderIds() {
            return this.orderIds;
        }

        public final String getValue() {
            return this.value;
        }

        public int hashCode() {
            return (this.value.hashCode() * 31) + this.orderIds.hashCode();
        }

        public String toString() {
            return "Order(value=" + this.value + ", orderIds=" + this.orderIds + ')';
        }
    }
}
