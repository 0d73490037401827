package app.trading.access

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import app.resources2.ResourceIds
import com.syvaria.trading.ui.access.AccessRequiredView
import com.syvaria.trading.ui.activity.MainActivity

// Kotlin form of LevelsAccessGateKt.java / LevelsAccessGateSingletons.java (decompiled Compose).

/**
 * Shows content when access is AVAILABLE. Otherwise it shows a full-size column with an optional
 * button, plus either a spinner for LOADING or an AccessRequiredView.
 */
@Composable
fun LevelsAccessGate(
    access: AccessState,
    openScreen: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    if (access == AccessState.AVAILABLE) {
        content()
        return
    }
    // Full-size column holding the optional button and the gate content
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF090B0C))) {
        // The button appears only when openScreen is non-null.
        if (openScreen != null) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
                TextButton(onClick = openScreen) {
                    Text(stringResource(ResourceIds.accessGateButton))
                }
            }
        }
        // LOADING shows only the spinner. Any other non-available state shows the
        // AccessRequiredView.
        if (access == AccessState.LOADING) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            // Sign-in / connect prompt as a classic Android view
            AndroidView(
                factory = { context -> AccessRequiredView(context) },
                modifier = Modifier.fillMaxSize(),
                update = { view -> bindAccessView(access, openScreen, view) },
            )
        }
    }
}

private fun bindAccessView(access: AccessState, openScreen: (() -> Unit)?, view: AccessRequiredView) {
    // Only SIGN_IN and CONNECT_SYVARIA reach this binding. The first flag is true only for
    // CONNECT_SYVARIA.
    view.bind(access == AccessState.CONNECT_SYVARIA, Destination.LEVELS, { openSignIn(openScreen, view) }, { openLevels(openScreen, view) })
}

/**
 * openScreen runs first. The login screen opens only if the view's context is a MainActivity;
 * otherwise nothing more happens.
 */
private fun openSignIn(openScreen: (() -> Unit)?, view: AccessRequiredView) {
    openScreen?.invoke()
    (view.context as? MainActivity)?.showLogin(true)
}

/**
 * Same order as openSignIn, ending in openLevelsScreen when the context is a MainActivity.
 */
private fun openLevels(openScreen: (() -> Unit)?, view: AccessRequiredView) {
    openScreen?.invoke()
    (view.context as? MainActivity)?.openLevelsScreen()
}
