package app.uri;

import android.net.Uri;

import java.io.File;
import java.util.Objects;

/**
 * Maps a {@link Uri} with a {@code file} scheme to a {@link File}.
 */
public final class FileUriMapper implements UriMapper<Uri> {
    @Override
    public boolean canHandle(Uri data) {
        // file:///android_asset/... URIs are not handled here
        if (Objects.equals(data.getScheme(), "file")) {
            // Only file URIs are considered; a null first segment or android_asset rejects the URI
            // here.
            String firstSegment = i3.e_2.c(data);
            if (firstSegment != null && !Objects.equals(firstSegment, "android_asset")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public File map(Uri data) {
        return H1.a_2.a(data);
    }
}
