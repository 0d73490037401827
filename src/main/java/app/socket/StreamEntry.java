/*
 * Mutable record for one stream: its subscribe body, an optional path, the shared flow its
 * messages are emitted on, and an int counter changed through setCount. Only the body and the flow
 * are null-checked, and setCount stores any value as given, with no bounds and no synchronization.
 */
package app.socket;

import app.stream.AuthResult;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableSharedFlow;

final class StreamEntry {
    private final String subscribeBody;
    private final String path;
    private final MutableSharedFlow<AuthResult> messages;
    private int count;

    public StreamEntry(String subscribeBody, String path, MutableSharedFlow<AuthResult> messages, int count) {
        Intrinsics.checkNotNullParameter(subscribeBody, "subscribeBody");
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.subscribeBody = subscribeBody;
        this.path = path;
        this.messages = messages;
        this.count = count;
    }

    public final MutableSharedFlow<AuthResult> getMessages() {
        return this.messages;
    }

    public final String getSubscribeBody() {
        return this.subscribeBody;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setCount(int i) {
        this.count = i;
    }
}
