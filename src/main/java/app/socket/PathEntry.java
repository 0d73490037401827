package app.socket;

import N8.h_2;
import N8.p_2;

import Q7.c_2;

import ja.A0_2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * session and readerJob may be null and replaced; the streams map is fixed, and being a
 * ConcurrentHashMap it can be changed from several threads.
 */
final class PathEntry {
    private c_2 session;
    private final ConcurrentHashMap streams;
    private A0_2 readerJob;

    // Each set bit in mask replaces the matching argument with its default value.
    public PathEntry(c_2 session, A0_2 readerJob, ConcurrentHashMap streams, int mask, h_2 marker) {
        // Bit 1 nulls the session, 2 the job, and 4 gives a fresh empty map; mask 7 yields an
        // empty entry. marker is not read.
        this((mask & 1) != 0 ? null : session, (mask & 2) != 0 ? null : readerJob, (mask & 4) != 0 ? new ConcurrentHashMap() : streams);
    }

    public PathEntry(c_2 session, A0_2 readerJob, ConcurrentHashMap streams) {
        p_2.g(streams, "streams");
        this.session = session;
        this.readerJob = readerJob;
        this.streams = streams;
    }

    public final A0_2 getReaderJob() {
        return this.readerJob;
    }

    public final c_2 getSession() {
        return this.session;
    }

    public final ConcurrentHashMap getStreams() {
        return this.streams;
    }

    public final void setReaderJob(A0_2 job) {
        this.readerJob = job;
    }

    public final void setSession(c_2 session) {
        this.session = session;
    }
}
