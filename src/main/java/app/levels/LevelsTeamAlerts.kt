/*
 * Shows the notifications sheet embedded in the levels screen and refreshes the team list once on
 * entry. Add, team and preset taps are routed to AlertAddViewModel. A notification tap is
 * forwarded to TradingViewModel before the caller's onDismiss runs.
 */
package app.levels

import alerts.presentation.NotificationAlertContextUiData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alerts.add.AlertAddViewModel
import app.alerts.add.NotificationsSheet
import app.trading.session.TradingViewModel

@Composable
fun renderLevelsTeamAlerts(
    viewModel: AlertAddViewModel,
    tradingViewModel: TradingViewModel,
    alertContext: NotificationAlertContextUiData = NotificationAlertContextUiData(null, null, null),
    onDismiss: () -> Unit = {}
) {
    renderLevelsTeamAlertsImpl(
        viewModel = viewModel,
        tradingViewModel = tradingViewModel,
        alertContext = alertContext,
        onDismiss = onDismiss
    )
}

@Composable
private fun renderLevelsTeamAlertsImpl(
    viewModel: AlertAddViewModel,
    tradingViewModel: TradingViewModel,
    alertContext: NotificationAlertContextUiData = NotificationAlertContextUiData(null, null, null),
    onDismiss: () -> Unit = {}
) {
    // Because the effect is keyed on Unit, the refresh runs once when this enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.refreshTeams()
    }

    NotificationsSheet(
        viewModel = viewModel,
        canAddAlerts = true,
        alertContext = alertContext,
        onAddClick = viewModel::onInitialAddTap,
        onTeamClick = viewModel::onTeamTap,
        onPresetClick = viewModel::onPresetTap,
        onNotificationClick = { notification ->
            tradingViewModel.onAlertDismissed(notification)
            onDismiss()
        },
        onDismiss = { },
        isEmbedded = true
    )
}
