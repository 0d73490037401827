package alerts.presentation;

import java.util.Iterator;

/**
 * storedValue is the string fromValue matches against. Renaming it changes which inputs resolve to
 * each constant.
 */
public enum OrderVisibilityFilter {
    ALL_ORDERS("all_orders"),
    INVISIBLE_ONLY("invisible_only");

    public static final Companion Companion = new Companion(null);
    private static final F8.a_2 $ENTRIES = F8.b_2.a(values());
    private final String storedValue;

    public static final class Companion {
        private Companion() {
        }

        public Companion(N8.h_2 marker) {
            this();
        }

        /**
         * Scans the constants in declaration order and returns the first whose storedValue
         * matches. Input that matches none of them falls back to INVISIBLE_ONLY, not ALL_ORDERS.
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
                if (N8.p_2.b(((OrderVisibilityFilter) next).getStoredValue(), type)) {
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

    public static F8.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getStoredValue() {
        return this.storedValue;
    }
}
