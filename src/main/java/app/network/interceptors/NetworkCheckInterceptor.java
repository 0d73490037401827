package app.network.interceptors;

import okhttp3.Interceptor;
import okhttp3.Response;

import app.core.NetworkMonitor;

import com.core.exceptions.NoConnectionException;

import java.io.IOException;

/**
 * Interceptor that verifies network availability before making an HTTP request.
 * <p>
 * If there is no internet connection, it throws a {@link NoConnectionException},
 * preventing the request from being sent.
 */
public final class NetworkCheckInterceptor implements Interceptor {

    private final NetworkMonitor networkManager;

    public NetworkCheckInterceptor(NetworkMonitor networkManager) {
        this.networkManager = networkManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // This is checked before proceeding, so an unavailable network stops the request before
        // any I/O is done.
        if (!networkManager.isAvailable()) {
            throw new NoConnectionException("No Connection");
        }

        return chain.proceed(chain.request());
    }
}
