/*
 * Defines three alert levels, each paired with the string it is stored under. Companion.fromValue
 * turns a stored string back into a level and falls back to OFF.
 */
package alerts.presentation;

import java.util.Iterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

public enum AlertLevel {
    MAIN("main"),
    INTERMEDIATE("intermediate"),
    OFF("off");

    public static final Companion Companion = new Companion(null);
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * fromValue matches against this string, never against the constant's name.
     */
    private final String storedValue;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Scans the entries in declaration order and returns the first whose storedValue equals
         * level exactly. Matching is case-sensitive, so "main" gives MAIN, while "Main", null or
         * any unknown string gives OFF.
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
                if (Intrinsics.areEqual(((AlertLevel) next).getStoredValue(), level)) {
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

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getStoredValue() {
        return this.storedValue;
    }
}
