/*
 * Serializable value object describing one connected account: id, connection type, key material,
 * display name and color, creation time, activation state, optional key-expiry info, optional
 * passphrase and margin mode. The constructor rejects nulls in every field except apiKeyExpiration
 * and passphrase, and only those two get null guards in hashCode and toString. toString hides
 * privateKey always and passphrase when it is set, while equals and hashCode still include both.
 * Instances are carried inside AccountPositionsUiData as accountData.
 */
package alerts.presentation;

import app.trading.ConnectionType;
import app.trading.MarginMode;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class AccountUiData implements Serializable {
    private final ApiKeyExpirationUiData apiKeyExpiration;
    private final String color;
    private final ConnectionType connectionType;
    private final long createdAt;
    private final String displayName;
    private final String id;
    private final MarginMode marginMode;
    private final String passphrase;
    private final String privateKey;
    private final String publicKey;
    private final ActivationState state;

    /**
     * All eight null checks run before any assignment, so a null in a required parameter throws
     * before any field is written; apiKeyExpiration and passphrase may legitimately be null.
     */
    public AccountUiData(String id, ConnectionType connectionType, String publicKey, String privateKey, String displayName, String color, long createdAt, ActivationState state, ApiKeyExpirationUiData apiKeyExpiration, String passphrase, MarginMode marginMode) {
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
        this.apiKeyExpiration = apiKeyExpiration;
        this.passphrase = passphrase;
        this.marginMode = marginMode;
    }

    public final ApiKeyExpirationUiData getApiKeyExpiration() {
        return this.apiKeyExpiration;
    }

    public final String getColor() {
        return this.color;
    }

    public final ConnectionType getConnectionType() {
        return this.connectionType;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountUiData)) {
            return false;
        }
        AccountUiData that = (AccountUiData) other;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (this.connectionType != that.connectionType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.publicKey, that.publicKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.privateKey, that.privateKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayName, that.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.color, that.color)) {
            return false;
        }
        if (this.createdAt != that.createdAt) {
            return false;
        }
        if (this.state != that.state) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apiKeyExpiration, that.apiKeyExpiration)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.passphrase, that.passphrase)) {
            return false;
        }
        return this.marginMode == that.marginMode;
    }

    public final String getId() {
        return this.id;
    }

    public final MarginMode getMarginMode() {
        return this.marginMode;
    }

    public final String getPassphrase() {
        return this.passphrase;
    }

    @Override
    public int hashCode() {
        int result = this.id.hashCode();
        // Folds the required fields in the same order equals uses, multiplying by 31 at each step;
        // createdAt goes through Long.hashCode so both halves of the long affect the result.
        int result2 = (((((((((((result * 31) + this.connectionType.hashCode()) * 31) + this.publicKey.hashCode()) * 31) + this.privateKey.hashCode()) * 31) + this.displayName.hashCode()) * 31) + this.color.hashCode()) * 31) + Long.hashCode(this.createdAt);
        int result3 = ((result2 * 31) + this.state.hashCode()) * 31;
        ApiKeyExpirationUiData it = this.apiKeyExpiration;
        // This guard is needed because apiKeyExpiration is optional; a null expiry contributes 0
        // instead of throwing.
        int result4 = (result3 + (it == null ? 0 : it.hashCode())) * 31;
        String passphrase = this.passphrase;
        // A missing passphrase also contributes 0, so the hash stays defined for accounts without
        // one.
        int withPassphrase = result4 + (passphrase == null ? 0 : passphrase.hashCode());
        int result5 = (withPassphrase * 31) + this.marginMode.hashCode();
        return result5;
    }

    public final String getPrivateKey() {
        return this.privateKey;
    }

    public final String getPublicKey() {
        return this.publicKey;
    }

    public final ActivationState getState() {
        return this.state;
    }

    @Override
    public String toString() {
        String id = this.id;
        ConnectionType connectionType = this.connectionType;
        String publicKey = this.publicKey;
        String privateKey = this.privateKey;
        String displayName = this.displayName;
        String color = this.color;
        long createdAt = this.createdAt;
        ActivationState state = this.state;
        ApiKeyExpirationUiData apiKeyExpiration = this.apiKeyExpiration;
        String passphrase = this.passphrase;
        MarginMode marginMode = this.marginMode;
        // privateKey is never printed, and passphrase prints as "null" when absent and ***
        // otherwise, so the output shows whether a passphrase exists without its value. publicKey
        // is printed in full.
        return "AccountUiData(id=" + id + ", connectionType=" + connectionType + ", publicKey=" + publicKey + ", privateKey=***, displayName=" + displayName + ", color=" + color + ", createdAt=" + createdAt + ", state=" + state + ", apiKeyExpiration=" + apiKeyExpiration + ", passphrase=" + (passphrase == null ? "null" : "***") + ", marginMode=" + marginMode + ")";
    }
}
