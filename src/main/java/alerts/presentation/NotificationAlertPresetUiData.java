/*
 * One alert preset as shown in a list: its id, an optional preset id and team uuid, the content
 * text, the required params, an enabled flag, the preset and alert types, and a highlight flag.
 * Instances are immutable. The mask constructor fills defaults for the last five fields, so a
 * caller need only pass id, presetId, content and requiredParams. equals and hashCode cover all
 * nine fields, so two lists of presets are equal only when the presets match in order and in every
 * field.
 */
package alerts.presentation;

import app.trading.AlertType;
import app.trading.PresetType;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationAlertPresetUiData {
   @NotNull
   private final String id;
   @Nullable
   private final String presetId;
   @NotNull
   private final String content;
   /**
    * The list is stored as passed, not copied; changing it later through another reference also
    * changes equality and hash.
    */
   @NotNull
   private final List requiredParams;
   private final boolean alertEnabled;
   @Nullable
   private final String teamUuid;
   @NotNull
   private final PresetType presetType;
   @NotNull
   private final AlertType type;
   private final boolean highlighted;

   public NotificationAlertPresetUiData(@NotNull String id, @Nullable String presetId, @NotNull String content, @NotNull List requiredParams, boolean alertEnabled, @Nullable String teamUuid, @NotNull PresetType presetType, @NotNull AlertType type, boolean highlighted) {
      super();
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(content, "content");
      Intrinsics.checkNotNullParameter(requiredParams, "requiredParams");
      Intrinsics.checkNotNullParameter(presetType, "presetType");
      Intrinsics.checkNotNullParameter(type, "type");
      this.id = id;
      this.presetId = presetId;
      this.content = content;
      this.requiredParams = requiredParams;
      this.alertEnabled = alertEnabled;
      this.teamUuid = teamUuid;
      this.presetType = presetType;
      this.type = type;
      this.highlighted = highlighted;
   }

   /**
    * Defaults by mask bit: 16 sets alertEnabled true, 32 sets teamUuid null, 64 sets presetType
    * CUSTOM, 128 sets type REGULAR and 256 sets highlighted false. No bit below 16 has a default,
    * so the first four arguments are always used. For example, mask 496 (16+32+64+128+256) builds
    * an enabled, unhighlighted, custom, regular preset with no team.
    */
   public NotificationAlertPresetUiData(
      String id, String presetId, String content, List requiredParams, boolean alertEnabled, String teamUuid, PresetType presetType, AlertType type, boolean highlighted, int mask, DefaultConstructorMarker marker
   ) {
      this(id, presetId, content, requiredParams, (mask & 16) != 0 ? true : alertEnabled, (mask & 32) != 0 ? null : teamUuid, (mask & 64) != 0 ? PresetType.CUSTOM : presetType, (mask & 128) != 0 ? AlertType.REGULAR : type, (mask & 256) != 0 ? false : highlighted);
   }

   @NotNull
   public final String getContent() {
      return this.content;
   }

   @NotNull
   public final String getId() {
      return this.id;
   }

   @Nullable
   public final String getPresetId() {
      return this.presetId;
   }

   @NotNull
   public final PresetType getPresetType() {
      return this.presetType;
   }

   @Nullable
   public final String getTeamUuid() {
      return this.teamUuid;
   }

   @NotNull
   public final AlertType getType() {
      return this.type;
   }

   public final boolean isHighlighted() {
      return this.highlighted;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NotificationAlertPresetUiData)) {
         return false;
      } else {
         NotificationAlertPresetUiData that = (NotificationAlertPresetUiData)other;
         // The string and list fields are compared null-safely, the two type fields by identity
         // and the booleans by value; the first mismatch ends the check.
         if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
         } else if (!Intrinsics.areEqual(this.presetId, that.presetId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.content, that.content)) {
            return false;
         } else if (!Intrinsics.areEqual(this.requiredParams, that.requiredParams)) {
            return false;
         } else if (this.alertEnabled != that.alertEnabled) {
            return false;
         } else if (!Intrinsics.areEqual(this.teamUuid, that.teamUuid)) {
            return false;
         } else if (this.presetType != that.presetType) {
            return false;
         } else if (this.type != that.type) {
            return false;
         } else {
            return this.highlighted == that.highlighted;
         }
      }
   }

   /**
    * presetId and teamUuid each add 0 when null. The other fields fold in declaration order with
    * multiplier 31, so reordering the fields changes every hash.
    */
   public int hashCode() {
      int result = this.id.hashCode() * 31;
      String presetId = this.presetId;
      int presetIdHash;
      if (presetId == null) {
         presetIdHash = 0;
      } else {
         presetIdHash = presetId.hashCode();
      }

      result = ((((result + presetIdHash) * 31 + this.content.hashCode()) * 31 + this.requiredParams.hashCode()) * 31 + Boolean.hashCode(this.alertEnabled)) * 31;
      String teamUuid = this.teamUuid;
      int teamUuidHash;
      if (teamUuid == null) {
         teamUuidHash = 0;
      } else {
         teamUuidHash = teamUuid.hashCode();
      }

      return ((((result + teamUuidHash) * 31 + this.presetType.hashCode()) * 31 + this.type.hashCode()) * 31 + Boolean.hashCode(this.highlighted));
   }

   @NotNull
   public String toString() {
      String id = this.id;
      String presetId = this.presetId;
      String content = this.content;
      List requiredParams = this.requiredParams;
      boolean alertEnabled = this.alertEnabled;
      String teamUuid = this.teamUuid;
      PresetType presetType = this.presetType;
      AlertType type = this.type;
      boolean highlighted = this.highlighted;
      return "NotificationAlertPresetUiData(id=" + id + ", presetId=" + presetId + ", content=" + content + ", requiredParams=" + requiredParams + ", alertEnabled=" + alertEnabled + ", teamUuid=" + teamUuid + ", presetType=" + presetType + ", type=" + type + ", isHighlighted=" + highlighted + ")";
   }
}
