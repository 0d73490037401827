/*
 * Two states are nested in this interface: an Idle singleton, and Loading, which carries a
 * ClosePercent portion. Idle equals any IdleState, hashes to a constant and prints as Idle. Two
 * Loading values are equal when their portions are the same reference, compared with ==, and they
 * hash by that portion.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.Intrinsics;

import alerts.presentation.ClosePercent;

interface FetchState {

    public static final class IdleState implements FetchState {

        public static final FetchState.IdleState INSTANCE = new FetchState.IdleState();

        private IdleState() {
        }

        public boolean equals(Object other) {
            return this == other || (other instanceof FetchState.IdleState);
        }

        public int hashCode() {
            return -976835054;
        }

        public String toString() {
            return "Idle";
        }
    }

    public static final class LoadingState implements FetchState {

        private final ClosePercent portion;

        /**
         * A null portion throws at once from checkNotNullParameter.
         */
        public LoadingState(ClosePercent portion) {
            Intrinsics.checkNotNullParameter(portion, "portion");
            this.portion = portion;
        }

        public final ClosePercent getPortion() {
            return this.portion;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof FetchState.LoadingState)) {
                return false;
            }
            return this.portion == ((FetchState.LoadingState) other).portion;
        }

        public int hashCode() {
            return this.portion.hashCode();
        }

        public String toString() {
            return "Loading(portion=" + this.portion + ")";
        }
    }
}
