/*
 * Describes the outcome of choosing an account to act on, as one of six nested cases that a caller
 * tells apart with instanceof. NoneAccount and OpenHistory carry no data and are singletons.
 * ActivateAccount, MultipleAccounts, PublicRoute and SingleAccount are immutable holders whose
 * constructors reject null object arguments at once, not at first use. equals and hashCode in
 * those four cover every field, so two results built from the same values are interchangeable.
 * toString prints a short uppercase tag, not the Java class name, followed by the fields.
 */
package alerts.presentation;

import app.trading.Exchange;
import app.trading.MarketType;
import app.ui.orderbook.TradingDashboardRoute;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AccountSelectionResult {
   private AccountSelectionResult() {
   }

   /**
    * Each nested case calls this with null to reach the private no-argument constructor; the
    * marker argument itself is never read.
    */
   public AccountSelectionResult(DefaultConstructorMarker $constructor_marker) {
      this();
   }

   /**
    * One account to switch to, with the symbol and market to open, a display name and a session
    * revision; the four object fields are checked non-null before any is stored.
    */
   public static final class ActivateAccount extends AccountSelectionResult {
      @NotNull
      private final String accountId;
      @NotNull
      private final String displayName;
      @NotNull
      private final String symbolName;
      @NotNull
      private final MarketType market;
      /**
       * Compared by value in equals, so two results that differ only in revision are not equal.
       */
      private final long sessionRevision;

      public ActivateAccount(@NotNull String accountId, @NotNull String displayName, @NotNull String symbolName, @NotNull MarketType market, long sessionRevision) {
         super(null);
         Intrinsics.checkNotNullParameter(accountId, "accountId");
         Intrinsics.checkNotNullParameter(displayName, "displayName");
         Intrinsics.checkNotNullParameter(symbolName, "symbolName");
         Intrinsics.checkNotNullParameter(market, "market");
         this.accountId = accountId;
         this.displayName = displayName;
         this.symbolName = symbolName;
         this.market = market;
         this.sessionRevision = sessionRevision;
      }

      @NotNull
      public final String getAccountId() {
         return this.accountId;
      }

      @NotNull
      public final String getDisplayName() {
         return this.displayName;
      }

      @NotNull
      public final MarketType getMarket() {
         return this.market;
      }

      public final long getSessionRevision() {
         return this.sessionRevision;
      }

      @NotNull
      public final String getSymbolName() {
         return this.symbolName;
      }

      /**
       * Strings are compared null-safely and the market by identity; the checks stop at the first
       * field that differs.
       */
      public boolean equals(@Nullable Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof AccountSelectionResult.ActivateAccount)) {
            return false;
         } else {
            AccountSelectionResult.ActivateAccount that = (AccountSelectionResult.ActivateAccount)other;
            if (!Intrinsics.areEqual(this.accountId, that.accountId)) {
               return false;
            } else if (!Intrinsics.areEqual(this.displayName, that.displayName)) {
               return false;
            } else if (!Intrinsics.areEqual(this.symbolName, that.symbolName)) {
               return false;
            } else if (this.market != that.market) {
               return false;
            } else {
               return this.sessionRevision == that.sessionRevision;
            }
         }
      }

      /**
       * Folds the fields in declaration order with multiplier 31; Long.hashCode mixes the upper
       * and lower 32 bits (value ^ value >>> 32). For example, with all four object hashes 0 and a
       * revision of 5, the result is 5.
       */
      public int hashCode() {
         return ((((this.accountId.hashCode() * 31 + this.displayName.hashCode()) * 31 + this.symbolName.hashCode()) * 31 + this.market.hashCode()) * 31
            + Long.hashCode(this.sessionRevision));
      }

      @NotNull
      public String toString() {
         String accountId = this.accountId;
         String displayName = this.displayName;
         String symbolName = this.symbolName;
         MarketType market = this.market;
         long sessionRevision = this.sessionRevision;
         // The tag ACTIVATE_ACCOUNT, not the class name, starts the text, so a search for the type
         // name will not match logged results.
         return "ACTIVATE_ACCOUNT(accountId=" + accountId + ", displayName=" + displayName + ", symbolName=" + symbolName + ", market=" + market + ", sessionRevision=" + sessionRevision + ")";
      }
   }

   /**
    * Several candidate accounts plus a request id, for a caller that must still pick one. The list
    * reference is stored as passed, so later changes made through it also change this object's
    * equality and hash.
    */
   public static final class MultipleAccounts extends AccountSelectionResult {
      @NotNull
      private final List accounts;
      @NotNull
      private final String requestId;

      public MultipleAccounts(@NotNull List accounts, @NotNull String requestId) {
         super(null);
         Intrinsics.checkNotNullParameter(accounts, "accounts");
         Intrinsics.checkNotNullParameter(requestId, "requestId");
         this.accounts = accounts;
         this.requestId = requestId;
      }

      @NotNull
      public final List getAccounts() {
         return this.accounts;
      }

      @NotNull
      public final String getRequestId() {
         return this.requestId;
      }

      public boolean equals(@Nullable Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof AccountSelectionResult.MultipleAccounts)) {
            return false;
         } else {
            AccountSelectionResult.MultipleAccounts that = (AccountSelectionResult.MultipleAccounts)other;
            // List equality compares elements in order, so the same accounts in another order make
            // the results unequal.
            if (!Intrinsics.areEqual(this.accounts, that.accounts)) {
               return false;
            } else {
               return Intrinsics.areEqual(this.requestId, that.requestId);
            }
         }
      }

      public int hashCode() {
         // Because this depends on the list's own hashCode, it shifts if the list is mutated after
         // the result is placed in a hash-based collection.
         return this.accounts.hashCode() * 31 + this.requestId.hashCode();
      }

      @NotNull
      public String toString() {
         List accounts = this.accounts;
         String requestId = this.requestId;
         return "MULTIPLE(accounts=" + accounts + ", requestId=" + requestId + ")";
      }
   }

   /**
    * The no-account case; the private constructor leaves INSTANCE as the one instance this class
    * creates.
    */
   public static final class NoneAccount extends AccountSelectionResult {
      @NotNull
      public static final AccountSelectionResult.NoneAccount INSTANCE = new AccountSelectionResult.NoneAccount();

      private NoneAccount() {
         super(null);
      }

      public boolean equals(@Nullable Object other) {
         if (this == other) {
            return true;
         } else {
            // Any NoneAccount equals any other, which matches the fixed hash below.
            return !(other instanceof AccountSelectionResult.NoneAccount) ? false : true;
         }
      }

      public int hashCode() {
         // A fixed constant, so every instance hashes alike, as equals requires.
         return -1848778236;
      }

      @NotNull
      public String toString() {
         return "NONE";
      }
   }

   /**
    * A data-less singleton handled like NoneAccount: instanceof-based equality, a fixed hash and
    * the tag OPEN_HISTORY.
    */
   public static final class OpenHistory extends AccountSelectionResult {
      @NotNull
      public static final AccountSelectionResult.OpenHistory INSTANCE = new AccountSelectionResult.OpenHistory();

      private OpenHistory() {
         super(null);
      }

      public boolean equals(@Nullable Object other) {
         if (this == other) {
            return true;
         } else {
            return !(other instanceof AccountSelectionResult.OpenHistory) ? false : true;
         }
      }

      public int hashCode() {
         return 1524759115;
      }

      @NotNull
      public String toString() {
         return "OPEN_HISTORY";
      }
   }

   /**
    * Wraps one dashboard route. Equality and hash are delegated entirely to TradingDashboardRoute,
    * so two results are equal exactly when their routes are.
    */
   public static final class PublicRoute extends AccountSelectionResult {
      @NotNull
      private final TradingDashboardRoute route;

      public PublicRoute(@NotNull TradingDashboardRoute route) {
         super(null);
         Intrinsics.checkNotNullParameter(route, "route");
         this.route = route;
      }

      @NotNull
      public final TradingDashboardRoute getRoute() {
         return this.route;
      }

      public boolean equals(@Nullable Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof AccountSelectionResult.PublicRoute)) {
            return false;
         } else {
            AccountSelectionResult.PublicRoute that = (AccountSelectionResult.PublicRoute)other;
            return Intrinsics.areEqual(this.route, that.route);
         }
      }

      public int hashCode() {
         return this.route.hashCode();
      }

      @NotNull
      public String toString() {
         TradingDashboardRoute route = this.route;
         return "PUBLIC(route=" + route + ")";
      }
   }

   /**
    * Exactly one resolved account with its symbol, market and exchange. Unlike ActivateAccount it
    * has no display name or revision, so two values with the same four fields are always equal.
    */
   public static final class SingleAccount extends AccountSelectionResult {
      @NotNull
      private final String accountId;
      @NotNull
      private final String symbolName;
      @NotNull
      private final MarketType market;
      @NotNull
      private final Exchange exchange;

      public SingleAccount(@NotNull String accountId, @NotNull String symbolName, @NotNull MarketType market, @NotNull Exchange exchange) {
         super(null);
         Intrinsics.checkNotNullParameter(accountId, "accountId");
         Intrinsics.checkNotNullParameter(symbolName, "symbolName");
         Intrinsics.checkNotNullParameter(market, "market");
         Intrinsics.checkNotNullParameter(exchange, "exchange");
         this.accountId = accountId;
         this.symbolName = symbolName;
         this.market = market;
         this.exchange = exchange;
      }

      @NotNull
      public final String getAccountId() {
         return this.accountId;
      }

      @NotNull
      public final Exchange getExchange() {
         return this.exchange;
      }

      @NotNull
      public final MarketType getMarket() {
         return this.market;
      }

      @NotNull
      public final String getSymbolName() {
         return this.symbolName;
      }

      public boolean equals(@Nullable Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof AccountSelectionResult.SingleAccount)) {
            return false;
         } else {
            AccountSelectionResult.SingleAccount that = (AccountSelectionResult.SingleAccount)other;
            if (!Intrinsics.areEqual(this.accountId, that.accountId)) {
               return false;
            } else if (!Intrinsics.areEqual(this.symbolName, that.symbolName)) {
               return false;
            } else if (this.market != that.market) {
               return false;
            } else {
               // The exchange is compared by identity, like the market.
               return this.exchange == that.exchange;
            }
         }
      }

      public int hashCode() {
         // Same fold order as the fields: accountId, symbolName, market, exchange, each step
         // multiplied by 31.
         return (((this.accountId.hashCode() * 31 + this.symbolName.hashCode()) * 31 + this.market.hashCode()) * 31 + this.exchange.hashCode());
      }

      @NotNull
      public String toString() {
         String accountId = this.accountId;
         String symbolName = this.symbolName;
         MarketType market = this.market;
         Exchange exchange = this.exchange;
         return "SINGLE(accountId=" + accountId + ", symbolName=" + symbolName + ", market=" + market + ", exchange=" + exchange + ")";
      }
   }
}
