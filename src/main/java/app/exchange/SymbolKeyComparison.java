package app.exchange;

import app.trading.AccountData;

import java.util.Objects;

/**
 * Compares {@link AccountData} entries by connection type and keys.
 */
public abstract class SymbolKeyComparison {
    /**
     * Accounts match only when type and all three keys match; two null keys count as equal.
     */
    public static final boolean isSameAccountKey(AccountData account, AccountData other) {
        return account.getConnectionType() == other.getConnectionType()
                && Objects.equals(account.getPublicKey(), other.getPublicKey())
                && Objects.equals(account.getPrivateKey(), other.getPrivateKey())
                && Objects.equals(account.getPassPhrase(), other.getPassPhrase());
    }
}
