/*
 * Models the result of an API call as one of two nested variants: a single shared success value,
 * or an error holding a message, an ErrorReason and an optional HTTP status code. Both variants
 * reach the base class through its private no-argument constructor. The error has getters only for
 * its reason and status; its message shows up only through equals, hashCode and toString.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ApiResult {
    private ApiResult() {
    }

    /**
     * Takes Kotlin's DefaultConstructorMarker and only delegates to the private constructor; the
     * marker value is never read.
     */
    public ApiResult(DefaultConstructorMarker constructor) {
        this();
    }

    /**
     * Stateless success variant, shared through INSTANCE; any two ApiSuccess objects compare equal
     * and hash to the same fixed value.
     */
    public static final class ApiSuccess extends ApiResult {
        public static final ApiSuccess INSTANCE = new ApiSuccess();

        private ApiSuccess() {
            super();
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ApiSuccess)) return false;
            return true;
        }

        public int hashCode() {
            return -248579871;
        }

        public String toString() {
            return "Success";
        }
    }

    /**
     * Error variant: message and reason must be non-null, while the HTTP status may be null.
     */
    public static final class ApiError2 extends ApiResult {
        private final String message;
        private final ErrorReason reason;
        private final Integer httpStatus;

        public ApiError2(String message, ErrorReason reason, Integer httpStatus) {
            super();
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(reason, "reason");
            this.message = message;
            this.reason = reason;
            this.httpStatus = httpStatus;
        }

        // Fills in the defaults for the arguments flagged in the mask
        public ApiError2(String message, ErrorReason reason, Integer httpStatus, int mask, DefaultConstructorMarker marker) {
            // Bit 2 swaps in ErrorReason.UNEXPECTED and bit 4 swaps in a null status; the message
            // is always used as passed. Example: mask 6 with status 500 yields reason UNEXPECTED
            // and a null status.
            this(message, (mask & 2) != 0 ? ErrorReason.UNEXPECTED : reason, (mask & 4) != 0 ? null : httpStatus);
        }

        public final ErrorReason getReason() {
            return this.reason;
        }

        public final Integer getHttpStatus() {
            return this.httpStatus;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ApiResult.ApiError2)) return false;
            ApiResult.ApiError2 that = (ApiResult.ApiError2)other;
            if (!Intrinsics.areEqual(this.message, that.message)) return false;
            if (this.reason != that.reason) return false;
            return Intrinsics.areEqual(this.httpStatus, that.httpStatus);
        }

        /**
         * Combines message, reason and status with factor 31; a null status adds 0, which matches
         * equals treating two null statuses as equal.
         */
        public int hashCode() {
            int result = this.message.hashCode() * 31 + this.reason.hashCode();
            Integer httpStatus = this.httpStatus;
            int statusHash = httpStatus == null ? 0 : httpStatus.hashCode();
            return result * 31 + statusHash;
        }

        /**
         * Prints the label "Error" rather than the class name.
         */
        public String toString() {
            String message = this.message;
            ErrorReason reason = this.reason;
            Integer httpStatus = this.httpStatus;
            return "Error(message=" + message + ", reason=" + reason + ", httpStatus=" + httpStatus + ")";
        }
    }
}
