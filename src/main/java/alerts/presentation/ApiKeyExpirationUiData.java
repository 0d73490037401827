/*
 * Serializable description of an API key's status: days left, expiry and creation strings, an
 * optional error message, and an invalid flag. isValid and isExpired derive status from these, and
 * ofError builds an instance that carries only an error message. All four non-boolean fields may
 * be null because the constructor checks none of them.
 */
package alerts.presentation;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ApiKeyExpirationUiData implements Serializable {
    public static final Companion Companion = new Companion(null);
    private final String createdAt;
    private final Integer deadlineDay;
    private final String errorMessage;
    private final String expiredAt;
    private final boolean isInvalid;

    public ApiKeyExpirationUiData(Integer deadlineDay, String expiredAt, String createdAt, String errorMessage, boolean isInvalid) {
        this.deadlineDay = deadlineDay;
        this.expiredAt = expiredAt;
        this.createdAt = createdAt;
        this.errorMessage = errorMessage;
        this.isInvalid = isInvalid;
    }

    /**
     * Bit 8 clears errorMessage to null and bit 16 sets isInvalid to false. No other bit changes
     * anything, so the first three arguments are always kept as given.
     */
    public ApiKeyExpirationUiData(Integer deadlineDay, String expiredAt, String createdAt, String errorMessage, boolean isInvalid, int mask, DefaultConstructorMarker marker) {
        this(deadlineDay, expiredAt, createdAt, (mask & 8) != 0 ? null : errorMessage, (mask & 16) != 0 ? false : isInvalid);
    }

    public final Integer getDeadlineDay() {
        return this.deadlineDay;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * True when the key is flagged invalid, has a non-blank error message,
     * or expires within 10 days.
     */
    public final boolean isValid() {
        // Returns false only when all three checks pass: not flagged, message null or blank, and
        // deadlineDay null or above 10. So deadlineDay 10 gives true, 11 gives false, -3 gives
        // true, and null with no error gives false.
        if (!this.isInvalid) {
            String errorMessage = this.errorMessage;
            if (errorMessage == null || StringsKt.isBlank(errorMessage)) {
                Integer deadlineDay = this.deadlineDay;
                if (deadlineDay == null || deadlineDay.intValue() > 10) {
                    return false;
                }
            }
        }
        return true;
    }

    public final boolean isExpired() {
        // Only a negative day count counts as expired: -1 gives true, 0 gives false, and a null
        // deadlineDay never counts as expired.
        return this.deadlineDay != null && this.deadlineDay.intValue() < 0;
    }

    public final boolean isInvalid() {
        return this.isInvalid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ApiKeyExpirationUiData)) {
            return false;
        }
        ApiKeyExpirationUiData that = (ApiKeyExpirationUiData) other;
        if (!Intrinsics.areEqual(this.deadlineDay, that.deadlineDay)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.expiredAt, that.expiredAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.createdAt, that.createdAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.errorMessage, that.errorMessage)) {
            return false;
        }
        return this.isInvalid == that.isInvalid;
    }

    @Override
    public int hashCode() {
        Integer deadlineDay = this.deadlineDay;
        // Each nullable field contributes 0 when null, and the fields are folded in the same order
        // equals compares them.
        int result = deadlineDay == null ? 0 : deadlineDay.hashCode();
        int result2 = result * 31;
        String expiredAt = this.expiredAt;
        int result3 = (result2 + (expiredAt == null ? 0 : expiredAt.hashCode())) * 31;
        String createdAt = this.createdAt;
        int result4 = (result3 + (createdAt == null ? 0 : createdAt.hashCode())) * 31;
        String errorMessage = this.errorMessage;
        int result5 = result4 + (errorMessage != null ? errorMessage.hashCode() : 0);
        int result6 = (result5 * 31) + Boolean.hashCode(this.isInvalid);
        return result6;
    }

    @Override
    public String toString() {
        Integer deadlineDay = this.deadlineDay;
        String expiredAt = this.expiredAt;
        String createdAt = this.createdAt;
        String errorMessage = this.errorMessage;
        boolean isInvalid = this.isInvalid;
        return "ApiKeyExpirationUiData(deadlineDay=" + deadlineDay + ", expiredAt=" + expiredAt + ", createdAt=" + createdAt + ", errorMessage=" + errorMessage + ", isInvalid=" + isInvalid + ")";
    }

    /** Companion.ofError as a static method, the way Kotlin callers reach it. */
    public static final ApiKeyExpirationUiData ofError(String message) {
        return Companion.ofError(message);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The result has no deadline and no dates, so isExpired is false for it, and isValid is
         * true unless message is blank. Mask 16 sets isInvalid to false, which matches the false
         * already passed.
         */
        public final ApiKeyExpirationUiData ofError(String message) {
            Intrinsics.checkNotNullParameter(message, "message");
            return new ApiKeyExpirationUiData(null, null, null, message, false, 16, null);
        }
    }
}
