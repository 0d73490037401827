/*
 * Value holder for one level mutation: an action and an id, both required, and a price level. The
 * parser leaves the level null for DELETE and sets it for CREATE and UPDATE. equals and hashCode
 * cover all three fields, and a null level hashes as 0.
 */
package notification;

import kotlin.jvm.internal.Intrinsics;

import com.syvaria.model.response.CloudPriceLevel;

public final class CloudLevelMutation {
    private final String action;
    private final String id;
    private final CloudPriceLevel level;

    public CloudLevelMutation(String str, String str2, CloudPriceLevel cloudPriceLevel) {
        // These Kotlin checks throw at construction on null, so getAction and getId never return
        // null.
        Intrinsics.checkNotNullParameter(str, "action");
        Intrinsics.checkNotNullParameter(str2, "id");
        this.action = str;
        this.id = str2;
        this.level = cloudPriceLevel;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CloudLevelMutation)) {
            return false;
        }
        CloudLevelMutation cloudLevelMutation = (CloudLevelMutation) obj;
        return Intrinsics.areEqual(this.action, cloudLevelMutation.action) && Intrinsics.areEqual(this.id, cloudLevelMutation.id) && Intrinsics.areEqual(this.level, cloudLevelMutation.level);
    }

    public final String getAction() {
        return this.action;
    }

    public final String getId() {
        return this.id;
    }

    public final CloudPriceLevel getLevel() {
        return this.level;
    }

    public int hashCode() {
        // The hash is ((action hash × 31) + id hash) × 31, plus the level's hash or 0 when the
        // level is null.
        int iHashCode = ((this.action.hashCode() * 31) + this.id.hashCode()) * 31;
        CloudPriceLevel cloudPriceLevel = this.level;
        return iHashCode + (cloudPriceLevel == null ? 0 : cloudPriceLevel.hashCode());
    }

    public String toString() {
        return "CloudLevelMutation(action=" + this.action + ", id=" + this.id + ", level=" + this.level + ")";
    }
}
