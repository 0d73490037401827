/*
 * Six immutable step classes share one interface, and each carries a non-null request id next to
 * its own payload: an account to activate, a list to choose from, a route to open, a boolean flag,
 * an error message, or nothing more. Every class defines value equality, a 31-multiplier hash and
 * a labelled toString over all its fields. Two steps are equal only when they are the same class
 * and every field matches. Each constructor rejects null for its reference arguments, except
 * Error's message, which is the only field allowed to be null.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Callers branch on the concrete class, and getRequestId is the one member every step provides.
 */
public interface AccountStep {

    /**
     * Holds an account id and a display name, and the constructor requires both to be non-null.
     */
    public static final class ActivateAccount
    implements AccountStep {
        private final String accountId;
        private final String displayName;
        private final String requestId;

        @Override 
        public String getRequestId() {
            return requestId;
        }

        public final String getAccountId() {
            return accountId;
        }

        public final String getDisplayName() {
            return displayName;
        }

        /**
         * Checks identity, then type, then requestId, accountId and displayName, and stops at the
         * first mismatch. The class is final, so instanceof here is an exact-type check.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ActivateAccount)) return false;
            var other = (ActivateAccount) o;
            if (!Intrinsics.areEqual(requestId, other.requestId)) return false;
            if (!Intrinsics.areEqual(accountId, other.accountId)) return false;
            if (!Intrinsics.areEqual(displayName, other.displayName)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the three hashes left to right as (h1*31 + h2)*31 + h3, with int overflow
            // wrapping silently. No null guard is needed because the constructor refuses nulls.
            int result = requestId.hashCode();
            result = result * 31 + accountId.hashCode();
            result = result * 31 + displayName.hashCode();
            return result;
        }

        @Override 
        public String toString() {
            return "ActivateAccount(requestId=" + requestId + ", accountId=" + accountId + ", displayName=" + displayName + ")";
        }

        /**
         * The argument order is requestId, accountId, displayName, which differs from the field
         * order. Each null check throws before any field is assigned.
         */
        public ActivateAccount(String requestId, String accountId, String displayName) {
            Intrinsics.checkNotNullParameter(requestId, "requestId");
            Intrinsics.checkNotNullParameter(accountId, "accountId");
            Intrinsics.checkNotNullParameter(displayName, "displayName");
            this.requestId = requestId;
            this.accountId = accountId;
            this.displayName = displayName;
        }
    }

