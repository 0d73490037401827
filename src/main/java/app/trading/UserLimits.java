/*
 * Immutable snapshot of a user's plan: a title, a team statistics flag, team and alert limits, and
 * two pairs of limit and used count, one for price level signals and one for server crossing
 * alerts. allowsLevelUpdate decides whether changing one PriceLevel into another stays within
 * those pairs. hasReachedLevelLimit reports whether either pair is used up. The team and alert
 * limits are only stored, compared and printed.
 */
package app.trading;

import com.domain.model.clean.PriceLevel;
import kotlin.jvm.internal.Intrinsics;

public final class UserLimits {
    private final String title;
    private final boolean teamViewStats;
    private final long teamLimit;
    private final long alertLimit;
    private final long levelSignalLimit;
    private final long levelSignalCreated;
    private final long levelServerCrossedLimit;
    private final long levelServerCrossedCreated;

    public UserLimits(String title, boolean teamViewStats, long teamLimit, long alertLimit, long levelSignalLimit, long levelSignalCreated, long levelServerCrossedLimit, long levelServerCrossedCreated) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.teamViewStats = teamViewStats;
        this.teamLimit = teamLimit;
        this.alertLimit = alertLimit;
        this.levelSignalLimit = levelSignalLimit;
        this.levelSignalCreated = levelSignalCreated;
        this.levelServerCrossedLimit = levelServerCrossedLimit;
        this.levelServerCrossedCreated = levelServerCrossedCreated;
    }

    // A level newly becoming a server alert counts against the signal limit; one newly becoming
    // an active crossing alert counts against the crossed limit. Negative limits mean unlimited.
    public final boolean allowsLevelUpdate(PriceLevel previous, PriceLevel updated) {
        Intrinsics.checkNotNullParameter(updated, "updated");
        // Levels that do not end up as server alerts never consume either limit, so they always
        // pass.
        if (!Intrinsics.areEqual(updated.getLevelType(), "SERVER_ALERT")) {
            return true;
        }
        boolean wasServerAlert = Intrinsics.areEqual(previous != null ? previous.getLevelType() : null, "SERVER_ALERT");
        // The first comparison is false when previous is null, so previous is only dereferenced
        // once it is known to be non-null. A crossing alert counts as active while it is
        // untriggered or repeatable.
        boolean wasServerCrossed = Intrinsics.areEqual(previous != null ? previous.getLevelType() : null, "SERVER_ALERT") && Intrinsics.areEqual(previous.getTriggerType(), "CROSSING") && (!previous.getTriggered() || previous.getRepeatable());
        // Only a transition into an active crossing alert is counted; editing a level that was
        // already one does not consume the crossed limit again.
        boolean isServerCrossed = Intrinsics.areEqual(updated.getTriggerType(), "CROSSING") && (!updated.getTriggered() || updated.getRepeatable()) && !wasServerCrossed;
        // Example: a limit of 5 with 5 created rejects a new server alert when previous is null or
        // of another type, yet still allows editing an existing server alert. A limit of 0 allows
        // no new ones.
        boolean hasLevelSignalLimit = wasServerAlert || this.levelSignalLimit < 0 || this.levelSignalCreated < this.levelSignalLimit;
        // Example: a crossed limit of 3 with 2 created lets a newly active crossing alert through,
        // since 2 < 3; at 3 created it is refused.
        boolean hasServerCrossedLimit = !isServerCrossed || this.levelServerCrossedLimit < 0 || this.levelServerCrossedCreated < this.levelServerCrossedLimit;
        return hasLevelSignalLimit && hasServerCrossedLimit;
    }

    public final long getLevelServerCrossedCreated() {
        return this.levelServerCrossedCreated;
    }

    public final long getLevelServerCrossedLimit() {
        return this.levelServerCrossedLimit;
    }

    public final long getLevelSignalCreated() {
        return this.levelSignalCreated;
    }

    public final long getLevelSignalLimit() {
        return this.levelSignalLimit;
    }

    // True when either the signal limit or the server-crossed limit has been used up.
    public final boolean hasReachedLevelLimit() {
        // Unlike allowsLevelUpdate, this ignores any particular level and reports true as soon as
        // either count has met its non-negative limit, for example a signal limit of 10 with 10
        // created. Limits of 0 count as reached even with nothing created.
        boolean hasSignalCapacity = this.levelSignalLimit < 0 || this.levelSignalCreated < this.levelSignalLimit;
        boolean hasServerCapacity = this.levelServerCrossedLimit < 0 || this.levelServerCrossedCreated < this.levelServerCrossedLimit;
        return !hasSignalCapacity || !hasServerCapacity;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserLimits)) {
            return false;
        }
        UserLimits that = (UserLimits) other;
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (this.teamViewStats != that.teamViewStats) {
            return false;
        }
        if (this.teamLimit != that.teamLimit) {
            return false;
        }
        if (this.alertLimit != that.alertLimit) {
            return false;
        }
        if (this.levelSignalLimit != that.levelSignalLimit) {
            return false;
        }
        if (this.levelSignalCreated != that.levelSignalCreated) {
            return false;
        }
        if (this.levelServerCrossedLimit != that.levelServerCrossedLimit) {
            return false;
        }
        return this.levelServerCrossedCreated == that.levelServerCrossedCreated;
    }

    @Override
    public int hashCode() {
        return (((((((((((((this.title.hashCode() * 31) + Boolean.hashCode(this.teamViewStats)) * 31) + Long.hashCode(this.teamLimit)) * 31) + Long.hashCode(this.alertLimit)) * 31) + Long.hashCode(this.levelSignalLimit)) * 31) + Long.hashCode(this.levelSignalCreated)) * 31) + Long.hashCode(this.levelServerCrossedLimit)) * 31) + Long.hashCode(this.levelServerCrossedCreated);
    }

    @Override
    public String toString() {
        return "UserLimits(title=" + this.title + ", teamViewStats=" + this.teamViewStats + ", teamLimit=" + this.teamLimit + ", alertLimit=" + this.alertLimit + ", levelSignalLimit=" + this.levelSignalLimit + ", levelSignalCreated=" + this.levelSignalCreated + ", levelServerCrossedLimit=" + this.levelServerCrossedLimit + ", levelServerCrossedCreated=" + this.levelServerCrossedCreated + ")";
    }
}
