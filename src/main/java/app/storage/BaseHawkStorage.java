/*
 * Wraps the static Hawk key-value store with typed get and put helpers that subclasses build on.
 * The constructor initialises Hawk through a NamespacedContext, so every instance shares one store
 * and each new instance calls init again. Getters return the caller's default when Hawk.get yields
 * null, and setters hand the value straight to Hawk.put.
 */
package app.storage;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

public abstract class BaseHawkStorage {
    public BaseHawkStorage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        NamespacedContext namespacedContext = new NamespacedContext(context);
        // Hawk.init receives the namespaced context rather than the raw one passed in.
        Hawk.init(namespacedContext).build();


    }

    public final boolean getBooleanValue(String key, boolean defValue) {
        Object object;
        Intrinsics.checkNotNullParameter(key, "key");
        // A stored value is unboxed to boolean, and a missing key (null) falls back to defValue,
        // so getBooleanValue("k", true) on an empty store returns true.
        object = (Object) Hawk.get(key);
        if (object != null)
            return (Boolean) object;
        return defValue;
    }

    public final void putBooleanValue(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // The result of Hawk.put is ignored here. The HawkPreferences writes that check it throw
        // instead.
        Hawk.put(key, Boolean.valueOf(value));
    }

    protected final byte[] getBytesValue(String key, byte[] defValue) {
        byte[] value;
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defValue, "defValue");
        // Null from Hawk means there is no entry and selects defValue, while a stored empty array
        // is returned as it is.
        value = (byte[]) Hawk.get(key);
        if (value == null)
            return defValue;
        return value;
    }

    protected final void putBytesValue(String key, byte[] value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Hawk.put(key, value);
    }

    protected final String getStringValue(String key, String defValue) {
        String value;
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defValue, "defValue");
        value = (String) Hawk.get(key);
        if (value == null)
            return defValue;
        return value;
    }

    protected final void putStringValue(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        Hawk.put(key, value);
    }
}
