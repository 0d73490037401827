/*
 * Defines the three possible outcomes of an acknowledgement. Acknowledged carries a version and an
 * optional previous version, and compares by value on both. Uncertain and Unavailable are single
 * shared instances that compare by type alone.
 */
package notification;

import kotlin.jvm.internal.Intrinsics;

public interface Acknowledgement {

    final class Acknowledged implements Acknowledgement {
        /**
         * May be null. It has no getter, so it is read only by equals, hashCode and toString.
         */
        private final Long previousVersion;
        private final long version;

        public Acknowledged(Long previousVersion, long version) {
            this.previousVersion = previousVersion;
            this.version = version;
        }

        public final long getVersion() {

            return this.version;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Acknowledged)) {
                return false;
            }
            Acknowledged other = (Acknowledged) o;
            if (!Intrinsics.areEqual(previousVersion, other.previousVersion)) {
                return false;
            }
            return version == other.version;
        }

        @Override
        public int hashCode() {
            Long previousVersion = this.previousVersion;
            // A null previousVersion hashes as 0. For example, a null previous version with
            // version 5 gives 0 * 31 + Long.hashCode(5) = 5.
            return (previousVersion == null ? 0 : previousVersion.hashCode()) * 31 + Long.hashCode(version);
        }

        @Override
        public String toString() {
            return "Acknowledged(previousVersion=" + previousVersion + ", version=" + version + ")";
        }
    }

    final class Uncertain implements Acknowledgement {
        /**
         * The constructor is private, so this is the only instance. Any two Uncertain values are
         * therefore equal, which matches the fixed hashCode.
         */
        public static final Uncertain INSTANCE = new Uncertain();

        private Uncertain() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Uncertain)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -123848357;
        }

        @Override
        public String toString() {
            return "Uncertain";
        }
    }

    final class Unavailable implements Acknowledgement {
        /**
         * The constructor is private, so this is the only instance. Its equals and hashCode follow
         * the same pattern as Uncertain.
         */
        public static final Unavailable INSTANCE = new Unavailable();

        private Unavailable() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Unavailable)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1911057730;
        }

        @Override
        public String toString() {
            return "Unavailable";
        }
    }
}
