/*
 * Binder interface for remote calls that return an integer version and a context wrapped in an
 * IObjectWrapper.
 */
package app.gms.parcel;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ConnectionInfoProvider extends IInterface {
    int getVersion() throws RemoteException;

    IObjectWrapper getWrappedContext() throws RemoteException;
}
