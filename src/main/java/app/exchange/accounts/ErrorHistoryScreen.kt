/*
 * Renders an ErrorHistoryState and keeps no state of its own. It shows a header with the back
 * button, a chip row of accounts when the state asks for tabs, and then either an empty message or
 * a lazy list of rows in the order the state gives them. Tapping a tab only reports the id through
 * onSelectAccount, so the caller must supply a new state before the selection shows.
 */
package app.exchange.accounts

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.trading.AccountKind
import app.trading.MarketType
import com.syvaria.trading.R

/**
 * The errors the exchange clients recorded and the offline periods, newest first, with a tab per
 * account when there are several.
 */
@Composable
fun ErrorHistoryScreen(
    uiState: ErrorHistoryState,
    onBackPressed: () -> Unit,
    onSelectAccount: (String?) -> Unit,
) {
    // These colours are resolved once and shared by the header, the back icon and the empty
    // message.
    val primary = colorResource(R.color.primaryText)
    val secondary = colorResource(R.color.secondaryText)
    Column(modifier = Modifier.fillMaxSize().background(colorResource(R.color.defaultBackground))) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackPressed) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = primary)
            }
            Text(stringResource(R.string.support_error_history), color = primary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        if (uiState.shouldShowTabs) {
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A chip shows as selected only from account.isSelected in the next state. The id
                // passed back may be null, which is the all-accounts tab.
                uiState.accountItems.forEach { account ->
                    FilterChip(
                        selected = account.isSelected,
                        onClick = { onSelectAccount(account.id) },
                        label = { Text(account.title) },
                    )
                }
            }
        }
        // With no items, one centred message replaces the list, and the tabs stay visible above
        // it.
        if (uiState.items.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.error_history_empty), color = secondary)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Rows are keyed by id so they keep their identity across updates. LazyColumn
                // rejects duplicate keys, so ids must be unique within items.
                items(uiState.items, key = { it.id }) { item ->
                    ErrorHistoryRow(item)
                    // A divider follows every row, including the last one.
                    HorizontalDivider(color = colorResource(R.color.divider))
                }
            }
        }
    }
}

/**
 * One entry has a title and date on its first line, then a details line.
 */
@Composable
private fun ErrorHistoryRow(item: LoadResult) {
    val primary = colorResource(R.color.primaryText)
    val secondary = colorResource(R.color.secondaryText)
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // OFFLINE rows show the fixed offline label in the secondary colour instead of the
            // header, and any other kind shows the header in the danger colour. weight(1f) gives
            // the title the spare width and pushes the date to the end.
            Text(
                if (item.errorType == AccountKind.OFFLINE) stringResource(R.string.error_history_offline) else item.header,
                color = if (item.errorType == AccountKind.OFFLINE) secondary else colorResource(R.color.danger),
                modifier = Modifier.weight(1f),
            )
            Text(item.date, color = secondary, fontSize = 12.sp)
        }
        // Null parts are dropped. SPOT maps to the spot title and any other market to the futures
        // title, and the description is kept only for EXCHANGE rows. For example, an exchange
        // error on account Main with a futures market, the description timeout and no duration
        // gives Main, the futures title and timeout, joined by middle dots.
        val details = listOfNotNull(
            item.accountName,
            item.market?.let { stringResource(if (it == MarketType.SPOT) R.string.SPOT_TITLE else R.string.FUTURES_TITLE) },
            item.description.takeIf { item.errorType == AccountKind.EXCHANGE },
            item.offlineDurationSeconds?.let { stringResource(R.string.error_history_duration, it) },
        )
        // When every part is null, the details line is left out.
        if (details.isNotEmpty()) Text(details.joinToString(" · "), color = primary, fontSize = 12.sp)
    }
}
