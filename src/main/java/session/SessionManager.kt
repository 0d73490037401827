package session

import app.storage.HawkPreferences
import app.storage.PreferenceKey
import app.trading.AccountData2
import app.trading.ActivationState
import app.trading.UserData2
import java.security.SecureRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trading.api.AccountDataClient
import trading.api.LocalStorage
import trading.api.OrderPairClient

/**
 * The user's session: the key of the encrypted account database, whether the database is open, the
 * signed-in user, the auto-lock and log out.
 *
 * A session starts at sign-in with a new random database key. The PIN screen encrypts that key
 * under the PIN (PinManager) and gives it back on unlock; the key itself is never stored, so the
 * database opens only through the PIN (or biometrics) and the database's own key check.
 */
class SessionManager(
    private val storage: LocalStorage,
    private val userDataRepo: OrderPairClient,
    private val preferences: HawkPreferences,
    private val connections: AccountDataClient,
) {
    /** Runs the auto-lock, which outlives the screen that starts it. */
    private val lockScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Work of the open session (push-token registration, notifications): it starts when the
     * database opens and is cancelled when the session locks or ends; null while none is open.
     */
    var scope: CoroutineScope? = null
        private set

    /** The jobs of screens whose work belongs to the signed-in user (see [registerViewModel]). */
    private val screenJobs = mutableSetOf<Job>()

    private val mutex = Mutex()

    private val state = MutableStateFlow(storedState())

    val lockedState: StateFlow<SessionState> = state.asStateFlow()

    /** Raised whenever a session starts, unlocks, locks or ends, so work begun for an earlier one can tell. */
    var generation = 0L
        private set

    /** The key of the open database. */
    private var sessionKey: String? = null

    /** The key of a new session until a PIN protects it. */
    private var pendingSessionKey: String? = null

    /** Signed in to the backend, with a session that is open or locked. */
    val isSignedIn: Boolean
        get() = state.value != SessionState.SignedOut &&
            preferences.getString(PreferenceKey.APP_ENTRY_MODE, "") == ENTRY_SIGNED_IN

    val isUnlocked: Boolean
        get() = state.value is SessionState.Unlocked

    /** The user got past the onboarding once: signed in, or signed out since. */
    val hasEntered: Boolean
        get() = preferences.getString(PreferenceKey.APP_ENTRY_MODE, "").isNotEmpty()

    val sessionKeyOrThrow: String
        get() = sessionKey ?: throw IllegalStateException("No open session")

    /** The key the PIN being set will protect. */
    val pendingKey: String
        get() = pendingSessionKey ?: throw IllegalStateException("No session waits for a PIN")

    /** The stored connections of the open session, kept while its database is open. */
    private val accounts = MutableStateFlow<List<AccountData2>>(emptyList())

    /** The stored connection [accountId] of the open session; with [activeOnly], only an activated one. */
    fun findAccount(accountId: String, activeOnly: Boolean = true): SessionAccount? {
        val current = state.value as? SessionState.Unlocked ?: return null
        return accounts.value
            .firstOrNull { it.id == accountId && (!activeOnly || it.state == ActivationState.ACTIVATED) }
            ?.let { SessionAccount(it, current.generation) }
    }

    /** Runs [action] for [account] only while the session it was found in is still open. */
    suspend fun withAccount(account: SessionAccount, action: suspend () -> Unit) {
        if (state.value == SessionState.Unlocked(account.generation)) action()
    }

    fun hasPendingAccount(): Boolean = state.value == SessionState.Pending

    /** An account database is stored that no key here opens (its session ended before a PIN protected it). */
    fun needsKeyRecovery(): Boolean = state.value == SessionState.SignedOut && storage.isReady()

    /**
     * Keeps the signed-in user. Without an open session a new one starts: data that no key opens
     * any more is removed, and a new key opens a new database, which waits for a PIN.
     */
    suspend fun signIn(userData: UserData2) {
        mutex.withLock {
            if (sessionKey == null) {
                storage.clearData()
                val key = newKey()
                storage.writeFile(key.toByteArray())
                sessionKey = key
                pendingSessionKey = key
            }
            userDataRepo.cancelOrderById(userData)
            preferences.saveSessionState(ENTRY_SIGNED_IN)
            generation++
            state.value = if (pendingSessionKey != null) SessionState.Pending else SessionState.Unlocked(generation)
            if (pendingSessionKey == null) openScope()
        }
    }

    /**
     * Takes the session key the PIN screen gives back: once a new PIN protects it, or to unlock,
     * when the database must open with it (a wrong key fails the database's check and throws).
     */
    suspend fun savePin(key: String?) {
        mutex.withLock {
            val sessionKey = requireNotNull(key) { "No session key" }
            when (state.value) {
                SessionState.Locked -> {
                    storage.writeFile(sessionKey.toByteArray())
                    this.sessionKey = sessionKey
                }
                SessionState.Pending -> check(sessionKey == pendingSessionKey) { "Not the session's key" }
                else -> {
                    check(sessionKey == this.sessionKey) { "Not the session's key" }
                    return
                }
            }
            pendingSessionKey = null
            generation++
            state.value = SessionState.Unlocked(generation)
            openScope()
        }
    }

    /**
     * Reads the stored PIN setting again: an open session whose PIN was deleted waits for a new
     * one, and a closed one without a PIN has nothing left to open.
     */
    fun loadSettings() {
        if (preferences.getBoolean(PreferenceKey.PIN_CODE_ATTACHED)) return
        when (state.value) {
            is SessionState.Unlocked -> {
                pendingSessionKey = sessionKey
                state.value = SessionState.Pending
                closeScope()
            }
            SessionState.Locked -> state.value = SessionState.SignedOut
            else -> Unit
        }
    }

    /** Locks an open, PIN-protected session: its database closes until the PIN is entered again. */
    suspend fun handleTimeout() {
        mutex.withLock {
            if (state.value !is SessionState.Unlocked || !preferences.getBoolean(PreferenceKey.PIN_CODE_ATTACHED)) return
            storage.loadData()
            sessionKey = null
            generation++
            state.value = SessionState.Locked
            closeScope()
        }
    }

    /** Ties a screen's scope to the signed-in user: its work is cancelled when the user logs out. */
    fun registerViewModel(scope: CoroutineScope) {
        val job = scope.coroutineContext[Job] ?: return
        synchronized(screenJobs) { screenJobs += job }
        job.invokeOnCompletion { synchronized(screenJobs) { screenJobs -= job } }
    }

    /** Locks the session once the app has stayed away for the auto-lock time; cancel the job to keep it open. */
    fun launchAutoLock(): Job = lockScope.launch {
        delay(AUTO_LOCK_MILLIS)
        handleTimeout()
    }

    /** Log out: the account database, the stored settings (PIN, biometrics, tokens) and the session go. */
    suspend fun signOut() {
        mutex.withLock {
            storage.clearData()
            preferences.resetUserData()
            preferences.saveSessionState(ENTRY_SIGNED_OUT)
            sessionKey = null
            pendingSessionKey = null
            generation++
            state.value = SessionState.SignedOut
            closeScope()
            synchronized(screenJobs) { screenJobs.toList() }.forEach { it.cancel() }
        }
    }

    /** Log out for callers that cannot suspend: [signOut] runs on the manager's own scope. */
    fun clearSession() {
        lockScope.launch { signOut() }
    }

    private fun openScope() {
        scope?.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Default).also { open ->
            open.launch { connections.observeBalance().collect { accounts.value = it } }
        }
    }

    private fun closeScope() {
        scope?.cancel()
        scope = null
        accounts.value = emptyList()
    }

    private fun storedState(): SessionState =
        if (preferences.getBoolean(PreferenceKey.PIN_CODE_ATTACHED)) SessionState.Locked else SessionState.SignedOut

    private fun newKey(): String {
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        return bytes.joinToString("") { "%02x".format(it) }
    }

    companion object {
        /** How long the app may stay in the background before the session locks. */
        const val AUTO_LOCK_MILLIS = 60_000L

        private const val ENTRY_SIGNED_IN = "signed in"
        private const val ENTRY_SIGNED_OUT = "signed out"
    }
}
