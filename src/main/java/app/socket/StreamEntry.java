package app.socket;

import N8.p_2;

import ma.A_2;

/**
 * Only count can change after construction. path is not checked here and may be null, unlike
 * subscribeBody and messages.
 */
final class StreamEntry {
    private final String subscribeBody;
    private final String path;
    private final A_2 messages;
    private int count;

    public StreamEntry(String subscribeBody, String path, A_2 messages, int count) {
        p_2.g(subscribeBody, "subscribeBody");
        p_2.g(messages, "messages");
        this.subscribeBody = subscribeBody;
        this.path = path;
        this.messages = messages;
        this.count = count;
    }

    public final A_2 getMessages() {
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
