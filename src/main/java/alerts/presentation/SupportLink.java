/*
 * Lists five support entries, each pairing a label resource id from ResourceIds, an icon id from
 * ChartDrawables and a url string, exposed through read-only getters. ERROR_HISTORY and LOGGER
 * share one icon.
 */
package alerts.presentation;

import app.resources2.ChartDrawables;
import app.resources2.ResourceIds;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SupportLink {
    SYVARIA_WEB_URL(ResourceIds.support_web_app, ChartDrawables.ic_web_app, "https://app.tradeapp.example/login"),
    TELEGRAM_CHAT(ResourceIds.support_telegram_chat, ChartDrawables.ic_telegram, "https://t.me/example_channel"),
    DISCORD(ResourceIds.support_discord, ChartDrawables.ic_discord, "https://discord.com/invite/EXAMPLE"),
    ERROR_HISTORY(ResourceIds.support_error_history, ChartDrawables.ic_debug_tools, ""),
    LOGGER(ResourceIds.support_logger, ChartDrawables.ic_debug_tools, "");

    private static final EnumEntries<SupportLink> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Both ints hold resource ids taken from generated constants, not display text or image data,
     * so they must be resolved through the platform's resources before use.
     */
    private final int actionName;
    private final int icon;
    private final String url;

    SupportLink(int actionName, int icon, String url) {
        this.actionName = actionName;
        this.icon = icon;
        this.url = url;
    }

    public final int getActionName() {
        return this.actionName;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final String getUrl() {
        return this.url;
    }
}
