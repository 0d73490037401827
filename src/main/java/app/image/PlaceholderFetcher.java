/*
 * Fetcher singleton that never claims a source; when fetch is called anyway, it makes one call on
 * the source, closes the source and returns a shared placeholder result.
 */
package app.image;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

import Va.H_2;
import Va.g_2;
import Va.v_2;

import W2.a_2;

import android.graphics.drawable.ColorDrawable;

import f3.h_2;
import kotlin.io.CloseableKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

/**
 * A fetcher which returns a transparent placeholder image.
 */
public final class PlaceholderFetcher implements ImageFetcher {

    public static final PlaceholderFetcher INSTANCE = new PlaceholderFetcher();

    /**
     * One result object, wrapping a default ColorDrawable, is returned by every fetch.
     */
    private static final PlaceholderResult PLACEHOLDER = new PlaceholderResult(
            new ColorDrawable(),
            false
    );

    private static final H_2 dispatcher = v_2.b();

    private PlaceholderFetcher() {}

    @Override
    public boolean canHandle(g_2 source, String mimeType) {
        Intrinsics.checkNotNullParameter(source, "source");
        // Always false, whatever the source or MIME type.
        return false;
    }

    @Override
    public Object fetch(a_2 request, g_2 source, h_2 options, FetchListener listener, Continuation continuation) {
        // Drain the source completely, then close it.
        try {
            DebugProbesKt.probeCoroutineSuspended(source.K1(dispatcher));
        } catch (Throwable th) {
            // Closes the source with the failure attached as the cause, then rethrows that
            // failure.
            CloseableKt.closeFinally(source, th);
            throw th;
        }
        CloseableKt.closeFinally(source, null);
        return PLACEHOLDER;
    }
}
