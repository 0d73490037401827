package trading.api;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public interface CredentialsSource {
    Object resolveCredentials(String str, Continuation continuation);

    /**
     * Value type. publicKey and privateKey must be non-null, while passphrase may be null. equals
     * and hashCode cover all three fields.
     */
    public static final class Credentials {
        private final String publicKey;
        private final String privateKey;
        private final String passphrase;

        // Default-argument constructor: bit 4 of the mask leaves the passphrase null.
        public Credentials(String publicKey, String privateKey, String passphrase, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this(publicKey, privateKey, (i & 4) != 0 ? null : passphrase);
        }

        public final String getPassphrase() {
            return this.passphrase;
        }

        public final String getPrivateKey() {
            return this.privateKey;
        }

        public final String getPublicKey() {
            return this.publicKey;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Credentials)) {
                return false;
            }
            Credentials credentials = (Credentials) other;
            return Intrinsics.areEqual(this.publicKey, credentials.publicKey) && Intrinsics.areEqual(this.privateKey, credentials.privateKey) && Intrinsics.areEqual(this.passphrase, credentials.passphrase);
        }

        public int hashCode() {
            // This is a 31-multiplier combination. A null passphrase adds 0, so it hashes the same
            // as a passphrase whose hashCode is 0.
            int iHashCode = ((this.publicKey.hashCode() * 31) + this.privateKey.hashCode()) * 31;
            String str = this.passphrase;
            return iHashCode + (str == null ? 0 : str.hashCode());
        }

        public String toString() {
            return "Credentials(publicKey=" + this.publicKey + ", privateKey=" + this.privateKey + ", passphrase=" + this.passphrase + ")";
        }

        public Credentials(String publicKey, String privateKey, String passphrase) {
            // The null checks run before any field is assigned, so a null key fails construction
            // outright.
            Intrinsics.checkNotNullParameter(publicKey, "publicKey");
            Intrinsics.checkNotNullParameter(privateKey, "privateKey");
            this.publicKey = publicKey;
            this.privateKey = privateKey;
            this.passphrase = passphrase;
        }
    }
}
