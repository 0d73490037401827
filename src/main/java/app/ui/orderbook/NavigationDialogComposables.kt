package app.ui.orderbook

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources2.ResourceIds

/**
 * The fixed dialog contents of TradingNavigationDialogs.kt (Kotlin form of
 * NavigationDialogComposables.java, the compiler's singletons of those lambdas).
 */
object NavigationDialogComposables {
    // The label is an app resource; cancel and OK use the platform's localized strings.
    val dismissButton: @Composable RowScope.() -> Unit = { Text(stringResource(ResourceIds.navigationDismissLabel)) }
    val cancelButton: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.cancel)) }
    val okButton: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.ok)) }
    // Despite the name, this draws the navigationDialogText string as text, not an icon.
    val closeIcon: @Composable () -> Unit = { Text(stringResource(ResourceIds.navigationDialogText)) }
}
