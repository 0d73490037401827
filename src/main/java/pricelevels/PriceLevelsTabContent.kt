package pricelevels

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.trading.session.TradingViewModel
import app.trading2.ErrorMessages
import com.syvaria.trading.R
import prices.PricesViewModel
import prices.TeamAlert
import session.SessionState

/**
 * The team alerts tab: the alerts the user's teams sent, loaded once signed in; a spinner while
 * loading, the error with a retry, or the empty state.
 */
@Composable
fun PriceLevelsTabContent(
    tradingViewModel: TradingViewModel,
    priceViewModel: PricesViewModel,
) {
    val signedIn = tradingViewModel.getAccountFlow().collectAsStateWithLifecycle().value is SessionState.Unlocked
    val state by priceViewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    LaunchedEffect(signedIn) {
        if (signedIn) priceViewModel.load()
    }
    val secondary = colorResource(R.color.secondaryText)
    Box(modifier = Modifier.fillMaxSize()) {
        val error = state.error
        when {
            error != null -> Column(
                modifier = Modifier.align(Alignment.Center).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = ErrorMessages.errorMessage(context, error, R.string.team_alerts_load_error),
                    color = colorResource(R.color.error),
                )
                TextButton(onClick = priceViewModel::load, enabled = !state.isLoading) {
                    Text(stringResource(R.string.team_alerts_retry))
                }
            }
            state.alerts.isEmpty() && (state.isLoading || !state.loaded) ->
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            state.alerts.isEmpty() -> Text(
                text = stringResource(R.string.team_alerts_empty),
                modifier = Modifier.align(Alignment.Center).padding(24.dp),
                color = secondary,
            )
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(state.alerts, key = { it.alert.uuid }) { item -> TeamAlertRow(item) }
            }
        }
    }
}

@Composable
private fun TeamAlertRow(item: TeamAlert) {
    val alert = item.alert
    val secondary = colorResource(R.color.secondaryText)
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = alert.symbol ?: alert.name ?: alert.type,
                modifier = Modifier.weight(1f),
                color = colorResource(R.color.textPrimary),
                fontSize = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            alert.price?.let { Text(text = it.toBigDecimal().stripTrailingZeros().toPlainString(), color = colorResource(R.color.textPrimary), fontSize = 14.sp) }
        }
        Text(text = item.teamTitle + "  " + alert.date, color = secondary, fontSize = 12.sp, maxLines = 1)
        alert.content?.takeIf { it.isNotBlank() }?.let { Text(text = it, color = secondary, fontSize = 13.sp) }
    }
}
