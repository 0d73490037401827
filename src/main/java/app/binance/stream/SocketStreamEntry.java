/*
 * Mutable record for one stream, holding the body sent to subscribe, an optional body sent to
 * unsubscribe, the flow carrying its messages, and a subscriber count. Only the count can change
 * after construction, and because equals and hashCode include it, updating it changes the entry's
 * equality and hash.
 */
package app.binance.stream;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableSharedFlow;

final class SocketStreamEntry {
    private final String subscribeBody;
    /**
     * May be null, unlike subscribeBody, which the constructor requires.
     */
    private final String unsubscribeBody;
    private final MutableSharedFlow<app.stream.AuthResult> messages;
    /**
     * No range check is applied, so any int, including negative values, is stored as given.
     */
    private int subscribersCount;

    public SocketStreamEntry(String subscribeBody, String unsubscribeBody, MutableSharedFlow<app.stream.AuthResult> messages, int subscribersCount) {
        Intrinsics.checkNotNullParameter(subscribeBody, "subscribeBody");
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.subscribeBody = subscribeBody;
        this.unsubscribeBody = unsubscribeBody;
        this.messages = messages;
        this.subscribersCount = subscribersCount;
    }

    public final String getSubscribeBody() {
        return this.subscribeBody;
    }

    public final String getUnsubscribeBody() {
        return this.unsubscribeBody;
    }

    public final MutableSharedFlow<app.stream.AuthResult> getMessages() {
        return this.messages;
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
        if (!(obj instanceof SocketStreamEntry)) {
            return false;
        }
        SocketStreamEntry socketStreamEntry = (SocketStreamEntry) obj;
        // Compares both bodies, the flow and the count; entries sharing one flow still differ if
        // their counts differ.
        return Intrinsics.areEqual(this.subscribeBody, socketStreamEntry.subscribeBody) && Intrinsics.areEqual(this.unsubscribeBody, socketStreamEntry.unsubscribeBody) && Intrinsics.areEqual(this.messages, socketStreamEntry.messages) && this.subscribersCount == socketStreamEntry.subscribersCount;
    }

    @Override
    public int hashCode() {
        int hashCode = this.subscribeBody.hashCode() * 31;
        String unsubscribe = this.unsubscribeBody;
        // The unsubscribe body contributes 0 when null, and the other parts are folded in with the
        // usual 31 multiplier.
        return ((((hashCode + (unsubscribe == null ? 0 : unsubscribe.hashCode())) * 31) + this.messages.hashCode()) * 31) + Integer.hashCode(this.subscribersCount);
    }

    @Override
    public String toString() {
        return "SocketStreamEntry(subscribeBody=" + this.subscribeBody + ", unsubscribeBody=" + this.unsubscribeBody + ", messages=" + this.messages + ", subscribersCount=" + this.subscribersCount + ")";
    }
}
