/*
 * Defines the fixed set of user actions the app reports. Each constant carries the string tag that
 * AnalyticsTracker.logEvent sends to Firebase Analytics as the event name. The tag, not the
 * constant name, is what reaches the analytics backend. Renaming a constant therefore leaves
 * reported data unchanged, while editing a tag starts a new, separate event stream. Tags are
 * lower-case snake case and do not always mirror the constant name.
 */
package app.trading2;

/**
 * Constants are grouped by prefix: connection and account actions, quote filtering and sorting,
 * watchlists, order and position management, trade screen areas (TRADE_TOP, TRADE_PANEL,
 * TRADE_DOM, TRADE_BOTTOM, TRADE_SETTINGS) and alert screens.
 */
public enum AnalyticsEvent {
    APP_STARTED("app_started"),
    /**
     * The tag wording differs from the constant name here, so searches in analytics data must use
     * toggle_balance_visibility.
     */
    BALANCE_TOGGLE("toggle_balance_visibility"),
    ADD_CONNECTION("add_connection"),
    REMOVE_CONNECTION("remove_connection"),
    LOGIN("login"),
    CANCEL_SINGLE_ORDER("cancel_single_order"),
    CLOSE_SINGLE_POSITION("close_single_position"),
    PARTIAL_CLOSE_SINGLE_POSITION("partial_close_single_position"),
    CLOSE_ALL_POSITIONS("close_all_positions"),
    QUOTE_FILTER_TAP_TYPE("quotes_filter_tap_type"),
    QUOTE_FILTER_TAP_EXCHANGE("quotes_filter_tap_exchange"),
    QUOTES_SORT_TAP_VOLUME("quotes_sort_tap_volume"),
    QUOTES_SORT_TAP_PERCENTAGE("quotes_sort_tap_percentage"),
    QUOTES_SEARCHED("quotes_searched"),
    ADD_INSTRUMENT_TO_WATCHLIST("add_instrument_to_watchlist"),
    REMOVE_INSTRUMENT_FROM_WATCHLIST("remove_instrument_from_watchlist"),
    REMOVE_WATCHLIST("remove_watchlist"),
    CREATE_WATCHLIST("create_watchlist"),
    /**
     * Logged as logout, without the underscore that the constant name has.
     */
    LOG_OUT("logout"),
    ENABLE_BIOMETRIC("enable_biometric_authentication"),
    DISABLE_BIOMETRIC("disable_biometric_authentication"),
    OPEN_CHANNEL_WEB("open_channel_web"),
    OPEN_CHANEL_TELEGRAM("open_chanel_telegram"),
    OPEN_CHANEL_DISCORD("open_chanel_discord"),
    /**
     * The CANCELS_ prefix is not carried into these three tags, which all begin with cancel_all.
     */
    CANCELS_ALL_ORDERS("cancel_all_orders"),
    CANCELS_ALL_FUTURES_ORDERS("cancel_all_futures_orders"),
    CANCELS_ALL_SPOT_ORDERS("cancel_all_spot_orders"),
    TOGGLE_MINI_CHART("toggle_mini_chart"),
    CHANGE_MINI_CHART_TIMEFRAME("change_mini_chart_timeframe"),
    TRADE_SCREEN_OPEN_FROM_QUOTES("trade_screen_open_from_quotes"),
    TRADE_SCREEN_OPEN_FROM_POSITIONS("trade_screen_open_from_positions"),
    TRADE_SCREEN_OPEN_FROM_ORDERS("trade_screen_open_from_orders"),
    TRADE_TOP_BACK("trade_top_back"),
    TRADE_TOP_INSTRUMENT("trade_top_instrument"),
    TRADE_TOP_CONNECTION("trade_top_connection"),
    TRADE_TOP_FS("trade_top_fs"),
    TRADE_TOP_SETTINGS("trade_top_settings"),
    TRADE_PANEL_MARKET_BUY("trade_panel_market_buy"),
    TRADE_PANEL_MARKET_SELL("trade_panel_market_sell"),
    TRADE_PANEL_LIMIT_BUY("trade_panel_limit_buy"),
    TRADE_PANEL_LIMIT_SELL("trade_panel_limit_sell"),
    TRADE_PANEL_CLOSE("trade_panel_close"),
    TRADE_PANEL_SLTP("trade_panel_sltp"),
    TRADE_PANEL_STOP("trade_panel_stop"),
    TRADE_PANEL_CANCEL("trade_panel_cancel"),
    TRADE_DOM_SWIPE_ORDER("trade_dom_swipe_order"),
    TRADE_DOM_CANCEL_ORDER("trade_dom_cancel_order"),
    TRADE_BOTTOM_HIDE_PANEL("trade_bottom_hide_panel"),
    TRADE_BOTTOM_HIDE_DOM("trade_bottom_hide_dom"),
    TRADE_BOTTOM_TIMEFRAME("trade_bottom_timeframe"),
    TRADE_BOTTOM_SIZE("trade_bottom_size"),
    TRADE_BOTTOM_POSITION_RESULT("trade_bottom_position_result"),
    TRADE_BOTTOM_DOM_SCALE("trade_bottom_dom_scale"),
    TRADE_DOM_SETTINGS_SWITCH("trade_dom_settings_switch"),
    TRADE_DOM_SCALE_SETTINGS_TOGGLE("trade_dom_scale_settings_toggle"),
    TRADE_DOM_SCALE_SETTINGS_INPUT("trade_dom_scale_settings_input"),
    TRADE_DOM_SCALE_SETTINGS_APPLY("trade_dom_scale_settings_apply"),
    TRADE_BOTTOM_CENTER("trade_bottom_center"),
    TRADE_POSITION_TAP("trade_position_tap"),
    TRADE_CLOSE_FULL("trade_close_full"),
    TRADE_CLOSE_PARTIAL("trade_close_partial"),
    TRADE_SETTINGS_MARGIN("trade_settings_margin"),
    TRADE_SETTINGS_REDUCE_TOGGLE("trade_settings_reduce_toggle"),
    TRADE_SKIP_CLOSE_CONFIRMATION_CHANGED("trade_skip_close_confirmation_changed"),
    TRADE_ORDERBOOK_USD_TOGGLE("trade_orderbook_usd_toggle"),
    TRADE_ORDERBOOK_MEASUREMENTS_TOGGLE("trade_orderbook_measurements_toggle"),
    TRADE_SETTINGS_BLOCK_VOLUME_TAP("trade_settings_block_volume_tap"),
    TRADE_SETTINGS_BLOCK_SCALE_TAP("trade_settings_block_scale_tap"),
    TRADE_SETTINGS_RESET_VOLUME_TAP("trade_settings_reset_volume_tap"),
    TRADE_SETTINGS_RESET_SCALE_TAP("trade_settings_reset_scale_tap"),
    GLOBAL_SETTINGS_SAVE_VOLUME_TAP("global_settings_save_volume_tap"),
    GLOBAL_SETTINGS_SAVE_SCALE_TAP("global_settings_save_scale_tap"),
    TRADE_OPEN_POSITIONS_ON_CHART_TOGGLE("trade_open_positions_on_chart_toggle"),
    TRADE_POSITION_SHORTCUT_TAP("trade_position_shortcut_tap"),
    TRADE_AMOUNT_SELECTED("trade_amount_selected"),
    TRADE_EDIT_VOLUMES_OPENED("trade_edit_volumes_opened"),
    TRADE_SIZE_SETTINGS_SWITCH("trade_size_settings_switch"),
    TRADE_SIZE_SETTINGS_INPUT("trade_size_settings_input"),
    TRADE_SIZE_SETTINGS_APPLY("trade_size_settings_apply"),
    ALERT_HISTORY_POSITIONS("alert_history_positions"),
    ALERT_HISTORY_TRADE("alert_history_trade"),
    ALERT_ADD_TAP_INITIAL("alert_add_tap_initial"),
    ALERT_ADD_TAP_TEAM("alert_add_tap_team"),
    ALERT_ADD_TAP_PRESET("alert_add_tap_preset"),
    ALERT_EVENT_HISTORY("alert_event_history"),
    ALERT_EVENT_PUSH("alert_event_push");

    /**
     * The event name passed to Firebase. It is set once in the constructor and never changed, so
     * each constant maps to exactly one tag.
     */
    private final String eventTag;

    /**
     * The tag is stored exactly as given, with no checks on length or characters. A new tag must
     * already satisfy Firebase Analytics event-name rules.
     */
    private AnalyticsEvent(String eventTag) {
        this.eventTag = eventTag;
    }

    /**
     * Read by AnalyticsTracker.logEvent for every logged event.
     */
    public final String getEventTag() {
        return this.eventTag;
    }
}
