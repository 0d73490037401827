/*
 * Describes one trading order: id, symbol, side, quantity, type, price, stop price, a timestamp,
 * flags for close-position and conditional orders, and an optional conditional type. Side,
 * quantity, price and stop price can be changed in place through setters, and the other fields
 * stay fixed; copy and copy$default build new instances instead. getEffectivePrice and
 * hasStopPrice branch on the OrderType singletons to decide which price applies. Because equals
 * and hashCode include the mutable fields, changing an order held in a hash-based collection
 * changes its hash.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Order {
    /**
     * Read through isClosePosition(); it has no setter and is fixed at construction.
     */
    private final boolean closePosition;
    /**
     * Nullable; the masked constructor sets it to null when bit 1024 is set.
     */
    private final String conditionalOrderType;
    private final boolean isConditional;
    private final String orderId;
    /**
     * Mutable; getEffectivePrice returns it for every order type other than Stop, StopLimit and
     * TakeProfit.
     */
    private double price;
    private double quantity;
    private OrderSide side;
    private final String symbol;
    /**
     * Mutable; getEffectivePrice returns it for Stop, StopLimit and TakeProfit orders.
     */
    private double stopPrice;
    private final long time;
    private final OrderType type;

    /**
     * Quantity d, price d2 and stop price d3 are stored without checks, so zero, negative or NaN
     * values are accepted; only the four reference arguments are null-checked.
     */
    public Order(String orderId, String symbol, OrderSide side, double d, OrderType type, double d2, double d3, long j, boolean z, boolean z2, String str) {
        Intrinsics.checkNotNullParameter(orderId, "orderId");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(side, "side");
        Intrinsics.checkNotNullParameter(type, "type");
        this.orderId = orderId;
        this.symbol = symbol;
        this.side = side;
        this.quantity = d;
        this.type = type;
        this.price = d2;
        this.stopPrice = d3;
        this.time = j;
        this.closePosition = z;
        this.isConditional = z2;
        this.conditionalOrderType = str;
    }

    // Bits of the mask select which trailing arguments fall back to their defaults.
    public Order(String str, String str2, OrderSide orderSide, double d, OrderType orderType, double d2, double d3, long j, boolean z, boolean z2, String str3, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bits 512 and 1024 are read: isConditional becomes false and conditionalOrderType
        // becomes null; every other argument is used as passed.
        this(str, str2, orderSide, d, orderType, d2, d3, j, z, (i & 512) != 0 ? false : z2, (i & 1024) != 0 ? null : str3);
    }

    // Bits of the mask select which arguments keep the current values.
    public static Order copy$default(Order order, String str, String str2, OrderSide orderSide, double d, OrderType orderType, double d2, double d3, long j, boolean z, boolean z2, String str3, int i, Object obj) {
        // Bits 1 through 1024 map one-to-one onto the fields in constructor order, and a set bit
        // keeps this order's value. For example, mask 8 | 32 = 40 keeps quantity and price and
        // takes the rest from the arguments.
        String str4 = (i & 1) != 0 ? order.orderId : str;
        String str5 = (i & 2) != 0 ? order.symbol : str2;
        OrderSide orderSide2 = (i & 4) != 0 ? order.side : orderSide;
        double d4 = (i & 8) != 0 ? order.quantity : d;
        OrderType orderType2 = (i & 16) != 0 ? order.type : orderType;
        double d5 = (i & 32) != 0 ? order.price : d2;
        double d6 = (i & 64) != 0 ? order.stopPrice : d3;
        long j2 = (i & 128) != 0 ? order.time : j;
        // Goes through copy, so the non-null checks on id, symbol, side and type also apply to
        // values taken from the arguments.
        return order.copy(str4, str5, orderSide2, d4, orderType2, d5, d6, j2, (i & 256) != 0 ? order.closePosition : z, (i & 512) != 0 ? order.isConditional : z2, (i & 1024) != 0 ? order.conditionalOrderType : str3);
    }

    public final Order copy(String orderId, String symbol, OrderSide side, double d, OrderType type, double d2, double d3, long j, boolean z, boolean z2, String str) {
        Intrinsics.checkNotNullParameter(orderId, "orderId");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(side, "side");
        Intrinsics.checkNotNullParameter(type, "type");
        return new Order(orderId, symbol, side, d, type, d2, d3, j, z, z2, str);
    }

    public final boolean isClosePosition() {
        return this.closePosition;
    }

    public final String getConditionalOrderType() {
        return this.conditionalOrderType;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final double getQuantity() {
        return this.quantity;
    }

    public final OrderSide getSide() {
        return this.side;
    }

    public final double getStopPrice() {
        return this.stopPrice;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    public final long getTime() {
        return this.time;
    }

    public final OrderType getType() {
        return this.type;
    }

    public final boolean isConditional() {
        return this.isConditional;
    }

    public final boolean hasStopPrice() {
        // True only for the StopLimit and TakeProfit singletons; Limit, Stop and Unsupported types
        // give false.
        return Intrinsics.areEqual(this.type, OrderType.StopLimit.instance) || Intrinsics.areEqual(this.type, OrderType.TakeProfit.instance);
    }

    public final void setPrice(double d) {
        this.price = d;
    }

    public final void setQuantity(double d) {
        this.quantity = d;
    }

    public final void setSide(OrderSide orderSide) {
        // Rejects a null side with the same Intrinsics check the constructor uses.
        Intrinsics.checkNotNullParameter(orderSide, "<set-?>");
        this.side = orderSide;
    }

    public final void setStopPrice(double d) {
        this.stopPrice = d;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Order)) {
            return false;
        }
        Order order = (Order) obj;
        // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches Double.hashCode in hashCode. Side is compared by reference, which is
        // enough for an enum.
        if (!Intrinsics.areEqual(this.orderId, order.orderId) || !Intrinsics.areEqual(this.symbol, order.symbol) || this.side != order.side || Double.compare(this.quantity, order.quantity) != 0 || !Intrinsics.areEqual(this.type, order.type) || Double.compare(this.price, order.price) != 0 || Double.compare(this.stopPrice, order.stopPrice) != 0 || this.time != order.time || this.closePosition != order.closePosition || this.isConditional != order.isConditional || !Intrinsics.areEqual(this.conditionalOrderType, order.conditionalOrderType)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int iHashCode = ((((((((((((((((((this.orderId.hashCode() * 31) + this.symbol.hashCode()) * 31) + this.side.hashCode()) * 31) + Double.hashCode(this.quantity)) * 31) + this.type.hashCode()) * 31) + Double.hashCode(this.price)) * 31) + Double.hashCode(this.stopPrice)) * 31) + Long.hashCode(this.time)) * 31) + Boolean.hashCode(this.closePosition)) * 31) + Boolean.hashCode(this.isConditional)) * 31;
        String str = this.conditionalOrderType;
        return iHashCode + (str == null ? 0 : str.hashCode());
    }

    public String toString() {
        return "Orders(orderId=" + this.orderId + ", symbol=" + this.symbol + ", side=" + this.side + ", quantity=" + this.quantity + ", type=" + this.type + ", price=" + this.price + ", stopPrice=" + this.stopPrice + ", time=" + this.time + ", closePosition=" + this.closePosition + ", isConditional=" + this.isConditional + ", conditionalOrderType=" + this.conditionalOrderType + ")";
    }

    // Stop-based orders trigger at the stop price, all others at the price.
    public final double getEffectivePrice() {
        // Example: a StopLimit order with price 100.0 and stopPrice 95.0 gives 95.0, while the
        // same values on a Limit order give 100.0. An Unsupported type falls through to price.
        if (Intrinsics.areEqual(this.type, OrderType.Stop.instance) || Intrinsics.areEqual(this.type, OrderType.StopLimit.instance) || Intrinsics.areEqual(this.type, OrderType.TakeProfit.instance)) {
            return this.stopPrice;
        }
        return this.price;
    }
}
