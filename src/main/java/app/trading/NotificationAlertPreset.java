/*
 * Immutable alert preset holding an id, the message content, the parameters it needs, whether
 * alerting is on, an optional team and a preset type. Equality, hashing and printing use all six
 * fields.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NotificationAlertPreset {
    private final boolean alertEnabled;
    private final  String content;
    private final  String id;
    private final PresetType presetType;
    /**
     * Raw List with no element type; equals compares it element by element.
     */
    private final List requiredParams;
    private final String teamUuid;

    public NotificationAlertPreset( String id,  String content,  List requiredParams, boolean alertEnabled, String teamUuid,  PresetType presetType) {
        // id, content, requiredParams and presetType are rejected when null; teamUuid is not
        // checked and may be null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(requiredParams, "requiredParams");
        Intrinsics.checkNotNullParameter(presetType, "presetType");
        
        this.id = id;
        this.content = content;
        this.requiredParams = requiredParams;
        this.alertEnabled = alertEnabled;
        this.teamUuid = teamUuid;
        this.presetType = presetType;
    }

    public final boolean isAlertEnabled() {
        return this.alertEnabled;
    }

    public final  String getContent() {
        return this.content;
    }

    public final  String getId() {
        return this.id;
    }

    public final  PresetType getPresetType() {
        return this.presetType;
    }

    public final  List getRequiredParams() {
        return this.requiredParams;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationAlertPreset)) {
            return false;
        }
        NotificationAlertPreset notificationAlertPreset = (NotificationAlertPreset) obj;
        // presetType is an enum and is compared with ==; teamUuid goes through areEqual, so two
        // null teams match.
        return Intrinsics.areEqual(this.id, notificationAlertPreset.id) && Intrinsics.areEqual(this.content, notificationAlertPreset.content) && Intrinsics.areEqual(this.requiredParams, notificationAlertPreset.requiredParams) && this.alertEnabled == notificationAlertPreset.alertEnabled && Intrinsics.areEqual(this.teamUuid, notificationAlertPreset.teamUuid) && this.presetType == notificationAlertPreset.presetType;
    }

    public final String getTeamUuid() {
        return this.teamUuid;
    }

    public int hashCode() {
        // Folds id, content, requiredParams and alertEnabled, multiplying by 31 at each step; the
        // trailing * 31 prepares for the team term.
        int hashCode = ((((((this.id.hashCode() * 31) + this.content.hashCode()) * 31) + this.requiredParams.hashCode()) * 31) + Boolean.hashCode(this.alertEnabled)) * 31;
        String team = this.teamUuid;
        // A null team adds 0, then presetType is folded in last.
        return ((hashCode + (team == null ? 0 : team.hashCode())) * 31) + this.presetType.hashCode();
    }

    public String toString() {
         String idValue = this.id;
         String contentValue = this.content;
         List params = this.requiredParams;
        boolean enabled = this.alertEnabled;
        String team = this.teamUuid;
         PresetType preset = this.presetType;
        return "NotificationAlertPreset(id=" + idValue + ", content=" + contentValue + ", requiredParams=" + params + ", alertEnabled=" + enabled + ", teamUuid=" + team + ", presetType=" + preset + ")";
    }
}
