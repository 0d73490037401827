package app.socket;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import Q7.c_2;

import kotlinx.coroutines.Job;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlinx.coroutines.flow.MutableSharedFlow;

/**
 * The two sets and messages are fixed at construction; session, readerJob and count may be
 * replaced later.
 */
final class ConnectionState {
    private final Set initialBodies;
    private final Set outgoingSubscriptions;
    private final MutableSharedFlow messages;
    private c_2 session;
    private Job readerJob;
    private int count;

    // Each set bit in mask replaces the matching argument with its default value.
    public ConnectionState(Set initialBodies, Set outgoingSubscriptions, MutableSharedFlow messages, c_2 session, Job readerJob, int count, int mask, DefaultConstructorMarker marker) {
        // Bits 1 and 2 give fresh LinkedHashSets, 8 a null session, 16 a null job, 32 a zero
        // count. Bit 4 is not read, so messages is always used as passed. Mask 58 keeps only
        // initialBodies and messages.
        this((mask & 1) != 0 ? new LinkedHashSet() : initialBodies, (mask & 2) != 0 ? new LinkedHashSet() : outgoingSubscriptions, messages, (mask & 8) != 0 ? null : session, (mask & 16) != 0 ? null : readerJob, (mask & 32) != 0 ? 0 : count);
    }

    /**
     * session and readerJob are not checked here and may be null.
     */
    public ConnectionState(Set initialBodies, Set outgoingSubscriptions, MutableSharedFlow messages, c_2 session, Job readerJob, int count) {
        Intrinsics.checkNotNullParameter(initialBodies, "initialBodies");
        Intrinsics.checkNotNullParameter(outgoingSubscriptions, "outgoingSubscriptions");
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.initialBodies = initialBodies;
        this.outgoingSubscriptions = outgoingSubscriptions;
        this.messages = messages;
        this.session = session;
        this.readerJob = readerJob;
        this.count = count;
    }

    /**
     * Returns the live set, so changes made by callers show up here.
     */
    public final Set getInitialBodies() {
        return this.initialBodies;
    }

    public final MutableSharedFlow getMessages() {
        return this.messages;
    }

    public final Set getOutgoingSubscriptions() {
        return this.outgoingSubscriptions;
    }

    public final Job getReaderJob() {
        return this.readerJob;
    }

    public final c_2 getSession() {
        return this.session;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setReaderJob(Job job) {
        this.readerJob = job;
    }

    public final void setSession(c_2 session) {
        this.session = session;
    }

    public final void setCount(int i) {
        this.count = i;
    }
}