    public static final class CredentialsUnavailable
    implements AccountStep {
        private final boolean invalid;
        private final String requestId;

        @Override 
        public String getRequestId() {
            return requestId;
        }

        public final boolean getInvalid() {
            return invalid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CredentialsUnavailable)) return false;
            var that = (CredentialsUnavailable) o;
            if (!Intrinsics.areEqual(requestId, that.requestId)) return false;
            // The boolean is compared directly with != because a primitive needs no null-aware
            // check.
            if (invalid != that.invalid) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Example: requestId "a" (hash 97) with invalid true (Boolean.hashCode 1231) gives
            // 97*31 + 1231 = 4238. With invalid false the hash uses 1237 and gives 4244.
            int result = requestId.hashCode();
            int temp = Boolean.hashCode(invalid);
            int result2 = result * 31 + temp;
            return result2;
        }

        @Override 
        public String toString() {
            return "CredentialsUnavailable(requestId=" + requestId + ", invalid=" + invalid + ")";
        }

        public CredentialsUnavailable(String requestId, boolean invalid) {
            Intrinsics.checkNotNullParameter(requestId, "requestId");
            this.requestId = requestId;
            this.invalid = invalid;
        }
    }

    /**
     * This name shadows java.lang.Error inside this interface, so code here that means the JDK
     * type must qualify it.
     */
    public static final class Error 
    implements AccountStep {
        private final String message;
        private final String requestId;

        @Override 
        public String getRequestId() {
            return requestId;
        }

        public final String getMessage() {
            return message;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Error)) return false;
            var that = (Error) o;
            if (!Intrinsics.areEqual(requestId, that.requestId)) return false;
            // Intrinsics.areEqual treats two nulls as equal, so errors without a message match
            // whenever their request ids match.
            if (!Intrinsics.areEqual(message, that.message)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = requestId.hashCode();
            // A null message contributes 0, so Error(r, null) hashes to r.hashCode()*31.
            int temp = message == null ? 0 : message.hashCode();
            int result2 = result * 31 + temp;
            return result2;
        }

        @Override 
        public String toString() {
            return "Error(requestId=" + requestId + ", message=" + message + ")";
        }

        /**
         * Only requestId is null-checked, and the message is stored as given, including null.
         */
        public Error(String requestId, String message) {
            Intrinsics.checkNotNullParameter(requestId, "requestId");
            this.requestId = requestId;
            this.message = message;
        }
    }

    public static final class OpenTrading
    implements AccountStep {
        private final String requestId;
        private final TradingDashboardRoute route;

        @Override 
        public String getRequestId() {
            return requestId;
        }

        public final TradingDashboardRoute getRoute() {
            return route;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof OpenTrading)) return false;
            var that = (OpenTrading) o;
            if (!Intrinsics.areEqual(requestId, that.requestId)) return false;
            // Route equality is delegated to TradingDashboardRoute's own equals.
            if (!Intrinsics.areEqual(route, that.route)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int n = requestId.hashCode();
            int n2 = route.hashCode();
            n = n * 31 + n2;
            return n;
        }

        @Override 
        public String toString() {
            return "OpenTrading(requestId=" + requestId + ", route=" + route + ")";
        }

        public OpenTrading(String requestId, TradingDashboardRoute route) {
            Intrinsics.checkNotNullParameter(requestId, "requestId");
            Intrinsics.checkNotNullParameter(route, "route");
            this.requestId = requestId;
            this.route = route;
        }
    }

    public static final class SelectAccount
    implements AccountStep {
        /**
         * This is a raw List, so its element type is not enforced here. The list passed in is
         * stored without a copy, so equals and hashCode follow its contents at the time they are
         * called.
         */
        private final List accounts;
        private final String requestId;

        @Override 
        public String getRequestId() {
            return requestId;
        }

        public final List getAccounts() {
            return accounts;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SelectAccount)) return false;
            var that = (SelectAccount) o;
            if (!Intrinsics.areEqual(requestId, that.requestId)) return false;
            // List equality is element by element and in order, so the same accounts in a
            // different order make two steps unequal.
            if (!Intrinsics.areEqual(accounts, that.accounts)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int n = requestId.hashCode();
            int temp = accounts.hashCode();
            int result = n * 31 + temp;
            return result;
        }

        @Override 
        public String toString() {
            return "SelectAccount(requestId=" + requestId + ", accounts=" + accounts + ")";
        }

        public SelectAccount(String requestId, List accounts) {
            Intrinsics.checkNotNullParameter(requestId, "requestId");
            Intrinsics.checkNotNullParameter(accounts, "accounts");
            this.requestId = requestId;
            this.accounts = accounts;
        }
    }

    /**
     * Carries only the request id, so its hash is exactly requestId.hashCode() and its equality
     * depends on nothing else.
     */
    public static final class Unavailable
    implements AccountStep {
        private final String requestId;

        @Override 
        public String getRequestId() {
            return requestId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Unavailable)) return false;
            var other = (Unavailable) o;
            if (!Intrinsics.areEqual(requestId, other.requestId)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = requestId.hashCode();
            return result;
        }

        @Override 
        public String toString() {
            return "Unavailable(requestId=" + requestId + ")";
        }

        public Unavailable(String requestId) {
            Intrinsics.checkNotNullParameter(requestId, "requestId");
            this.requestId = requestId;
        }
    }

    /**
     * Each constructor null-checks this value, so it is never null for the classes here.
     */
    public String getRequestId();
}
