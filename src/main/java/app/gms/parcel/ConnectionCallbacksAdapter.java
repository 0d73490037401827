/*
 * Forwards the AccountRepository connection callbacks unchanged to the ConnectionListener fixed at
 * construction: connected with its hint bundle, and suspended with its cause.
 */
package app.gms.parcel;

import android.os.Bundle;

import app.gms.api.ConnectionListener;

final class ConnectionCallbacksAdapter implements AccountRepository.ConnectionCallbacks {
    final ConnectionListener callbacks;

    ConnectionCallbacksAdapter(ConnectionListener callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        this.callbacks.onConnectionSuspended(cause);
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        this.callbacks.onConnected(connectionHint);
    }
}
