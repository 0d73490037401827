/*
 * Shows the user's price levels in a tabbed pager with Active, History and Team Alerts pages, plus
 * row actions, multi-select deletion, a level editor sheet and an error dialog. PriceLevelsScreen
 * reads the state, connection, limits and editor flows from LevelsViewModel and sends every user
 * action back as a view-model call. The selected tab lives in the view model, and two effects keep
 * it and the pager's page in step in both directions. PriceLevelRow draws one level and its
 * long-press menu. Whether an operation is running (state.operation) disables most controls across
 * the screen.
 */
package app.levels

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syvaria.trading.R
import app.ui.orderbook.ChartLevelSelection
import app.ui.orderbook.NewPriceLevelSheet
import app.ui.orderbook.TradingColors
import app.ui.orderbook.parseHexColor
import app.resources2.ResourceIds
import app.trading2.ErrorMessages
import app.util.exchangeIconRes
import com.domain.model.clean.PriceLevel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PriceLevelsScreen(
    viewModel: LevelsViewModel,
    onBack: (() -> Unit)? = null,
    onSelectionModeChanged: (Boolean) -> Unit = {},
    onEditorAction: () -> Unit = {},
    onLevelClick: (PriceLevel) -> Unit = {},
    onTeamAlertsClick: (() -> Unit)? = null,
    teamAlertsEnabled: Boolean = true,
    teamAlertsContent: @Composable () -> Unit = {}
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val access by viewModel.connectionFlow.collectAsStateWithLifecycle()
    val limitsState by viewModel.limitsState.collectAsStateWithLifecycle()
    val editor by viewModel.editor.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val busy = state.operation != null
    val textPrimary = TradingColors.textPrimary
    val textSecondary = TradingColors.textSecondary
    val background = colorResource(R.color.background)
    // The page count equals PriceLevelsTab.entries.size and the page index is the tab's ordinal,
    // so the pager pages and the enum order must stay aligned. Entries are also looked up by page
    // number further down.
    val pagerState = rememberPagerState(initialPage = state.selectedTab.ordinal) {
        PriceLevelsTab.entries.size
    }

    // Keep the pager in step with the selected tab.
    LaunchedEffect(state.selectedTab) {
        if (pagerState.currentPage != state.selectedTab.ordinal) {
            pagerState.animateScrollToPage(state.selectedTab.ordinal)
        }
    }
    // Report pages chosen by swiping back to the view model.
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the page at start and again each time the pager settles on a page,
        // including after animateScrollToPage. selectTab can therefore receive the tab that is
        // already selected; pages passed on the way are not reported.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            viewModel.changeTab(PriceLevelsTab.entries[page])
        }
    }
    // Keyed on Unit, so recomposition does not restart it. observeLevels is called before
    // loadLevels inside one coroutine, once each time the screen enters composition.
    LaunchedEffect(Unit) {
        viewModel.observeLevels()
        viewModel.loadLevels()
    }
    // Also fires on the first composition, so the host always learns the initial selection mode,
    // not only later changes.
    LaunchedEffect(state.selectionMode) {
        onSelectionModeChanged(state.selectionMode)
    }
    // Only intercepts system back while selecting. Outside selection mode, back goes to whatever
    // handler the host has.
    BackHandler(enabled = state.selectionMode) {
        viewModel.exitSelectionMode()
    }

    Column(modifier = Modifier.fillMaxSize().background(background)) {
        // The header row is shown only when there is something to put in it: selection controls,
        // or a Close action supplied by the host.
        if (state.selectionMode || onBack != null) {
            Row(
                modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (state.selectionMode) {
                    // Enabled only when no operation is running, levelsForTab() is non-empty and
                    // areAllSelected() is false. This keeps a redundant select-all from being
                    // sent.
                    TextButton(
                        onClick = viewModel::selectAllLevels,
                        enabled = !busy && state.levelsForTab().isNotEmpty() && !state.areAllSelected()
                    ) {
                        Text("Select All")
                    }
                }
                Spacer(Modifier.weight(1f))
                // One button with two roles. In selection mode it leaves selection mode and is
                // disabled while busy. Otherwise it calls onBack and stays enabled even during an
                // operation.
                TextButton(
                    onClick = {
                        if (state.selectionMode) {
                            viewModel.exitSelectionMode()
                        } else {
                            onBack?.invoke()
                        }
                    },
                    enabled = !state.selectionMode || !busy
                ) {
                    Text("Close")
                }
            }
        }
        // Tabs, the team-alerts action and the limit banner are hidden while selecting, so the tab
        // cannot change under an active selection.
        if (!state.selectionMode) {
            PriceLevelsTabRow(state.selectedTab, !busy, viewModel::changeTab)
            // The team-alerts button appears only if the host passed onTeamAlertsClick.
            // teamAlertsEnabled both disables it and switches its tint to the secondary colour.
            if (state.selectedTab == PriceLevelsTab.TEAM_ALERTS && onTeamAlertsClick != null) {
                Row(
                    modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(
                        onClick = onTeamAlertsClick,
                        enabled = !busy && teamAlertsEnabled
                    ) {
                        Icon(
                            imageVector = Icons.Default.Person,
                            contentDescription = stringResource(R.string.price_levels_team_alerts),
                            modifier = Modifier.size(28.dp),
                            tint = if (teamAlertsEnabled) textPrimary else textSecondary
                        )
                    }
                }
            }
            // The limit warning is shown only on the Active tab, only with access available, and
            // only after limits have loaded (limits non-null).
            if (state.selectedTab == PriceLevelsTab.ACTIVE && access.isAvailable) {
                val limits = limitsState.limits
                if (limits != null) {
                    // For example, with 96 created and a limit of 100, (100 - 96) / 100 = 0.04 <
                    // 0.05, so the warning shows. With 95 created the ratio is exactly 0.05, which
                    // is not below 0.05, so it does not. A limit of 0 with 0 used is caught by
                    // used >= limit before any division.
                    val levelsNearLimit = isNearLimit(limits.levelSignalCreated, limits.levelSignalLimit)
                    val callsNearLimit = isNearLimit(limits.levelServerCrossedCreated, limits.levelServerCrossedLimit)
                    if (levelsNearLimit || callsNearLimit) {
                        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                            if (levelsNearLimit) {
                                Text(
                                    text = stringResource(
                                        R.string.price_levels_limit_levels,
                                        limits.levelSignalCreated,
                                        limits.levelSignalLimit
                                    ),
                                    color = parseHexColor("#FFFF9F0A"),
                                    fontSize = 13.sp
                                )
                            }
                            if (callsNearLimit) {
                                Text(
                                    text = stringResource(
                                        R.string.price_levels_limit_calls,
                                        limits.levelServerCrossedCreated,
                                        limits.levelServerCrossedLimit
                                    ),
                                    color = parseHexColor("#FFFF9F0A"),
                                    fontSize = 13.sp
                                )
                            }
                        }
                    }
                }
            }
        }
        // weight(1f) gives the pager all height left after the header, tabs and bottom bar.
        // Swiping is disabled while busy or selecting, matching the disabled tab row.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            userScrollEnabled = !busy && !state.selectionMode
        ) { page ->
            val tab = PriceLevelsTab.entries[page]
            // The team-alerts page composes the host's content only when it is the selected tab,
            // so a page seen partly during a swipe stays empty.
            if (tab == PriceLevelsTab.TEAM_ALERTS) {
                if (state.selectedTab == PriceLevelsTab.TEAM_ALERTS) {
                    teamAlertsContent()
                }
            } else {
                // History shows levels with isConsumed true; every other non-team tab shows those
                // with isConsumed false. The filter reruns only when the levels list or the page
                // changes.
                val levels = remember(state.levels, tab.ordinal) {
                    state.levels.filter { it.isConsumed == (tab == PriceLevelsTab.HISTORY) }
                }
                // Pull-to-refresh reloads through the same loadLevels as the Retry button. Its
                // spinner follows state.isLoading rather than a local flag.
                PullToRefreshBox(
                    isRefreshing = state.isLoading,
                    onRefresh = viewModel::loadLevels
                ) {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // The no-access notice is added as the first list item, but any loaded
                        // levels are still listed below it.
                        if (!access.isAvailable) {
                            item {
                                Text(
                                    text = stringResource(R.string.price_levels_no_access),
                                    modifier = Modifier.padding(16.dp),
                                    color = textSecondary,
                                    fontSize = 13.sp
                                )
                            }
                        }
                        // A load error takes precedence over a connection error, so at most one
                        // error item with Retry is shown.
                        val error = state.loadError ?: access.error
                        if (error != null) {
                            item {
                                Column(modifier = Modifier.padding(16.dp)) {
                                    Text(
                                        text = ErrorMessages.errorMessage(context, error, R.string.price_levels_load_error),
                                        color = colorResource(R.color.error)
                                    )
                                    TextButton(
                                        onClick = viewModel::loadLevels,
                                        enabled = !busy
                                    ) {
                                        Text("Retry")
                                    }
                                }
                            }
                        }
                        // Items are keyed by level.id, so ids must be unique within a page;
                        // LazyColumn rejects duplicate keys. The index is passed only to alternate
                        // the row background.
                        itemsIndexed(levels, key = { _, level -> level.id }) { index, level ->
                            PriceLevelRow(level, state, index, viewModel, onLevelClick)
                        }
                    }
                    // The empty placeholder is drawn over the list only when both error sources
                    // are null, so it never competes with the error item. While loading, a centred
                    // spinner appears instead.
                    if (levels.isEmpty() && state.loadError == null && access.error == null) {
                        if (state.isLoading) {
                            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                        } else {
                            Column(
                                modifier = Modifier.align(Alignment.Center).padding(24.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_levels_empty),
                                    contentDescription = null,
                                    modifier = Modifier.size(32.dp),
                                    tint = textSecondary
                                )
                                // Only the History page uses the history-specific empty message.
                                // The Active page uses the general one.
                                Text(
                                    text = stringResource(
                                        if (tab == PriceLevelsTab.HISTORY) R.string.price_levels_history_empty
                                        else R.string.price_levels_empty
                                    ),
                                    color = textSecondary,
                                    fontWeight = FontWeight.Medium
                                )
                                Text(
                                    text = stringResource(R.string.price_levels_empty_hint),
                                    color = textSecondary,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }
            }
        }
        // The bottom bar shows the selection count and Delete. navigationBarsPadding keeps it
        // above the system navigation bar.
        if (state.selectionMode) {
            Row(
                modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.price_levels_selected_count, state.selectedIds.size),
                    modifier = Modifier.weight(1f),
                    color = textSecondary
                )
                // Delete needs at least one selected id and no running operation. Its inline
                // spinner appears only for the DeleteSelected operation, not for per-row
                // operations.
                TextButton(
                    onClick = viewModel::removeSelectedLevels,
                    enabled = !busy && state.selectedIds.isNotEmpty()
                ) {
                    if (state.operation == LevelOperation.DeleteSelected) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    }
                    Text(
                        text = stringResource(R.string.delete),
                        modifier = Modifier.padding(start = 8.dp),
                        color = colorResource(R.color.error)
                    )
                }
            }
        }
    }

    // The delegated editor value is copied into a local so it can be smart-cast to non-null below.
    val activeEditor = editor
    if (activeEditor != null) {
        // Keying on the level id means that opening a different level discards the previous
        // sheet's remembered state and collectors instead of reusing them.
        key(activeEditor.level.id) {
            val editorUiState by activeEditor.uiState.collectAsStateWithLifecycle()
            // Refresh runs once per editor instance. Retry in the sheet calls the same refresh
            // again.
            LaunchedEffect(activeEditor) {
                activeEditor.refresh()
            }
            // A null level price and a null current price both fall back to 0.0. The save lambda
            // drops its first argument and passes the remaining values straight to
            // activeEditor.save.
            NewPriceLevelSheet(
                ChartLevelSelection(activeEditor.level.price?.toDouble() ?: 0.0, 0f, activeEditor.level.id),
                editorUiState.currentPrice ?: 0.0,
                0,
                viewModel::resetPending,
                { _, price, repeatable, color, phoneCall, alertMode ->
                    activeEditor.save(price, repeatable, color, phoneCall, alertMode)
                },
                activeEditor.level,
                access.isAvailable,
                limitsState,
                viewModel::syncLevels,
                viewModel::colorFor,
                priceLoadState = editorUiState.priceLoad,
                onRetryPriceLoad = { activeEditor.refresh() },
                onManageAlerts = onEditorAction,
                serverAlertByDefault = viewModel.lastSignalHasPush
            )
        }
    }

    // The error dialog stays until clearOperationError runs. Both tapping OK and dismissing it
    // call that same method.
    val operationError = state.operationError
    if (operationError != null) {
        AlertDialog(
            onDismissRequest = viewModel::clearOperationError,
            confirmButton = {
                TextButton(onClick = viewModel::clearOperationError) {
                    Text("OK")
                }
            },
            title = { Text("Error") },
            text = { Text(ErrorMessages.errorMessage(context, operationError, ResourceIds.DEFAULT_ERROR)) }
        )
    }
}

