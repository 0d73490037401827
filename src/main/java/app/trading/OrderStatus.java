/*
 * Set of outcomes for an order: a Success singleton, an Error with a message and an optional raw
 * message, and a PartialSuccess with succeeded and total counts plus the same two messages. Error
 * and PartialSuccess compare and hash by value. Success relies on a single shared instance with a
 * fixed hash.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class OrderStatus {

    public static final class Error extends OrderStatus {
        /**
         * Non-null text; the rawMessage beside it may be null.
         */
        private final String message;
        private final String rawMessage;

        /**
         * The message is required; the second argument is the raw message and may be null.
         */
        public Error(String message, String str) {
            super(null);
            Intrinsics.checkNotNullParameter(message, "message");
            this.message = message;
            this.rawMessage = str;
        }

        // Bit 2 of the mask leaves the raw message null.
        public Error(String str, String str2, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this(str, (i & 2) != 0 ? null : str2);
        }

        public final String getMessage() {
            return this.message;
        }

        public final String getRawMessage() {
            return this.rawMessage;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Error)) {
                return false;
            }
            Error error = (Error) obj;
            if (!Intrinsics.areEqual(this.message, error.message) || !Intrinsics.areEqual(this.rawMessage, error.rawMessage)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int iHashCode = this.message.hashCode() * 31;
            String str = this.rawMessage;
            return iHashCode + (str == null ? 0 : str.hashCode());
        }

        public String toString() {
            return "ERROR(message=" + this.message + ", rawMessage=" + this.rawMessage + ")";
        }
    }

    public static final class PartialSuccess extends OrderStatus {
        private final String message;
        private final String rawMessage;
        /**
         * Stored as given; nothing here checks that it lies between 0 and totalCount.
         */
        private final int succeededCount;
        private final int totalCount;

        public PartialSuccess(int i, int i2, String message, String str) {
            super(null);
            Intrinsics.checkNotNullParameter(message, "message");
            this.succeededCount = i;
            this.totalCount = i2;
            this.message = message;
            this.rawMessage = str;
        }

        public final String getMessage() {
            return this.message;
        }

        public final String getRawMessage() {
            return this.rawMessage;
        }

        public final int getSucceededCount() {
            return this.succeededCount;
        }

        public final int getTotalCount() {
            return this.totalCount;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PartialSuccess)) {
                return false;
            }
            PartialSuccess partialSuccess = (PartialSuccess) obj;
            // Compares the counts first, then both messages; rawMessage may be null on either
            // side.
            if (this.succeededCount != partialSuccess.succeededCount || this.totalCount != partialSuccess.totalCount || !Intrinsics.areEqual(this.message, partialSuccess.message) || !Intrinsics.areEqual(this.rawMessage, partialSuccess.rawMessage)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int iHashCode = ((((Integer.hashCode(this.succeededCount) * 31) + Integer.hashCode(this.totalCount)) * 31) + this.message.hashCode()) * 31;
            String str = this.rawMessage;
            return iHashCode + (str == null ? 0 : str.hashCode());
        }

        public String toString() {
            return "PARTIAL_SUCCESS(succeededCount=" + this.succeededCount + ", totalCount=" + this.totalCount + ", message=" + this.message + ", rawMessage=" + this.rawMessage + ")";
        }
    }

    public static final class Success extends OrderStatus {
        /**
         * The only instance, since the constructor is private.
         */
        public static final Success instance = new Success();

        private Success() {
            super(null);
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof Success;
        }

        public int hashCode() {
            // A fixed constant, so every Success hashes alike, matching equals, which accepts any
            // Success.
            return 384587502;
        }

        public String toString() {
            return "SUCCESS";
        }
    }

    /**
     * Takes an ignored marker and delegates to the private constructor; the nested subclasses call
     * it with null.
     */
    public OrderStatus(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    private OrderStatus() {
    }
}
