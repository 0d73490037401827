/*
 * Client builder for the authentication API that never returns a client: buildClient hands the
 * options to ObjectCheck.check, reads AuthClientImpl.MODE into a local, and then throws.
 */
package auth.api;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.ObjectCheck;

import app.gms.parcel.ClientConfig;

import auth.client.AuthClientImpl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class FallbackClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientConfig settings, Object options,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // Runs before the throw, so any exception ObjectCheck.check raises for these options
        // surfaces instead of the final one.
        ObjectCheck.check(options);
        int mode = AuthClientImpl.MODE;
        // building a client here always fails
        throw null;
    }
}
