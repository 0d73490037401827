/*
 * Receives incoming binder calls on the IGmsCallbacks descriptor and decodes them into typed
 * callbacks. Transaction 1 carries a status, a binder and a Bundle. Transaction 2 carries a status
 * and a Bundle. Transaction 3 carries a status, a binder and a PositionsState. Each is read in the
 * sender's write order, checked for leftover data, handed to its callback and answered with a
 * no-exception reply.
 */
package app.gms.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.gms.binder.BinderStub;
import app.gms.binder.ParcelHelper;

public abstract class GmsCallbacksStub extends BinderStub implements OrderCredentials {
    public GmsCallbacksStub() {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        int statusCode;
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    // Other codes are not handled here and report false.
                    return false;
                }
                statusCode = data.readInt();
                IBinder readStrongBinder = data.readStrongBinder();
                PositionsState positionState = (PositionsState) ParcelHelper.readTypedObject(data, PositionsState.CREATOR);
                ParcelHelper.checkNoDataLeft(data);
                onInitCompleteWithInfo(statusCode, readStrongBinder, positionState);
            } else {
                statusCode = data.readInt();
                Bundle readBundle = (Bundle) ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                ParcelHelper.checkNoDataLeft(data);
                onValidationComplete(statusCode, readBundle);
            }
        } else {
            statusCode = data.readInt();
            IBinder strongBinder = data.readStrongBinder();
            Bundle bundle = (Bundle) ParcelHelper.readTypedObject(data, Bundle.CREATOR);
            ParcelHelper.checkNoDataLeft(data);
            onInitComplete(statusCode, strongBinder, bundle);
        }
        // Reached only after the callback returns, so an exception thrown by the callback
        // propagates instead of this reply.
        reply.writeNoException();
        return true;
    }
}
