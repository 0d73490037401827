/*
 * Immutable snapshot of a re-login form: the entered email and password, a loading flag, an
 * optional error reason and a pendingInterval value. Changes go through copy or copy$default,
 * which always build a new instance rather than mutate this one. equals then compares the old and
 * new states field by field. The nested ReauthenticationError lists the reasons the error field
 * can hold, and null there means no error.
 */
package alerts.presentation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HistoryReauthenticationUiData {
   private final ObserveNotificationAlertsUseCase pendingInterval;
   @NotNull
   private final String email;
   @NotNull
   private final String password;
   private final boolean loading;
   @Nullable
   private final ReauthenticationError error;

   public HistoryReauthenticationUiData(ObserveNotificationAlertsUseCase pendingInterval, @NotNull String email, @NotNull String password, boolean loading, @Nullable ReauthenticationError error) {
      super();
      Intrinsics.checkNotNullParameter(pendingInterval, "pendingInterval");
      Intrinsics.checkNotNullParameter(email, "email");
      Intrinsics.checkNotNullParameter(password, "password");
      this.pendingInterval = pendingInterval;
      this.email = email;
      this.password = password;
      this.loading = loading;
      this.error = error;
   }

   /**
    * Defaults are picked per mask bit: 4 makes the password an empty string, 8 sets loading to
    * false and 16 sets error to null. Bits 1 and 2 have no default, so pendingInterval and email
    * are always taken as passed; mask 28 therefore gives a blank, idle, error-free form.
    */
   public HistoryReauthenticationUiData(ObserveNotificationAlertsUseCase pendingInterval, String email, String password, boolean loading, ReauthenticationError error, int mask, DefaultConstructorMarker marker) {
      this(pendingInterval, email, (mask & 4) != 0 ? "" : password, (mask & 8) != 0 ? false : loading, (mask & 16) != 0 ? null : error);
   }

   /**
    * Each set bit keeps the source's value in place of the argument: 1 pendingInterval, 2 email, 4
    * password, 8 loading, 16 error. For example, mask 23 (1+2+4+16) keeps everything except
    * loading. The final copy call still runs the non-null checks.
    */
   public static HistoryReauthenticationUiData copy$default(HistoryReauthenticationUiData source, ObserveNotificationAlertsUseCase pendingInterval, String email, String password, boolean loading, ReauthenticationError error, int mask, Object ignored) {
      if ((mask & 1) != 0) {
         pendingInterval = source.pendingInterval;
      }

      if ((mask & 2) != 0) {
         email = source.email;
      }

      if ((mask & 4) != 0) {
         password = source.password;
      }

      if ((mask & 8) != 0) {
         loading = source.loading;
      }

      if ((mask & 16) != 0) {
         error = source.error;
      }

      return source.copy(pendingInterval, email, password, loading, error);
   }

   /**
    * Checks the three required arguments before building the new instance; error alone may be
    * null.
    */
   public final HistoryReauthenticationUiData copy(ObserveNotificationAlertsUseCase pendingInterval, @NotNull String email, @NotNull String password, boolean loading, @Nullable ReauthenticationError error) {
      Intrinsics.checkNotNullParameter(pendingInterval, "pendingInterval");
      Intrinsics.checkNotNullParameter(email, "email");
      Intrinsics.checkNotNullParameter(password, "password");
      return new HistoryReauthenticationUiData(pendingInterval, email, password, loading, error);
   }

   @NotNull
   public final String getEmail() {
      return this.email;
   }

   @Nullable
   public final ReauthenticationError getError() {
      return this.error;
   }

   @NotNull
   public final String getPassword() {
      return this.password;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof HistoryReauthenticationUiData)) {
         return false;
      } else {
         HistoryReauthenticationUiData that = (HistoryReauthenticationUiData)other;
         // pendingInterval and error are compared by identity; email and password are compared as
         // strings.
         if (this.pendingInterval != that.pendingInterval) {
            return false;
         } else if (!Intrinsics.areEqual(this.email, that.email)) {
            return false;
         } else if (!Intrinsics.areEqual(this.password, that.password)) {
            return false;
         } else if (this.loading != that.loading) {
            return false;
         } else {
            return this.error == that.error;
         }
      }
   }

   public final ObserveNotificationAlertsUseCase getPendingInterval() {
      return this.pendingInterval;
   }

   public final boolean isLoading() {
      return this.loading;
   }

   public int hashCode() {
      // A null error adds 0 after the last multiplication by 31.
      int result = (((this.pendingInterval.hashCode() * 31 + this.email.hashCode()) * 31 + this.password.hashCode()) * 31 + Boolean.hashCode(this.loading)) * 31;
      ReauthenticationError error = this.error;
      int errorHash;
      if (error == null) {
         errorHash = 0;
      } else {
         errorHash = error.hashCode();
      }

      return result + errorHash;
   }

   @NotNull
   public String toString() {
      ObserveNotificationAlertsUseCase pendingInterval = this.pendingInterval;
      String email = this.email;
      String password = this.password;
      boolean loading = this.loading;
      ReauthenticationError error = this.error;
      return "HistoryReauthenticationUiData(pendingInterval=" + pendingInterval + ", email=" + email + ", password=" + password + ", isLoading=" + loading + ", error=" + error + ")";
   }

   /**
    * Failure reasons the error field can carry; nothing in this class gives any constant its own
    * behavior.
    */
   public static enum ReauthenticationError {
      INVALID_CREDENTIALS,
      ACCOUNT_MISMATCH,
      CURRENT_ACCOUNT_UNAVAILABLE,
      MISSING_CONFIGURATION,
      SESSION_CHANGED,
      UNKNOWN;

      /**
       * The constants in declaration order, built once from values() when the enum class is
       * initialized.
       */
      @NotNull
      private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   }
}
