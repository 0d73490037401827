/*
 * Represents one order row: quantity, price and date as text, a styled symbol, side, kind, market,
 * a dollar sum and several flags. It is one of the Typed rows AccountOrderUi holds, and it reports
 * type 1. All fields but isExpanded and isLoading are final, and setExpanded can change isExpanded
 * after construction. Because equals and hashCode include isExpanded, that change also alters
 * equality and hash.
 */
package alerts.presentation;

import android.text.SpannableString;
import app.trading.MarketType;
import kotlin.jvm.internal.Intrinsics;

public final class OrderItemUiData implements Typed {
    private final String conditionalOrderType;
    private final String date;
    private final String id;
    private final boolean isConditional;
    /**
     * The only field with a setter; changing it changes the results of equals and hashCode.
     */
    private boolean isExpanded;
    private boolean isLoading;
    private final boolean isTradingAvailable;
    private final MarketType market;
    /**
     * Set from the constructor's type parameter and exposed as getOrderType. It is separate from
     * getType, which returns the Typed row kind.
     */
    private final OrderKind orderType;
    private final String price;
    private final String quantity;
    private final SpannableString symbol;
    private final OrderSide sideUi;
    private final double sumInDollar;

    /**
     * conditionalOrderType is the only reference argument not passed to Intrinsics.checkNotNullParameter. hashCode maps a
     * null value to 0.
     */
    public OrderItemUiData(String id, SpannableString symbol, OrderSide sideUi, String quantity, double sumInDollar, String price, String date, OrderKind type, MarketType market, boolean isExpanded, boolean isLoading, boolean isTradingAvailable, boolean isConditional, String conditionalOrderType) {
        // isConditional and conditionalOrderType are independent arguments; nothing here requires
        // a type when isConditional is true, or forbids one when it is false.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(sideUi, "sideUi");
        Intrinsics.checkNotNullParameter(quantity, "quantity");
        Intrinsics.checkNotNullParameter(price, "price");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(market, "market");
        this.id = id;
        this.symbol = symbol;
        this.sideUi = sideUi;
        this.quantity = quantity;
        this.sumInDollar = sumInDollar;
        this.price = price;
        this.date = date;
        this.orderType = type;
        this.market = market;
        this.isExpanded = isExpanded;
        this.isLoading = isLoading;
        this.isTradingAvailable = isTradingAvailable;
        this.isConditional = isConditional;
        this.conditionalOrderType = conditionalOrderType;
    }

    public final String getConditionalOrderType() {
        return this.conditionalOrderType;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getId() {
        return this.id;
    }

    public final MarketType getMarket() {
        return this.market;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getQuantity() {
        return this.quantity;
    }

    public final OrderSide getSideUi() {
        return this.sideUi;
    }

    public final double getSumInDollar() {
        return this.sumInDollar;
    }

    public final SpannableString getSymbol() {
        return this.symbol;
    }

    /**
     * Always 1, where OrderSeparator returns 2, so code walking a mixed List<Typed> can tell the
     * two classes apart by this value.
     */
    @Override // alerts.presentation.Typed
    public int getType() {
        return 1;
    }

    public final OrderKind getOrderType() {
        return this.orderType;
    }

    public final boolean isConditional() {
        return this.isConditional;
    }

    public final boolean isExpanded() {
        return this.isExpanded;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    public final boolean isTradingAvailable() {
        return this.isTradingAvailable;
    }

    /**
     * Changes hashCode, so flipping it while the instance is a key in a hash-based set or map
     * makes later lookups miss it.
     */
    public final void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OrderItemUiData)) {
            return false;
        }
        OrderItemUiData orderItemUiData = (OrderItemUiData) other;
        if (!Intrinsics.areEqual(this.id, orderItemUiData.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.symbol, orderItemUiData.symbol)) {
            return false;
        }
        // sideUi, orderType and market are compared by identity.
        if (this.sideUi != orderItemUiData.sideUi) {
            return false;
        }
        if (!Intrinsics.areEqual(this.quantity, orderItemUiData.quantity)) {
            return false;
        }
        // Uses Double.compare instead of ==, so two NaN sums count as equal and 0.0 and -0.0 count
        // as different, which keeps equals in line with Double.hashCode.
        if (Double.compare(this.sumInDollar, orderItemUiData.sumInDollar) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.price, orderItemUiData.price)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, orderItemUiData.date)) {
            return false;
        }
        if (this.orderType != orderItemUiData.orderType) {
            return false;
        }
        if (this.market != orderItemUiData.market) {
            return false;
        }
        if (this.isExpanded != orderItemUiData.isExpanded) {
            return false;
        }
        if (this.isLoading != orderItemUiData.isLoading) {
            return false;
        }
        if (this.isTradingAvailable != orderItemUiData.isTradingAvailable) {
            return false;
        }
        if (this.isConditional != orderItemUiData.isConditional) {
            return false;
        }
        if (!Intrinsics.areEqual(this.conditionalOrderType, orderItemUiData.conditionalOrderType)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the nine non-flag fields with multiplier 31, in equals order, before the four flag
        // terms.
        int result = ((((((((((((((((this.id.hashCode() * 31) + this.symbol.hashCode()) * 31) + this.sideUi.hashCode()) * 31) + this.quantity.hashCode()) * 31) + Double.hashCode(this.sumInDollar)) * 31) + this.price.hashCode()) * 31) + this.date.hashCode()) * 31) + this.orderType.hashCode()) * 31) + this.market.hashCode()) * 31;
        // Each flag adds Boolean.hashCode (1231 for true, 1237 for false) and is then multiplied
        // by 31. Two rows differing only in isExpanded therefore differ in hash by (1231 − 1237) ×
        // 31^4 = −5541126.
        result = (result + Boolean.hashCode(this.isExpanded)) * 31;
        result = (result + Boolean.hashCode(this.isLoading)) * 31;
        result = (result + Boolean.hashCode(this.isTradingAvailable)) * 31;
        result = (result + Boolean.hashCode(this.isConditional)) * 31;
        String conditionalType = this.conditionalOrderType;
        return result + (conditionalType == null ? 0 : conditionalType.hashCode());
    }

    public String toString() {
        return "OrdersUiData(id=" + this.id + ", symbol=" + ((Object) this.symbol) + ", sideUi=" + this.sideUi + ", quantity=" + this.quantity + ", sumInDollar=" + this.sumInDollar + ", price=" + this.price + ", date=" + this.date + ", type=" + this.orderType + ", market=" + this.market + ", isExpanded=" + this.isExpanded + ", isLoading=" + this.isLoading + ", isTradingAvailable=" + this.isTradingAvailable + ", isConditional=" + this.isConditional + ", conditionalOrderType=" + this.conditionalOrderType + ")";
    }
}
