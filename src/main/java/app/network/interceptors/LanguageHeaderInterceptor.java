/*
 * Adds client headers to every outgoing request: Accept-Language from LocaleUtils, X-Terminal-Os
 * fixed to android, and X-Terminal-Version from the application config reached through the
 * AppComponent singleton.
 */
package app.network.interceptors;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.base.AppComponent;
import app.base.ApplicationConfig;

import app.core.LocaleUtils;

import java.io.IOException;

public final class LanguageHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request newRequest = chain.request();
        String currentLanguage = LocaleUtils.getCurrentLanguage();

        ApplicationConfig info = AppComponent.getInstance().getConfig();

        // header() replaces any existing value with the same name rather than appending a second
        // one.
        return chain.proceed(
                newRequest.newBuilder()
                        .header("Accept-Language", currentLanguage)
                        .header("X-Terminal-Os", "android")
                        .header("X-Terminal-Version", info.getVersionName())
                        .build()
        );
    }
}
