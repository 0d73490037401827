package app.image;

import C8.e_2;

import N8.p_2;

import Va.H_2;
import Va.g_2;
import Va.v_2;

import W2.a_2;

import android.graphics.drawable.ColorDrawable;

import f3.h_2;

/**
 * A fetcher which returns a transparent placeholder image.
 */
public final class PlaceholderFetcher implements ImageFetcher {

    public static final PlaceholderFetcher INSTANCE = new PlaceholderFetcher();

    /**
     * Shared by every fetch, so every result carries the same ColorDrawable instance.
     */
    private static final PlaceholderResult PLACEHOLDER = new PlaceholderResult(
            new ColorDrawable(),
            false
    );

    private static final H_2 dispatcher = v_2.b();

    private PlaceholderFetcher() {}

    @Override
    public boolean canHandle(g_2 source, String mimeType) {
        p_2.g(source, "source");
        // Always answers false, whatever the source or MIME type.
        return false;
    }

    @Override
    public Object fetch(a_2 request, g_2 source, h_2 options, FetchListener listener, e_2 continuation) {
        // Drain the source completely, then close it.
        try {
            E8.b_2.f(source.K1(dispatcher));
        } catch (Throwable th) {
            J8.b_2.a(source, th);
            // The source is closed before the failure is rethrown, so callers still see the
            // original exception.
            throw th;
        }
        J8.b_2.a(source, null);
        return PLACEHOLDER;
    }
}
