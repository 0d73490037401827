/*
 * Immutable value holding one exchange account's connection settings and credentials. The
 * constructor and copy reject null for every field except passphrase, which may be null. copy
 * builds a fresh instance from all ten values, and copy$default lets callers pass only some of
 * them by marking the rest in a bit mask. equals and hashCode cover every field, including the
 * private key. toString prints **** in place of the private key and of a non-null passphrase, so
 * logged instances do not show those values.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;

public final class AccountData2 {
    private final ConnectionType connectionType;
    private final String color;
    private final long createdAt;
    private final String displayName;
    private final String id;
    private final MarginMode marginMode;
    /**
     * Only field allowed to be null; equals, hashCode and toString each handle the null case.
     */
    private final String passphrase;
    private final String privateKey;
    private final String publicKey;
    private final ActivationState state;

    public AccountData2(String id,
                        ConnectionType connectionType,
                        String publicKey,
                        String privateKey,
                        String displayName,
                        String color,
                        long createdAt,
                        ActivationState state,
                        String passphrase,
                        MarginMode marginMode) {
        // Each check throws before any field is assigned, so no partly built instance escapes;
        // passphrase has no check and may be null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(publicKey, "publicKey");
        Intrinsics.checkNotNullParameter(privateKey, "privateKey");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(color, "color");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(marginMode, "marginMode");
        this.id = id;
        this.connectionType = connectionType;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.displayName = displayName;
        this.color = color;
        this.createdAt = createdAt;
        this.state = state;
        this.passphrase = passphrase;
        this.marginMode = marginMode;
    }

    public final String getId() {
        return this.id;
    }

    public final ConnectionType getConnectionType() {
        return this.connectionType;
    }

    public final String getPublicKey() {
        return this.publicKey;
    }

    public final String getPrivateKey() {
        return this.privateKey;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getColor() {
        return this.color;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final ActivationState getState() {
        return this.state;
    }

    public final String getPassphrase() {
        return this.passphrase;
    }

    public final MarginMode getMarginMode() {
        return this.marginMode;
    }

    /**
     * Repeats the constructor's null checks, so copying with a null required value fails the same
     * way as constructing one.
     */
    public final AccountData2 copy(String id,
                                   ConnectionType connectionType,
                                   String publicKey,
                                   String privateKey,
                                   String displayName,
                                   String color,
                                   long createdAt,
                                   ActivationState state,
                                   String passphrase,
                                   MarginMode marginMode) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(publicKey, "publicKey");
        Intrinsics.checkNotNullParameter(privateKey, "privateKey");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(color, "color");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(marginMode, "marginMode");
        return new AccountData2(
                id,
                connectionType,
                publicKey,
                privateKey,
                displayName,
                color,
                createdAt,
                state,
                passphrase,
                marginMode
        );
    }

    /**
     * Copy where every bit set in the mask keeps the current value of the matching field.
     */
    public static AccountData2 copy$default(AccountData2 accountData,
                                            String id,
                                            ConnectionType connectionType,
                                            String publicKey,
                                            String privateKey,
                                            String displayName,
                                            String color,
                                            long createdAt,
                                            ActivationState state,
                                            String passphrase,
                                            MarginMode marginMode,
                                            int mask,
                                            Object marker) {
        // Example: mask 144 (16 | 128) keeps the current displayName and state and takes the other
        // eight values from the arguments. Mask 1023 sets all ten bits and yields a copy equal to
        // the original. The marker argument is never read.
        return accountData.copy(
                (mask & 1) != 0 ? accountData.id : id,
                (mask & 2) != 0 ? accountData.connectionType : connectionType,
                (mask & 4) != 0 ? accountData.publicKey : publicKey,
                (mask & 8) != 0 ? accountData.privateKey : privateKey,
                (mask & 16) != 0 ? accountData.displayName : displayName,
                (mask & 32) != 0 ? accountData.color : color,
                (mask & 64) != 0 ? accountData.createdAt : createdAt,
                (mask & 128) != 0 ? accountData.state : state,
                (mask & 256) != 0 ? accountData.passphrase : passphrase,
                (mask & 512) != 0 ? accountData.marginMode : marginMode
        );
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AccountData2)) return false;
        AccountData2 that = (AccountData2) other;
        // Enums are compared by identity and createdAt by value, and areEqual tolerates the
        // nullable passphrase, so two instances that both have a null passphrase can still be
        // equal.
        return Intrinsics.areEqual(this.id, that.id) &&
                this.connectionType == that.connectionType &&
                Intrinsics.areEqual(this.publicKey, that.publicKey) &&
                Intrinsics.areEqual(this.privateKey, that.privateKey) &&
                Intrinsics.areEqual(this.displayName, that.displayName) &&
                Intrinsics.areEqual(this.color, that.color) &&
                this.createdAt == that.createdAt &&
                this.state == that.state &&
                Intrinsics.areEqual(this.passphrase, that.passphrase) &&
                this.marginMode == that.marginMode;
    }

    @Override
    public int hashCode() {
        // Folds the fields with a multiplier of 31, and a null passphrase contributes 0. Any field
        // added to equals must also be added here, or equal instances could get different hashes.
        int result = this.id.hashCode();
        result = 31 * result + this.connectionType.hashCode();
        result = 31 * result + this.publicKey.hashCode();
        result = 31 * result + this.privateKey.hashCode();
        result = 31 * result + this.displayName.hashCode();
        result = 31 * result + this.color.hashCode();
        result = 31 * result + Long.hashCode(this.createdAt);
        result = 31 * result + this.state.hashCode();
        result = 31 * result + (this.passphrase == null ? 0 : this.passphrase.hashCode());
        result = 31 * result + this.marginMode.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The prefix reads AccountData, not the class name. privateKey is always masked, and
        // passphrase prints as null when absent or **** when present, so a reader can tell whether
        // one is set without seeing it.
        return "AccountData(id=" + this.id +
                ", connectionType=" + this.connectionType +
                ", publicKey=" + this.publicKey +
                ", privateKey=****" +
                ", displayName=" + this.displayName +
                ", color=" + this.color +
                ", createdAt=" + this.createdAt +
                ", state=" + this.state +
                ", passphrase=" + (this.passphrase == null ? null : "****") +
                ", marginMode=" + this.marginMode + ")";
    }
}
