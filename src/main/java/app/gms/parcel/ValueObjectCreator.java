/*
 * Decodes a safe-parcel object into an OrderEventLogger by reading tagged fields up to the
 * object's end position. Ids 1 to 3 and 8 are ints, 4 and 5 are longs, 6 and 7 are strings, and 9
 * is an int; any other id is skipped. The values are passed to the constructor in field-id order.
 */
package app.gms.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ValueObjectCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int endPosition = SafeParcelReader.validateObjectHeader(parcel);
        long startTime = 0;
        long endTime = 0;
        int kind = 0;
        int status = 0;
        int result = 0;
        int id = 0;
        String name = null;
        String label = null;
        // The others default to 0 or null, but this one is -1 when field 9 is absent.
        int duration = -1;
        // Example: a parcel holding only fields 1 and 6 yields that id and name, 0 for the other
        // ints and longs, a null label and -1 for field 9.
        while (parcel.dataPosition() < endPosition) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    id = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    result = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    status = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    startTime = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    endTime = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    kind = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    duration = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at endPosition.
        SafeParcelReader.ensureAtEnd(parcel, endPosition);
        return new OrderEventLogger(id, result, status, startTime, endTime, name, label, kind, duration);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new OrderEventLogger[size];
    }
}
