/*
 * Records one error entry for an account: identifiers, the account name at recording time, the
 * account kind, creation, update and optional end timestamps in milliseconds, and the parts needed
 * to show a message. Those parts are an optional ExchangeExceptionMessageKey with its argument
 * list, a required fallback text, an optional raw message and an optional exception code. Every
 * field is final, and equals and hashCode cover all fourteen fields, nullable ones included.
 */
package app.trading;

import com.domain.exception.ExchangeExceptionMessageKey;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorHistoryItem {
    private final String id;
    private final String accountId;
    private final ConnectionType connectionType;
    private final MarketType market;
    private final String accountNameSnapshot;
    private final AccountKind type;
    private final long createdAtMs;
    private final long updatedAtMs;
    /**
     * Boxed so it may be null, unlike the two primitive timestamps.
     */
    private final Long endedAtMs;
    private final String exceptionCode;
    private final ExchangeExceptionMessageKey messageKey;
    /**
     * Raw List kept as the passed reference; the getter hands it out as List<String> without
     * checking element types.
     */
    private final List messageArgs;
    private final String fallbackMessage;
    private final String rawMessage;

    /**
     * Only id, accountNameSnapshot, type, messageArgs and fallbackMessage are checked for null;
     * accountId, connectionType, market, endedAtMs, exceptionCode, messageKey and rawMessage may
     * be null. No order between the timestamps is enforced.
     */
    public ErrorHistoryItem(final String id, final String accountId, final ConnectionType connectionType, final MarketType market, final String accountNameSnapshot, final AccountKind type, final long createdAtMs, final long updatedAtMs, final Long endedAtMs, final String exceptionCode, final ExchangeExceptionMessageKey messageKey, final List messageArgs, final String fallbackMessage, final String rawMessage) {
        super();
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(accountNameSnapshot, "accountNameSnapshot");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(messageArgs, "messageArgs");
        Intrinsics.checkNotNullParameter(fallbackMessage, "fallbackMessage");
        this.id = id;
        this.accountId = accountId;
        this.connectionType = connectionType;
        this.market = market;
        this.accountNameSnapshot = accountNameSnapshot;
        this.type = type;
        this.createdAtMs = createdAtMs;
        this.updatedAtMs = updatedAtMs;
        this.endedAtMs = endedAtMs;
        this.exceptionCode = exceptionCode;
        this.messageKey = messageKey;
        this.messageArgs = messageArgs;
        this.fallbackMessage = fallbackMessage;
        this.rawMessage = rawMessage;
    }

    public final String getId() {
        return this.id;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final ConnectionType getConnectionType() {
        return this.connectionType;
    }

    public final MarketType getMarket() {
        return this.market;
    }

    public final String getAccountNameSnapshot() {
        return this.accountNameSnapshot;
    }

    public final AccountKind getType() {
        return this.type;
    }

    public final long getCreatedAtMs() {
        return this.createdAtMs;
    }

    public final long getUpdatedAtMs() {
        return this.updatedAtMs;
    }

    public final Long getEndedAtMs() {
        return this.endedAtMs;
    }

    public final String getExceptionCode() {
        return this.exceptionCode;
    }

    public final ExchangeExceptionMessageKey getMessageKey() {
        return this.messageKey;
    }

    /**
     * Unchecked view of the raw field: a non-String element passes here and fails with
     * ClassCastException only where a caller reads it as a String.
     */
    public final List<String> getMessageArgs() {
        return this.messageArgs;
    }

    public final String getFallbackMessage() {
        return this.fallbackMessage;
    }

    public final String getRawMessage() {
        return this.rawMessage;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ErrorHistoryItem)) return false;
        ErrorHistoryItem that = (ErrorHistoryItem)other;
        if (!Intrinsics.areEqual(this.id, that.id)) return false;
        if (!Intrinsics.areEqual(this.accountId, that.accountId)) return false;
        if (this.connectionType != that.connectionType) return false;
        if (this.market != that.market) return false;
        if (!Intrinsics.areEqual(this.accountNameSnapshot, that.accountNameSnapshot)) return false;
        // AccountKind is an enum, so reference comparison is value comparison.
        if (this.type != that.type) return false;
        // Primitive long comparison; endedAtMs is boxed, so it goes through areEqual to compare
        // values rather than object identity.
        if (this.createdAtMs != that.createdAtMs) return false;
        if (this.updatedAtMs != that.updatedAtMs) return false;
        if (!Intrinsics.areEqual(this.endedAtMs, that.endedAtMs)) return false;
        if (!Intrinsics.areEqual(this.exceptionCode, that.exceptionCode)) return false;
        if (this.messageKey != that.messageKey) return false;
        if (!Intrinsics.areEqual(this.messageArgs, that.messageArgs)) return false;
        if (!Intrinsics.areEqual(this.fallbackMessage, that.fallbackMessage)) return false;
        return Intrinsics.areEqual(this.rawMessage, that.rawMessage);
    }

    /**
     * Folds fields in declaration order with factor 31; each nullable field contributes 0 when
     * null, so items equal under equals always hash alike.
     */
    public int hashCode() {
        int result = this.id.hashCode() * 31;
        result = (result + (this.accountId == null ? 0 : this.accountId.hashCode())) * 31;
        result = (result + (this.connectionType == null ? 0 : this.connectionType.hashCode())) * 31;
        // accountNameSnapshot and type are non-null by construction and hashed without checks; the
        // two timestamps go through Long.hashCode.
        result = (((((result + (this.market == null ? 0 : this.market.hashCode())) * 31 + this.accountNameSnapshot.hashCode()) * 31 + this.type.hashCode()) * 31 + Long.hashCode(this.createdAtMs)) * 31 + Long.hashCode(this.updatedAtMs)) * 31;
        result = (result + (this.endedAtMs == null ? 0 : this.endedAtMs.hashCode())) * 31;
        result = (result + (this.exceptionCode == null ? 0 : this.exceptionCode.hashCode())) * 31;
        // The list hash depends on its elements, so changing messageArgs after storing the item in
        // a hash-based collection breaks lookups.
        result = (((result + (this.messageKey == null ? 0 : this.messageKey.hashCode())) * 31 + this.messageArgs.hashCode()) * 31 + this.fallbackMessage.hashCode()) * 31;
        return result + (this.rawMessage == null ? 0 : this.rawMessage.hashCode());
    }

    public String toString() {
        String id = this.id;
        String accountId = this.accountId;
        ConnectionType connectionType = this.connectionType;
        MarketType market = this.market;
        String accountNameSnapshot = this.accountNameSnapshot;
        AccountKind type = this.type;
        long createdAtMs = this.createdAtMs;
        long updatedAtMs = this.updatedAtMs;
        Long endedAtMs = this.endedAtMs;
        String exceptionCode = this.exceptionCode;
        ExchangeExceptionMessageKey messageKey = this.messageKey;
        List messageArgs = this.messageArgs;
        String fallbackMessage = this.fallbackMessage;
        String rawMessage = this.rawMessage;
        // Prints rawMessage and every message argument in full.
        return "ErrorHistoryItem(id=" + id + ", accountId=" + accountId + ", connectionType=" + connectionType + ", market=" + market + ", accountNameSnapshot=" + accountNameSnapshot + ", type=" + type + ", createdAtMs=" + createdAtMs + ", updatedAtMs=" + updatedAtMs + ", endedAtMs=" + endedAtMs + ", exceptionCode=" + exceptionCode + ", messageKey=" + messageKey + ", messageArgs=" + messageArgs + ", fallbackMessage=" + fallbackMessage + ", rawMessage=" + rawMessage + ")";
    }
}