/**
 * Draws the phone toggle for a level. The phone counts as on whenever the level is not a local
 * signal. That single flag picks the spoken description, the tinted background and the icon colour
 * together.
 */
@Composable
fun LevelPhoneButton(
    level: PriceLevel,
    enabled: Boolean,
    loading: Boolean,
    onClick: () -> Unit
) {
    val phoneEnabled = !level.isLocalSignal
    val accent = colorResource(R.color.accent)
    // This description is attached through semantics on the whole button, separately from the
    // inner icon's own contentDescription.
    val description = stringResource(
        if (!level.isLocalSignal) R.string.price_level_phone_on else R.string.price_level_phone_off
    )
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(48.dp)
            .background(
                if (!level.isLocalSignal) accent.copy(alpha = 0.12f) else Color.Transparent,
                RoundedCornerShape(8.dp)
            )
            .semantics { contentDescription = description },
        enabled = enabled
    ) {
        // While loading, a spinner replaces the icon. Whether the button accepts clicks still
        // depends only on enabled.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = TradingColors.textPrimary,
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.ic_phone),
                contentDescription = stringResource(R.string.price_level_phone),
                modifier = Modifier.size(20.dp),
                tint = if (phoneEnabled) accent else TradingColors.textSecondary
            )
        }
    }
}

