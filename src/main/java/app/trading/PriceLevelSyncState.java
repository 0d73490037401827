/*
 * Immutable snapshot of price-level synchronisation status. It holds a local enabled flag, whether
 * a sync is running, the last error, the server's enabled value when known, and whether enabling
 * is in progress. The mask constructor sets any omitted field to false or null. copy$default
 * instead keeps the current value of each masked field, so the same mask means different things in
 * the two. isEnabledOrEnabling combines two flags for callers that treat a pending enable as on.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PriceLevelSyncState {
    private final boolean enabled;

    private final boolean isSyncing;
    /**
     * Nullable and compared with areEqual. Exceptions that don't override equals compare by
     * identity, so two states holding separately created but similar exceptions differ.
     */
    private final Exception error;

    /**
     * Boxed so that null can mean the server's value is not known, as distinct from false.
     */
    private final Boolean serverEnabled;
    private final boolean isEnabling;

    public PriceLevelSyncState(boolean enabled,
                               boolean isSyncing,
                               Exception error,
                               Boolean serverEnabled,
                               boolean isEnabling) {
        this.enabled = enabled;
        this.isSyncing = isSyncing;
        this.error = error;
        this.serverEnabled = serverEnabled;
        this.isEnabling = isEnabling;
    }

    public PriceLevelSyncState(boolean enabled,
                               boolean isSyncing,
                               Exception error,
                               Boolean serverEnabled,
                               boolean isEnabling,
                               int mask,
                               DefaultConstructorMarker marker) {
        // Example: mask 31 sets every bit and yields all false and null whatever was passed, while
        // mask 4 only clears error.
        this(
                (mask & 1) != 0 ? false : enabled,
                (mask & 2) != 0 ? false : isSyncing,
                (mask & 4) != 0 ? null : error,
                (mask & 8) != 0 ? null : serverEnabled,
                (mask & 16) != 0 ? false : isEnabling
        );
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isSyncing() {
        return this.isSyncing;
    }

    public final Exception getError() {
        return this.error;
    }

    public final Boolean getServerEnabled() {
        return this.serverEnabled;
    }

    public final boolean isEnabling() {
        return this.isEnabling;
    }

    /**
     * Returns true for every instance, whatever its fields hold.
     */
    public final boolean isAvailable() {
        return true;
    }

    public final boolean isEnabledOrEnabling() {
        // Example: enabled false with isEnabling true gives true, and both false gives false.
        // isSyncing and serverEnabled are not consulted.
        return this.enabled || this.isEnabling;
    }

    public final PriceLevelSyncState copy(boolean enabled,
                                          boolean isSyncing,
                                          Exception error,
                                          Boolean serverEnabled,
                                          boolean isEnabling) {
        return new PriceLevelSyncState(enabled, isSyncing, error, serverEnabled, isEnabling);
    }

    public static PriceLevelSyncState copy$default(PriceLevelSyncState state,
                                                   boolean enabled,
                                                   boolean isSyncing,
                                                   Exception error,
                                                   Boolean serverEnabled,
                                                   boolean isEnabling,
                                                   int mask,
                                                   Object marker) {
        // Example: mask 27 (1 | 2 | 8 | 16) keeps every field except error, so passing a new
        // exception changes only that field.
        return state.copy(
                (mask & 1) != 0 ? state.enabled : enabled,
                (mask & 2) != 0 ? state.isSyncing : isSyncing,
                (mask & 4) != 0 ? state.error : error,
                (mask & 8) != 0 ? state.serverEnabled : serverEnabled,
                (mask & 16) != 0 ? state.isEnabling : isEnabling
        );
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PriceLevelSyncState)) return false;
        PriceLevelSyncState that = (PriceLevelSyncState) other;
        return this.enabled == that.enabled &&
                this.isSyncing == that.isSyncing &&
                Intrinsics.areEqual(this.error, that.error) &&
                Intrinsics.areEqual(this.serverEnabled, that.serverEnabled) &&
                this.isEnabling == that.isEnabling;
    }

    @Override
    public int hashCode() {
        // A null error or serverEnabled contributes 0, which matches the null-tolerant comparisons
        // in equals.
        return (((Boolean.hashCode(this.enabled) * 31 +
                Boolean.hashCode(this.isSyncing)) * 31 +
                (this.error == null ? 0 : this.error.hashCode())) * 31 +
                (this.serverEnabled == null ? 0 : this.serverEnabled.hashCode())) * 31 +
                Boolean.hashCode(this.isEnabling);
    }

    @Override
    public String toString() {
        return "PriceLevelSyncState(enabled="
                + this.enabled + ", isSyncing="
                + this.isSyncing + ", error="
                + this.error + ", serverEnabled="
                + this.serverEnabled + ", isEnabling="
                + this.isEnabling + ")";
    }
}
