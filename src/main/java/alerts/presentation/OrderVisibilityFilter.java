/*
 * Defines two order visibility filters, each mapped to the string it is stored under;
 * Companion.fromValue reverses that mapping.
 */
package alerts.presentation;

import java.util.Iterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

public enum OrderVisibilityFilter {
    ALL_ORDERS("all_orders"),
    INVISIBLE_ONLY("invisible_only");

    public static final Companion Companion = new Companion(null);
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * fromValue matches this string, not the constant name, so renaming a constant does not change
     * which input selects it.
     */
    private final String storedValue;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Scans both entries and compares storedValue with type exactly and case-sensitively.
         * "all_orders" yields ALL_ORDERS, while null, "ALL_ORDERS" or any unknown string yields
         * INVISIBLE_ONLY, a different fallback from AlertLevel's OFF.
         */
        public final OrderVisibilityFilter fromValue(String type) {
            Object next;
            Iterator it = getEntries().iterator();
            while (true) {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                if (Intrinsics.areEqual(((OrderVisibilityFilter) next).getStoredValue(), type)) {
                    break;
                }
            }
            OrderVisibilityFilter orderVisibilityFilter = (OrderVisibilityFilter) next;
            return orderVisibilityFilter == null ? OrderVisibilityFilter.INVISIBLE_ONLY : orderVisibilityFilter;
        }
    }

    OrderVisibilityFilter(String storedValue) {
        this.storedValue = storedValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getStoredValue() {
        return this.storedValue;
    }
}
