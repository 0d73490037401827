/*
 * Tracks whether the device has a default network and publishes the result as a state flow. The
 * constructor seeds the status from the current active network, then registers a lazily created
 * callback with ConnectivityManager. That callback sets the status to AVAILABLE or UNAVAILABLE as
 * the system reports changes, and isAvailable reads the current value. When the
 * ConnectivityManager service is missing, the status stays UNAVAILABLE and no callback is
 * registered.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class NetworkMonitor {
    /**
     * Created on first use through getNetworkCallback, which the constructor calls once during
     * registration.
     */
    private final Lazy defaultCallback;
    private final MutableStateFlow<NetworkStatus> status;

    public NetworkMonitor(Application application) {
        Intrinsics.checkNotNullParameter(application, "app");
        // Assigned before the registration below, which reads it. The status flow is likewise set
        // before registration, because the callbacks read getStatus.
        this.defaultCallback = LazyKt.lazy(() -> createDefaultCallback(this));
        // This initial value is overwritten four lines below from the active network.
        MutableStateFlow<NetworkStatus> state = StateFlowKt.MutableStateFlow(NetworkStatus.AVAILABLE);
        this.status = state;
        ConnectivityManager connectivityManager = application.getSystemService(ConnectivityManager.class);
        Network activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetwork() : null;
        state.setValue(activeNetwork == null ? NetworkStatus.UNAVAILABLE : NetworkStatus.AVAILABLE);
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(getNetworkCallback());
        }
    }

    private final ConnectivityManager.NetworkCallback getNetworkCallback() {
        return (ConnectivityManager.NetworkCallback) this.defaultCallback.getValue();
    }

    private final ConnectivityManager.NetworkCallback createNetworkCallback() {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Intrinsics.checkNotNullParameter(network, "network");
                // Writes only when the value differs from the current one.
                if (NetworkMonitor.this.getStatus().getValue() != NetworkStatus.AVAILABLE) {
                    NetworkMonitor.this.getStatus().setValue(NetworkStatus.AVAILABLE);
                }
            }

            @Override
            public void onLost(Network network) {
                Intrinsics.checkNotNullParameter(network, "network");
                if (NetworkMonitor.this.getStatus().getValue() != NetworkStatus.UNAVAILABLE) {
                    NetworkMonitor.this.getStatus().setValue(NetworkStatus.UNAVAILABLE);
                }
            }

            @Override
            public void onUnavailable() {
                // Handled the same way as onLost.
                if (NetworkMonitor.this.getStatus().getValue() != NetworkStatus.UNAVAILABLE) {
                    NetworkMonitor.this.getStatus().setValue(NetworkStatus.UNAVAILABLE);
                }
            }
        };
    }

    private static final ConnectivityManager.NetworkCallback createDefaultCallback(NetworkMonitor monitor) {
        return monitor.createNetworkCallback();
    }

    public final MutableStateFlow<NetworkStatus> getStatus() {
        return this.status;
    }

    public final boolean isAvailable() {
        return this.status.getValue() == NetworkStatus.AVAILABLE;
    }
}
