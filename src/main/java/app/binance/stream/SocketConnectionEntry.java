/*
 * Mutable record tying a shared message flow to an optional socket session, a reader job and a
 * subscriber count, plus an optional initial body. Equality, hash and text form cover all five
 * fields. Because session, readerJob and subscribersCount have setters, changing them alters
 * equals and hashCode for the same instance.
 */
package app.binance.stream;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

import kotlinx.coroutines.flow.MutableSharedFlow;

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession;

final class SocketConnectionEntry {
    /**
     * May be null; equals and hashCode treat a null body as hash 0.
     */
    private final String initialBody;
    /**
     * Required: the constructor rejects null.
     */
    private final MutableSharedFlow<app.stream.AuthResult> messages;
    private DefaultClientWebSocketSession session;
    private Job readerJob;
    /**
     * Defaults to 0 when built through the mask constructor with bit 16 set.
     */
    private int subscribersCount;

    public SocketConnectionEntry(String initialBody, MutableSharedFlow<app.stream.AuthResult> messages, DefaultClientWebSocketSession session, Job readerJob, int subscribersCount) {
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.initialBody = initialBody;
        this.messages = messages;
        this.session = session;
        this.readerJob = readerJob;
        this.subscribersCount = subscribersCount;
    }

    public final String getInitialBody() {
        return this.initialBody;
    }

    public final MutableSharedFlow<app.stream.AuthResult> getMessages() {
        return this.messages;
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

    public final int getSubscribersCount() {
        return this.subscribersCount;
    }

    public final void setSubscribersCount(int subscribersCount) {
        this.subscribersCount = subscribersCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SocketConnectionEntry)) {
            return false;
        }
        SocketConnectionEntry socketConnectionEntry = (SocketConnectionEntry) obj;
        // Two entries are equal only if every field matches, including the mutable session, job
        // and count.
        return Intrinsics.areEqual(this.initialBody, socketConnectionEntry.initialBody) && Intrinsics.areEqual(this.messages, socketConnectionEntry.messages) && Intrinsics.areEqual(this.session, socketConnectionEntry.session) && Intrinsics.areEqual(this.readerJob, socketConnectionEntry.readerJob) && this.subscribersCount == socketConnectionEntry.subscribersCount;
    }

    @Override
    public int hashCode() {
        String body = this.initialBody;
        // Standard 31-multiplier combination, where null body, session or job each contribute 0.
        int bodyHash = (((body == null ? 0 : body.hashCode()) * 31) + this.messages.hashCode()) * 31;
        DefaultClientWebSocketSession webSocketSessionHolder = this.session;
        int sessionHash = (bodyHash + (webSocketSessionHolder == null ? 0 : webSocketSessionHolder.hashCode())) * 31;
        Job job = this.readerJob;
        return ((sessionHash + (job != null ? job.hashCode() : 0)) * 31) + Integer.hashCode(this.subscribersCount);
    }

    @Override
    public String toString() {
        return "SocketConnectionEntry(initialBody=" + this.initialBody + ", messages=" + this.messages + ", session=" + this.session + ", readerJob=" + this.readerJob + ", subscribersCount=" + this.subscribersCount + ")";
    }

    /**
     * Each mask bit replaces one argument with a default: 4 gives a null session, 8 a null
     * readerJob, and 16 a count of 0. Bits 1 and 2 are not checked, so the body and flow are
     * always passed through. For example, mask 28 yields (body, messages, null, null, 0).
     */
    public SocketConnectionEntry(String initialBody, MutableSharedFlow<app.stream.AuthResult> messages, DefaultClientWebSocketSession webSocketSessionHolder, Job job, int subscribersCount, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(initialBody, messages, (mask & 4) != 0 ? null : webSocketSessionHolder, (mask & 8) != 0 ? null : job, (mask & 16) != 0 ? 0 : subscribersCount);
    }
}
