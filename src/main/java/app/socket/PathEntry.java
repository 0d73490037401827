/*
 * Mutable record for one path: an optional WebSocket session and reader job, plus a concurrent map
 * of StreamEntry objects keyed by string. The map reference is fixed and only its contents change,
 * so concurrent callers can add or remove streams without replacing the map. The session and
 * reader job are swapped through setters.
 */
package app.socket;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession;

import kotlinx.coroutines.Job;

import java.util.concurrent.ConcurrentHashMap;

final class PathEntry {
    private DefaultClientWebSocketSession session;
    private final ConcurrentHashMap<String, StreamEntry> streams;
    private Job readerJob;

    // Each set bit in mask replaces the matching argument with its default value.
    public PathEntry(DefaultClientWebSocketSession session, Job readerJob, ConcurrentHashMap<String, StreamEntry> streams, int mask, DefaultConstructorMarker marker) {
        // Bit 1 clears session, bit 2 clears reader job, and bit 4 supplies a new empty map, so
        // mask 7 builds an entry with no session, no job and no streams.
        this((mask & 1) != 0 ? null : session, (mask & 2) != 0 ? null : readerJob, (mask & 4) != 0 ? new ConcurrentHashMap() : streams);
    }

    public PathEntry(DefaultClientWebSocketSession session, Job readerJob, ConcurrentHashMap<String, StreamEntry> streams) {
        Intrinsics.checkNotNullParameter(streams, "streams");
        this.session = session;
        this.readerJob = readerJob;
        this.streams = streams;
    }

    public final Job getReaderJob() {
        return this.readerJob;
    }

    public final DefaultClientWebSocketSession getSession() {
        return this.session;
    }

    public final ConcurrentHashMap<String, StreamEntry> getStreams() {
        return this.streams;
    }

    public final void setReaderJob(Job job) {
        this.readerJob = job;
    }

    public final void setSession(DefaultClientWebSocketSession session) {
        this.session = session;
    }
}
