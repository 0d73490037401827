package app.socket;

import kotlin.text.StringsKt;

public abstract class SocketKeysKt {
    // Keys whose path matches v5/private resolve to the shared "private" stream id.
    private static final String resolveStreamId(SocketConnectionKey key) {
        if (StringsKt.contains(key.getPath(), "v5/private", false)) {
            return "private";
        }
        return key.getId();
    }

    /**
     * Two keys on a private path with different ids yield the same stream id.
     */
    public static final String getStreamId(SocketConnectionKey key) {
        return resolveStreamId(key);
    }
}
