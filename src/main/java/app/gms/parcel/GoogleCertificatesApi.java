/*
 * Remote interface for certificate checks. Two calls map a CertificateQuery to a
 * CertificateResult, one returns a boolean with no input, and one checks an InstrumentKind
 * together with a wrapped object.
 */
package app.gms.parcel;

import android.os.IInterface;
import android.os.RemoteException;

import app.gms.common.CertificateQuery;
import app.gms.common.CertificateResult;
import app.gms.common.InstrumentKind;
import app.gms.dynamic.WrappedObject;

public interface GoogleCertificatesApi extends IInterface {
    CertificateResult getCertificates(CertificateQuery query) throws RemoteException;

    CertificateResult getTrustedCertificates(CertificateQuery query) throws RemoteException;

    boolean isGoogleCertificate() throws RemoteException;

    boolean verifyPackage(InstrumentKind instrumentKind, WrappedObject wrapper) throws RemoteException;
}
