package app.uri;

import android.net.Uri;

/**
 * Parses a {@link String} into a {@link Uri}.
 */
public final class StringUriMapper implements UriMapper<String> {

    @Override
    public boolean canHandle(String data) {
        // Accepts every string, exactly as the interface default does.
        return UriMapper.super.canHandle(data);
    }

    @Override
    public Uri map(String data) {
        return Uri.parse(data);
    }
}
