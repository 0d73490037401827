/*
 * Creates and migrates the app's notification channels: a default channel whose id comes from a
 * string resource, plus three fixed channels. ensureChannel builds each missing channel from the
 * config chosen by createChannelConfig. When that config names a legacy channel, ensureChannel
 * copies the user's importance, vibration, badge, lockscreen, light, Do Not Disturb and sound
 * choices from it, then deletes it. resolveChannelId maps incoming ids onto current ones, sending
 * legacy ids to their v2 replacements and null or blank ids to the default channel.
 */
package app.push;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import app.resources2.ChannelSounds;
import app.resources2.ResourceIds;
import kotlin.text.StringsKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NotificationChannels {
    public static final NotificationChannels INSTANCE = new NotificationChannels();

    private NotificationChannels() {
    }

    /**
     * The order is the default channel first, then team alert, breaking team alert and level
     * alert; the default id is read from resources on each call.
     */
    public final List<String> getChannelIds(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return CollectionsKt.listOf(getDefaultChannelId(context), "team_alert_v2", "team_alert_breaking_v2", "level_alert");
    }

    /**
     * Can run repeatedly, because ensureChannel leaves existing channels as they are apart from
     * deleting their legacy channel.
     */
    public final void refreshAll(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        for (String channelId : getChannelIds(context)) {
            INSTANCE.ensureChannel(context, channelId);
        }
    }

    public final void ensureChannel(Context context, String channelId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        // getSystemService may return null, in which case nothing is created or deleted.
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }
        ChannelConfig createChannelConfig = createChannelConfig(context, channelId);
        // A channel that already exists is never rebuilt, so its settings stay as the user left
        // them; only its legacy channel, if the config names one, is deleted.
        if (notificationManager.getNotificationChannel(channelId) != null) {
            String legacyId = createChannelConfig.getLegacyId();
            if (legacyId == null) {
                return;
            }
            notificationManager.deleteNotificationChannel(legacyId);
            return;
        }
        // The new channel inherits the user's settings from the legacy channel when one exists.
        String legacyId2 = createChannelConfig.getLegacyId();
        // Null when there is no legacy id or the legacy channel does not exist, in which case the
        // defaults below apply.
        NotificationChannel notificationChannel = legacyId2 == null ? null : notificationManager.getNotificationChannel(legacyId2);
        // Importance defaults to 4, NotificationManager.IMPORTANCE_HIGH. When a legacy channel
        // exists, its importance is kept, so a user who lowered or turned off the old channel
        // keeps that level.
        NotificationChannel notificationChannel2 = new NotificationChannel(createChannelConfig.getId(), createChannelConfig.getName(), notificationChannel == null ? 4 : notificationChannel.getImportance());
        notificationChannel2.setDescription(createChannelConfig.getDescription());
        if (notificationChannel != null) {
            long[] vibrationPattern = notificationChannel.getVibrationPattern();
            if (vibrationPattern != null) {
                notificationChannel2.setVibrationPattern(vibrationPattern);
            }
        }
        // Without a legacy channel, vibration and badges are on and lockscreen visibility is 1,
        // Notification.VISIBILITY_PUBLIC; with one, the user's choices carry over.
        notificationChannel2.enableVibration(notificationChannel == null || notificationChannel.shouldVibrate());
        notificationChannel2.setShowBadge(notificationChannel == null || notificationChannel.canShowBadge());
        notificationChannel2.setLockscreenVisibility(notificationChannel == null ? 1 : notificationChannel.getLockscreenVisibility());
        if (notificationChannel != null) {
            notificationChannel2.setGroup(notificationChannel.getGroup());
            notificationChannel2.setLightColor(notificationChannel.getLightColor());
            notificationChannel2.enableLights(notificationChannel.shouldShowLights());
            notificationChannel2.setBypassDnd(notificationChannel.canBypassDnd());
        }
        // Only configs with a sound resource set a sound here; the default channel gets none, so
        // it keeps the system default sound.
        Integer soundResId = createChannelConfig.getSoundResId();
        if (soundResId != null) {
            int intValue = soundResId.intValue();
            // When shouldReplaceSound returns true, the legacy sound and attributes are copied;
            // otherwise the bundled sound is used. Example: on API 30 or later, a legacy channel
            // whose sound the user never changed gives false, so the new channel gets the bundled
            // sound. A legacy channel with no sound gives true, so the new channel stays silent.
            if (notificationChannel != null && INSTANCE.shouldReplaceSound(context, notificationChannel)) {
                notificationChannel2.setSound(notificationChannel.getSound(), notificationChannel.getAudioAttributes());
            } else {
                NotificationChannels notificationChannels = INSTANCE;
                notificationChannel2.setSound(notificationChannels.buildSoundUri(context, intValue), notificationChannels.buildSoundAttributes());
            }
        }
        notificationManager.createNotificationChannel(notificationChannel2);
        // The legacy channel is deleted only once the new channel can be read back, so a failed
        // creation leaves the old channel and its settings in place.
        if (notificationManager.getNotificationChannel(notificationChannel2.getId()) != null) {
            String legacyId3 = createChannelConfig.getLegacyId();
            if (legacyId3 == null) {
                return;
            }
            notificationManager.deleteNotificationChannel(legacyId3);
        }
    }

    /**
     * getChannelIds and resolveChannelId both take the default id from here, so they agree on one
     * id.
     */
    public final String getDefaultChannelId(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getString(ResourceIds.default_channel_id);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * Examples: team_alert gives team_alert_v2, team_alert_breaking gives team_alert_breaking_v2,
     * and level_alert is returned unchanged. Null, empty or whitespace-only ids give the default
     * channel id. Any other non-blank id passes through unchanged, even if no channel with that id
     * exists.
     */
    public final String resolveChannelId(Context context, String channelId) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (Intrinsics.areEqual(channelId, "team_alert")) {
            return "team_alert_v2";
        }
        if (Intrinsics.areEqual(channelId, "team_alert_breaking")) {
            return "team_alert_breaking_v2";
        }
        if (channelId != null && !StringsKt.isBlank(channelId)) {
            return channelId;
        }
        return getDefaultChannelId(context);
    }

    /**
     * A string switch: the hashCode case only narrows the choice and equals confirms it, so an id
     * with a colliding hash still falls through. Any unrecognised id, including the default
     * channel id, gets the default name and description, no sound and no legacy id.
     */
    private final ChannelConfig createChannelConfig(Context context, String channelId) {
        switch (channelId.hashCode()) {
            case -267361311:
                if (channelId.equals("team_alert_v2")) {
                    String string = context.getString(ResourceIds.team_alert_channel_name);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    String string2 = context.getString(ResourceIds.team_alert_channel_description);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    return new ChannelConfig("team_alert_v2", string, string2, Integer.valueOf(ChannelSounds.TEAM_ALERT_SOUND), "team_alert");
                }
                break;
            case 1588691443:
                if (channelId.equals("team_alert_breaking_v2")) {
                    String string3 = context.getString(ResourceIds.team_alert_breaking_channel_name);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                    String string4 = context.getString(ResourceIds.team_alert_breaking_channel_description);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                    return new ChannelConfig("team_alert_breaking_v2", string3, string4, Integer.valueOf(ChannelSounds.TEAM_ALERT_SOUND), "team_alert_breaking");
                }
                break;
            case 2107495649:
                if (channelId.equals("level_alert")) {
                    String string5 = context.getString(ResourceIds.level_alert_channel_name);
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                    String string6 = context.getString(ResourceIds.level_alert_channel_description);
                    Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                    // Mask 16 marks legacyId as defaulted, so level_alert has a sound but no
                    // legacy channel to migrate from.
                    return new ChannelConfig("level_alert", string5, string6, Integer.valueOf(ChannelSounds.LEVEL_ALERT_SOUND), null, 16, null);
                }
                break;
        }
        String string7 = context.getString(ResourceIds.default_channel_name);
        Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
        String string8 = context.getString(ResourceIds.default_channel_description);
        Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
        // Mask 24 is 8 plus 16, so both soundResId and legacyId take their null defaults.
        return new ChannelConfig(channelId, string7, string8, null, null, 24, null);
    }

    private final boolean shouldReplaceSound(Context context, NotificationChannel notificationChannel) {
        Uri sound = notificationChannel.getSound();
        if (sound == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            return notificationChannel.hasUserSetSound();
        }
        return !(Intrinsics.areEqual(sound.getScheme(), "android.resource") && Intrinsics.areEqual(sound.getAuthority(), context.getPackageName()));
    }

    private final Uri buildSoundUri(Context context, int resId) {
        String resourceEntryName = context.getResources().getResourceEntryName(resId);
        Uri parse = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + resourceEntryName);
        Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
        return parse;
    }

    private final AudioAttributes buildSoundAttributes() {
        // Usage 5 is AudioAttributes.USAGE_NOTIFICATION and content type 4 is
        // CONTENT_TYPE_SONIFICATION.
        AudioAttributes build = new AudioAttributes.Builder().setUsage(5).setContentType(4).build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        return build;
    }

    /**
     * Immutable description of one channel: its id, user-visible name and description, an optional
     * sound resource and the optional id of the channel it replaces.
     */
    private static final class ChannelConfig {
        private final String description;
        private final String id;
        private final String legacyId;
        private final String name;
        private final Integer soundResId;

        public ChannelConfig(String id, String name, String description, Integer soundResId, String legacyId) {
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(description, "description");
            this.id = id;
            this.name = name;
            this.description = description;
            this.soundResId = soundResId;
            this.legacyId = legacyId;
        }

        /**
         * Kotlin default-argument bridge: mask bit 8 replaces soundResId with null and mask bit 16
         * replaces legacyId with null.
         */
        public /* synthetic */ ChannelConfig(String id, String name, String description, Integer soundResId, String legacyId, int mask, DefaultConstructorMarker marker) {
            this(id, name, description, (mask & 8) != 0 ? null : soundResId, (mask & 16) != 0 ? null : legacyId);
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getId() {
            return this.id;
        }

        public final String getLegacyId() {
            return this.legacyId;
        }

        public final String getName() {
            return this.name;
        }

        public final Integer getSoundResId() {
            return this.soundResId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ChannelConfig)) {
                return false;
            }
            ChannelConfig other = (ChannelConfig) obj;
            return Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.description, other.description) && Intrinsics.areEqual(this.soundResId, other.soundResId) && Intrinsics.areEqual(this.legacyId, other.legacyId);
        }

        @Override
        public int hashCode() {
            return (((((((this.id.hashCode() * 31) + this.name.hashCode()) * 31) + this.description.hashCode()) * 31) + (this.soundResId == null ? 0 : this.soundResId.hashCode())) * 31) + (this.legacyId == null ? 0 : this.legacyId.hashCode());
        }

        @Override
        public String toString() {
            return "ChannelConfig(id=" + this.id + ", name=" + this.name + ", description=" + this.description + ", soundResId=" + this.soundResId + ", legacyId=" + this.legacyId + ")";
        }
    }
}
