/*
 * Screen state for the team picker: a ViewState, the teams to list, and the two flags hasTeams and
 * canSendAlerts. hasTeams is stored apart from the list and never derived from it, so it can be
 * false while teams is non-empty, or true while it is empty. Updates go through copy or
 * copy$default, which keep each field whose mask bit is set.
 */
package alerts.presentation;

import com.core.presentation.ViewState;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationTeamsUiState {
   @NotNull
   private final ViewState viewState;
   @NotNull
   private final List teams;
   private final boolean hasTeams;
   private final boolean canSendAlerts;

   public NotificationTeamsUiState(@NotNull ViewState viewState, @NotNull List teams, boolean hasTeams, boolean canSendAlerts) {
      super();
      Intrinsics.checkNotNullParameter(viewState, "viewState");
      Intrinsics.checkNotNullParameter(teams, "teams");
      this.viewState = viewState;
      this.teams = teams;
      this.hasTeams = hasTeams;
      this.canSendAlerts = canSendAlerts;
   }

   /**
    * Defaults: bit 1 gives ViewState.Empty, bit 2 an empty list, bit 4 a false hasTeams and bit 8
    * a false canSendAlerts. Mask 15 builds the initial empty state.
    */
   public NotificationTeamsUiState(ViewState viewState, List teams, boolean hasTeams, boolean canSendAlerts, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? ViewState.Empty.INSTANCE : viewState, (mask & 2) != 0 ? CollectionsKt.emptyList() : teams, (mask & 4) != 0 ? false : hasTeams, (mask & 8) != 0 ? false : canSendAlerts);
   }

   /**
    * Bits 1, 2, 4 and 8 keep viewState, teams, hasTeams and canSendAlerts from the source. For
    * example, mask 14 replaces only the view state.
    */
   public static NotificationTeamsUiState copy$default(NotificationTeamsUiState source, ViewState viewState, List teams, boolean hasTeams, boolean canSendAlerts, int mask, Object ignored) {
      if ((mask & 1) != 0) {
         viewState = source.viewState;
      }

      if ((mask & 2) != 0) {
         teams = source.teams;
      }

      if ((mask & 4) != 0) {
         hasTeams = source.hasTeams;
      }

      if ((mask & 8) != 0) {
         canSendAlerts = source.canSendAlerts;
      }

      return source.copy(viewState, teams, hasTeams, canSendAlerts);
   }

   /**
    * Checks the two object arguments for null; the flags are taken as given.
    */
   @NotNull
   public final NotificationTeamsUiState copy(@NotNull ViewState viewState, @NotNull List teams, boolean hasTeams, boolean canSendAlerts) {
      Intrinsics.checkNotNullParameter(viewState, "viewState");
      Intrinsics.checkNotNullParameter(teams, "teams");
      return new NotificationTeamsUiState(viewState, teams, hasTeams, canSendAlerts);
   }

   public final boolean getCanSendAlerts() {
      return this.canSendAlerts;
   }

   public final boolean isHasTeams() {
      return this.hasTeams;
   }

   @NotNull
   public final List<NotificationTeamUiData> getTeams() {
      return this.teams;
   }

   @NotNull
   public final ViewState getViewState() {
      return this.viewState;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NotificationTeamsUiState)) {
         return false;
      } else {
         NotificationTeamsUiState that = (NotificationTeamsUiState)other;
         // The view state and list are compared null-safely, the flags by value; the first
         // mismatch returns false.
         if (!Intrinsics.areEqual(this.viewState, that.viewState)) {
            return false;
         } else if (!Intrinsics.areEqual(this.teams, that.teams)) {
            return false;
         } else if (this.hasTeams != that.hasTeams) {
            return false;
         } else {
            return this.canSendAlerts == that.canSendAlerts;
         }
      }
   }

   public int hashCode() {
      // For example, with the view state hashing to v, an empty list (hash 1) and both flags
      // false, the result is ((v*31 + 1)*31 + 1237)*31 + 1237.
      return ((this.viewState.hashCode() * 31 + this.teams.hashCode()) * 31 + Boolean.hashCode(this.hasTeams)) * 31 + Boolean.hashCode(this.canSendAlerts);
   }

   @NotNull
   public String toString() {
      ViewState viewState = this.viewState;
      List teams = this.teams;
      boolean hasTeams = this.hasTeams;
      boolean canSendAlerts = this.canSendAlerts;
      return "NotificationTeamsUiState(viewState=" + viewState + ", teams=" + teams + ", hasTeams=" + hasTeams + ", canSendAlerts=" + canSendAlerts + ")";
   }
}
