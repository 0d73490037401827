/*
 * Records one failed synchronisation action for a price level: an id, the level, an action label
 * and the exception raised, all required to be non-null. Instances compare by all four values,
 * with the exception compared through its own equals.
 */
package app.trading;

import com.domain.model.clean.PriceLevel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Failure of a synchronization action on a price level.
 */
public final class PriceLevelSynchronizationFailure {
    private final String id;
    private final PriceLevel level;
    private final String action;

    private final Exception error;

    public PriceLevelSynchronizationFailure(String id, PriceLevel level, String action, Exception error) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(action, "action");
        // Each argument is checked before any assignment, so a half-filled record cannot exist.
        Intrinsics.checkNotNullParameter(error, "error");
        this.id = id;
        this.level = level;
        this.action = action;
        this.error = error;
    }

    public final String getId() {
        return this.id;
    }

    public final PriceLevel getLevel() {
        return this.level;
    }

    public final Exception getError() {
        return this.error;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PriceLevelSynchronizationFailure)) return false;
        PriceLevelSynchronizationFailure that = (PriceLevelSynchronizationFailure) other;
        // Throwable inherits equals from Object, so two failures match only when they hold the
        // same exception object, unless the exception's class overrides equals.
        return Intrinsics.areEqual(this.id, that.id) &&
                Intrinsics.areEqual(this.level, that.level) &&
                Intrinsics.areEqual(this.action, that.action) &&
                Intrinsics.areEqual(this.error, that.error);
    }

    @Override
    public int hashCode() {
        return (((this.id.hashCode() * 31 + this.level.hashCode()) * 31 + this.action.hashCode()) * 31 + this.error.hashCode());
    }

    @Override
    public String toString() {
        return "PriceLevelSynchronizationFailure(id="
                + this.id + ", level="
                + this.level + ", action="
                + this.action + ", error="
                + this.error + ")";
    }
}
