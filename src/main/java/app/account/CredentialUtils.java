/*
 * Credential helpers for stored user records. One decides whether two records hold the same
 * credentials, and the other normalizes optional text. The public methods are thin wrappers over
 * private implementations.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

import com.syvaria.local.UserData;

import kotlin.text.StringsKt;

public abstract class CredentialUtils {
    /**
     * True only when token1, token2, the API key and the secret all match.
     */
    public static final boolean areCredentialsEqual(UserData data, UserData other) {
        return credentialsMatch(data, other);
    }

    public static final String normalizeOrNull(String value) {
        return trimmedOrNull(value);
    }

    // Missing tokens count as empty strings
    private static final boolean credentialsMatch(UserData data, UserData credentials) {
        String token1 = data.getToken1();
        if (token1 == null) {
            token1 = "";
        }
        String otherToken1 = credentials.getToken1();
        if (otherToken1 == null) {
            otherToken1 = "";
        }
        if (!Intrinsics.areEqual(token1, otherToken1)) {
            return false;
        }
        String token2 = data.getToken2();
        if (token2 == null) {
            token2 = "";
        }
        String otherToken2 = credentials.getToken2();
        String empty = otherToken2 != null ? otherToken2 : "";
        // Unlike the tokens, the API key and secret are compared as they are. So a null token1
        // matches "", but a null API key matches only another null.
        if (Intrinsics.areEqual(token2, empty) && Intrinsics.areEqual(data.getApiKey(), credentials.getApiKey()) && Intrinsics.areEqual(data.getSecret(), credentials.getSecret())) {
            return true;
        }
        return false;
    }

    /**
     * For example, "  ab " becomes "ab", and "   " becomes null.
     */
    private static final String trimmedOrNull(String value) {
        String trimmed;
        // Returns null for null input or when the StringsKt.trim result is empty; otherwise returns that
        // result.
        if (value == null || (trimmed = StringsKt.trim(value).toString()) == null || trimmed.length() <= 0) {
            return null;
        }
        return trimmed;
    }
}
