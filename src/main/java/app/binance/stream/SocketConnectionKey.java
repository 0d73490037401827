/*
 * Immutable value pairing an id with a path, whose equality and hash combine both strings.
 */
package app.binance.stream;

import kotlin.jvm.internal.Intrinsics;

final class SocketConnectionKey {
    private final String id;
    private final String path;

    public SocketConnectionKey(String id, String path) {
        // Both parts are checked non-null here, which is why hashCode calls hashCode on them
        // without null guards.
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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SocketConnectionKey)) {
            return false;
        }
        SocketConnectionKey socketConnectionKey = (SocketConnectionKey) obj;
        return Intrinsics.areEqual(this.id, socketConnectionKey.id) && Intrinsics.areEqual(this.path, socketConnectionKey.path);
    }

    @Override
    public int hashCode() {
        // Hash is id.hashCode() * 31 + path.hashCode().
        return (this.id.hashCode() * 31) + this.path.hashCode();
    }

    @Override
    public String toString() {
        return "SocketConnectionKey(id=" + this.id + ", path=" + this.path + ")";
    }
}
