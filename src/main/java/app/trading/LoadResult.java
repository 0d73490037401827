/*
 * Closed result of a load: either a LoadError carrying a message or the single LoadSuccess value.
 * Both nested classes reach the private constructor through the marker constructor, passing null.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public abstract class LoadResult {

    public LoadResult(DefaultConstructorMarker marker) {
        this();
    }

    private LoadResult() {}

    public static final class LoadError extends LoadResult {
        private final String message;

        public LoadError( String message) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkNotNullParameter(message, "message");
            this.message = message;
        }

        public final String getMessage() {
            return this.message;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Equality and hashing depend on the message alone, so two errors with the same text
            // are equal.
            if (!(obj instanceof LoadError)) {
                return false;
            }
            LoadError loadError = (LoadError) obj;
            return Intrinsics.areEqual(this.message, loadError.message);
        }

        public int hashCode() {
            return this.message.hashCode();
        }

        public String toString() {
            // The output is labelled Error, not LoadError.
            return "Error(message=" + this.message + ")";
        }
    }

    public static final class LoadSuccess extends LoadResult {
        public static final LoadSuccess INSTANCE = new LoadSuccess();

        private LoadSuccess() {
            super((DefaultConstructorMarker) null);
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Any LoadSuccess counts as equal; with only INSTANCE ever built, this matches the
            // fixed hashCode below.
            if (obj instanceof LoadSuccess) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            // Constant hash, consistent with every LoadSuccess being equal.
            return 857646564;
        }

        public String toString() {
            return "Success";
        }


    }
}
