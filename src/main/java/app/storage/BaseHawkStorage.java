package app.storage;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.storage.Hawk;

public abstract class BaseHawkStorage {
    public BaseHawkStorage(Context context) {
        Intrinsics.g(context, "context");
        NamespacedContext namespacedContext = new NamespacedContext(context);
        // Hawk.d receives the namespaced context rather than the raw one passed in.
        Hawk.d(namespacedContext).a();


    }

    public final boolean getBooleanValue(String key, boolean defValue) {
        Object object;
        Intrinsics.g(key, "key");
        // The stored object is cast to Boolean. A value of another type under this key throws
        // ClassCastException.
        object = (Object) Hawk.c(key);
        if (object != null)
            return (Boolean) object;
        return defValue;
    }

    public final void putBooleanValue(String key, boolean value) {
        Intrinsics.g(key, "key");
        // The result of Hawk.e is ignored here. The HawkPreferences writes that check it throw
        // instead.
        Hawk.e(key, Boolean.valueOf(value));
    }

    protected final byte[] getBytesValue(String key, byte[] defValue) {
        byte[] value;
        Intrinsics.g(key, "key");
        Intrinsics.g(defValue, "defValue");
        // Null means absent and yields defValue. A non-byte[] value under this key fails the cast.
        value = (byte[]) Hawk.c(key);
        if (value == null)
            return defValue;
        return value;
    }

    protected final void putBytesValue(String key, byte[] value) {
        Intrinsics.g(key, "key");
        Hawk.e(key, value);
    }

    protected final String getStringValue(String key, String defValue) {
        String value;
        Intrinsics.g(key, "key");
        Intrinsics.g(defValue, "defValue");
        value = (String) Hawk.c(key);
        if (value == null)
            return defValue;
        return value;
    }

    protected final void putStringValue(String key, String value) {
        Intrinsics.g(key, "key");
        Intrinsics.g(value, "value");
        Hawk.e(key, value);
    }
}
