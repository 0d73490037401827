package app.network.interceptors;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.host.HostSelector;

import java.io.IOException;

/**
 * OkHttp Interceptor that rotates to a different base host when a request fails.
 * <p>
 * It does not retry on the status codes listed in {@link RetryStatusCodes}, such as 400, 404, or 429.
 */
public final class HostRotationInterceptor implements Interceptor {

    private final HostSelector hostRotator;

    public HostRotationInterceptor(HostSelector hostRotator) {
        this.hostRotator = hostRotator;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // Number of retries equals the number of available rotated hosts
        int retryCount = hostRotator.rotatedHosts().size();
        IOException lastException = null;

        // If rotatedHosts() is empty, the loop never runs and the generic IOException below is
        // thrown without sending anything.
        for (int i = 0; i < retryCount; i++) {
            // Use the current host in the rotation list (sticky until failure occurs)
            String host = hostRotator.currentHost();
            Response response = null;

            try {
                // Scheme, host and port are replaced: the configured backend's own scheme and port
                // for its host, https on 443 for any other. The path, query, method and headers of
                // the original request are kept.
                HttpUrl backend = hostRotator.getBackendUrl();
                boolean configured = host.equals(backend.host());
                HttpUrl newUrl = originalRequest.url().newBuilder()
                        .scheme(configured ? backend.scheme() : "https")
                        .host(host)
                        .port(configured ? backend.port() : 443)
                        .build();

                Request newRequest = originalRequest.newBuilder()
                        .url(newUrl)
                        .build();

                response = chain.proceed(newRequest);

                // The last attempt returns even a retryable failure response to the caller rather
                // than throwing.
                if (isRetryable(response) && i != retryCount - 1) {
                    int code = response.code();
                    // The unused response is closed before retrying so its body does not hold the
                    // connection.
                    response.close();
                    System.out.println("Request failed with code " + code + " - Rotating host");

                    // Mark current host as failed and rotate to next one
                    hostRotator.reportFailure(host);
                    System.out.println("Retrying with host " + hostRotator.currentHost() + ", retryCount = " + (i + 1));
                } else {
                    return response; // Success, non-retryable response or last attempt
                }

            } catch (IOException e) {
                // An IOException on the last attempt ends the loop, and that exception is rethrown
                // below.
                lastException = e;
                System.out.println("IOException during request: " + e.getMessage());

                if (response != null) {
                    response.close();
                }

                // Mark current host as failed and rotate to next one
                hostRotator.reportFailure(host);
            }
        }

        // If all attempts failed, throw last exception or a generic error
        throw lastException != null ? lastException : new IOException("All hosts failed after " + retryCount + " retries.");
    }

    /**
     * Rotation happens only for non-2xx codes outside the non-retryable set. For example, 503
     * rotates while 404 returns at once.
     */
    private boolean isRetryable(Response response) {
        return !response.isSuccessful() && !RetryStatusCodes.getNonRetryableCodes().contains(response.code());
    }
}
