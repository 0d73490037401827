/*
 * Client side of GoogleCertificatesApi that turns each call into a binder transaction on the given
 * IBinder. Every method fills the parcel from obtainData with its arguments, sends it under a
 * fixed code from 5 to 8, reads the single result from the reply and recycles the reply. The codes
 * and argument order must match what the remote side dispatches on, or the call reaches the wrong
 * method.
 */
package app.gms.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.gms.binder.BinderProxyBase;
import app.gms.binder.ParcelHelper;
import app.gms.common.CertificateQuery;
import app.gms.common.CertificateResult;
import app.gms.common.InstrumentKind;
import app.gms.dynamic.WrappedObject;

public final class GoogleCertificatesProxy extends BinderProxyBase implements GoogleCertificatesApi {
    /**
     * Package-private. GoogleCertificatesStub.asInterface creates it when the binder is not served
     * in this process.
     */
    GoogleCertificatesProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override // app.gms.parcel.GoogleCertificatesApi
    public final boolean verifyPackage(InstrumentKind instrumentKind, WrappedObject wrapper) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeTypedObject(data, instrumentKind);
        ParcelHelper.writeStrongInterface(data, wrapper);
        // Code 5. The boolean is the only value read back.
        Parcel reply = transactForReply(5, data);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override // app.gms.parcel.GoogleCertificatesApi
    public final CertificateResult getTrustedCertificates(CertificateQuery query) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeTypedObject(data, query);
        Parcel reply = transactForReply(6, data);
        CertificateResult result = (CertificateResult) ParcelHelper.readTypedObject(reply, CertificateResult.CREATOR);
        reply.recycle();
        return result;
    }

    @Override // app.gms.parcel.GoogleCertificatesApi
    public final boolean isGoogleCertificate() throws RemoteException {
        // Sends the parcel from obtainData with no arguments added.
        Parcel reply = transactForReply(7, obtainData());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override // app.gms.parcel.GoogleCertificatesApi
    public final CertificateResult getCertificates(CertificateQuery query) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeTypedObject(data, query);
        Parcel reply = transactForReply(8, data);
        CertificateResult result = (CertificateResult) ParcelHelper.readTypedObject(reply, CertificateResult.CREATOR);
        reply.recycle();
        return result;
    }
}
