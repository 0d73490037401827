/*
 * Pairs an OrderStatus with the id of the order it refers to, as an immutable value compared by
 * both fields. The masked constructor lets callers omit the id, which then becomes an empty string
 * rather than null, so getOrderId never returns null.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OrderResult2 {
    private final String orderId;
    private final OrderStatus status;

    /**
     * Both arguments are null-checked; an empty id is accepted.
     */
    public OrderResult2(OrderStatus status, String orderId) {
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(orderId, "orderId");
        this.status = status;
        this.orderId = orderId;
    }

    // Bit 2 of the mask defaults the order id to an empty string.
    public OrderResult2(OrderStatus orderStatus, String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(orderStatus, (i & 2) != 0 ? "" : str);
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final OrderStatus getStatus() {
        return this.status;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrderResult2)) {
            return false;
        }
        OrderResult2 orderResult2 = (OrderResult2) obj;
        // Status comparison uses the status object's own equals, so two Success results match
        // through the singleton, and Error results match by message and raw message.
        if (!Intrinsics.areEqual(this.status, orderResult2.status) || !Intrinsics.areEqual(this.orderId, orderResult2.orderId)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return (this.status.hashCode() * 31) + this.orderId.hashCode();
    }

    public String toString() {
        return "OrderResult(status=" + this.status + ", orderId=" + this.orderId + ")";
    }
}
