/*
 * Value holder for one parsed cloud-config change: a section name, new and previous versions, a
 * mutation list and an enabled flag, any of which may be null. equals and hashCode cover all five
 * fields; two null fields count as equal, and a null field hashes as 0.
 */
package notification;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CloudConfigChange {
    private final Boolean enabled;
    private final List mutations;
    private final Long previousVersion;
    private final String section;
    private final Long version;

    public CloudConfigChange(String str, Long l, Long l2, List list, Boolean bool) {
        this.section = str;
        this.version = l;
        this.previousVersion = l2;
        this.mutations = list;
        this.enabled = bool;
    }

    /**
     * Mask bit 16 marks enabled as omitted, making it null whatever bool holds. The parser passes
     * 15 for settings changes, which keeps enabled, and 16 for section changes, which drops it.
     */
    public CloudConfigChange(String str, Long l, Long l2, List list, Boolean bool, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(str, l, l2, list, (i & 16) != 0 ? null : bool);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CloudConfigChange)) {
            return false;
        }
        CloudConfigChange cloudConfigChange = (CloudConfigChange) obj;
        return Intrinsics.areEqual(this.section, cloudConfigChange.section) && Intrinsics.areEqual(this.version, cloudConfigChange.version) && Intrinsics.areEqual(this.previousVersion, cloudConfigChange.previousVersion) && Intrinsics.areEqual(this.mutations, cloudConfigChange.mutations) && Intrinsics.areEqual(this.enabled, cloudConfigChange.enabled);
    }

    public final Boolean getEnabled() {
        return this.enabled;
    }

    public final List getMutations() {
        return this.mutations;
    }

    public final Long getPreviousVersion() {
        return this.previousVersion;
    }

    public final String getSection() {
        return this.section;
    }

    public final Long getVersion() {
        return this.version;
    }

    public int hashCode() {
        String str = this.section;
        // Each step folds the running value by 31 before adding the next field, so a change with
        // all fields null hashes to 0.
        int iHashCode = (str == null ? 0 : str.hashCode()) * 31;
        Long l = this.version;
        int iHashCode2 = (iHashCode + (l == null ? 0 : l.hashCode())) * 31;
        Long l2 = this.previousVersion;
        int iHashCode3 = (iHashCode2 + (l2 == null ? 0 : l2.hashCode())) * 31;
        List list = this.mutations;
        int iHashCode4 = (iHashCode3 + (list == null ? 0 : list.hashCode())) * 31;
        Boolean bool = this.enabled;
        return iHashCode4 + (bool != null ? bool.hashCode() : 0);
    }

    public String toString() {
        return "CloudConfigChange(section=" + this.section + ", version=" + this.version + ", previousVersion=" + this.previousVersion + ", mutations=" + this.mutations + ", enabled=" + this.enabled + ")";
    }
}
