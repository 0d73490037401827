/*
 * Holds a separator entry among Typed rows, pairing an int name with a total string; it reports
 * type 2.
 */
package alerts.presentation;

import kotlin.jvm.internal.Intrinsics;
public final class OrderSeparator implements Typed {
    private final int name;
    private final String total;

    public OrderSeparator(int name, String total) {
        Intrinsics.checkNotNullParameter(total, "total");
        this.name = name;
        this.total = total;
    }

    public final int getName() {
        return this.name;
    }

    public final String getTotal() {
        return this.total;
    }

    /**
     * Returns 2 where OrderItemUiData returns 1, keeping the two row kinds apart in a List<Typed>.
     */
    @Override // alerts.presentation.Typed
    public int getType() {
        return 2;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OrderSeparator)) {
            return false;
        }
        OrderSeparator orderSeparator = (OrderSeparator) other;
        if (this.name != orderSeparator.name) {
            return false;
        }
        if (!Intrinsics.areEqual(this.total, orderSeparator.total)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Example: name 2 and total "A" give 2 × 31 + 65 = 127, since Integer.hashCode is the
        // value itself and "A".hashCode() is 65.
        return (Integer.hashCode(this.name) * 31) + this.total.hashCode();
    }

    public String toString() {
        return "OrderSeparator(name=" + this.name + ", total=" + this.total + ")";
    }
}
