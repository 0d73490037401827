/*
 * Exchange-neutral description of one order to place. Three immutable value classes implement it
 * here, for market, limit and stop orders; each holds symbol, side and quantity plus its own
 * pricing fields. equals and hashCode cover every field, so two intents built from the same values
 * are interchangeable as map keys or set members.
 */
package app.bybit.trading;

import kotlin.jvm.internal.Intrinsics;

import app.trading.OrderSide;

public interface OrderIntent {


    /**
     * Shared by all three kinds, so callers can read side, quantity and symbol without checking
     * the concrete class.
     */
    OrderSide getSide();


    double getQuantity();


    String getSymbol();


    /**
     * Limit order at a fixed price. Only symbol and side are null-checked, so a zero, negative or
     * NaN quantity or price is accepted as given.
     */
    public static final class LimitIntent implements OrderIntent {


        private final String symbol;


        private final OrderSide side;


        private final double quantity;


        private final double price;

        public LimitIntent(String symbol, OrderSide side, double quantity, double price) {
            Intrinsics.checkNotNullParameter(symbol, "symbol");
            Intrinsics.checkNotNullParameter(side, "side");
            this.symbol = symbol;
            this.side = side;
            this.quantity = quantity;
            this.price = price;
        }


        @Override
        public OrderSide getSide() {
            return this.side;
        }


        @Override
        public double getQuantity() {
            return this.quantity;
        }


        public final double getPrice() {
            return this.price;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof LimitIntent)) {
                return false;
            }
            LimitIntent limitIntent = (LimitIntent) obj;
            if (!Intrinsics.areEqual(this.symbol, limitIntent.symbol)) {
                return false;
            }
            if (this.side != limitIntent.side) {
                return false;
            }
            // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from
            // -0.0. This matches Double.hashCode, which keeps equals consistent with hashCode.
            return Double.compare(this.quantity, limitIntent.quantity) == 0 && Double.compare(this.price, limitIntent.price) == 0;
        }


        @Override
        public String getSymbol() {
            return this.symbol;
        }

        public int hashCode() {
            // Standard 31-multiplier combination over symbol, side, quantity and price, the same
            // fields equals checks.
            return (((((this.symbol.hashCode() * 31) + this.side.hashCode()) * 31) + Double.hashCode(this.quantity)) * 31) + Double.hashCode(this.price);
        }

        /**
         * The label is "Limit", not the class name, so log output reads Limit(symbol=...,
         * price=...).
         */
        public String toString() {
            return "Limit(symbol=" + this.symbol + ", side=" + this.side + ", quantity=" + this.quantity + ", price=" + this.price + ")";
        }
    }

    /**
     * Market order with no price. It is equal only to another MarketIntent and never to a
     * LimitIntent with the same symbol, side and quantity, because equals checks the class first.
     */
    public static final class MarketIntent implements OrderIntent {


        private final String symbol;


        private final OrderSide side;


        private final double quantity;

        public MarketIntent(String symbol, OrderSide side, double quantity) {
            Intrinsics.checkNotNullParameter(symbol, "symbol");
            Intrinsics.checkNotNullParameter(side, "side");
            this.symbol = symbol;
            this.side = side;
            this.quantity = quantity;
        }


        @Override
        public OrderSide getSide() {
            return this.side;
        }


        @Override
        public double getQuantity() {
            return this.quantity;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MarketIntent)) {
                return false;
            }
            MarketIntent marketIntent = (MarketIntent) obj;
            if (!Intrinsics.areEqual(this.symbol, marketIntent.symbol)) {
                return false;
            }
            if (this.side != marketIntent.side) {
                return false;
            }
            // Quantity uses Double.compare for the same NaN and signed-zero rules as the other
            // intents.
            return Double.compare(this.quantity, marketIntent.quantity) == 0;
        }


        @Override
        public String getSymbol() {
            return this.symbol;
        }

        public int hashCode() {
            // Combines symbol, side and quantity with the 31 multiplier, the same fields equals
            // compares.
            return (((this.symbol.hashCode() * 31) + this.side.hashCode()) * 31) + Double.hashCode(this.quantity);
        }

        public String toString() {
            return "Market(symbol=" + this.symbol + ", side=" + this.side + ", quantity=" + this.quantity + ")";
        }
    }

    /**
     * Stop order that fires at triggerPrice. OrderIntentMapper fills triggerDirection with 1 for
     * BUY and 2 for SELL, but the constructor accepts any int.
     */
    public static final class StopIntent implements OrderIntent {


        private final String symbol;


        private final OrderSide side;


        private final double quantity;


        private final double triggerPrice;


        private final int triggerDirection;


        public StopIntent(String symbol, OrderSide side, double quantity, double triggerPrice, int triggerDirection) {
            Intrinsics.checkNotNullParameter(symbol, "symbol");
            Intrinsics.checkNotNullParameter(side, "side");
            this.symbol = symbol;
            this.side = side;
            this.quantity = quantity;
            this.triggerPrice = triggerPrice;
            this.triggerDirection = triggerDirection;
        }


        @Override
        public OrderSide getSide() {
            return this.side;
        }


        @Override
        public double getQuantity() {
            return this.quantity;
        }


        public final int getTriggerDirection() {
            return this.triggerDirection;
        }


        public final double getTriggerPrice() {
            return this.triggerPrice;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof StopIntent)) {
                return false;
            }
            StopIntent stopIntent = (StopIntent) obj;
            if (!Intrinsics.areEqual(this.symbol, stopIntent.symbol)) {
                return false;
            }
            if (this.side != stopIntent.side) {
                return false;
            }
            if (Double.compare(this.quantity, stopIntent.quantity) != 0) {
                return false;
            }
            // triggerDirection takes part in equality, so two stops differing only in direction
            // code are different intents.
            return Double.compare(this.triggerPrice, stopIntent.triggerPrice) == 0 && this.triggerDirection == stopIntent.triggerDirection;
        }


        @Override
        public String getSymbol() {
            return this.symbol;
        }

        public int hashCode() {
            // All five fields feed the hash in declaration order, matching equals.
            return (((((((this.symbol.hashCode() * 31) + this.side.hashCode()) * 31) + Double.hashCode(this.quantity)) * 31) + Double.hashCode(this.triggerPrice)) * 31) + Integer.hashCode(this.triggerDirection);
        }

        public String toString() {
            // The label is "Stop", so output reads Stop(..., triggerPrice=...,
            // triggerDirection=...).
            return "Stop(symbol=" + this.symbol + ", side=" + this.side + ", quantity=" + this.quantity + ", triggerPrice=" + this.triggerPrice + ", triggerDirection=" + this.triggerDirection + ")";
        }
    }
}
