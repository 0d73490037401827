/*
 * Immutable notification record with seven required text fields (id, date, teamUuid, teamTitle,
 * userId, type, content) and seven optional ones (symbol, name, exchange, section, timeframe,
 * price, volume). copy builds a new record from fourteen arguments, and copy$default lets a caller
 * keep any subset of the current values through a bitmask. Equality, hashing and printing use all
 * fourteen fields in constructor order.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationItem {
    private final  String content;
    private final  String date;
    private final  String exchange;
    private final  String id;
    private final  String name;
    /**
     * Boxed so it can be null, as is volume; equality and hashing go through the Double object.
     */
    private final Double price;
    private final  String section;
    private final  String symbol;
    private final  String teamTitle;
    private final  String teamUuid;
    private final  String timeframe;
    private final  String type;
    private final  String userId;
    private final Double volume;

    public NotificationItem( String id,  String date,  String teamUuid,  String teamTitle,  String userId,  String type,  String content, String symbol, String name, String exchange, String section, String timeframe, Double price, Double volume) {
        // The seven required fields fail their null check here; the seven optional ones are stored
        // as given.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(teamUuid, "teamUuid");
        Intrinsics.checkNotNullParameter(teamTitle, "teamTitle");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(content, "content");
        
        
        this.id = id;
        this.date = date;
        this.teamUuid = teamUuid;
        this.teamTitle = teamTitle;
        this.userId = userId;
        this.type = type;
        this.content = content;
        this.symbol = symbol;
        this.name = name;
        this.exchange = exchange;
        this.section = section;
        this.timeframe = timeframe;
        this.price = price;
        this.volume = volume;
    }

    /**
     * Each set mask bit keeps this item's own value instead of the argument, from bit 1 for id up
     * to 8192 for volume, in constructor order. Example: to change only content, pass mask 16383 -
     * 64 = 16319; with all fourteen bits set (16383) the result is an equal copy. marker is
     * ignored.
     */
    public static  NotificationItem copy$default(NotificationItem notificationItem, String id, String date, String teamUuid, String teamTitle, String userId, String type, String content, String symbol, String name, String exchange, String section, String timeframe, Double price, Double volume, int mask, Object marker) {
        // A clear bit passes the argument through as it is, so a null given for a required field
        // reaches copy and fails its check there.
        return notificationItem.copy((mask & 1) != 0 ? notificationItem.id : id, (mask & 2) != 0 ? notificationItem.date : date, (mask & 4) != 0 ? notificationItem.teamUuid : teamUuid, (mask & 8) != 0 ? notificationItem.teamTitle : teamTitle, (mask & 16) != 0 ? notificationItem.userId : userId, (mask & 32) != 0 ? notificationItem.type : type, (mask & 64) != 0 ? notificationItem.content : content, (mask & 128) != 0 ? notificationItem.symbol : symbol, (mask & 256) != 0 ? notificationItem.name : name, (mask & 512) != 0 ? notificationItem.exchange : exchange, (mask & 1024) != 0 ? notificationItem.section : section, (mask & 2048) != 0 ? notificationItem.timeframe : timeframe, (mask & 4096) != 0 ? notificationItem.price : price, (mask & 8192) != 0 ? notificationItem.volume : volume);
    }

     /**
      * Repeats the constructor's null checks, then builds a new item; the receiver's final fields
      * stay unchanged.
      */
     public final NotificationItem copy( String id,  String date,  String teamUuid,  String teamTitle,  String userId,  String type,  String content, String symbol, String name, String exchange, String section, String timeframe, Double price, Double volume) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(teamUuid, "teamUuid");
        Intrinsics.checkNotNullParameter(teamTitle, "teamTitle");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(content, "content");
        return new NotificationItem(id, date, teamUuid, teamTitle, userId, type, content, symbol, name, exchange, section, timeframe, price, volume);
    }

     public final  String getContent() {
        return this.content;
    }

     public final  String getDate() {
        return this.date;
    }

    public final  String getExchange() {
        return this.exchange;
    }

    
    public boolean equals( Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationItem)) {
            return false;
        }
        NotificationItem notificationItem = (NotificationItem) obj;
        // Compares all fourteen fields in constructor order; price and volume are boxed and go
        // through Intrinsics.areEqual, not ==.
        return Intrinsics.areEqual(this.id, notificationItem.id) && Intrinsics.areEqual(this.date, notificationItem.date) && Intrinsics.areEqual(this.teamUuid, notificationItem.teamUuid) && Intrinsics.areEqual(this.teamTitle, notificationItem.teamTitle) && Intrinsics.areEqual(this.userId, notificationItem.userId) && Intrinsics.areEqual(this.type, notificationItem.type) && Intrinsics.areEqual(this.content, notificationItem.content) && Intrinsics.areEqual(this.symbol, notificationItem.symbol) && Intrinsics.areEqual(this.name, notificationItem.name) && Intrinsics.areEqual(this.exchange, notificationItem.exchange) && Intrinsics.areEqual(this.section, notificationItem.section) && Intrinsics.areEqual(this.timeframe, notificationItem.timeframe) && Intrinsics.areEqual(this.price, notificationItem.price) && Intrinsics.areEqual(this.volume, notificationItem.volume);
    }

     public final  String getId() {
        return this.id;
    }

     public final  String getName() {
        return this.name;
    }

     public final Double getPrice() {
        return this.price;
    }

    public int hashCode() {
        // Folds the seven required fields first, multiplying by 31 before each addition; the
        // trailing * 31 readies base for the symbol term.
        int base = ((((((((((((this.id.hashCode() * 31) + this.date.hashCode()) * 31) + this.teamUuid.hashCode()) * 31) + this.teamTitle.hashCode()) * 31) + this.userId.hashCode()) * 31) + this.type.hashCode()) * 31) + this.content.hashCode()) * 31;
         String symbolValue = this.symbol;
        // Starts at 0 and is overwritten only when volume is set.
        int volumeHash = 0;
        // Each optional field contributes 0 when null; for example, with all seven null the result
        // is base * 31^6, computed in wrapping int arithmetic.
        int hashCode = symbolValue == null ? 0 : symbolValue.hashCode();
         String nameValue = this.name;
        int hashCode2 = nameValue == null ? 0 : nameValue.hashCode();
         String exchangeValue = this.exchange;
        int hashCode3 = exchangeValue == null ? 0 : exchangeValue.hashCode();
         String sectionValue = this.section;
        int hashCode4 = sectionValue == null ? 0 : sectionValue.hashCode();
         String timeframeValue = this.timeframe;
        int hashCode5 = timeframeValue == null ? 0 : timeframeValue.hashCode();
        Double priceValue = this.price;
        // Double.hashCode hashes the bit pattern, so NaN values share a hash and 0.0 and -0.0
        // differ, matching the Double.equals that areEqual uses.
        int hashCode6 = priceValue == null ? 0 : priceValue.hashCode();
        Double volumeValue = this.volume;
        if (volumeValue != null) {
            volumeHash = volumeValue.hashCode();
        }
        // Optional hashes are folded in constructor order: symbol, name, exchange, section,
        // timeframe, price, volume.
        return ((((((((((((base + hashCode) * 31) + hashCode2) * 31) + hashCode3) * 31) + hashCode4) * 31) + hashCode5) * 31) + hashCode6) * 31) + volumeHash;
    }

     public final  String getSection() {
        return this.section;
    }

     public final  String getSymbol() {
        return this.symbol;
    }

     public final  String getTeamTitle() {
        return this.teamTitle;
    }

     public final  String getTeamUuid() {
        return this.teamUuid;
    }

     public final  String getTimeframe() {
        return this.timeframe;
    }

     public final  String getType() {
        return this.type;
    }

     public final  String getUserId() {
        return this.userId;
    }

     public final Double getVolume() {
        return this.volume;
    }

    
    /**
     * Copies each field to a local, then prints them in constructor order under the
     * NotificationItem label; a null optional field prints as null.
     */
    public String toString() {
         String idValue = this.id;
         String dateValue = this.date;
         String teamUuidValue = this.teamUuid;
         String teamTitleValue = this.teamTitle;
         String userIdValue = this.userId;
         String typeValue = this.type;
         String contentValue = this.content;
         String symbolValue = this.symbol;
         String nameValue = this.name;
         String exchangeValue = this.exchange;
         String sectionValue = this.section;
         String timeframeValue = this.timeframe;
         Double priceValue = this.price;
         Double volumeValue = this.volume;
        return "NotificationItem(id=" + idValue + ", date=" + dateValue + ", teamUuid=" + teamUuidValue + ", teamTitle=" + teamTitleValue + ", userId=" + userIdValue + ", type=" + typeValue + ", content=" + contentValue + ", symbol=" + symbolValue + ", name=" + nameValue + ", exchange=" + exchangeValue + ", section=" + sectionValue + ", timeframe=" + timeframeValue + ", price=" + priceValue + ", volume=" + volumeValue + ")";
    }
}
