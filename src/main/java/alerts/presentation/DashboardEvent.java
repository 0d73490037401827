/*
 * Defines a small event hierarchy: CancelOrders carries a list of OrderAction items, and
 * OrderAction describes a single order by id, symbol, market, a reduce-only flag and an optional
 * note. The base class has a private no-argument constructor reached through a public one that
 * takes a DefaultConstructorMarker, and both nested subclasses pass null for that marker. None of
 * these classes overrides equals or hashCode, so events compare by identity.
 */
package alerts.presentation;

import app.trading.MarketType;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DashboardEvent {

    private DashboardEvent() {
    }

    /**
     * The marker argument is ignored; it only selects this overload so that subclasses can reach
     * the private constructor.
     */
    public DashboardEvent(DefaultConstructorMarker constructorMarker) {
        this();
    }

    public static final class CancelOrders extends DashboardEvent {
        private final List<OrderAction> orders;

        /**
         * The list is stored as given rather than copied, so the caller's later changes to it
         * remain visible through getOrders.
         */
        public CancelOrders(List<OrderAction> orders) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkNotNullParameter(orders, "orders");
            this.orders = orders;
        }

        public final List<OrderAction> getOrders() {
            return this.orders;
        }
    }

    public static final class OrderAction extends DashboardEvent {
        private final String id;
        private final boolean isReduceOnly;
        private final MarketType market;
        private final String note;
        private final String symbol;

        /**
         * note is the one reference argument that is not null-checked, so getNote may return null.
         */
        public OrderAction(String id, String symbol, MarketType market, boolean isReduceOnly, String note) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(symbol, "symbol");
            Intrinsics.checkNotNullParameter(market, "market");
            this.id = id;
            this.symbol = symbol;
            this.market = market;
            this.isReduceOnly = isReduceOnly;
            this.note = note;
        }

        public final String getNote() {
            return this.note;
        }

        public final String getId() {
            return this.id;
        }

        public final MarketType getMarket() {
            return this.market;
        }

        public final String getSymbol() {
            return this.symbol;
        }

        public final boolean getIsReduceOnly() {
            return this.isReduceOnly;
        }
    }
}
