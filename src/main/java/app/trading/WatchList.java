/*
 * Holds an id, a name, a SymbolFilter and a default flag for a watch list, with equality, hashing
 * and text over all four fields.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;

public final class WatchList {
    private final String id;
    private final String name;
    private final SymbolFilter filter;
    private final boolean isDefault;

    public WatchList(String id, String name, SymbolFilter filter, boolean isDefault) {
        this.id = id;
        this.name = name;
        this.filter = filter;
        this.isDefault = isDefault;
    }

    public final String getId() { return id; }
    public final String getName() { return name; }
    public final SymbolFilter getFilter() { return filter; }
    public final boolean isDefault() { return isDefault; }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WatchList)) return false;
        WatchList o = (WatchList) other;
        // Uses null-safe equality on the three reference fields; two lists are equal only when all
        // four fields match, the isDefault flag included.
        if (!Intrinsics.areEqual(id, o.id)) return false;
        if (!Intrinsics.areEqual(name, o.name)) return false;
        if (!Intrinsics.areEqual(filter, o.filter)) return false;
        if (isDefault != o.isDefault) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException if id, name or filter is null.
        int result = id.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + filter.hashCode();
        result = result * 31 + Boolean.hashCode(isDefault);
        return result;
    }

    @Override
    public String toString() {
        return "WatchList(id=" + id + ", name=" + name + ", filter=" + filter + ", isDefault=" + isDefault + ")";
    }
}
