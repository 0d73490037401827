package app.network.base;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Interceptor that lets a subclass change the outgoing request through its builder.
 */
public abstract class RequestInterceptor implements Interceptor {

    public abstract Request.Builder customize(Request.Builder b);

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(customize(chain.request().newBuilder()).build());
    }
}
