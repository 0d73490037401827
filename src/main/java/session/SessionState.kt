package session

/**
 * Where the user's session stands, as SessionManager.lockedState tells it.
 */
sealed class SessionState {
    /** No session: nothing is stored that a key could open (a fresh install, or after log out). */
    object SignedOut : SessionState()

    /** A new session whose database is open but whose key no PIN protects yet. */
    object Pending : SessionState()

    /** The PIN-protected database is closed until the PIN (or biometrics) gives its key back. */
    object Locked : SessionState()

    /** The database is open; [generation] is the session generation it was opened in. */
    data class Unlocked(val generation: Long) : SessionState()
}
