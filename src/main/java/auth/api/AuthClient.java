/*
 * Client contract that adds setting an AuthCallback and a reset operation to Api.Client.
 */
package auth.api;

import auth.client.AuthCallback;

import com.google.android.gms.common.api.Api;

public interface AuthClient extends Api.Client {

    void setCallback(AuthCallback callback);
    void reset();

}
