/*
 * Holds one notification's display fields: id, date, teamTitle, userId, type, symbol and name,
 * optional exchange code and icon id, then section, timeframe, price, volume, title, content and
 * meta, all as text except the icon id. Fourteen fields are required non-null, and only the two
 * exchange fields may be absent. equals and hashCode cover all sixteen fields, so two records
 * match only when every field matches.
 */
package alerts.presentation;

import kotlin.jvm.internal.Intrinsics;
public final class NotificationUiData {
    private final String content;
    private final String date;
    private final String exchangeCode;
    /**
     * exchangeCode and exchangeIconResId are the only fields not passed to Intrinsics.checkNotNullParameter in the
     * constructor. They are also the only ones hashCode allows to be null.
     */
    private final Integer exchangeIconResId;
    private final String id;
    /**
     * Required non-null but has no getter; it is read only by equals, hashCode and toString.
     */
    private final String meta;
    private final String name;
    /**
     * price and volume are Strings, so equality is textual: "1.0" and "1.00" count as different
     * values.
     */
    private final String price;
    private final String section;
    private final String symbol;
    private final String teamTitle;
    private final String timeframe;
    private final String title;
    private final String type;
    private final String userId;
    private final String volume;

    /**
     * Fifteen of the sixteen parameters are Strings, so swapping two adjacent String arguments
     * still compiles and only shows up as wrong data. The checks run in parameter order, and the
     * first null among the fourteen checked arguments fails the call before any field is assigned.
     */
    public NotificationUiData(String id, String date, String teamTitle, String userId, String type, String symbol, String name, String exchangeCode, Integer exchangeIconResId, String section, String timeframe, String price, String volume, String title, String content, String meta) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(teamTitle, "teamTitle");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(section, "section");
        Intrinsics.checkNotNullParameter(timeframe, "timeframe");
        Intrinsics.checkNotNullParameter(price, "price");
        Intrinsics.checkNotNullParameter(volume, "volume");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(meta, "meta");
        this.id = id;
        this.date = date;
        this.teamTitle = teamTitle;
        this.userId = userId;
        this.type = type;
        this.symbol = symbol;
        this.name = name;
        this.exchangeCode = exchangeCode;
        this.exchangeIconResId = exchangeIconResId;
        this.section = section;
        this.timeframe = timeframe;
        this.price = price;
        this.volume = volume;
        this.title = title;
        this.content = content;
        this.meta = meta;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    public final String getName() {
        return this.name;
    }

    public final String getTimeframe() {
        return this.timeframe;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getVolume() {
        return this.volume;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getTeamTitle() {
        return this.teamTitle;
    }

    public final String getId() {
        return this.id;
    }

    public final String getExchangeCode() {
        return this.exchangeCode;
    }

    /**
     * A boxed Integer, so an absent icon (null) stays distinct from every int value.
     */
    public final Integer getExchangeIconResId() {
        return this.exchangeIconResId;
    }

    public final String getSection() {
        return this.section;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Compares fields in constructor order with Intrinsics.areEqual, which treats two nulls as
     * equal, so two records that both lack exchangeCode still match on that field.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NotificationUiData)) {
            return false;
        }
        NotificationUiData notificationUiData = (NotificationUiData) other;
        if (!Intrinsics.areEqual(this.id, notificationUiData.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, notificationUiData.date)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.teamTitle, notificationUiData.teamTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userId, notificationUiData.userId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, notificationUiData.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.symbol, notificationUiData.symbol)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, notificationUiData.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.exchangeCode, notificationUiData.exchangeCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.exchangeIconResId, notificationUiData.exchangeIconResId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.section, notificationUiData.section)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.timeframe, notificationUiData.timeframe)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.price, notificationUiData.price)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.volume, notificationUiData.volume)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, notificationUiData.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.content, notificationUiData.content)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.meta, notificationUiData.meta)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the first seven fields, id through name, with multiplier 31. The trailing multiply
        // readies the running value for the exchangeCode term.
        int result = ((((((((((((this.id.hashCode() * 31) + this.date.hashCode()) * 31) + this.teamTitle.hashCode()) * 31) + this.userId.hashCode()) * 31) + this.type.hashCode()) * 31) + this.symbol.hashCode()) * 31) + this.name.hashCode()) * 31;
        String code = this.exchangeCode;
        // With a null exchangeCode and running value R, this step yields (R + 0) × 31, which is R
        // × 31.
        int resultWithCode = (result + (code == null ? 0 : code.hashCode())) * 31;
        Integer iconResId = this.exchangeIconResId;
        // Adds exchangeIconResId (0 when null), then the remaining seven fields, section through
        // meta, in the same order equals uses.
        return ((((((((((((((resultWithCode + (iconResId != null ? iconResId.hashCode() : 0)) * 31) + this.section.hashCode()) * 31) + this.timeframe.hashCode()) * 31) + this.price.hashCode()) * 31) + this.volume.hashCode()) * 31) + this.title.hashCode()) * 31) + this.content.hashCode()) * 31) + this.meta.hashCode();
    }

    public String toString() {
        // Lists all sixteen fields in constructor order; absent exchange fields print as null.
        return "NotificationUiData(id=" + this.id + ", date=" + this.date + ", teamTitle=" + this.teamTitle + ", userId=" + this.userId + ", type=" + this.type + ", symbol=" + this.symbol + ", name=" + this.name + ", exchangeCode=" + this.exchangeCode + ", exchangeIconResId=" + this.exchangeIconResId + ", section=" + this.section + ", timeframe=" + this.timeframe + ", price=" + this.price + ", volume=" + this.volume + ", title=" + this.title + ", content=" + this.content + ", meta=" + this.meta + ")";
    }
}
