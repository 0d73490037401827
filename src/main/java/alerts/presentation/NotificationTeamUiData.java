package alerts.presentation;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable id, title and description of one team for display. All three are required non-null,
 * and all three take part in equals and hashCode.
 */
public final class NotificationTeamUiData {
   @NotNull
   private final String id;
   @NotNull
   private final String title;
   @NotNull
   private final String description;

   public NotificationTeamUiData(@NotNull String id, @NotNull String title, @NotNull String description) {
      super();
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(description, "description");
      this.id = id;
      this.title = title;
      this.description = description;
   }

   @NotNull
   public final String getId() {
      return this.id;
   }

   @NotNull
   public final String getTitle() {
      return this.title;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NotificationTeamUiData)) {
         return false;
      } else {
         NotificationTeamUiData that = (NotificationTeamUiData)other;
         if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
         } else {
            // Two teams with the same id but a different title or description are unequal.
            return Intrinsics.areEqual(this.description, that.description);
         }
      }
   }

   public int hashCode() {
      // Multiplier-31 fold of id, title and description in that order.
      return (this.id.hashCode() * 31 + this.title.hashCode()) * 31 + this.description.hashCode();
   }

   @NotNull
   public String toString() {
      String id = this.id;
      String title = this.title;
      String description = this.description;
      return "NotificationTeamUiData(id=" + id + ", title=" + title + ", description=" + description + ")";
   }
}
