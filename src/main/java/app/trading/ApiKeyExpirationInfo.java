/*
 * Value type describing when an API key expires and whether it is marked invalid; the day count
 * and both date strings may be null. isExpired derives expiry only from a negative day count. The
 * nested Factory builds two fixed states: an expired key with day -1, and an invalid key with no
 * dates. The mask constructor lets callers omit the invalid flag, which then defaults to false.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Expiration information of an API key.
 */

public final class ApiKeyExpirationInfo {
    /**
     * Shared Factory instance; the null marker only selects the public constructor.
     */
    public static final Factory factory = new Factory(null);
    private final String createdAt;
    /**
     * Nullable; null means no day count is held, and isExpired treats that as not expired.
     */
    private final Integer deadlineDay;
    private final String expiredAt;
    private final boolean isInvalid;

    public ApiKeyExpirationInfo(Integer deadlineDay,
                                String expiredAt,
                                String createdAt,
                                boolean isInvalid) {
        this.deadlineDay = deadlineDay;
        this.expiredAt = expiredAt;
        this.createdAt = createdAt;
        this.isInvalid = isInvalid;
    }

    public ApiKeyExpirationInfo(Integer deadlineDay,
                                String expiredAt,
                                String createdAt,
                                boolean isInvalid,
                                int mask,
                                DefaultConstructorMarker marker) {
        // Only bit 8 is read: mask 8 forces isInvalid to false whatever was passed, while mask 0
        // keeps the argument.
        this(
                deadlineDay,
                expiredAt,
                createdAt,
                (mask & 8) != 0 ? false : isInvalid
        );
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final Integer getDeadlineDay() {
        return this.deadlineDay;
    }

    public final String getExpiredAt() {
        return this.expiredAt;
    }

    /**
     * Returns {@code true} if the deadline day is negative.
     */
    public final boolean isExpired() {
        Integer days = this.deadlineDay;
        // Example: -1 gives true, 0 and 5 give false, and null gives false without being unboxed.
        return days != null && days < 0;
    }

    /**
     * Returns whether the key is marked invalid.
     */
    public final boolean isInvalidFlag() {
        return this.isInvalid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ApiKeyExpirationInfo)) return false;
        ApiKeyExpirationInfo that = (ApiKeyExpirationInfo) other;
        return Intrinsics.areEqual(this.deadlineDay, that.deadlineDay) &&
                Intrinsics.areEqual(this.expiredAt, that.expiredAt) &&
                Intrinsics.areEqual(this.createdAt, that.createdAt) &&
                this.isInvalid == that.isInvalid;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, so an instance from createInvalid, which holds three nulls,
        // still hashes without error.
        int result = this.deadlineDay == null ? 0 : this.deadlineDay.hashCode();
        result = result * 31 + (this.expiredAt == null ? 0 : this.expiredAt.hashCode());
        result = result * 31 + (this.createdAt == null ? 0 : this.createdAt.hashCode());
        result = result * 31 + Boolean.hashCode(this.isInvalid);
        return result;
    }

    @Override
    public String toString() {
        return "ApiKeyExpirationInfo(deadlineDay="
                + this.deadlineDay + ", expiredAt="
                + this.expiredAt + ", createdAt="
                + this.createdAt + ", isInvalid="
                + this.isInvalid + ")";
    }

    /**
     * Lightweight helpers for creating sentinel instances.
     */
    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        /**
         * Produces an instance with a deadline day of -1.
         */
        public final ApiKeyExpirationInfo createExpired() {
            // Mask 8 takes the invalid flag from its default of false, so the result reports
            // isExpired true and isInvalidFlag false.
            return new ApiKeyExpirationInfo(-1, null, null, false, 8, null);
        }

        /**
         * Produces an instance representing an invalid key state.
         */
        public final ApiKeyExpirationInfo createInvalid() {
            // deadlineDay is null here, so this instance reports isExpired false and isInvalidFlag
            // true; expiry and invalidity stay separate.
            return new ApiKeyExpirationInfo(null, null, null, true);
        }
    }
}
