package app.network.interceptors;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.component.AppComponent;
import app.component.AppInfo;

import app.core.LocaleUtils;

import java.io.IOException;

public final class LanguageHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request newRequest = chain.request();
        String currentLanguage = LocaleUtils.getCurrentLanguage();

        // The component is looked up on every request. Language and version are read per call, so
        // a locale change applies to the next request.
        AppInfo info = AppComponent.Companion.getComponent().appInfo();

        return chain.proceed(
                newRequest.newBuilder()
                        .d("Accept-Language", currentLanguage)
                        .d("X-Terminal-Os", "android")
                        .d("X-Terminal-Version", info.version())
                        .build()
        );
    }
}
