package app.gms.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.common.ConnectionStatus;
import app.gms.safeparcel.BaseSafeParcelable;
import app.gms.safeparcel.ParcelFieldWriter;

/**
 * Field ids 1 to 5 written here must match what ServiceResponseCreator reads.
 */
public final class ServiceResponse extends BaseSafeParcelable {
    public static final Parcelable.Creator<ServiceResponse> CREATOR = new ServiceResponseCreator();
    final int version;
    final IBinder binder;
    private final ConnectionStatus connectionResult;
    private final boolean resolveFirst;
    private final boolean saveDefault;

    ServiceResponse(int version, IBinder binder, ConnectionStatus connectionResult, boolean resolveFirst, boolean saveDefault) {
        this.version = version;
        this.binder = binder;
        this.connectionResult = connectionResult;
        this.resolveFirst = resolveFirst;
        this.saveDefault = saveDefault;
    }

    public final ConnectionStatus getConnectionResult() {
        return this.connectionResult;
    }

    /**
     * Equality looks only at the connection result and the account accessor. Version and both
     * boolean flags are ignored.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceResponse)) {
            return false;
        }
        ServiceResponse serviceResponse = (ServiceResponse) o;
        return this.connectionResult.equals(serviceResponse.connectionResult) && ChartInterval.equal(getAccountAccessor(), serviceResponse.getAccountAccessor());
    }

    /**
     * Returns null when binder is null. Otherwise the binder is wrapped by
     * AccountRepository2.Stub.asInterface on each call.
     */
    public final AccountRepository2 getAccountAccessor() {
        IBinder ibinder = this.binder;
        return ibinder == null ? null : AccountRepository2.Stub.asInterface(ibinder);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        // The binder goes in as field 2 and is read back with readIBinder, not as a parcelable.
        int start = ParcelFieldWriter.begin(out);
        ParcelFieldWriter.writeInt(out, 1, this.version);
        ParcelFieldWriter.writeBinder(out, 2, this.binder, false);
        ParcelFieldWriter.writeParcelable(out, 3, this.connectionResult, flags, false);
        ParcelFieldWriter.writeBoolean(out, 4, this.resolveFirst);
        ParcelFieldWriter.writeBoolean(out, 5, this.saveDefault);
        ParcelFieldWriter.finish(out, start);
    }
}
