/*
 * Passes each connection failure reported through AccountRepository's listener interface straight
 * to the OrderRequestConverter given at construction, with the same status object.
 */
package app.gms.parcel;

import app.gms.common.ConnectionStatus;

final class ConnectionFailedAdapter implements AccountRepository.ConnectionFailedListener {
    final app.gms.api.OrderRequestConverter callbacks;

    ConnectionFailedAdapter(app.gms.api.OrderRequestConverter callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onConnectionFailed(ConnectionStatus result) {
        this.callbacks.onConnectionFailed(result);
    }
}
