/*
 * Turns a finished connection attempt into a ConnectionStatus for subclasses. A nonzero statusCode
 * is reported as is, together with any pending intent found under the "pendingIntent" key of
 * extras. A zero code is reported as status 8 only when isSuccessful returns false. In both
 * failure cases the client's state is set to 1 before the report, and success reports nothing
 * here.
 */
package app.gms.parcel;

import android.app.PendingIntent;
import android.os.Bundle;

import app.gms.common.ConnectionStatus;

abstract class ConnectionResultCallback extends DrawingSession {
    final AccountRepository client;
    public final int statusCode;
    public final Bundle extras;

    protected ConnectionResultCallback(AccountRepository client, int statusCode, Bundle extras) {
        super(client, Boolean.TRUE);
        this.client = client;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    @Override
    protected final void onResult(Object resultObject) {
        Boolean success = (Boolean) resultObject;
        if (this.statusCode != 0) {
            AccountRepository.updateState(this.client, 1, null);
            Bundle bundle = this.extras;
            // Example: statusCode 4 with null extras gives ConnectionStatus(4, null).
            onConnectionResult(new ConnectionStatus(this.statusCode, bundle != null ? (PendingIntent) bundle.getParcelable("pendingIntent") : null));
            return;
        } else if (!isSuccessful()) {
            AccountRepository.updateState(this.client, 1, null);
            onConnectionResult(new ConnectionStatus(8, null));
            return;
        } else {
            return;
        }
    }

    @Override
    protected final void onCleanup() {
    }

    protected abstract void onConnectionResult(ConnectionStatus result);

    protected abstract boolean isSuccessful();
}
