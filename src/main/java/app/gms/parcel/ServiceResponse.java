/*
 * Safe-parcelable answer to a service request: a version, an optional binder, a ConnectionResult
 * and two boolean flags. writeToParcel stores them under field ids 1 to 5, and
 * ServiceResponseCreator reads them back by the same ids. Callers get the connection result
 * directly, and reach the binder only through getAccountAccessor, which wraps it on demand.
 */
package app.gms.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ServiceResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ServiceResponse> CREATOR = new ServiceResponseCreator();
    final int version;
    /**
     * May be null, and getAccountAccessor then returns null.
     */
    final IBinder binder;
    private final ConnectionResult connectionResult;
    private final boolean resolveFirst;
    private final boolean saveDefault;

    ServiceResponse(int version, IBinder binder, ConnectionResult connectionResult, boolean resolveFirst, boolean saveDefault) {
        this.version = version;
        this.binder = binder;
        this.connectionResult = connectionResult;
        this.resolveFirst = resolveFirst;
        this.saveDefault = saveDefault;
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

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
        // Only the connection result and the account accessor take part. Version and both flags
        // are ignored, so responses that differ only in those compare equal. Objects.equal treats
        // two null accessors as equal.
        return this.connectionResult.equals(serviceResponse.connectionResult) && Objects.equal(getAccountAccessor(), serviceResponse.getAccountAccessor());
    }

    /**
     * Returns null when binder is null. Otherwise the binder is wrapped by
     * IAccountAccessor.Stub.asInterface on each call.
     */
    public final IAccountAccessor getAccountAccessor() {
        IBinder ibinder = this.binder;
        return ibinder == null ? null : IAccountAccessor.Stub.asInterface(ibinder);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        // finishObjectHeader needs the start position from beginObjectHeader to record the
        // object's size.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.version);
        SafeParcelWriter.writeIBinder(out, 2, this.binder, false);
        SafeParcelWriter.writeParcelable(out, 3, this.connectionResult, flags, false);
        SafeParcelWriter.writeBoolean(out, 4, this.resolveFirst);
        SafeParcelWriter.writeBoolean(out, 5, this.saveDefault);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
