/*
 * Immutable result bundling a path entry, a stream entry and two flags. The componentN methods
 * allow Kotlin destructuring in the order path entry, stream entry, isNewStream, hasActiveSession.
 * Both entries must be non-null, and the two flags are stored exactly as the caller passes them.
 */
package app.binance.stream;

import kotlin.jvm.internal.Intrinsics;

final class StreamAcquireResult {
    private final SocketPathEntry pathEntry;
    private final SocketStreamEntry streamEntry;
    private final boolean isNewStream;
    private final boolean hasActiveSession;

    public StreamAcquireResult(SocketPathEntry pathEntry, SocketStreamEntry streamEntry, boolean isNewStream, boolean hasActiveSession) {
        Intrinsics.checkNotNullParameter(pathEntry, "pathEntry");
        Intrinsics.checkNotNullParameter(streamEntry, "streamEntry");
        this.pathEntry = pathEntry;
        this.streamEntry = streamEntry;
        this.isNewStream = isNewStream;
        this.hasActiveSession = hasActiveSession;
    }

    /**
     * The componentN methods fix the destructuring order, so reordering them would silently swap
     * values at call sites that destructure.
     */
    public final SocketPathEntry component1() {
        return getPathEntry();
    }

    public final SocketStreamEntry component2() {
        return getStreamEntry();
    }

    public final boolean component3() {
        return isNewStream();
    }

    public final boolean component4() {
        return getHasActiveSession();
    }

    public final SocketPathEntry getPathEntry() {
        return this.pathEntry;
    }

    public final SocketStreamEntry getStreamEntry() {
        return this.streamEntry;
    }

    public final boolean isNewStream() {
        return this.isNewStream;
    }

    public final boolean getHasActiveSession() {
        return this.hasActiveSession;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamAcquireResult)) {
            return false;
        }
        StreamAcquireResult streamAcquireResult = (StreamAcquireResult) obj;
        // Entry comparison delegates to the entries' own equals, which include their mutable
        // fields, so a result's equality can change after it is built.
        return Intrinsics.areEqual(this.pathEntry, streamAcquireResult.pathEntry) && Intrinsics.areEqual(this.streamEntry, streamAcquireResult.streamEntry) && this.isNewStream == streamAcquireResult.isNewStream && this.hasActiveSession == streamAcquireResult.hasActiveSession;
    }

    @Override
    public int hashCode() {
        // The hash is built from both entries' current hashes and the two flag hashes, in
        // declaration order.
        return (((((this.pathEntry.hashCode() * 31) + this.streamEntry.hashCode()) * 31) + Boolean.hashCode(this.isNewStream)) * 31) + Boolean.hashCode(this.hasActiveSession);
    }

    @Override
    public String toString() {
        return "StreamAcquireResult(pathEntry=" + this.pathEntry + ", streamEntry=" + this.streamEntry + ", isNewStream=" + this.isNewStream + ", hasActiveSession=" + this.hasActiveSession + ")";
    }
}
