package login

import androidx.lifecycle.MutableLiveData
import com.core.presentation.ViewState

/**
 * What the login screen shows: the typed credentials, whether the terms are accepted, the
 * request's progress, and whether the backend refuses this app version.
 */
class LoginState(
    var userId: String = "",
    var password: String = "",
    var accepted: Boolean = false,
    var loginEnabled: Boolean = false,
    var isSessionExpired: Boolean = false,
    var viewState: ViewState = ViewState.Empty.INSTANCE,
)

fun createLoginState(): MutableLiveData<LoginState> = MutableLiveData(LoginState())
