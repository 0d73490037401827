/*
 * Holds an immutable snapshot of a loading flag plus an optional trade history, team list and
 * preset list, compared and hashed by value across all four fields. Changes are made by building a
 * new instance through copy or copy$default. In copy$default, mask bits 1, 2, 4 and 8 pick which
 * of the four fields carry over from the source. The masked constructor instead sets flagged
 * fields to false or null, so a mask of 15 yields a not-loading state with all three lists absent.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationSourceState {
    /**
     * False when the masked constructor has bit 1 set; read through isLoading().
     */
    private final boolean isLoading;
    /**
     * Nullable; equals treats two null histories as equal, and hashCode counts a null history as
     * 0.
     */
    private final TradeHistory history;
    private final TeamList teams;
    private final PresetList presets;

    // Bits of the mask select which arguments keep the current values.
    public static NotificationSourceState copy$default(NotificationSourceState notificationSourceState, boolean z, TradeHistory colorValue, TeamList teamsState, PresetList ordersPagerHandler, int i, Object obj) {
        // Example: mask 2 keeps the current history and takes the flag, teams and presets from the
        // passed arguments.
        if ((i & 1) != 0) {
            z = notificationSourceState.isLoading;
        }
        if ((i & 2) != 0) {
            colorValue = notificationSourceState.history;
        }
        if ((i & 4) != 0) {
            teamsState = notificationSourceState.teams;
        }
        if ((i & 8) != 0) {
            ordersPagerHandler = notificationSourceState.presets;
        }
        // Delegates to copy so both paths build the result through the same four-argument
        // constructor; the source instance is not modified.
        return notificationSourceState.copy(z, colorValue, teamsState, ordersPagerHandler);
    }

    public final NotificationSourceState copy(boolean z, TradeHistory colorValue, TeamList teamsState, PresetList ordersPagerHandler) {
        return new NotificationSourceState(z, colorValue, teamsState, ordersPagerHandler);
    }

    public final TradeHistory getHistory() {
        return this.history;
    }

    public final PresetList getPresets() {
        return this.presets;
    }

    public final TeamList getTeams() {
        return this.teams;
    }

    public NotificationSourceState(boolean z, TradeHistory colorValue, TeamList teamsState, PresetList ordersPagerHandler) {
        this.isLoading = z;
        this.history = colorValue;
        this.teams = teamsState;
        this.presets = ordersPagerHandler;
    }

    // Bits of the mask select which arguments fall back to their defaults.
    public NotificationSourceState(boolean z, TradeHistory colorValue, TeamList teamsState, PresetList ordersPagerHandler, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 6 keeps z and ordersPagerHandler as given but sets history and teams to
        // null.
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? null : colorValue, (i & 4) != 0 ? null : teamsState, (i & 8) != 0 ? null : ordersPagerHandler);
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationSourceState)) {
            return false;
        }
        NotificationSourceState notificationSourceState = (NotificationSourceState) obj;
        // Nested objects are compared with Intrinsics.areEqual, which accepts nulls, so two states
        // with null values in the same slots are equal.
        if (this.isLoading != notificationSourceState.isLoading || !Intrinsics.areEqual(this.history, notificationSourceState.history) || !Intrinsics.areEqual(this.teams, notificationSourceState.teams) || !Intrinsics.areEqual(this.presets, notificationSourceState.presets)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields with multiplier 31 in the order isLoading, history, teams, presets;
        // null fields add 0, which keeps the hash consistent with equals.
        int iHashCode = Boolean.hashCode(this.isLoading) * 31;
        TradeHistory colorValue = this.history;
        int iHashCode2 = (iHashCode + (colorValue == null ? 0 : colorValue.hashCode())) * 31;
        TeamList teamsState = this.teams;
        int iHashCode3 = (iHashCode2 + (teamsState == null ? 0 : teamsState.hashCode())) * 31;
        PresetList ordersPagerHandler = this.presets;
        return iHashCode3 + (ordersPagerHandler != null ? ordersPagerHandler.hashCode() : 0);
    }

    public String toString() {
        return "NotificationSourceState(isLoading=" + this.isLoading + ", history=" + this.history + ", teams=" + this.teams + ", presets=" + this.presets + ")";
    }
}
