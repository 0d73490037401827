package alerts.presentation;

/**
 * Display record for one notification. All sixteen fields take part in equals, hashCode and
 * toString, so two instances are equal only when every field matches.
 */
public final class NotificationUiData {
    private final String content;
    private final String date;
    private final String exchangeCode;
    /**
     * exchangeCode and exchangeIconResId are the only fields not passed to N8.p_2.g in the
     * constructor. They are also the only ones hashCode allows to be null.
     */
    private final Integer exchangeIconResId;
    private final String id;
    /**
     * meta has no getter, but it still decides equality, hashing and the toString output.
     */
    private final String meta;
    private final String name;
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
     * Arguments are positional, and their order differs from the field declaration order. Most are
     * adjacent Strings, so swapping two of them still compiles and silently changes the data.
     */
    public NotificationUiData(String id, String date, String teamTitle, String userId, String type, String symbol, String name, String exchangeCode, Integer exchangeIconResId, String section, String timeframe, String price, String volume, String title, String content, String meta) {
        N8.p_2.g(id, "id");
        N8.p_2.g(date, "date");
        N8.p_2.g(teamTitle, "teamTitle");
        N8.p_2.g(userId, "userId");
        N8.p_2.g(type, "type");
        N8.p_2.g(symbol, "symbol");
        N8.p_2.g(name, "name");
        N8.p_2.g(section, "section");
        N8.p_2.g(timeframe, "timeframe");
        N8.p_2.g(price, "price");
        N8.p_2.g(volume, "volume");
        N8.p_2.g(title, "title");
        N8.p_2.g(content, "content");
        N8.p_2.g(meta, "meta");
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

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NotificationUiData)) {
            return false;
        }
        NotificationUiData notificationUiData = (NotificationUiData) other;
        if (!N8.p_2.b(this.id, notificationUiData.id)) {
            return false;
        }
        if (!N8.p_2.b(this.date, notificationUiData.date)) {
            return false;
        }
        if (!N8.p_2.b(this.teamTitle, notificationUiData.teamTitle)) {
            return false;
        }
        if (!N8.p_2.b(this.userId, notificationUiData.userId)) {
            return false;
        }
        if (!N8.p_2.b(this.type, notificationUiData.type)) {
            return false;
        }
        if (!N8.p_2.b(this.symbol, notificationUiData.symbol)) {
            return false;
        }
        if (!N8.p_2.b(this.name, notificationUiData.name)) {
            return false;
        }
        if (!N8.p_2.b(this.exchangeCode, notificationUiData.exchangeCode)) {
            return false;
        }
        if (!N8.p_2.b(this.exchangeIconResId, notificationUiData.exchangeIconResId)) {
            return false;
        }
        if (!N8.p_2.b(this.section, notificationUiData.section)) {
            return false;
        }
        if (!N8.p_2.b(this.timeframe, notificationUiData.timeframe)) {
            return false;
        }
        if (!N8.p_2.b(this.price, notificationUiData.price)) {
            return false;
        }
        if (!N8.p_2.b(this.volume, notificationUiData.volume)) {
            return false;
        }
        if (!N8.p_2.b(this.title, notificationUiData.title)) {
            return false;
        }
        if (!N8.p_2.b(this.content, notificationUiData.content)) {
            return false;
        }
        if (!N8.p_2.b(this.meta, notificationUiData.meta)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Fields are folded in constructor order with multiplier 31, and int overflow wraps
        // silently. These fields are dereferenced directly, so a null in any of them throws
        // NullPointerException here.
        int result = ((((((((((((this.id.hashCode() * 31) + this.date.hashCode()) * 31) + this.teamTitle.hashCode()) * 31) + this.userId.hashCode()) * 31) + this.type.hashCode()) * 31) + this.symbol.hashCode()) * 31) + this.name.hashCode()) * 31;
        String code = this.exchangeCode;
        // A null exchangeCode contributes 0 to the hash. A null icon id is handled the same way
        // below.
        int resultWithCode = (result + (code == null ? 0 : code.hashCode())) * 31;
        Integer iconResId = this.exchangeIconResId;
        return ((((((((((((((resultWithCode + (iconResId != null ? iconResId.hashCode() : 0)) * 31) + this.section.hashCode()) * 31) + this.timeframe.hashCode()) * 31) + this.price.hashCode()) * 31) + this.volume.hashCode()) * 31) + this.title.hashCode()) * 31) + this.content.hashCode()) * 31) + this.meta.hashCode();
    }

    public String toString() {
        return "NotificationUiData(id=" + this.id + ", date=" + this.date + ", teamTitle=" + this.teamTitle + ", userId=" + this.userId + ", type=" + this.type + ", symbol=" + this.symbol + ", name=" + this.name + ", exchangeCode=" + this.exchangeCode + ", exchangeIconResId=" + this.exchangeIconResId + ", section=" + this.section + ", timeframe=" + this.timeframe + ", price=" + this.price + ", volume=" + this.volume + ", title=" + this.title + ", content=" + this.content + ", meta=" + this.meta + ")";
    }
}
