package app.accounts

/**
 * What the navigation screen is shown for: the [status] of the user's connections and, for
 * SINGLE, the id of the one activated connection in [accounts].
 */
data class NavigationState(
    val status: NavigationStatus,
    val accounts: String?,
)

/** LOADING until the session and the stored connections are known. */
enum class NavigationStatus {
    LOADING,
    GUEST,
    NO_CONNECTIONS,
    SINGLE,
    MULTIPLE,
}
