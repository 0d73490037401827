/*
 * Immutable result pairing a PathEntry with one of its StreamEntry objects and two flags: one says
 * whether the stream entry was newly created, the other whether a session was already active.
 * Construction rejects null entries, so both entry getters always return an object.
 */
package app.socket;

import kotlin.jvm.internal.Intrinsics;

final class StreamAcquireResult {
    private final boolean activeSession;
    private final boolean newStream;
    private final PathEntry pathEntry;
    private final StreamEntry streamEntry;

    public StreamAcquireResult(PathEntry pathEntry, StreamEntry streamEntry, boolean isNewStream, boolean hasActiveSession) {
        Intrinsics.checkNotNullParameter(pathEntry, "pathEntry");
        Intrinsics.checkNotNullParameter(streamEntry, "streamEntry");
        this.pathEntry = pathEntry;
        this.streamEntry = streamEntry;
        this.newStream = isNewStream;
        this.activeSession = hasActiveSession;
    }

    public final boolean hasActiveSession() {
        return this.activeSession;
    }

    public final PathEntry getPathEntry() {
        return this.pathEntry;
    }

    public final StreamEntry getStreamEntry() {
        return this.streamEntry;
    }

    public final boolean isNewStream() {
        return this.newStream;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StreamAcquireResult)) {
            return false;
        }
        StreamAcquireResult streamAcquireResult = (StreamAcquireResult) other;
        // PathEntry and StreamEntry define no equals of their own, so these checks compare object
        // identity. Two results match only when they hold the very same entry instances and equal
        // flags.
        if (!Intrinsics.areEqual(this.pathEntry, streamAcquireResult.pathEntry)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.streamEntry, streamAcquireResult.streamEntry)) {
            return false;
        }
        if (this.newStream != streamAcquireResult.newStream) {
            return false;
        }
        if (this.activeSession != streamAcquireResult.activeSession) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = this.pathEntry.hashCode();
        // Folds the four fields in declaration order with factor 31. Boolean.hashCode gives 1231
        // for true and 1237 for false, and the entry hashes are identity-based.
        return (((((result * 31) + this.streamEntry.hashCode()) * 31) + Boolean.hashCode(this.newStream)) * 31) + Boolean.hashCode(this.activeSession);
    }

    public String toString() {
        PathEntry pathEntry = this.pathEntry;
        StreamEntry streamEntry = this.streamEntry;
        boolean isNewStream = this.newStream;
        boolean isActiveSession = this.activeSession;
        return "StreamAcquireResult(pathEntry=" + pathEntry + ", streamEntry=" + streamEntry + ", isNewStream=" + isNewStream + ", hasActiveSession=" + isActiveSession + ")";
    }
}
