/*
 * Redirects Hawk's SharedPreferences files to a prefix picked once, so data already stored in an
 * unprefixed or "stage." store keeps being found. The constructor picks the prefix from whichever
 * store holds PIN or biometric entries and saves it in hawk-storage for later instances.
 * getSharedPreferences then applies it.
 */
package app.storage;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * Context wrapper that stores preferences under a compatibility namespace.
 */
public final class NamespacedContext extends ContextWrapper {
    private final String namespace;

    public NamespacedContext(Context context) {
        super(context.getApplicationContext());


        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences(
            "hawk-storage", Context.MODE_PRIVATE);
        // A saved namespace, even an empty one, skips detection, so the first decision sticks even
        // if the stores change later.
        String prefix = sharedPreferences.getString("namespace", null);
        // The prefix is chosen once, from the store that already holds credentials, and persisted.
        if (prefix == null) {
            SharedPreferences sharedPreferences1
                = getBaseContext().getSharedPreferences("Hawk2", Context.MODE_PRIVATE);
            SharedPreferences sharedPreferences2
                = getBaseContext().getSharedPreferences("stage.Hawk2", Context.MODE_PRIVATE);
            Intrinsics.checkNotNull(sharedPreferences1);
            if (hasLegacyData(sharedPreferences1)) {
                prefix = "";
            } else {
                Intrinsics.checkNotNull(sharedPreferences2);
                if (hasLegacyData(sharedPreferences2)) {
                    prefix = "stage.";
                } else {
                    prefix = "";
                }
            }
            // commit writes synchronously and returns false on failure, which stops construction
            // so the choice is never left unsaved.
            if(!sharedPreferences.edit().putString("namespace", prefix).commit()){
                throw new IllegalStateException("Check failed.");
            }
        }
        this.namespace = prefix;
    }

    @Override
    public Context getApplicationContext()
    {
        // Returning the wrapper keeps callers that ask for the application context inside the
        // namespace mapping below.
        return this;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        Intrinsics.checkNotNullParameter(name, "name");
        // With namespace "stage.", Hawk2 opens stage.Hawk2 and crypto.KEY_256 opens
        // stage.crypto.KEY_256, and every other name passes through unchanged.
        SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences(
            Intrinsics.areEqual(
                name, "Hawk2") || Intrinsics.areEqual(name, "crypto.KEY_256") ? this.namespace + name : name,
                mode);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                return sharedPreferences;
            }

    private static boolean hasLegacyData(SharedPreferences sharedPreferences) {
        // && binds tighter than ||, so both PIN entries or both biometric entries must be present.
        return sharedPreferences.contains(PreferenceKey.USER_PIN.getKey())
            && sharedPreferences.contains(PreferenceKey.PIN_IV.getKey())
            || sharedPreferences.contains(PreferenceKey.USER_BIO.getKey())
            && sharedPreferences.contains(PreferenceKey.USER_IV.getKey());
    }


}
