/*
 * Declares the contract for logging events and setting user properties under an origin string, and
 * for registering per-origin event listeners.
 */
package app.analytics;

import android.os.Bundle;

public interface AnalyticsConnector {

    public interface Handle {
    }

    public interface EventListener {
        void onEvent(int i, Bundle bundle);
    }

    Handle createHandle(String str, EventListener eventListener);

    void logEvent(String str, String str2, Bundle bundle);

    void setUserProperty(String str, String str2, Object obj);
}
