/*
 * Customizes outgoing request builders by reading a registration key (default "Bearer ") and a
 * token from preferences. Every path returns the given builder unchanged, so no header is added.
 */
package app.network.interceptors;

import okhttp3.Request;

import app.network.base.RequestInterceptor;

import app.storage.HawkPreferences;
import app.storage.PreferenceKey;

public final class AuthorizationHeaderInterceptor extends RequestInterceptor {
    private final HawkPreferences preferences;

    public AuthorizationHeaderInterceptor(HawkPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public Request.Builder customize(Request.Builder b) {
        final String registrationKey = preferences.getString(PreferenceKey.REGISTRATION_KEY, "Bearer ");
        final String token = HawkPreferences.getStringOrDefault(preferences, PreferenceKey.TOKEN, null /* defaultValue */, 2 /* mask */, null);
        // An empty registration key returns early, before the token is looked at.
        if (registrationKey.length() == 0) {
            return b;
        }
        if (token.length() != 0) {
            // No Authorization header is set on the request.
        }
        return b;
    }
}
