/*
 * Wrappers that null-check a Parcel and then read or write a boolean through its own boolean
 * methods.
 */
package parcel;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;

public abstract class ParcelKt {
    public static final boolean readBooleanCompat(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "$this$readBooleanCompat");
        // Parcel reads are positional, so this must match where writeBooleanCompat wrote the
        // value.
        return parcel.readBoolean();
    }

    public static final void writeBooleanCompat(Parcel parcel, boolean value) {
        Intrinsics.checkNotNullParameter(parcel, "$this$writeBooleanCompat");
        parcel.writeBoolean(value);
    }
}
