/*
 * Defines the states of a connection status indicator as value objects. Connecting and Badge each
 * carry whether the list already has items. Settled carries nothing and is used through one shared
 * instance. equals and hashCode give value equality, so two Connecting(true) objects compare
 * equal. This lets callers detect repeated states and lets StatusRenderer keep a state as a view
 * tag.
 */
package com.syvaria.trading.adapter;

import androidx.annotation.Nullable;

public interface RenderState {
    /**
     * Produced by RenderStateMapper while disconnected or connecting.
     */
    final class Connecting implements RenderState {
        private final boolean hasItems;

        public Connecting(boolean hasItems) {
            this.hasItems = hasItems;
        }

        public boolean getHasItems() {
            return hasItems;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Connecting)) {
                return false;
            }
            Connecting o = (Connecting) other;
            // Equality depends only on hasItems and the class, so a Badge with the same flag is
            // never equal to a Connecting.
            return hasItems == o.hasItems;
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(hasItems);
        }

        @Override
        public String toString() {
            return "Connecting(hasItems=" + hasItems + ")";
        }
    }

    /**
     * Produced while connected but before the initial snapshot has loaded.
     */
    final class Badge implements RenderState {
        private final boolean hasItems;

        public Badge(boolean hasItems) {
            this.hasItems = hasItems;
        }

        public boolean getHasItems() {
            return hasItems;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Badge)) {
                return false;
            }
            Badge o = (Badge) other;
            return hasItems == o.hasItems;
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(hasItems);
        }

        @Override
        public String toString() {
            return "Badge(hasItems=" + hasItems + ")";
        }
    }

    final class Settled implements RenderState {
        /**
         * The private constructor makes INSTANCE the normal way to get a Settled.
         */
        public static final Settled INSTANCE = new Settled();

        private Settled() {}

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Settled)) {
                return false;
            }
            // Settled has no fields, so any two Settled objects are equal.
            return true;
        }

        @Override
        public int hashCode() {
            // A fixed hash stays consistent with equals, since all Settled objects are equal.
            return -253930093;
        }

        @Override
        public String toString() {
            return "Settled";
        }
    }
}
