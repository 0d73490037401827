/*
 * Immutable request to send an alert: its own uuid, the target team ids, an optional preset id,
 * the alert type, and an optional symbol, exchange and section. Equality, hashing and printing
 * cover all seven fields.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NotificationAlertSendRequest {
    private final  String exchange;
    private final  String presetId;
    private final  String section;
    private final  String symbol;
    /**
     * Raw List of team ids; equals compares it element by element.
     */
    private final  List teamUuids;
    private final AlertType type;
    private final String uuid;

    public NotificationAlertSendRequest( String uuid,  List teamUuids,  String presetId,  AlertType alertType,  String symbol,  String exchange,  String section) {
        // Only uuid, teamUuids and the alert type are null-checked; presetId, symbol, exchange and
        // section may be null. The check on the alert type reports the name type, not the
        // parameter name alertType.
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(teamUuids, "teamUuids");
        Intrinsics.checkNotNullParameter(alertType, "type");
        
        this.uuid = uuid;
        this.teamUuids = teamUuids;
        this.presetId = presetId;
        this.type = alertType;
        this.symbol = symbol;
        this.exchange = exchange;
        this.section = section;
    }

    public final  String getExchange() {
        return this.exchange;
    }

    public final  String getPresetId() {
        return this.presetId;
    }

    public final  String getSection() {
        return this.section;
    }

    public final  String getSymbol() {
        return this.symbol;
    }

    public final  List getTeamUuids() {
        return this.teamUuids;
    }

    public final  AlertType getType() {
        return this.type;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationAlertSendRequest)) {
            return false;
        }
        NotificationAlertSendRequest notificationAlertSendRequest = (NotificationAlertSendRequest) obj;
        // type is an enum, so == suffices; all other fields go through Intrinsics.areEqual.
        return Intrinsics.areEqual(this.uuid, notificationAlertSendRequest.uuid) && Intrinsics.areEqual(this.teamUuids, notificationAlertSendRequest.teamUuids) && Intrinsics.areEqual(this.presetId, notificationAlertSendRequest.presetId) && this.type == notificationAlertSendRequest.type && Intrinsics.areEqual(this.symbol, notificationAlertSendRequest.symbol) && Intrinsics.areEqual(this.exchange, notificationAlertSendRequest.exchange) && Intrinsics.areEqual(this.section, notificationAlertSendRequest.section);
    }

     public final String getUuid() {
        return this.uuid;
    }

    public int hashCode() {
        // Fold order is uuid, teamUuids, presetId, type, symbol, exchange, section, multiplying by
        // 31 between terms; each nullable field adds 0 when null.
        int hashCode = ((this.uuid.hashCode() * 31) + this.teamUuids.hashCode()) * 31;
         String preset = this.presetId;
        // Stays 0 unless section is set, so with a null section the result equals hashCode4.
        int sectionHash = 0;
        // type was null-checked in the constructor, so its hashCode is called directly.
        int hashCode2 = (((hashCode + (preset == null ? 0 : preset.hashCode())) * 31) + this.type.hashCode()) * 31;
         String symbolValue = this.symbol;
        int hashCode3 = (hashCode2 + (symbolValue == null ? 0 : symbolValue.hashCode())) * 31;
         String exchangeValue = this.exchange;
        int hashCode4 = (hashCode3 + (exchangeValue == null ? 0 : exchangeValue.hashCode())) * 31;
         String sectionValue = this.section;
        if (sectionValue != null) {
            sectionHash = sectionValue.hashCode();
        }
        return hashCode4 + sectionHash;
    }

    public String toString() {
         String uuidValue = this.uuid;
         List teams = this.teamUuids;
         String preset = this.presetId;
         AlertType alertType = this.type;
         String symbolValue = this.symbol;
         String exchangeValue = this.exchange;
         String sectionValue = this.section;
        // Nullable fields print as null.
        return "NotificationAlertSendRequest(uuid=" + uuidValue + ", teamUuids=" + teams + ", presetId=" + preset + ", type=" + alertType + ", symbol=" + symbolValue + ", exchange=" + exchangeValue + ", section=" + sectionValue + ")";
    }
}
