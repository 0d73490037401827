package app.storage

/**
 * The keys of the values kept in the Hawk store; each is stored under its own name.
 */
enum class PreferenceKey {
    REGISTRATION_KEY,
    TOKEN,
    APP_ENTRY_MODE,
    USER_PIN,
    PIN_IV,
    USER_BIO,
    USER_IV,
    PIN_CODE_ATTACHED,
    BIOMETRIC_ATTACHED_KEY,
    CHART_SELECTED_INTERVAL,
    CHART_GRID_VISIBLE,
    CHART_SIGNAL_COLOR,
    CHART_LEVEL_COLOR,
    CHART_SIGNAL_HAS_PUSH,
    PRICE_LEVELS_TAB,
    PRICE_LEVELS_AUTO_SYNC,
    CHART_LEVEL_LINE_STYLE,
    TRADING_DASHBOARD_COLOR_SCHEME;

    val key: String
        get() = name
}
