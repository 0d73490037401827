/*
 * Process-wide singleton registered for activity lifecycle callbacks that counts started
 * activities, so callers can ask whether any activity is visible. It also holds a foreground flag
 * that changes only through setForeground, not through any callback. The counter rises on each
 * start and falls on each stop, so it stays above zero while at least one activity is started; the
 * other callbacks only check their arguments.
 */
package app.push;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final int MAX_BACKOFF = 8;
    public static final ForegroundTracker INSTANCE = new ForegroundTracker();
    private static volatile boolean foreground = false;
    /**
     * Counts activities that have passed onActivityStarted but not yet onActivityStopped.
     */
    private static volatile int startedActivityCount = 0;

    private ForegroundTracker() {
    }

    public final boolean isForeground() {
        return foreground;
    }

    public final void setForeground(boolean value) {
        foreground = value;
    }

    public final boolean hasStartedActivity() {
        return startedActivityCount > 0;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        startedActivityCount++;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The count is clamped at zero. A stop with no matching start, such as when callbacks were
        // registered after an activity had already started, leaves it at 0 instead of -1.
        int count = startedActivityCount;
        if (count > 0) {
            startedActivityCount = count - 1;
        }
    }
}
