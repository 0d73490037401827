/*
 * Builds a PushNotificationState from the system. It combines the app-wide notifications switch,
 * the POST_NOTIFICATIONS permission mapped through NotificationStateMapper, and the importance of
 * each channel listed by NotificationChannels.getChannelIds.
 */
package app.push;

import kotlin.jvm.internal.Intrinsics;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.List;

import androidx.core.content.ContextCompat;
import kotlin.ranges.RangesKt;
import androidx.core.app.NotificationManagerCompat;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class SystemNotificationStateReader implements NotificationStateReader {
    private final Context appContext;

    public SystemNotificationStateReader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Keeps the application context, so holding the reader does not keep an Activity alive.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public PushNotificationState readState() {
        NotificationManager notificationManager = this.appContext.getSystemService(NotificationManager.class);
        boolean notificationsEnabled = NotificationManagerCompat.from(this.appContext).areNotificationsEnabled();
        // checkSelfPermission returns 0 for PackageManager.PERMISSION_GRANTED. Below API 33 this
        // result is ignored and NOT_REQUIRED is reported.
        PermissionState permissionStateFor = NotificationStateMapper.permissionStateFor(Build.VERSION.SDK_INT, ContextCompat.checkSelfPermission(this.appContext, "android.permission.POST_NOTIFICATIONS") == 0);
        NotificationChannels notificationChannels = NotificationChannels.INSTANCE;
        Context context = this.appContext;
        Intrinsics.checkNotNullExpressionValue(context, "appContext");
        List<String> channelIds = notificationChannels.getChannelIds(context);
        // Capacity is at least 16; with the four listed ids the computed capacity is smaller, so
        // 16 is used.
        LinkedHashMap linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(channelIds, 10)), 16));
        for (String channelId : channelIds) {
            // A null NotificationManager and a channel that was never created both give null
            // importance, so that channel is reported as MISSING.
            NotificationChannel notificationChannel = notificationManager == null ? null : notificationManager.getNotificationChannel(channelId);
            linkedHashMap.put(channelId, NotificationStateMapper.channelStateFromImportance(notificationChannel == null ? null : Integer.valueOf(notificationChannel.getImportance())));
        }
        return new PushNotificationState(notificationsEnabled, permissionStateFor, linkedHashMap);
    }
}
