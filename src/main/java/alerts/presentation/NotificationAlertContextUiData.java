/*
 * Optional symbol, exchange and section that give a notification alert its context; any of the
 * three may be null. The mask constructor lets a caller leave out any field. equals and hashCode
 * treat null as a value of its own, so two contexts with all fields null are equal and both hash
 * to 0.
 */
package alerts.presentation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationAlertContextUiData {
   @Nullable
   private final String symbol;
   @Nullable
   private final String exchange;
   @Nullable
   private final String section;

   public NotificationAlertContextUiData(@Nullable String symbol, @Nullable String exchange, @Nullable String section) {
      this.symbol = symbol;
      this.exchange = exchange;
      this.section = section;
   }

   /**
    * Bits 1, 2 and 4 replace symbol, exchange and section with null. For example, mask 6 keeps
    * only the symbol argument, and mask 7 gives an all-null context.
    */
   public NotificationAlertContextUiData(String symbol, String exchange, String section, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? null : symbol, (mask & 2) != 0 ? null : exchange, (mask & 4) != 0 ? null : section);
   }

   @Nullable
   public final String getExchange() {
      return this.exchange;
   }

   @Nullable
   public final String getSection() {
      return this.section;
   }

   @Nullable
   public final String getSymbol() {
      return this.symbol;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NotificationAlertContextUiData)) {
         return false;
      } else {
         NotificationAlertContextUiData that = (NotificationAlertContextUiData)other;
         // Each comparison is null-safe: two nulls match, and a null never matches a string.
         if (!Intrinsics.areEqual(this.symbol, that.symbol)) {
            return false;
         } else if (!Intrinsics.areEqual(this.exchange, that.exchange)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.section, that.section);
         }
      }
   }

   /**
    * Null-safe fold with multiplier 31. For example, a symbol with hash h and the other two fields
    * null gives (h*31 + 0)*31 + 0 = 961h.
    */
   public int hashCode() {
      String symbol = this.symbol;
      int symbolHash;
      if (symbol == null) {
         symbolHash = 0;
      } else {
         symbolHash = symbol.hashCode();
      }

      int result = symbolHash * 31;
      String exchange = this.exchange;
      int exchangeHash;
      if (exchange == null) {
         exchangeHash = 0;
      } else {
         exchangeHash = exchange.hashCode();
      }

      result = (result + exchangeHash) * 31;
      String section = this.section;
      int sectionHash = 0;
      if (section != null) {
         sectionHash = section.hashCode();
      }

      return result + sectionHash;
   }

   @NotNull
   public String toString() {
      String symbol = this.symbol;
      String exchange = this.exchange;
      String section = this.section;
      return "NotificationAlertContextUiData(symbol=" + symbol + ", exchange=" + exchange + ", section=" + section + ")";
   }
}
