/*
 * Immutable snapshot of whether notifications are on for the app, the permission state, and each
 * channel's ChannelState keyed by channel id. Its value-based equals lets PushStateLogger skip
 * logging when nothing has changed since the previous snapshot.
 */
package app.push;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class PushNotificationState {
    private final boolean appNotificationsEnabled;
    /**
     * A raw Map of channel id to ChannelState. Map equality compares entries, so two snapshots
     * with the same channels in a different insertion order are still equal.
     */
    private final Map channels;
    private final PermissionState permissionState;

    public PushNotificationState(boolean appNotificationsEnabled, PermissionState permissionState, Map channels) {
        Intrinsics.checkNotNullParameter(permissionState, "permissionState");
        Intrinsics.checkNotNullParameter(channels, "channels");
        this.appNotificationsEnabled = appNotificationsEnabled;
        this.permissionState = permissionState;
        this.channels = channels;
    }

    public final boolean getAppNotificationsEnabled() {
        return this.appNotificationsEnabled;
    }

    public final Map getChannels() {
        return this.channels;
    }

    public final PermissionState getPermissionState() {
        return this.permissionState;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PushNotificationState)) {
            return false;
        }
        PushNotificationState pushNotificationState = (PushNotificationState) obj;
        return this.appNotificationsEnabled == pushNotificationState.appNotificationsEnabled && this.permissionState == pushNotificationState.permissionState && Intrinsics.areEqual(this.channels, pushNotificationState.channels);
    }

    public int hashCode() {
        // Uses the same three fields as equals, so equal snapshots produce equal hashes.
        return (((Boolean.hashCode(this.appNotificationsEnabled) * 31) + this.permissionState.hashCode()) * 31) + this.channels.hashCode();
    }

    public String toString() {
        return "PushNotificationState(appNotificationsEnabled=" + this.appNotificationsEnabled + ", permissionState=" + this.permissionState + ", channels=" + this.channels + ")";
    }
}
