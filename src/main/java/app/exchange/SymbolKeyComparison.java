/*
 * Static equality check for two account records on connection type and credentials.
 */
package app.exchange;

import app.trading.AccountData2;

import java.util.Objects;

/**
 * Compares {@link AccountData2} entries by connection type and keys.
 */
public abstract class SymbolKeyComparison {
    /**
     * Connection types compare by identity (==), while the keys and passphrase use Objects.equals,
     * so two nulls match. A null account argument throws.
     */
    public static final boolean isSameKey(AccountData2 account, AccountData2 other) {
        return account.getConnectionType() == other.getConnectionType()
                && Objects.equals(account.getPublicKey(), other.getPublicKey())
                && Objects.equals(account.getPrivateKey(), other.getPrivateKey())
                && Objects.equals(account.getPassphrase(), other.getPassphrase());
    }
}
