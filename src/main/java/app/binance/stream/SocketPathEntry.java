/*
 * Mutable record grouping one optional socket session and reader job with a map of stream entries
 * keyed by string. The session and job can be replaced through setters. The map reference is
 * fixed, but getStreams returns the map itself, so callers add and remove stream entries directly
 * on this instance. Equality and hash include the map's current contents.
 */
package app.binance.stream;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession;

import java.util.LinkedHashMap;
import java.util.Map;

final class SocketPathEntry {
    private DefaultClientWebSocketSession session;
    private Job readerJob;
    /**
     * Required non-null; the mask constructor supplies an empty LinkedHashMap, which keeps entries
     * in insertion order.
     */
    private final Map<String, SocketStreamEntry> streams;

    public SocketPathEntry(DefaultClientWebSocketSession session, Job job, Map<String, SocketStreamEntry> streams) {
        Intrinsics.checkNotNullParameter(streams, "streams");
        this.session = session;
        this.readerJob = job;
        this.streams = streams;
    }

    public final DefaultClientWebSocketSession getSession() {
        return this.session;
    }

    public final void setSession(DefaultClientWebSocketSession webSocketSessionHolder) {
        this.session = webSocketSessionHolder;
    }

    public final Job getReaderJob() {
        return this.readerJob;
    }

    public final void setReaderJob(Job job) {
        this.readerJob = job;
    }

    public final Map<String, SocketStreamEntry> getStreams() {
        return this.streams;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SocketPathEntry)) {
            return false;
        }
        SocketPathEntry socketPathEntry = (SocketPathEntry) obj;
        // Map equality compares contents, so two path entries with equal session, job and stream
        // mappings are equal even if the maps are different objects.
        return Intrinsics.areEqual(this.session, socketPathEntry.session) && Intrinsics.areEqual(this.readerJob, socketPathEntry.readerJob) && Intrinsics.areEqual(this.streams, socketPathEntry.streams);
    }

    @Override
    public int hashCode() {
        DefaultClientWebSocketSession webSocketSessionHolder = this.session;
        int hashCode = (webSocketSessionHolder == null ? 0 : webSocketSessionHolder.hashCode()) * 31;
        Job job = this.readerJob;
        // The streams hash is the map's content hash, so it changes whenever entries are added or
        // removed.
        return ((hashCode + (job != null ? job.hashCode() : 0)) * 31) + this.streams.hashCode();
    }

    @Override
    public String toString() {
        return "SocketPathEntry(session=" + this.session + ", readerJob=" + this.readerJob + ", streams=" + this.streams + ")";
    }

    /**
     * Mask bit 1 gives a null session, bit 2 a null job, and bit 4 a fresh empty LinkedHashMap;
     * mask 7 yields (null, null, empty map).
     */
    public SocketPathEntry(DefaultClientWebSocketSession webSocketSessionHolder, Job job, Map map, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : webSocketSessionHolder, (mask & 2) != 0 ? null : job, (mask & 4) != 0 ? new LinkedHashMap() : map);
    }
}
