/*
 * Keeps a map in a volatile field, initially empty, and answers each key lookup from whichever map
 * the field refers to at call time.
 */
package app.state;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.collections.MapsKt;

public final class StateHolder {
    private static final AtomicReferenceFieldUpdater currentUpdater = AtomicReferenceFieldUpdater.newUpdater(
            StateHolder.class, Object.class, "current");
    private volatile Object current = MapsKt.emptyMap();

    public final Object get(Object key) {
        return ((Map) current).get(key);
    }
}
