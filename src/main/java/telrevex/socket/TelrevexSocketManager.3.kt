package telrevex.socket

import com.telrevex.model.socket.TelrevexSubscriptionStatus
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.sync.withLock

internal class TelrevexSocketManager {

    // Drops one reference to a subscription and then one reference to its session.
    // The session is removed from the manager once nothing refers to it.
    private class SubscriptionReleaser(
        private val session: ConnectionSession,
        private val manager: TelrevexSocketManager,
        private val holder: ChannelHolder,
        private val subscriptionKey: String,
        private val sessionKey: String
    ) {

        /**
         * The finally block drops the session reference even when releasing the subscription
         * throws or is cancelled.
         */
        suspend operator fun invoke(): Unit? =
            try {
                session.mutex.withLock {
                    holder.entry?.let { releasedEntry ->
                        releasedEntry.refCount -= 1
                        if (releasedEntry.refCount == 0) {
                            (session.subscriptions as MutableMap<String, *>).remove(subscriptionKey)
                            // A subscription that is still pending gets no unsubscribe message;
                            // the transport is closed instead.
                            if (releasedEntry.state.value.status == TelrevexSubscriptionStatus.PENDING) {
                                session.closed = false
                                session.transport?.close()
                            } else if (session.closed) {
                                val activeTransport = session.transport
                                if (activeTransport != null) {
                                    try {
                                        activeTransport.send(releasedEntry.unsubscribeBody)
                                    } catch (e: Exception) {
                                        // The unsubscribe could not be sent, so the connection is closed instead.
                                        session.closed = false
                                        session.transport?.close()
                                    }
                                }
                            }
                        }
                    }
                }
            } finally {
                manager.mutex.withLock {
                    session.refCount -= 1
                    if (session.refCount == 0) {
                        // Identity check: the map entry is removed only if it still holds this
                        // session, not a newer one under the same key.
                        if (manager.sessions[sessionKey] === session) {
                            manager.sessions.remove(sessionKey)
                        }
                        // This runs while the manager lock is held, so waiting for the job also
                        // holds up other work that needs that lock.
                        session.job.cancelAndJoin()
                    }
                }
            }
    }

}
