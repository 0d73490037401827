/*
 * Base for local implementations of GoogleCertificatesApi, with asInterface choosing how a caller
 * reaches one.
 */
package app.gms.parcel;

import android.os.IBinder;
import android.os.IInterface;

import app.gms.binder.BinderStub;

public abstract class GoogleCertificatesStub extends BinderStub implements GoogleCertificatesApi {
    /**
     * Returns null for a null binder. If the binder belongs to this process and carries this
     * descriptor, it returns the local object. Otherwise it returns a GoogleCertificatesProxy that
     * sends calls across the binder.
     */
    public static GoogleCertificatesApi asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
        if (queryLocalInterface instanceof GoogleCertificatesApi) {
            return (GoogleCertificatesApi) queryLocalInterface;
        }
        return new GoogleCertificatesProxy(iBinder);
    }

    protected GoogleCertificatesStub() {
        super(null);
    }
}
