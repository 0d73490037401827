/*
 * Maps raw system values to the state enums. A missing channel's null importance becomes MISSING,
 * importance 0 becomes BLOCKED and any other value ENABLED. Below API 33 there is no runtime
 * notification permission, so the result is NOT_REQUIRED.
 */
package app.push;

public abstract class NotificationStateMapper {
    public static final ChannelState channelStateFromImportance(Integer importance) {
        if (importance == null) {
            return ChannelState.MISSING;
        }
        return importance.intValue() == 0 ? ChannelState.BLOCKED : ChannelState.ENABLED;
    }

    public static final PermissionState permissionStateFor(int sdkInt, boolean granted) {
        if (sdkInt < 33) {
            return PermissionState.NOT_REQUIRED;
        }
        return granted ? PermissionState.GRANTED : PermissionState.DENIED;
    }
}
