package app.socket;

import N8.h_2;
import N8.p_2;

import Q7.c_2;

import ja.A0_2;

import java.util.LinkedHashSet;
import java.util.Set;

import ma.A_2;

/**
 * The two sets and messages are fixed at construction; session, readerJob and count may be
 * replaced later.
 */
final class ConnectionState {
    private final Set initialBodies;
    private final Set outgoingSubscriptions;
    private final A_2 messages;
    private c_2 session;
    private A0_2 readerJob;
    private int count;

    // Each set bit in mask replaces the matching argument with its default value.
    public ConnectionState(Set initialBodies, Set outgoingSubscriptions, A_2 messages, c_2 session, A0_2 readerJob, int count, int mask, h_2 marker) {
        // Bits 1 and 2 give fresh LinkedHashSets, 8 a null session, 16 a null job, 32 a zero
        // count. Bit 4 is not read, so messages is always used as passed. Mask 58 keeps only
        // initialBodies and messages.
        this((mask & 1) != 0 ? new LinkedHashSet() : initialBodies, (mask & 2) != 0 ? new LinkedHashSet() : outgoingSubscriptions, messages, (mask & 8) != 0 ? null : session, (mask & 16) != 0 ? null : readerJob, (mask & 32) != 0 ? 0 : count);
    }

    /**
     * session and readerJob are not checked here and may be null.
     */
    public ConnectionState(Set initialBodies, Set outgoingSubscriptions, A_2 messages, c_2 session, A0_2 readerJob, int count) {
        p_2.g(initialBodies, "initialBodies");
        p_2.g(outgoingSubscriptions, "outgoingSubscriptions");
        p_2.g(messages, "messages");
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

    public final A_2 getMessages() {
        return this.messages;
    }

    public final Set getOutgoingSubscriptions() {
        return this.outgoingSubscriptions;
    }

    public final A0_2 getReaderJob() {
        return this.readerJob;
    }

    public final c_2 getSession() {
        return this.session;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setReaderJob(A0_2 job) {
        this.readerJob = job;
    }

    public final void setSession(c_2 session) {
        this.session = session;
    }

    public final void setCount(int i) {
        this.count = i;
    }
}
