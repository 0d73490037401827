/*
 * Immutable result carrying an optional unsubscribe body, session and reader job, along with a
 * flag saying whether the path should close. Equality, hash and text form cover all four values.
 */
package app.binance.stream;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession;

final class StreamReleaseResult {
    private final String unsubscribeBody;
    private final DefaultClientWebSocketSession session;
    private final Job readerJob;
    private final boolean shouldClosePath;

    /**
     * No null checks are made, so any of the three references may be null, and equals and hashCode
     * handle each null case.
     */
    public StreamReleaseResult(String unsubscribeBody, DefaultClientWebSocketSession session, Job readerJob, boolean shouldClosePath) {
        this.unsubscribeBody = unsubscribeBody;
        this.session = session;
        this.readerJob = readerJob;
        this.shouldClosePath = shouldClosePath;
    }

    public final String getUnsubscribeBody() {
        return this.unsubscribeBody;
    }

    public final DefaultClientWebSocketSession getSession() {
        return this.session;
    }

    public final Job getReaderJob() {
        return this.readerJob;
    }

    public final boolean getShouldClosePath() {
        return this.shouldClosePath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamReleaseResult)) {
            return false;
        }
        StreamReleaseResult streamReleaseResult = (StreamReleaseResult) obj;
        // Session and job are compared with their own equals, while the flag must match exactly.
        return Intrinsics.areEqual(this.unsubscribeBody, streamReleaseResult.unsubscribeBody) && Intrinsics.areEqual(this.session, streamReleaseResult.session) && Intrinsics.areEqual(this.readerJob, streamReleaseResult.readerJob) && this.shouldClosePath == streamReleaseResult.shouldClosePath;
    }

    @Override
    public int hashCode() {
        String unsubscribe = this.unsubscribeBody;
        int bodyHash = (unsubscribe == null ? 0 : unsubscribe.hashCode()) * 31;
        DefaultClientWebSocketSession webSocketSessionHolder = this.session;
        int sessionHash = (bodyHash + (webSocketSessionHolder == null ? 0 : webSocketSessionHolder.hashCode())) * 31;
        Job job = this.readerJob;
        // Each null reference contributes 0 before the next multiplication by 31, and the flag's
        // hash is added last.
        return ((sessionHash + (job != null ? job.hashCode() : 0)) * 31) + Boolean.hashCode(this.shouldClosePath);
    }

    @Override
    public String toString() {
        return "StreamReleaseResult(unsubscribeBody=" + this.unsubscribeBody + ", session=" + this.session + ", readerJob=" + this.readerJob + ", shouldClosePath=" + this.shouldClosePath + ")";
    }
}
