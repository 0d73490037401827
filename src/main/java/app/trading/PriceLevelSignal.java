/*
 * Wraps a PriceLevel with an id string so that one level can be carried as distinct signals. The
 * mask constructor fills in a random UUID when the id is omitted.
 */
package app.trading;

import com.domain.model.clean.PriceLevel;
import java.util.UUID;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PriceLevelSignal {
    private final PriceLevel level;
    private final String id;

    public PriceLevelSignal(PriceLevel level, String id) {
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(id, "id");
        this.level = level;
        this.id = id;
    }

    /**
     * Generates a random id when the mask leaves it out.
     */
    public PriceLevelSignal(PriceLevel level, String id, int mask, DefaultConstructorMarker marker) {
        // Bit 2 draws a fresh random UUID on every call, so two signals built this way for the
        // same level get different ids and do not compare equal.
        this(level, (mask & 2) != 0 ? UUID.randomUUID().toString() : id);
    }

    public final PriceLevel getLevel() {
        return this.level;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PriceLevelSignal)) return false;
        PriceLevelSignal that = (PriceLevelSignal) other;
        // Both level and id must match, so the id is what makes signals for identical levels
        // distinguishable.
        return Intrinsics.areEqual(this.level, that.level) &&
                Intrinsics.areEqual(this.id, that.id);
    }

    @Override
    public int hashCode() {
        return this.level.hashCode() * 31 + this.id.hashCode();
    }

    @Override
    public String toString() {
        return "PriceLevelSignal(level="
                + this.level + ", id="
                + this.id + ")";
    }
}
