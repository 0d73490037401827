/*
 * Rebuilds a ServiceResponse from a safe-parcel object by reading field headers up to the end
 * position of its object header. Ids 1 to 5 fill version, binder, connection result and the two
 * flags. Unknown ids are skipped, and missing ones stay 0, null or false.
 */
package app.gms.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.common.ConnectionResult;

public final class ServiceResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int size = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        ConnectionResult connectionResult = null;
        IBinder binder = null;
        boolean resolveFirst = false;
        boolean saveDefault = false;
        // Fields may arrive in any order, since each is matched by the id in its header.
        while (parcel.dataPosition() < size) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, field);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(parcel, field);
                    break;
                case 3:
                    connectionResult = (ConnectionResult) SafeParcelReader.createParcelable(parcel, field, ConnectionResult.CREATOR);
                    break;
                case 4:
                    resolveFirst = SafeParcelReader.readBoolean(parcel, field);
                    break;
                case 5:
                    saveDefault = SafeParcelReader.readBoolean(parcel, field);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
            }
        }
        // Checks that reading stopped exactly at the end position from validateObjectHeader.
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new ServiceResponse(version, binder, connectionResult, resolveFirst, saveDefault);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceResponse[size];
    }
}
