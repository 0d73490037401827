/*
 * Represents a request to close positions as one of two variants: SingleClose with a symbol,
 * price, quantity and an OrderSide close mode, or BulkClose with a list of positions. The private
 * constructor keeps subclasses to those nested here. Neither variant overrides equals, so two
 * events holding the same data are still unequal.
 */
package alerts.presentation;

import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class CloseEvent {
    private CloseEvent() {
    }

    /**
     * Each variant passes null here; the marker only picks this overload so that the private
     * constructor can be reached.
     */
    public /* synthetic */ CloseEvent(DefaultConstructorMarker marker) {
        this();
    }

    public static final class SingleClose extends CloseEvent {
        private final String symbol;
        private final double price;
        private final double quantity;
        /**
         * Unlike symbol, closeMode is not null-checked, so it may hold null.
         */
        private final OrderSide closeMode;

        public SingleClose(String symbol, double price, double quantity, OrderSide closeMode) {
            super(null);
            Intrinsics.checkNotNullParameter(symbol, "symbol");
            this.symbol = symbol;
            this.price = price;
            this.quantity = quantity;
            this.closeMode = closeMode;
        }

        public final double getQuantity() {
            return this.quantity;
        }

        public final OrderSide getCloseMode() {
            return this.closeMode;
        }

        public final double getPrice() {
            return this.price;
        }

        public final String getSymbol() {
            return this.symbol;
        }
    }

    public static final class BulkClose extends CloseEvent {
        private final List positions;

        public BulkClose(List positions) {
            super(null);
            Intrinsics.checkNotNullParameter(positions, "positions");
            this.positions = positions;
        }

        public final List getPositions() {
            return this.positions;
        }
    }
}
