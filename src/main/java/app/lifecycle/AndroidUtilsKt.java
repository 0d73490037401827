/*
 * Small Android helpers for four tasks: reading the device's Settings.Secure identifier, running
 * code on the main thread after a delay, formatting screen density, and making an activity draw
 * behind the system bars.
 */
package app.lifecycle;

import kotlin.jvm.functions.Function0;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public abstract class AndroidUtilsKt {

    @SuppressLint("HardwareIds")
    public static final String getAndroidId(Context getAndroidId) {
        // Settings.Secure.getString returns null when the key has no value, so callers may receive
        // null.
        String string = Settings.Secure.getString(getAndroidId.getContentResolver(), "android_id");
        return string;
    }

    public static final void runOnMainDelayed(long delayMillis, Function0 body) {
        // A new Handler on the main looper is made per call, so body runs on the main thread after
        // delayMillis whatever thread called this.
        new Handler(Looper.getMainLooper()).postDelayed(() -> runOnMainDelayed$lambda$0(body), delayMillis);
    }

    private static final void runOnMainDelayed$lambda$0(Function0 body) {
        body.invoke();
    }

    public static final String getDensity(Context $this$density) {
        // Example: a density of 2.75 gives "2.75".
        return String.valueOf($this$density.getResources().getDisplayMetrics().density);
    }

    public static final void setEdgeToEdge(Activity $this$setEdgeToEdge) {
        if (Build.VERSION.SDK_INT >= 30) {
            $this$setEdgeToEdge.getWindow().setDecorFitsSystemWindows(false);
            return;
        }
        // 1280 = SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        $this$setEdgeToEdge.getWindow().getDecorView().setSystemUiVisibility(1280);
        // Color 0 is fully transparent, letting content show under the status bar. The API 30 path
        // does not set it.
        $this$setEdgeToEdge.getWindow().setStatusBarColor(0);
    }
}
