/*
 * Immutable result of a successful login: API and secret keys, two tokens, a uid, an
 * update-required flag, optional history key and timestamp, and a list of history server
 * addresses. The constructor rejects null for every field except historyApiKey and
 * historyTimestamp, which are the only nullable fields. equals, hashCode and toString each cover
 * all nine fields, so two results match only when every field matches.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LoginSuccessResult {
    private final String apiKey;
    private final String historyApiKey;
    private final List<String> historyServerAddresses;
    private final String historyTimestamp;
    private final String secretKey;
    private final String token;
    private final String token2;
    private final String uid;
    private final boolean updateRequired;

    /**
     * Parameter order differs from field declaration order: updateRequired comes fifth and
     * historyServerAddresses last, so positional callers must follow this signature.
     */
    public LoginSuccessResult(String apiKey, String secretKey, String token, String uid, boolean updateRequired, String token2, String historyApiKey, String historyTimestamp, List<String> historyServerAddresses) {
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        Intrinsics.checkNotNullParameter(secretKey, "secretKey");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(token2, "token2");
        // historyApiKey and historyTimestamp get no check, so they may be null, and the code below
        // handles that.
        Intrinsics.checkNotNullParameter(historyServerAddresses, "historyServerAddresses");
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.token = token;
        this.uid = uid;
        this.updateRequired = updateRequired;
        this.token2 = token2;
        this.historyApiKey = historyApiKey;
        this.historyTimestamp = historyTimestamp;
        this.historyServerAddresses = historyServerAddresses;
    }

    public final String getApiKey() {
        return this.apiKey;
    }

    public final String getHistoryApiKey() {
        return this.historyApiKey;
    }

    public final List<String> getHistoryServerAddresses() {
        return this.historyServerAddresses;
    }

    public final String getHistoryTimestamp() {
        return this.historyTimestamp;
    }

    public final String getSecretKey() {
        return this.secretKey;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getToken2() {
        return this.token2;
    }

    public final String getUid() {
        return this.uid;
    }

    public final boolean isUpdateRequired() {
        return this.updateRequired;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoginSuccessResult)) {
            return false;
        }
        LoginSuccessResult loginSuccessResult = (LoginSuccessResult) obj;
        // Fields are compared in constructor order, and Intrinsics.areEqual treats two null
        // history values as equal.
        return Intrinsics.areEqual(this.apiKey, loginSuccessResult.apiKey) && Intrinsics.areEqual(this.secretKey, loginSuccessResult.secretKey) && Intrinsics.areEqual(this.token, loginSuccessResult.token) && Intrinsics.areEqual(this.uid, loginSuccessResult.uid) && this.updateRequired == loginSuccessResult.updateRequired && Intrinsics.areEqual(this.token2, loginSuccessResult.token2) && Intrinsics.areEqual(this.historyApiKey, loginSuccessResult.historyApiKey) && Intrinsics.areEqual(this.historyTimestamp, loginSuccessResult.historyTimestamp) && Intrinsics.areEqual(this.historyServerAddresses, loginSuccessResult.historyServerAddresses);
    }

    public int hashCode() {
        // The six non-null fields are folded with multiplier 31 in constructor order, and a final
        // multiply by 31 makes room for the next term.
        int hasCode = ((((((((((this.apiKey.hashCode() * 31) + this.secretKey.hashCode()) * 31) + this.token.hashCode()) * 31) + this.uid.hashCode()) * 31) + Boolean.hashCode(this.updateRequired)) * 31) + this.token2.hashCode()) * 31;
        String historyKey = this.historyApiKey;
        // A null historyApiKey adds 0, which gives equal hashes to two instances that both lack
        // it, as equals requires.
        int hashCode = (hasCode + (historyKey == null ? 0 : historyKey.hashCode())) * 31;
        String timestamp = this.historyTimestamp;
        // The null timestamp likewise adds 0, and the address list's own List.hashCode closes the
        // chain.
        return ((hashCode + (timestamp != null ? timestamp.hashCode() : 0)) * 31) + this.historyServerAddresses.hashCode();
    }

    public String toString() {
        // All nine fields appear in constructor order as text, with updateRequired labelled
        // isUpdateRequired.
        return "LoginSuccessResult(apiKey=" + this.apiKey + ", secretKey=" + this.secretKey + ", token=" + this.token + ", uid=" + this.uid + ", isUpdateRequired=" + this.updateRequired + ", token2=" + this.token2 + ", historyApiKey=" + this.historyApiKey + ", historyTimestamp=" + this.historyTimestamp + ", historyServerAddresses=" + this.historyServerAddresses + ")";
    }
}
