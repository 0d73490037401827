/*
 * Holds one watch-list entry, with an id, a name and default and editable flags, as an immutable
 * value that can be passed through an Android Parcel. writeToParcel and Creator.createFromParcel
 * must handle the four fields in the same order and encoding, strings as strings and flags as
 * ints, or reading will assign values to the wrong fields. equals, hashCode and toString cover all
 * four fields.
 */
package alerts.presentation;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;

public final class WatchListItemUi implements Parcelable {
    public static final int VERSION = 8;
    /**
     * Android locates this static field by the name CREATOR when it rebuilds the object from a
     * parcel.
     */
    public static final Parcelable.Creator<WatchListItemUi> CREATOR = new Creator();
    private final String id;
    private final String name;
    private final boolean isDefault;
    private final boolean isEditable;

    public WatchListItemUi(String id, String name, boolean isDefault, boolean isEditable) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.isDefault = isDefault;
        this.isEditable = isEditable;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final boolean isDefault() {
        return isDefault;
    }

    public final boolean isEditable() {
        return isEditable;
    }

    /**
     * Zero means the flattened data holds no file descriptors.
     */
    public final int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WatchListItemUi)) return false;
        WatchListItemUi that = (WatchListItemUi) other;
        if (!Intrinsics.areEqual(this.id, that.id)) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        if (this.isDefault != that.isDefault) return false;
        return this.isEditable == that.isEditable;
    }

    public int hashCode() {
        return (((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + Boolean.hashCode(this.isDefault)) * 31
                + Boolean.hashCode(this.isEditable));
    }

    public String toString() {
        String id = this.id;
        String name = this.name;
        boolean isDefault = this.isDefault;
        boolean isEditable = this.isEditable;
        StringBuilder sb = new StringBuilder();
        sb.append("WatchListItemUi(id=");
        sb.append(id);
        sb.append(", name=");
        sb.append(name);
        sb.append(", isDefault=");
        sb.append(isDefault);
        sb.append(", isEditable=");
        sb.append(isEditable);
        sb.append(")");
        return sb.toString();
    }

    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.id);
        dest.writeString(this.name);
        // Flags are written as 1 or 0, and the reader counts any nonzero int as true.
        dest.writeInt(this.isDefault ? 1 : 0);
        dest.writeInt(this.isEditable ? 1 : 0);
    }

    public static final class Creator implements Parcelable.Creator<WatchListItemUi> {
        @Override
        public final WatchListItemUi createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Arguments are evaluated left to right, which matches the write order. A null string
            // read for id or name makes the constructor's check throw.
            return new WatchListItemUi(parcel.readString(), parcel.readString(), parcel.readInt() != 0,
                    parcel.readInt() != 0);
        }

        @Override
        public final WatchListItemUi[] newArray(int size) {
            // Returns an array of nulls; a negative size throws NegativeArraySizeException.
            return new WatchListItemUi[size];
        }
    }
}
