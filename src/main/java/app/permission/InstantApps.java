/*
 * Works out whether the running app is an instant app and caches the answer in two static fields,
 * keyed by the application context. Because the method is synchronized, the cache check and the
 * refill happen together with respect to other threads.
 */
package app.permission;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public abstract class InstantApps {
    private static Context cachedContext;
    private static Boolean cachedResult;

    // The answer is cached per application context; on older platforms the instant apps runtime class is probed.
    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        Context context2 = cachedContext;
        // A cache hit needs both fields set and the very same application context object; any
        // other context recomputes the answer and replaces the cache.
        if (context2 != null && cachedResult != null && context2 == applicationContext) {
            return cachedResult.booleanValue();
        }
        // The result is cleared first so that an exception below leaves nothing cached, since a
        // hit needs a non-null result.
        cachedResult = null;
        if (PlatformVersion.isAtLeastO()) {
            cachedResult = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
        } else {
            try {
                // If the runtime class can be loaded through the caller's class loader, the app
                // counts as an instant app; if it is absent, it does not.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedResult = Boolean.TRUE;
            } catch (ClassNotFoundException unused) {
                cachedResult = Boolean.FALSE;
            }
        }
        cachedContext = applicationContext;
        return cachedResult.booleanValue();
    }
}
