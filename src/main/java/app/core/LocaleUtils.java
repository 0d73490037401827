/*
 * Reads, stores and applies the app's chosen language. The choice is kept in the default shared
 * preferences under CHOOSE_LANGUAGE. withSavedLanguage reads it back, falling back to the current
 * default language, and builds a context whose resources use that locale. changeLanguage both
 * saves a locale and returns a context for it.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public abstract class LocaleUtils {

    /**
     * Falls back to "en" only if the default locale yields null.
     */
    public static final String getCurrentLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language == null ? "en" : language;
    }

    public static final void saveLanguage(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(str, "language");
        // apply updates the in-memory preferences at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CHOOSE_LANGUAGE", str).apply();
    }

    public static final Context withSavedLanguage(Context context) {
        Context localized;
        Intrinsics.checkNotNullParameter(context, "<this>");
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("CHOOSE_LANGUAGE", getCurrentLanguage());
        // If the stored string is null, the original context is returned unchanged.
        return (lang == null || (localized = withLanguage(context, lang)) == null) ? context : localized;
    }

    public static final Context changeLanguage(Context context, Locale locale) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(locale, "newLocale");
        // A locale with language en and country US, for example, is saved as "en_US".
        String str = locale.toString();
        Intrinsics.checkNotNullExpressionValue(str, "toString(...)");
        saveLanguage(context, str);
        return createLocalizedContext(context, locale);
    }

    public static final Context withLanguage(Context context, String lang) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(lang, "language");
        Locale locale = new Locale(lang);
        // Also changes the process-wide default locale, which affects every later
        // Locale.getDefault() call, including getCurrentLanguage.
        Locale.setDefault(locale);
        return createLocalizedContext(context, locale);
    }

    private static final Context createLocalizedContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        // The configuration is copied so the context's current configuration object is not changed
        // directly. The copy then both creates the returned context and updates the original
        // context's resources.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        Context contextCreateConfigurationContext = context.createConfigurationContext(configuration);
        Intrinsics.checkNotNullExpressionValue(contextCreateConfigurationContext, "createConfigurationContext(...)");
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return contextCreateConfigurationContext;
    }
}
