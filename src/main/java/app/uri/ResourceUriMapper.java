/*
 * Turns a resource id into an android.resource URI for this app's package, after checking that the
 * id resolves.
 */
package app.uri;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

/**
 * Maps a resource id to an {@code android.resource} {@link Uri}.
 */
public final class ResourceUriMapper implements UriMapper<Integer> {
    private final Context context;

    public ResourceUriMapper(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Integer data) {
        // Unboxing to int means a null Integer throws here.
        return isValidResourceId(data);
    }

    @Override
    public Uri map(Integer data) {
        return toResourceUri(data);
    }

    private boolean isValidResourceId(int resId) {
        try {
            // An unknown id throws NotFoundException, which is caught and treated as false.
            if (context.getResources().getResourceEntryName(resId) != null) {
                return true;
            }
        } catch (Resources.NotFoundException e) {}
        return false;
    }

    private Uri toResourceUri(int resId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }
}
