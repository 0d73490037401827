/*
 * Models a pass-or-fail result: a shared success value, or an error carrying only a message
 * string. Success objects all compare equal, while errors compare by message text. Unlike
 * ApiResult's error, the message here has a getter.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Both nested variants build through the private constructor; the public one needs a
 * DefaultConstructorMarker and only delegates.
 */
public abstract class Outcome {
    private Outcome() {
    }

    public Outcome(DefaultConstructorMarker constructor) {
        this();
    }

    /**
     * Stateless, shared through INSTANCE; equality is by type and the hash is a fixed value.
     */
    public static final class OutcomeSuccess extends Outcome {
        public static final OutcomeSuccess INSTANCE = new OutcomeSuccess();

        private OutcomeSuccess() {
            super();
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof OutcomeSuccess)) return false;
            return true;
        }

        public int hashCode() {
            return -1640503938;
        }

        public String toString() {
            return "Success";
        }
    }

    public static final class OutcomeError extends Outcome {
        private final String message;

        /**
         * The message must be non-null; an empty string is accepted.
         */
        public OutcomeError(String message) {
            super();
            Intrinsics.checkNotNullParameter(message, "message");
            this.message = message;
        }

        public final String getMessage() {
            return this.message;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Outcome.OutcomeError)) return false;
            Outcome.OutcomeError that = (Outcome.OutcomeError)other;
            return Intrinsics.areEqual(this.message, that.message);
        }

        public int hashCode() {
            return this.message.hashCode();
        }

        /**
         * Uses the same "Error" label as ApiResult's error, so the printed text alone does not
         * show which type produced it.
         */
        public String toString() {
            String message = this.message;
            return "Error(message=" + message + ")";
        }
    }
}
