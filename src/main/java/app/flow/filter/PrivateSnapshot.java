/*
 * Immutable value pairing an optional payload of any type with a ConnectionState, which the
 * constructor requires to be non-null while the payload may be null. Equality, hashing and
 * toString cover both fields in the style of a Kotlin data class.
 */
package app.flow.filter;

import kotlin.jvm.internal.Intrinsics;

import app.trading.ConnectionState;

public final class PrivateSnapshot<T> {

    private final T data;

    private final ConnectionState state;

    public PrivateSnapshot(T obj, ConnectionState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        this.data = obj;
        this.state = state;
    }

    public final T getData() {
        return this.data;
    }

    public final ConnectionState getState() {
        return this.state;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrivateSnapshot)) {
            return false;
        }
        PrivateSnapshot privateSnapshot = (PrivateSnapshot) other;
        // States compare by reference, payloads by equals, with null matching null.
        return Intrinsics.areEqual(this.data, privateSnapshot.data) && this.state == privateSnapshot.state;
    }

    public int hashCode() {
        Object obj = this.data;
        // A null payload hashes as 0.
        return ((obj == null ? 0 : obj.hashCode()) * 31) + this.state.hashCode();
    }

    public String toString() {
        Object obj = this.data;
        ConnectionState connectionState = this.state;
        return "PrivateSnapshot(data=" + obj + ", state=" + connectionState + ")";
    }
}
