/*
 * Who a preset alert goes to: a list of team ids, an optional selected team id, and a flag for
 * choosing all teams. The mask constructor defaults to no teams, no selection and not all teams.
 * No check here ties selectedTeamId to teamIds or to the all-teams flag, so all three can be set
 * in any combination.
 */
package alerts.presentation;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationPresetRecipientUiData {
   @NotNull
   private final List teamIds;
   @Nullable
   private final String selectedTeamId;
   private final boolean allTeamsSelected;

   public NotificationPresetRecipientUiData(@NotNull List teamIds, @Nullable String selectedTeamId, boolean allTeamsSelected) {
      super();
      Intrinsics.checkNotNullParameter(teamIds, "teamIds");
      this.teamIds = teamIds;
      this.selectedTeamId = selectedTeamId;
      this.allTeamsSelected = allTeamsSelected;
   }

   /**
    * Bit 1 gives an empty list, bit 2 a null selection and bit 4 a false flag; mask 7 gives the
    * fully empty state.
    */
   public NotificationPresetRecipientUiData(List teamIds, String selectedTeamId, boolean allTeamsSelected, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? CollectionsKt.emptyList() : teamIds, (mask & 2) != 0 ? null : selectedTeamId, (mask & 4) != 0 ? false : allTeamsSelected);
   }

   public final boolean isAllTeamsSelected() {
      return this.allTeamsSelected;
   }

   @Nullable
   public final String getSelectedTeamId() {
      return this.selectedTeamId;
   }

   @NotNull
   public final List<String> getTeamIds() {
      return this.teamIds;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NotificationPresetRecipientUiData)) {
         return false;
      } else {
         NotificationPresetRecipientUiData that = (NotificationPresetRecipientUiData)other;
         // Team ids are compared as lists, element by element in order, so the same ids in another
         // order make the objects unequal.
         if (!Intrinsics.areEqual(this.teamIds, that.teamIds)) {
            return false;
         } else if (!Intrinsics.areEqual(this.selectedTeamId, that.selectedTeamId)) {
            return false;
         } else {
            return this.allTeamsSelected == that.allTeamsSelected;
         }
      }
   }

   /**
    * For example, an empty list (hash 1), a null selection and a false flag give (1*31 + 0)*31 +
    * 1237 = 2198.
    */
   public int hashCode() {
      int result = this.teamIds.hashCode() * 31;
      String selectedTeamId = this.selectedTeamId;
      int selectedTeamIdHash;
      if (selectedTeamId == null) {
         selectedTeamIdHash = 0;
      } else {
         selectedTeamIdHash = selectedTeamId.hashCode();
      }

      return (result + selectedTeamIdHash) * 31 + Boolean.hashCode(this.allTeamsSelected);
   }

   @NotNull
   public String toString() {
      List teamIds = this.teamIds;
      String selectedTeamId = this.selectedTeamId;
      boolean allTeamsSelected = this.allTeamsSelected;
      return "NotificationPresetRecipientUiData(teamIds=" + teamIds + ", selectedTeamId=" + selectedTeamId + ", allTeamsSelected=" + allTeamsSelected + ")";
   }
}
