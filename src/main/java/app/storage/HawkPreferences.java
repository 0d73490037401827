/*
 * Exposes typed preferences addressed by PreferenceKey on top of the Hawk helpers, plus a reset
 * counter that guards delayed writes. A caller reads getDataVersion, does its work, then calls
 * putIfVersionMatches with that version. resetUserData bumps the counter and wipes Hawk, so any
 * write prepared before the reset is dropped. The counter and the version-checked write share one
 * lock, so a reset cannot fall between the check and the write. The static OrDefault bridges put
 * in empty defaults when the mask asks for them.
 */
package app.storage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

/**
 * Provides preference storage backed by Hawk.
 */
public final class HawkPreferences extends BaseHawkStorage {

    /**
     * Guards dataVersion and orders resetUserData against putIfVersionMatches, while the other
     * reads and writes do not take it.
     */
    private final Object lock;
    /**
     * Starts at 0 for each instance and only grows, by one per resetUserData call, including calls
     * whose deleteAll fails.
     */
    private long dataVersion;

    public HawkPreferences(Application application)
    {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.lock = new Object();
    }

    // Default-argument bridge: bit 2 of the mask selects the empty default value.
    public static String getStringOrDefault(HawkPreferences hawkPreferences,
            PreferenceKey preferenceKey, String defValue, int mask, Object marker) {
          String string;
        // Any mask with the 2 bit set, such as 2 or 3, swaps the caller's defValue for "", and
        // with mask 0 the passed value is kept.
        if ((mask & 2) != 0) {
            defValue = "";
        }
        string = hawkPreferences.getString(preferenceKey, defValue);
        
        return string;
    }

    // Default-argument bridge: bit 2 of the mask selects the empty default value.
    public static byte[] getBytesOrDefault(HawkPreferences hawkPreferences,
            PreferenceKey preferenceKey, byte[] defValue, int mask, Object marker) {
          byte[] bytes; 
        // Same rule as for strings: with the 2 bit set, the default becomes a fresh zero-length
        // array.
        if ((mask & 2) != 0) {
            defValue = new byte[0];
        }
        bytes = hawkPreferences.getBytes(preferenceKey, defValue);
        
        return bytes;
    }

    public final void resetUserData() {
        synchronized(this.lock){
            // The bump comes before Hawk.deleteAll. Even when it returns false and this throws, writes
            // prepared against the old version are already invalidated.
            dataVersion++;
            if(!Hawk.deleteAll()){throw new IllegalStateException("User data reset failed");}
        Unit unit = Unit.INSTANCE;}
    }

    public final long getDataVersion() {
        synchronized(this.lock){
        return this.dataVersion;}
    }

    public final byte[] getBytes(PreferenceKey preferenceKey, byte[] defValue) {
          byte[] bytes;
        Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
        Intrinsics.checkNotNullParameter(defValue, "defValue");
        bytes = getBytesValue(preferenceKey.getKey(), defValue);
        
        return bytes;
    }

    public final void putBytes(PreferenceKey preferenceKey, byte[] value) {
        Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
        putBytesValue(preferenceKey.getKey(), value);
    }

    public final boolean getBoolean(PreferenceKey preferenceKey) {
          boolean booleanVal;
        Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
        // An absent key reads as false, and getBooleanOrDefault lets the caller choose another
        // default.
        booleanVal = getBooleanValue(preferenceKey.getKey(), false);
        
        return booleanVal;
    }

    public final void putBoolean(PreferenceKey preferenceKey, boolean value) {
        Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
        putBooleanValue(preferenceKey.getKey(), value);
    }

    public final boolean getBooleanOrDefault(PreferenceKey preferenceKey, boolean defValue) {
          boolean booleanVal;
        Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
        booleanVal = getBooleanValue(preferenceKey.getKey(), defValue);
        
        return booleanVal;
    }

    public final String getString(PreferenceKey preferenceKey, String defValue) {
          String stringVal;
        Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
        Intrinsics.checkNotNullParameter(defValue, "defValue");
        stringVal = getStringValue(preferenceKey.getKey(), defValue);
        
        return stringVal;
    }

    public final void putString(PreferenceKey preferenceKey, String value) {
        Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
        Intrinsics.checkNotNullParameter(value, "value");
        putStringValue(preferenceKey.getKey(), value);
    }

    // Writes only if no reset happened since the given data version was read.
    public final void putIfVersionMatches(long version, String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        synchronized(this.lock){
        // For example, a caller reads version 3, a reset moves the counter to 4, and this call
        // with 3 returns without writing and without error.
        if(version != dataVersion)
        {return;}
        // A false result from Hawk.put throws while the lock is still held.
        if(!Hawk.put(key, value)){throw new IllegalStateException("Check failed.");}
        Unit unit = Unit.INSTANCE;}
    }

    public final void saveSessionState(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Unlike putIfVersionMatches, this write takes neither the lock nor a version, so it goes
        // through even right after a reset.
        if(!Hawk.put(PreferenceKey.APP_ENTRY_MODE.getKey(), value))
        {throw new IllegalStateException("Session state could not be saved");}
    }
}
