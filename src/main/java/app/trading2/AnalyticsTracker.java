/*
 * Wraps one FirebaseAnalytics instance obtained from the given context. It turns each
 * AnalyticsEvent and its string parameter map into a Firebase event, and sets or clears the user
 * id attached to later events.
 */
package app.trading2;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.text.StringsKt;

import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;

public final class AnalyticsTracker {
    private final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker(Context context) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        this.firebaseAnalytics = instance;
    }

    // Default-argument bridge: bit 2 selects empty params
    public static void logEventDefault(AnalyticsTracker tracker, AnalyticsEvent event, Map params, int mask, Object marker) {
        // Any mask without bit 2, including 0, passes the caller's map through unchanged. The
        // marker argument is ignored.
        if ((mask & 2) != 0) {
            params = MapsKt.emptyMap();
        }

        tracker.logEvent(event, params);
    }

    public final void logEvent(AnalyticsEvent event, Map params) {
        Bundle bundle = new Bundle();

        // Every key and value must be a String, or the casts throw ClassCastException. An empty
        // map logs the event with an empty bundle.
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            bundle.putString((String) entry.getKey(), (String) entry.getValue());
        }

        String eventTag = event.getEventTag();
        this.firebaseAnalytics.logEvent(eventTag, bundle);
    }

    public final void setUserId(String userId) {
        // A null or blank id clears the user id
        this.firebaseAnalytics.setUserId(userId == null || StringsKt.isBlank(userId) ? null : userId);
    }

    public final void resetUserId() {
        this.setUserId((String) null);
    }
}
