/*
 * Immutable account record holding an id, exchange API credentials, history service credentials
 * with a list of server addresses, the last login email, two tokens and an account identifier. id,
 * apiKey, secretKey, the address list, token1 and token2 must be non-null, while the rest may be
 * null. isHistoryReady derives from the history fields whether they are usable. Because every
 * field is final, copy and copy$default produce changed instances. equals, hashCode and toString
 * cover all eleven fields.
 */
package app.trading;

import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UserData2 {
    private final String id;
    private final String apiKey;
    private final String secretKey;
    private final String historyApiKey;
    private final String historyTimestamp;
    private final String historyUserId;
    /**
     * The list is stored as given, without copying, so later changes the caller makes to it show
     * through the getter and alter equals and hashCode.
     */
    private final List historyServerAddresses;
    private final String lastLoginEmail;
    private final String token1;
    private final String token2;
    private final String accountAuid;

    public UserData2(String id, String apiKey, String secretKey, String historyApiKey, String historyTimestamp, String historyUserId, List historyServerAddresses, String lastLoginEmail, String token1, String token2, String accountAuid) {
        // Null checks run before any assignment, so a null required argument stops construction;
        // copy repeats the same six checks.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        Intrinsics.checkNotNullParameter(secretKey, "secretKey");
        Intrinsics.checkNotNullParameter(historyServerAddresses, "historyServerAddresses");
        Intrinsics.checkNotNullParameter(token1, "token1");
        Intrinsics.checkNotNullParameter(token2, "token2");
        this.id = id;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.historyApiKey = historyApiKey;
        this.historyTimestamp = historyTimestamp;
        this.historyUserId = historyUserId;
        this.historyServerAddresses = historyServerAddresses;
        this.lastLoginEmail = lastLoginEmail;
        this.token1 = token1;
        this.token2 = token2;
        this.accountAuid = accountAuid;
    }

    /**
     * Default-argument constructor: bits 8 through 1024 of i each replace one of the last eight
     * arguments, in order, with its default. History strings, lastLoginEmail and accountAuid
     * default to null, the address list to an empty list, and token1 and token2 to an empty
     * string, so the non-null rule still holds. For example, i = 832 (64 + 256 + 512) gives an
     * empty address list and empty tokens. The first three arguments have no default, and the
     * marker is not read.
     */
    public /* synthetic */ UserData2(String str, String str2, String str3, String str4, String str5, String str6, List list, String str7, String str8, String str9, String str10, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(str, str2, str3, (i & 8) != 0 ? null : str4, (i & 16) != 0 ? null : str5, (i & 32) != 0 ? null : str6, (i & 64) != 0 ? CollectionsKt.emptyList() : list, (i & 128) != 0 ? null : str7, (i & 256) != 0 ? "" : str8, (i & 512) != 0 ? "" : str9, (i & 1024) != 0 ? null : str10);
    }

    public static /* synthetic */ UserData2 copy$default(UserData2 userData2, String str, String str2, String str3, String str4, String str5, String str6, List list, String str7, String str8, String str9, String str10, int i, Object obj) {
        // A set bit keeps the current field instead of the argument, from bit 1 for id up to bit
        // 1024 for accountAuid, so i = 2047 returns an equal copy. obj is not read.
        return userData2.copy((i & 1) != 0 ? userData2.id : str, (i & 2) != 0 ? userData2.apiKey : str2, (i & 4) != 0 ? userData2.secretKey : str3, (i & 8) != 0 ? userData2.historyApiKey : str4, (i & 16) != 0 ? userData2.historyTimestamp : str5, (i & 32) != 0 ? userData2.historyUserId : str6, (i & 64) != 0 ? userData2.historyServerAddresses : list, (i & 128) != 0 ? userData2.lastLoginEmail : str7, (i & 256) != 0 ? userData2.token1 : str8, (i & 512) != 0 ? userData2.token2 : str9, (i & 1024) != 0 ? userData2.accountAuid : str10);
    }

    /**
     * Builds a new record from all eleven arguments; unlike copy$default, it reuses no field of
     * this instance.
     */
    public final UserData2 copy(String id, String apiKey, String secretKey, String historyApiKey, String historyTimestamp, String historyUserId, List historyServerAddresses, String lastLoginEmail, String token1, String token2, String accountAuid) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        Intrinsics.checkNotNullParameter(secretKey, "secretKey");
        Intrinsics.checkNotNullParameter(historyServerAddresses, "historyServerAddresses");
        Intrinsics.checkNotNullParameter(token1, "token1");
        Intrinsics.checkNotNullParameter(token2, "token2");
        return new UserData2(id, apiKey, secretKey, historyApiKey, historyTimestamp, historyUserId, historyServerAddresses, lastLoginEmail, token1, token2, accountAuid);
    }

    public final String getAccountAuid() {
        return this.accountAuid;
    }

    public final String getApiKey() {
        return this.apiKey;
    }

    // Ready when all history credentials are set and at least one server address is not blank.
    public final boolean isHistoryReady() {
        String timestamp = this.historyApiKey;
        // Whitespace-only values count as blank, so a value of only spaces fails this check just
        // as null does.
        if (timestamp == null || StringsKt.isBlank(timestamp)) {
            return false;
        }
        String historyTimestamp = this.historyTimestamp;
        if (historyTimestamp == null || StringsKt.isBlank(historyTimestamp)) {
            return false;
        }
        String historyUserId = this.historyUserId;
        if (historyUserId == null || StringsKt.isBlank(historyUserId)) {
            return false;
        }
        List htmlAddresses = this.historyServerAddresses;
        // An empty list fails here before the loop is reached; the loop would also return false
        // for it.
        if (htmlAddresses.isEmpty()) {
            return false;
        }
        Iterator it = htmlAddresses.iterator();
        // Returns on the first non-blank entry. For [" ", "a"] the loop returns true at the second
        // item, while [" ", "  "] falls through to false.
        while (it.hasNext()) {
            String serverAddress = (String) it.next();
            if (!StringsKt.isBlank(serverAddress)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserData2)) {
            return false;
        }
        UserData2 that = (UserData2) other;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apiKey, that.apiKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.secretKey, that.secretKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.historyApiKey, that.historyApiKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.historyTimestamp, that.historyTimestamp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.historyUserId, that.historyUserId)) {
            return false;
        }
        // List equality compares entries in order, so the same addresses in a different order make
        // two records unequal.
        if (!Intrinsics.areEqual(this.historyServerAddresses, that.historyServerAddresses)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastLoginEmail, that.lastLoginEmail)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.token1, that.token1)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.token2, that.token2)) {
            return false;
        }
        return Intrinsics.areEqual(this.accountAuid, that.accountAuid);
    }

    public final String getHistoryApiKey() {
        return this.historyApiKey;
    }

    public final List getHistoryServerAddresses() {
        return this.historyServerAddresses;
    }

    public final String getHistoryTimestamp() {
        return this.historyTimestamp;
    }

    @Override
    public int hashCode() {
        // 31-multiplier fold over all eleven fields in declaration order. Required fields are
        // hashed directly, and nullable ones add 0 when null.
        int result = ((((this.id.hashCode() * 31) + this.apiKey.hashCode()) * 31) + this.secretKey.hashCode()) * 31;
        String str = this.historyApiKey;
        int result2 = (result + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.historyTimestamp;
        int result3 = (result2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.historyUserId;
        int result4 = (((result3 + (str3 == null ? 0 : str3.hashCode())) * 31) + this.historyServerAddresses.hashCode()) * 31;
        String str4 = this.lastLoginEmail;
        int result5 = (((((result4 + (str4 == null ? 0 : str4.hashCode())) * 31) + this.token1.hashCode()) * 31) + this.token2.hashCode()) * 31;
        String str5 = this.accountAuid;
        return result5 + (str5 != null ? str5.hashCode() : 0);
    }

    public final String getHistoryUserId() {
        return this.historyUserId;
    }

    public final String getId() {
        return this.id;
    }

    public final String getLastLoginEmail() {
        return this.lastLoginEmail;
    }

    public final String getSecretKey() {
        return this.secretKey;
    }

    public final String getToken1() {
        return this.token1;
    }

    public final String getToken2() {
        return this.token2;
    }

    @Override
    public String toString() {
        // The printed label is UserData rather than this class's name, and every field appears in
        // the text.
        return "UserData(id=" + this.id + ", apiKey=" + this.apiKey + ", secretKey=" + this.secretKey + ", historyApiKey=" + this.historyApiKey + ", historyTimestamp=" + this.historyTimestamp + ", historyUserId=" + this.historyUserId + ", historyServerAddresses=" + this.historyServerAddresses + ", lastLoginEmail=" + this.lastLoginEmail + ", token1=" + this.token1 + ", token2=" + this.token2 + ", accountAuid=" + this.accountAuid + ")";
    }
}
