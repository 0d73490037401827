/*
 * Mutable per-connection record holding two string sets, a shared flow of AuthResult messages, a
 * WebSocket session with its reader job, and an int counter. The sets and the flow are fixed for
 * the object's life. The session, reader job and counter are replaced through setters, so callers
 * must read them fresh each time rather than keep an old value. The getters hand out the stored
 * sets themselves, so anything added through them changes this state.
 */
package app.socket;

import app.stream.AuthResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession;

import kotlinx.coroutines.Job;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlinx.coroutines.flow.MutableSharedFlow;

final class ConnectionState {
    private final Set<String> initialBodies;
    private final Set<String> outgoingSubscriptions;
    private final MutableSharedFlow<AuthResult> messages;
    private DefaultClientWebSocketSession session;
    private Job readerJob;
    private int count;

    // Each set bit in mask replaces the matching argument with its default value.
    public ConnectionState(Set<String> initialBodies, Set<String> outgoingSubscriptions, MutableSharedFlow<AuthResult> messages, DefaultClientWebSocketSession session, Job readerJob, int count, int mask, DefaultConstructorMarker marker) {
        // Bit 4 is never tested, so messages is always taken from the argument. For example, mask
        // 58 (2+8+16+32) keeps initialBodies, makes a fresh LinkedHashSet for
        // outgoingSubscriptions, and sets session, reader job and counter to null, null and 0.
        this((mask & 1) != 0 ? new LinkedHashSet() : initialBodies, (mask & 2) != 0 ? new LinkedHashSet() : outgoingSubscriptions, messages, (mask & 8) != 0 ? null : session, (mask & 16) != 0 ? null : readerJob, (mask & 32) != 0 ? 0 : count);
    }

    /**
     * Only the two sets and the flow are null-checked; session and reader job may be null, and the
     * counter is stored without a range check.
     */
    public ConnectionState(Set<String> initialBodies, Set<String> outgoingSubscriptions, MutableSharedFlow<AuthResult> messages, DefaultClientWebSocketSession session, Job readerJob, int count) {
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

    public final Set<String> getInitialBodies() {
        return this.initialBodies;
    }

    public final MutableSharedFlow<AuthResult> getMessages() {
        return this.messages;
    }

    public final Set<String> getOutgoingSubscriptions() {
        return this.outgoingSubscriptions;
    }

    public final Job getReaderJob() {
        return this.readerJob;
    }

    public final DefaultClientWebSocketSession getSession() {
        return this.session;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setReaderJob(Job job) {
        this.readerJob = job;
    }

    public final void setSession(DefaultClientWebSocketSession session) {
        this.session = session;
    }

    public final void setCount(int i) {
        this.count = i;
    }
}
