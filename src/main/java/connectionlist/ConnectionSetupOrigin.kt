package connectionlist

/**
 * Where the connection setup was opened from: the settings (back returns there), or the start
 * after sign-in with no connection yet, where the type list offers log out instead of back.
 */
enum class ConnectionSetupOrigin {
    SETTINGS,
    SIGN_IN,
}
