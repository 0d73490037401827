/*
 * Drives an account-selection flow from a view model's state into the UI. TradingNavigationHandler
 * turns each AccountStep into an action: a picker request, navigation to trading, or a
 * confirmation or error dialog whose buttons report back to the view model by request id.
 * showTradingAccountPicker opens the bottom-sheet picker and skips a request that is already
 * showing. bindTradingNavigation feeds the picker's fragment result back into the view model and
 * reacts to its events by calling the host activity.
 */
package app.ui.orderbook

import android.os.Bundle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.lifecycle.collectWithLifecycle
import com.syvaria.trading.R
import com.syvaria.trading.ui.activity.MainActivity
import picker.AccountPickerBottomSheet

/**
 * Reads the chosen account and request id from the picker's result bundle; if an entry is absent,
 * getString returns null and that null is passed on as is.
 */
private fun dispatchAccountSelected(
    navigation: AccountViewModel,
    key: String,
    result: Bundle,
) {
    navigation.activateBySymbol(
        accountId = result.getString("selected account"),
        requestId = result.getString("selected account request id"),
    )
}

/**
 * The event value is ignored; the cast requires the host activity to be MainActivity and throws
 * ClassCastException otherwise.
 */
private fun Fragment.openMainActivity(it: Unit) {
    (requireActivity() as MainActivity).refreshAccountBundles()
}

internal fun Fragment.showTradingAccountPicker(
    action: AccountStep.SelectAccount,
) {
    val fm = childFragmentManager
    // Committing a dialog fragment after state is saved throws IllegalStateException, so the
    // request is dropped instead.
    if (fm.isStateSaved) return
    val tag = AccountPickerBottomSheet::class.java.name
    val existing = fm.findFragmentByTag(tag) as? AccountPickerBottomSheet
    val existingRequestId = existing?.arguments?.getString("account picker request id")
    // The picker for this request is already showing.
    if (existingRequestId == action.requestId) return
    // A picker for another request is dismissed first, so only one picker sits under this tag.
    existing?.dismiss()
    AccountPickerBottomSheet()
        .apply {
            arguments = bundleOf(
                "accounts bundle key" to action.accounts,
                "account picker request id" to action.requestId,
            )
        }
        .show(fm, tag)
}

@Composable
internal fun TradingNavigationHandler(
    navigation: AccountViewModel,
    onPickAccount: (AccountStep.SelectAccount) -> Unit,
    onOpenTrading: (TradingDashboardRoute) -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state.
    val state by navigation.uiStateFlow.collectAsStateWithLifecycle()
    when (val currentState = state) {
        is AccountStep.SelectAccount -> LaunchedEffect(currentState) {
            onPickAccount(currentState)
        }
        is AccountStep.OpenTrading -> LaunchedEffect(currentState) {
            // The selection is cleared for this request before the route is handed to
            // onOpenTrading.
            navigation.clearSelection(currentState.requestId)
            onOpenTrading(currentState.route)
        }
        is AccountStep.ActivateAccount -> AlertDialog(
            onDismissRequest = { navigation.clearSelection(currentState.requestId) },
            confirmButton = {
                TextButton(
                    onClick = {
                        navigation.activateByAccount(
                            accountId = currentState.accountId,
                            requestId = currentState.requestId,
                        )
                    },
                    content = NavigationDialogComposables.dismissButton,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { navigation.clearSelection(currentState.requestId) },
                    content = NavigationDialogComposables.cancelButton,
                )
            },
            text = { Text(text = stringResource(R.string.activate_account_message, currentState.displayName)) },
        )
        is AccountStep.Error,
        is AccountStep.CredentialsUnavailable,
        is AccountStep.Unavailable,
        -> AlertDialog(
            onDismissRequest = { navigation.clearSelection(currentState.requestId) },
            confirmButton = {
                TextButton(
                    onClick = { navigation.clearSelection(currentState.requestId) },
                    content = NavigationDialogComposables.okButton,
                )
            },
            title = NavigationDialogComposables.closeIcon,
            text = {
                val text = when (currentState) {
                    is AccountStep.Error -> currentState.message
                        ?: stringResource(R.string.trading_error_generic)
                    is AccountStep.CredentialsUnavailable -> {
                        // The invalid flag picks between the invalid and missing credential
                        // messages.
                        stringResource(
                            if (currentState.invalid) R.string.credentials_invalid else R.string.credentials_missing,
                        )
                    }
                    else -> stringResource(R.string.trading_unavailable)
                }
                Text(text = text)
            },
        )
        // No step is pending, so nothing is shown.
        null -> Unit
    }
}

/**
 * Call only once the view exists, since viewLifecycleOwner throws before then; both the listener
 * and the collection end when the view is destroyed.
 */
internal fun Fragment.bindTradingNavigation(navigation: AccountViewModel) {
    childFragmentManager.setFragmentResultListener(
        "account selected req key",
        viewLifecycleOwner,
    ) { key, result -> dispatchAccountSelected(navigation, key, result) }
    navigation.events.collectWithLifecycle(viewLifecycleOwner) { openMainActivity(it) }
}
