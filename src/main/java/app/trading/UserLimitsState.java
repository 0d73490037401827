/*
 * Holds the loaded UserLimits, a loading flag and the last error as one immutable value. Callers
 * move between states with copy, changing only the parts that differ. limits and error may be
 * null.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserLimitsState {
    private final UserLimits limits;
    private final boolean isLoading;
    private final Exception error;

    public UserLimitsState(UserLimits limits, boolean isLoading, Exception error) {
        this.limits = limits;
        this.isLoading = isLoading;
        this.error = error;
    }

    public /* synthetic */ UserLimitsState(UserLimits limits, boolean z, Exception exc, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1, 2 and 4 of i default limits to null, isLoading to false and error to null, so i
        // = 7 gives an empty, idle state with no error.
        this((i & 1) != 0 ? null : limits, (i & 2) != 0 ? false : z, (i & 4) != 0 ? null : exc);
    }

    public static /* synthetic */ UserLimitsState copy$default(UserLimitsState userLimitsState, UserLimits userLimits, boolean z, Exception exc, int i, Object obj) {
        // A set bit keeps the current field: i = 5 keeps limits and error and takes only the
        // passed isLoading. obj is not read.
        return userLimitsState.copy((i & 1) != 0 ? userLimitsState.limits : userLimits, (i & 2) != 0 ? userLimitsState.isLoading : z, (i & 4) != 0 ? userLimitsState.error : exc);
    }

    public final UserLimitsState copy(UserLimits limits, boolean isLoading, Exception error) {
        return new UserLimitsState(limits, isLoading, error);
    }

    public final Exception getError() {
        return this.error;
    }

    public final UserLimits getLimits() {
        return this.limits;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserLimitsState)) {
            return false;
        }
        UserLimitsState that = (UserLimitsState) other;
        if (!Intrinsics.areEqual(this.limits, that.limits)) {
            return false;
        }
        if (this.isLoading != that.isLoading) {
            return false;
        }
        // Throwable's equals is identity unless a subclass overrides it, so two separate failures
        // with the same message usually make states unequal.
        return Intrinsics.areEqual(this.error, that.error);
    }

    @Override
    public int hashCode() {
        UserLimits userLimits = this.limits;
        int result = userLimits == null ? 0 : userLimits.hashCode();
        int result2 = ((result * 31) + Boolean.hashCode(this.isLoading)) * 31;
        Exception exc = this.error;
        return result2 + (exc != null ? exc.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UserLimitsState(limits=" + this.limits + ", isLoading=" + this.isLoading + ", error=" + this.error + ")";
    }
}
