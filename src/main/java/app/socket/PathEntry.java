package app.socket;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import Q7.c_2;

import kotlinx.coroutines.Job;

import java.util.concurrent.ConcurrentHashMap;

/**
 * session and readerJob may be null and replaced; the streams map is fixed, and being a
 * ConcurrentHashMap it can be changed from several threads.
 */
final class PathEntry {
    private c_2 session;
    private final ConcurrentHashMap streams;
    private Job readerJob;

    // Each set bit in mask replaces the matching argument with its default value.
    public PathEntry(c_2 session, Job readerJob, ConcurrentHashMap streams, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls the session, 2 the job, and 4 gives a fresh empty map; mask 7 yields an
        // empty entry. marker is not read.
        this((mask & 1) != 0 ? null : session, (mask & 2) != 0 ? null : readerJob, (mask & 4) != 0 ? new ConcurrentHashMap() : streams);
    }

    public PathEntry(c_2 session, Job readerJob, ConcurrentHashMap streams) {
        Intrinsics.checkNotNullParameter(streams, "streams");
        this.session = session;
        this.readerJob = readerJob;
        this.streams = streams;
    }

    public final Job getReaderJob() {
        return this.readerJob;
    }

    public final c_2 getSession() {
        return this.session;
    }

    public final ConcurrentHashMap getStreams() {
        return this.streams;
    }

    public final void setReaderJob(Job job) {
        this.readerJob = job;
    }

    public final void setSession(c_2 session) {
        this.session = session;
    }
}