/**
 * Draws one level as a striped row, with selection handling, type badges and price, and a
 * long-press menu of level actions. Everything in the row reads from the shared PriceLevelsState
 * and sends actions to LevelsViewModel; the menu's expanded flag is its only own state.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PriceLevelRow(
    level: PriceLevel,
    state: PriceLevelsState,
    tabIndex: Int,
    vm: LevelsViewModel,
    onEdit: (PriceLevel) -> Unit
) {
    // Kept per row in composition. Because the list is keyed by level id, the flag follows the
    // level rather than its position.
    var menuExpanded by remember { mutableStateOf(false) }
    val busy = state.operation != null
    val isSelected = state.selectedIds.contains(level.id)
    val textSecondary = TradingColors.textSecondary
    // Trailing zeros are stripped and plain notation forced. For example, 12.500 becomes "12.5",
    // and 1200.00 becomes 1.2E+3 after stripping, then "1200". A null price shows an em dash.
    val priceStr = level.price?.stripTrailingZeros()?.toPlainString() ?: "\u2014"

    // Close the menu once an operation starts or selection mode is entered.
    LaunchedEffect(busy, state.selectionMode) {
        if (busy || state.selectionMode) {
            menuExpanded = false
        }
    }

    Box {
        // The stripe is chosen by parity: index 0 uses background, index 1 uses background_alt,
        // and so on.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(if (tabIndex % 2 == 0) R.color.background else R.color.background_alt))
                .combinedClickable(
                    enabled = !busy,
                    onLongClick = {
                        if (!state.selectionMode) {
                            // A long press opens the menu only outside selection mode. The whole
                            // row ignores both gestures while an operation runs.
                            menuExpanded = true
                        }
                    },
                    onClick = {
                        if (state.selectionMode) {
                            vm.toggleSelection(level)
                        } else {
                            onEdit(level)
                        }
                    }
                )
                .semantics {
                    // The selected state is exposed to accessibility only in selection mode, so
                    // unselected rows elsewhere are not reported as "not selected".
                    if (state.selectionMode) {
                        selected = isSelected
                    }
                }
                .padding(horizontal = 16.dp)
                .heightIn(min = 44.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (state.selectionMode) {
                // onCheckedChange is null, so the checkbox only displays the state and the row's
                // own click does the toggling.
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = null,
                    enabled = !busy,
                    colors = CheckboxDefaults.colors(
                        checkedColor = colorResource(R.color.checkbox_checked),
                        uncheckedColor = colorResource(R.color.checkbox_unchecked)
                    )
                )
            }
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Any "n_" prefix is removed before the icon lookup, so "n_abc" and "abc" resolve
                // to the same icon. If the lookup returns null, no icon is drawn.
                val iconRes = exchangeIconRes(level.exchange.removePrefix("n_"))
                if (iconRes != null) {
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.Unspecified
                    )
                }
                Text(
                    text = level.symbol,
                    modifier = Modifier.weight(1f, fill = false),
                    color = TradingColors.textPrimary,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // "SPOT" becomes "S" and "FUTURES" becomes "F". Any other market string is shown
                // unchanged in the badge.
                val marketLabel = if (level.market == "SPOT") "S"
                else if (level.market == "FUTURES") "F" else level.market
                Text(
                    text = marketLabel,
                    modifier = Modifier
                        .background(TradingColors.badgeBackground, RoundedCornerShape(4.dp))
                        .padding(horizontal = 4.dp),
                    color = textSecondary,
                    fontSize = 13.sp
                )
            }
            // The fixed 62 dp slot is reserved on the Active tab even when it holds no icons, so
            // prices stay aligned across rows.
            if (state.selectedTab == PriceLevelsTab.ACTIVE) {
                Row(
                    modifier = Modifier.width(62.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The repeat icon marks signal levels as repeatable or one-time. The phone
                    // icon is added only for signals that are not local.
                    if (level.isSignal) {
                        Icon(
                            painter = painterResource(
                                if (level.repeatable) R.drawable.ic_repeat else R.drawable.ic_repeat_once
                            ),
                            contentDescription = stringResource(
                                if (level.repeatable) R.string.price_level_repeatable else R.string.price_level_once
                            ),
                            modifier = Modifier.size(18.dp),
                            tint = parseHexColor("#FFFF9F0A")
                        )
                        if (!level.isLocalSignal) {
                            Icon(
                                painter = painterResource(R.drawable.ic_phone),
                                contentDescription = stringResource(R.string.price_level_phone),
                                modifier = Modifier.padding(start = 12.dp).size(18.dp),
                                tint = colorResource(R.color.accent)
                            )
                        }
                    }
                }
            }
            Text(
                text = priceStr,
                modifier = Modifier.widthIn(min = 80.dp),
                color = TradingColors.textPrimary,
                fontSize = 14.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            // This row shows its own spinner when the running operation equals LevelOperation.Item
            // with this level's id.
            if (state.operation == LevelOperation.Item(level.id)) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        }
        // Each item closes the menu before calling the view model, so the menu does not stay open
        // while the action runs.
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false }
        ) {
            DropdownMenuItem(
                text = { Text("Select", color = Color.White) },
                onClick = {
                    menuExpanded = false
                    vm.markLevelSelected(level)
                }
            )
            // Mark Consumed is offered only for levels not yet consumed, which are the ones shown
            // on the Active tab.
            if (!level.isConsumed) {
                DropdownMenuItem(
                    text = { Text("Mark Consumed", color = Color.White) },
                    onClick = {
                        menuExpanded = false
                        vm.markLevelConsumed(level)
                    }
                )
            }
            DropdownMenuItem(
                text = { Text("Delete", color = Color.Red) },
                onClick = {
                    menuExpanded = false
                    vm.deleteLevel(level)
                }
            )
            // Only on the History tab. removeHistoryLevels takes no argument, so it is not tied to
            // the long-pressed row.
            if (state.selectedTab == PriceLevelsTab.HISTORY) {
                DropdownMenuItem(
                    text = { Text("Remove History", color = Color.White) },
                    onClick = {
                        menuExpanded = false
                        vm.removeHistoryLevels()
                    }
                )
            }
        }
    }
}

// True when usage has reached the limit or is within 5% of it.
private fun isNearLimit(used: Long, limit: Long): Boolean =
    used >= 0L && limit >= 0L && (used >= limit || (limit - used).toDouble() / limit < 0.05)
