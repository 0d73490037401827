/*
 * Screen state for the preset list: a ViewState plus the presets to show. A new state comes from
 * copy, or from copy$default when some fields are kept. equals compares both fields, so a state
 * rebuilt from the same values equals its predecessor.
 */
package alerts.presentation;

import com.core.presentation.ViewState;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationAlertPresetsUiState {
   @NotNull
   private final ViewState viewState;
   @NotNull
   private final List presets;

   public NotificationAlertPresetsUiState(@NotNull ViewState viewState, @NotNull List presets) {
      super();
      Intrinsics.checkNotNullParameter(viewState, "viewState");
      Intrinsics.checkNotNullParameter(presets, "presets");
      this.viewState = viewState;
      this.presets = presets;
   }

   /**
    * Mask bit 1 starts from ViewState.Empty and bit 2 from an empty list, so mask 3 gives the
    * initial empty screen.
    */
   public NotificationAlertPresetsUiState(ViewState viewState, List presets, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? ViewState.Empty.INSTANCE : viewState, (mask & 2) != 0 ? CollectionsKt.emptyList() : presets);
   }

   /**
    * A set bit keeps the source value: 1 keeps viewState and 2 keeps presets. For example, mask 2
    * replaces only the view state.
    */
   public static NotificationAlertPresetsUiState copy$default(NotificationAlertPresetsUiState source, ViewState viewState, List presets, int mask, Object ignored) {
      if ((mask & 1) != 0) {
         viewState = source.viewState;
      }

      if ((mask & 2) != 0) {
         presets = source.presets;
      }

      return source.copy(viewState, presets);
   }

   @NotNull
   public final NotificationAlertPresetsUiState copy(@NotNull ViewState viewState, @NotNull List presets) {
      Intrinsics.checkNotNullParameter(viewState, "viewState");
      Intrinsics.checkNotNullParameter(presets, "presets");
      return new NotificationAlertPresetsUiState(viewState, presets);
   }

   /**
    * Returns the stored list as is, without a copy. The field is a raw List, so nothing here
    * checks that its elements are presets.
    */
   @NotNull
   public final List<NotificationAlertPresetUiData> getPresets() {
      return this.presets;
   }

   @NotNull
   public final ViewState getViewState() {
      return this.viewState;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NotificationAlertPresetsUiState)) {
         return false;
      } else {
         NotificationAlertPresetsUiState that = (NotificationAlertPresetsUiState)other;
         if (!Intrinsics.areEqual(this.viewState, that.viewState)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.presets, that.presets);
         }
      }
   }

   public int hashCode() {
      // For example, with the view state hashing to v and the empty list from the defaults (hash
      // 1), the result is v*31 + 1.
      return this.viewState.hashCode() * 31 + this.presets.hashCode();
   }

   @NotNull
   public String toString() {
      ViewState viewState = this.viewState;
      List presets = this.presets;
      return "NotificationAlertPresetsUiState(viewState=" + viewState + ", presets=" + presets + ")";
   }
}
