package app.levels

import alerts.presentation.NotificationAlertContextUiData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alerts.add.AlertAddViewModel
import app.alerts.add.renderSheet
import app.trading.session.TradingViewModel

@Composable
fun renderLevelsTeamAlerts(
    viewModel: AlertAddViewModel,
    tradingViewModel: TradingViewModel,
    alertContext: NotificationAlertContextUiData = NotificationAlertContextUiData(),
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
    alertContext: NotificationAlertContextUiData = NotificationAlertContextUiData(),
    onDismiss: () -> Unit = {}
) {
    // Keyed on Unit, so teams refresh once when this enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.refreshTeams()
    }

    renderSheet(
        viewModel = viewModel,
        isWatchlistMode = false,
        alertContext = alertContext,
        onAddInitialTap = viewModel::onInitialAddTap,
        onAddTeamTap = viewModel::onTeamTap,
        onAddPresetTap = viewModel::onPresetTap,
        onAdd = { notification ->
            tradingViewModel.onAlertDismissed(notification)
            onDismiss()
        },
        onDismissRequest = { },
        showHandle = true
    )
}
