package alerts.presentation;

import java.util.Iterator;

/**
 * fromValue finds each constant by its storedValue string, so these strings must stay distinct.
 */
public enum AlertLevel {
    MAIN("main"),
    INTERMEDIATE("intermediate"),
    OFF("off");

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
         * Scans the constants in declaration order and returns the first match. Input that matches
         * no stored value yields OFF.
         */
        public final AlertLevel fromValue(String level) {
            Object next;
            Iterator it = getEntries().iterator();
            while (true) {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                if (N8.p_2.b(((AlertLevel) next).getStoredValue(), level)) {
                    break;
                }
            }
            AlertLevel alertLevel = (AlertLevel) next;
            return alertLevel == null ? AlertLevel.OFF : alertLevel;
        }
    }

    AlertLevel(String storedValue) {
        this.storedValue = storedValue;
    }

    public static F8.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getStoredValue() {
        return this.storedValue;
    }
}
