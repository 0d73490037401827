package app.exchange.accounts

import app.trading.AccountKind
import app.trading.MarketType

/** The error-history screen: the account tabs (shown with more than one account) and the recorded errors. */
data class ErrorHistoryState(
    val shouldShowTabs: Boolean = false,
    val accountItems: List<ConnectivityUiState> = emptyList(),
    val items: List<LoadResult> = emptyList(),
)

/** One account tab of the error history; a null id is the tab of every account. */
data class ConnectivityUiState(
    val id: String?,
    val title: String,
    val color: String?,
    val isSelected: Boolean,
)

/** One row of the error history: an exchange error or an offline period (its header empty). */
data class LoadResult(
    val id: String,
    val header: String,
    val date: String,
    val accountName: String?,
    val market: MarketType?,
    val description: String,
    val errorType: AccountKind,
    val offlineDurationSeconds: Long?,
)
