/*
 * Models one team together with a user status and role in it: id, title, description, an active
 * flag, a member count, and flags for stats sharing and admin alerts. isEligible combines the
 * active flag, the status and, for admin-alert teams, the role into a single yes or no. equals and
 * hashCode cover all nine fields, so two teams with the same id but other differing fields are not
 * equal.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationTeam {
    private final boolean adminAlerts;
    private final String description;
    private final boolean isActive;
    /**
     * Member count stored as given; there is no range check, so zero or negative values pass
     * through.
     */
    private final int members;
    /**
     * Compared with "lead" and "admin" by exact, case-sensitive string equality in isEligible.
     */
    private final String role;
    private final boolean shareStatsRequired;
    /**
     * Exposed through getId(); the constructor parameter for it is named id.
     */
    private final String teamId;
    private final String title;
    private final String userStatus;

    /**
     * All five strings must be non-null or the Intrinsics check throws before any field is set; z,
     * z2 and z3 map to isActive, shareStatsRequired and adminAlerts.
     */
    public NotificationTeam(String id, String title, String description, boolean z, boolean z2, int i, String userStatus, String role, boolean z3) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(userStatus, "userStatus");
        Intrinsics.checkNotNullParameter(role, "role");
        this.teamId = id;
        this.title = title;
        this.description = description;
        this.isActive = z;
        this.shareStatsRequired = z2;
        this.members = i;
        this.userStatus = userStatus;
        this.role = role;
        this.adminAlerts = z3;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getId() {
        return this.teamId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUserStatus() {
        return this.userStatus;
    }

    public final boolean isActive() {
        return this.isActive;
    }

    // Active, approved, and for admin-alert teams only leads or admins.
    public final boolean isEligible() {
        // Example: an active team with userStatus "approved", adminAlerts true and role "member"
        // is not eligible, and the same team with role "admin" is. A status of "Approved" fails
        // because the comparison is case-sensitive.
        return this.isActive && Intrinsics.areEqual(this.userStatus, "approved") && (!this.adminAlerts || Intrinsics.areEqual(this.role, "lead") || Intrinsics.areEqual(this.role, "admin"));
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationTeam)) {
            return false;
        }
        NotificationTeam notificationTeam = (NotificationTeam) obj;
        if (!Intrinsics.areEqual(this.teamId, notificationTeam.teamId) || !Intrinsics.areEqual(this.title, notificationTeam.title) || !Intrinsics.areEqual(this.description, notificationTeam.description) || this.isActive != notificationTeam.isActive || this.shareStatsRequired != notificationTeam.shareStatsRequired || this.members != notificationTeam.members || !Intrinsics.areEqual(this.userStatus, notificationTeam.userStatus) || !Intrinsics.areEqual(this.role, notificationTeam.role) || this.adminAlerts != notificationTeam.adminAlerts) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the nine fields with multiplier 31 in constructor order; every string field is
        // non-null, so no null checks are needed here.
        return (((((((((((((((this.teamId.hashCode() * 31) + this.title.hashCode()) * 31) + this.description.hashCode()) * 31) + Boolean.hashCode(this.isActive)) * 31) + Boolean.hashCode(this.shareStatsRequired)) * 31) + Integer.hashCode(this.members)) * 31) + this.userStatus.hashCode()) * 31) + this.role.hashCode()) * 31) + Boolean.hashCode(this.adminAlerts);
    }

    public String toString() {
        return "NotificationTeam(id=" + this.teamId + ", title=" + this.title + ", description=" + this.description + ", isActive=" + this.isActive + ", shareStatsRequired=" + this.shareStatsRequired + ", members=" + this.members + ", userStatus=" + this.userStatus + ", role=" + this.role + ", adminAlerts=" + this.adminAlerts + ")";
    }
}
