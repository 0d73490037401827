package app.socket;

import kotlin.text.StringsKt;

public abstract class SocketKeysKt {
    // Keys whose path matches v5/private resolve to the shared "private" stream id.
    private static final String resolveStreamId(SocketConnectionKey key) {
        if (StringsKt.contains$default(key.getPath(), "v5/private", false, 2, null)) {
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
