/*
 * Binder proxy for the service broker that sends a single getService request. The callbacks binder
 * and the request are written after the interface token. The request is preceded by 1 or 0 so the
 * receiver can tell whether one follows, and the call goes out as transaction 46.
 */
package app.gms.parcel;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;

final class ServiceBrokerProxy implements IGmsServiceBroker {
    private final IBinder remote;

    ServiceBrokerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void getService(IGmsCallbacks callbacks, GetServiceRequest options) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callbacks != null ? callbacks.asBinder() : null);
                if (options != null) {
                    data.writeInt(1);
                    options.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // Flags 0 makes this a two-way call that waits for the reply.
                remote.transact(46, data, reply, 0);
                // Rethrows an exception that the remote side wrote into the reply.
                reply.readException();
            } finally {
                // Both parcels are returned to the pool whether or not the call throws.
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // Any failure, including a RemoteException, leaves through sneakyThrow without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    // Rethrows any exception, including the checked RemoteException, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
