/*
 * Builds the authentication client for the Api machinery by constructing an AuthClientImpl from
 * the given context, looper, settings and callbacks.
 */
package auth.api;

import android.content.Context;
import android.os.Looper;

import app.gms.parcel.ClientConfig;

import auth.client.AuthClientImpl;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class AuthClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientConfig settings, Object options,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        AuthOptions authOptions = (AuthOptions) options;
        // The client's options come from AuthClientImpl.optionsFrom(settings), not from the
        // options argument; the cast above still throws for any non-null argument that is not an
        // AuthOptions.
        return new AuthClientImpl(context, looper, true, settings, AuthClientImpl.optionsFrom(settings), callbacks, failedListener);
    }
}
