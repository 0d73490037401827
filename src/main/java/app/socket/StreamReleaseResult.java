/*
 * Immutable outcome of releasing a stream: an optional unsubscribe body, the session and reader
 * job it refers to, and a flag telling whether the path should be closed. Every field except the
 * flag may be null, and equals, hashCode and toString all accept nulls.
 */
package app.socket;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession;

import kotlinx.coroutines.Job;

final class StreamReleaseResult {
    private final String unsubscribeBody;
    private final DefaultClientWebSocketSession session;
    private final Job readerJob;
    private final boolean shouldClosePath;

    /**
     * No argument is null-checked, so a result with nothing to unsubscribe, or with no attached
     * session or job, carries null in those fields.
     */
    public StreamReleaseResult(String unsubscribeBody, DefaultClientWebSocketSession session, Job readerJob, boolean shouldClosePath) {
        this.unsubscribeBody = unsubscribeBody;
        this.session = session;
        this.readerJob = readerJob;
        this.shouldClosePath = shouldClosePath;
    }

    public final Job getReaderJob() {
        return this.readerJob;
    }

    public final DefaultClientWebSocketSession getSession() {
        return this.session;
    }

    public final boolean isShouldClosePath() {
        return this.shouldClosePath;
    }

    public final String getUnsubscribeBody() {
        return this.unsubscribeBody;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StreamReleaseResult)) {
            return false;
        }
        StreamReleaseResult streamReleaseResult = (StreamReleaseResult) other;
        if (!Intrinsics.areEqual(this.unsubscribeBody, streamReleaseResult.unsubscribeBody)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.session, streamReleaseResult.session)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.readerJob, streamReleaseResult.readerJob)) {
            return false;
        }
        if (this.shouldClosePath != streamReleaseResult.shouldClosePath) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = 0;
        // Each null field contributes 0 before the multiply by 31. With all three fields null and
        // the flag false, the result is ((0 * 31 + 0) * 31 + 0) * 31 + 1237 = 1237, or 1231 when
        // the flag is true.
        int result2 = (this.unsubscribeBody == null ? 0 : this.unsubscribeBody.hashCode()) * 31;
        DefaultClientWebSocketSession session = this.session;
        int result3 = (result2 + (session == null ? 0 : session.hashCode())) * 31;
        Job job = this.readerJob;
        if (job != null) {
            result = job.hashCode();
        }
        return ((result3 + result) * 31) + Boolean.hashCode(this.shouldClosePath);
    }

    public String toString() {
        String unsubscribeBody = this.unsubscribeBody;
        DefaultClientWebSocketSession session = this.session;
        Job job = this.readerJob;
        boolean shouldClosePath = this.shouldClosePath;
        // Null fields print as the text null, e.g. StreamReleaseResult(unsubscribeBody=null, ...).
        return "StreamReleaseResult(unsubscribeBody=" + unsubscribeBody + ", session=" + session + ", readerJob=" + job + ", shouldClosePath=" + shouldClosePath + ")";
    }
}
