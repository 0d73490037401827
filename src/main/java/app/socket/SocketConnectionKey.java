/*
 * Immutable key made of a non-null id and path, compared by value so that two keys built from
 * equal strings find the same map slot. SocketKeysKt reads its path to pick a stream id.
 */
package app.socket;

import kotlin.jvm.internal.Intrinsics;

final class SocketConnectionKey {
    private final String id;
    private final String path;

    public SocketConnectionKey(String id, String path) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(path, "path");
        this.id = id;
        this.path = path;
    }

    public final String getId() {
        return this.id;
    }

    public final String getPath() {
        return this.path;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SocketConnectionKey)) {
            return false;
        }
        SocketConnectionKey socketConnectionKey = (SocketConnectionKey) other;
        if (!Intrinsics.areEqual(this.id, socketConnectionKey.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.path, socketConnectionKey.path)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines the two string hashes as 31 * hash(id) + hash(path), which matches equals
        // comparing both fields. For example, id "a" and path "b" give 31 * 97 + 98 = 3105.
        int result = this.id.hashCode();
        return (result * 31) + this.path.hashCode();
    }

    public String toString() {
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("SocketConnectionKey(id=");
        stringBuilder1.append(this.id);
        stringBuilder1.append(", path=");
        stringBuilder1.append(this.path);
        stringBuilder1.append(')');
        return stringBuilder1.toString();
    }
}
