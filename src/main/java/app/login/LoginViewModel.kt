/*
 * Runs a login screen. startLogin reads the user id and password from the shared state, calls the
 * login use case in viewModelScope, and then either marks the state as blocked for an update or
 * saves the returned credentials into the session. Failures go out through errorEvents and
 * completed sign-ins through successEvents. Every state change passes through updateState, which
 * recomputes loginEnabled. A session generation taken at the start keeps a late response from
 * signing in after the session has changed.
 */
package app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.exchange.LoginUseCase
import app.lifecycle.requireValue
import app.trading.LoginSuccessResult
import app.trading.UserData2
import com.core.presentation.ViewState
import com.domain.exception.LoginFailedResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext
import login.LoginState
import login.createLoginState
import session.SessionManager

class LoginViewModel(
    private val loginUseCase: LoginUseCase,
    private val session: SessionManager,
) : ViewModel() {

    val state = createLoginState()

    val errorEvents = MutableSharedFlow<LoginFailedResult>()

    val successEvents = MutableSharedFlow<LoginSuccessResult>()

    private var loginJob: Job? = null

    private var sessionVersion = 0L

    fun isSessionValid(): Boolean = session.needsKeyRecovery()

    fun refreshSession() {
        loginJob?.cancel()
        // The timeout handling runs only when there is no pending account and no signed-in user,
        // and the cancelled login is not restarted.
        if (!session.hasPendingAccount() && !session.isSignedIn) {
            viewModelScope.launch { session.handleTimeout() }
        }
    }

    fun startLogin() {
        // Repeated calls while a login runs are ignored, but a finished or cancelled job allows a
        // new start.
        if (loginJob?.isActive == true) return
        // saveSession compares against this value. For example, a login started at generation 3 is
        // dropped if the session has since moved to generation 4.
        sessionVersion = session.generation
        loginJob = viewModelScope.launch {
            updateState { it.viewState = ViewState.Loading.INSTANCE }
            updateState { it.isSessionExpired = false }
            val s = state.requireValue()
            try {
                val response = loginUseCase.login(
                    userId = s.userId,
                    password = s.password,
                    applicationVersion = "8.0",
                )

                // Nothing is saved when the backend requires an update. Only the blocked flag is set.
                if (response.isUpdateRequired) {
                    updateState { setSessionExpired(it) }
                } else {
                    saveSession(response, s.userId)
                }
            } catch (error: CancellationException) {
                // Rethrowing keeps a cancellation from being reported as a login error, and it
                // also skips the final Success update.
                throw error
            } catch (error: LoginFailedResult) {
                errorEvents.emit(error)
            } catch (error: Exception) {
                errorEvents.emit(LoginFailedResult(""))
            }
            // Loading ends as Success even after an error event, because the error is delivered
            // separately through errorEvents.
            updateState { it.viewState = ViewState.Success.INSTANCE }
        }
    }

    fun autoLock(): Job = session.launchAutoLock()

    /** Tries the login again once the user has confirmed that the earlier account's data goes. */
    fun observeSession() = startLogin()

    private fun setSessionExpired(s: LoginState) {
        s.isSessionExpired = true
    }

    private suspend fun saveSession(response: LoginSuccessResult, key: String) {
        val userData = UserData2(
            response.uid,
            response.apiKey,
            response.secretKey,
            response.historyApiKey,
            response.historyTimestamp,
            response.uid,
            response.historyServerAddresses,
            key.trim(),
            response.token,
            response.token2,
            null,
        )
        // Stops before touching the session if the job was cancelled while the response was being
        // handled.
        coroutineContext.ensureActive()
        // Drop the result if the session changed since this login started.
        if (sessionVersion != session.generation) return
        session.signIn(userData)
        successEvents.emit(response)
    }

    fun updateState(state: (LoginState) -> Unit) {
        val liveData = this.state
        val current = liveData.requireValue()
        state(current)
        // Enabled only when the id and password are both non-blank and accepted is set. For
        // example, a password of " " gives false.
        current.loginEnabled = current.userId.isNotBlank() &&
            current.password.isNotBlank() &&
            current.accepted
        // The state is mutated in place, so reassigning the same object is what publishes the
        // change to observers.
        liveData.value = liveData.requireValue()
    }
}
