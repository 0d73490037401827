/*
 * Renders a notifications bottom sheet in Jetpack Compose: a sign-in prompt, or a three-step flow
 * of notification history, team selection and alert preset selection. NotificationsSheet collects
 * four flows from AlertAddViewModel and keeps the view model told of step and teams-state changes.
 * It swaps the step bodies with a horizontal slide. Taps reach the caller's callbacks first and
 * then view-model calls such as selectTeam, onTeamsConfirmed or submit. Each body picks loading,
 * error, empty or list content from its ViewState and its list, and the private row composables at
 * the bottom draw the individual notifications, teams and presets.
 */
package app.alerts.add

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syvaria.trading.R
import com.core.presentation.ViewState
import app.trading2.ScreenDestination as NotificationDestination
import app.trading2.OrderPresentationKt.accountLabel as displayTitle
import app.trading2.NotificationTargetKt.toNotificationTarget as notificationDestination
import app.trading2.OrderPresentationKt.detailLine as statusLabel
import app.trading2.OrderPresentationKt.titleOf as symbolLabel
import alerts.presentation.NotificationAlertContextUiData
import alerts.presentation.NotificationAlertPresetUiData
import alerts.presentation.NotificationAlertPresetsUiState
import alerts.presentation.NotificationSheetStep
import alerts.presentation.NotificationTeamUiData
import alerts.presentation.NotificationTeamsUiState
import alerts.presentation.NotificationUiData
import alerts.presentation.NotificationsUiState

/**
 * Both heights are subtracted from half the screen height in HalfSheetStateContainer, so the
 * placeholder states fill the space left under the header and drag indicator.
 */
private val HeaderHeight = 44.dp
private val DragIndicatorHeight = 10.dp
/**
 * Used for the leading button slot and for the trailing spacer in NotificationsHeader, so the
 * title stays centered whether or not a button is shown.
 */
private val HeaderButtonSize = 44.dp

private val SheetBackground = Color(0xFF090B0C)
private val CardBackground = Color(0xFF151819)
private val TeamIconBackground = Color(0xFF202428)
private val DragHandleColor = Color.White.copy(alpha = 0.28f)
private val AccentBlue = Color(0xFF0A84FF)
private val DangerRed = Color(0xFFFF453A)
private val TextPrimary = Color(0xFFE3E5EB)
private val TextSecondary = Color(0xFF9595A3)

/**
 * Shared text size for row titles, captions, timestamps and symbols.
 */
private val CaptionFontSize = 13.sp
private val RowCornerRadius = 14.dp
private val IconCornerRadius = 11.dp
private val TeamIconCornerRadius = 9.dp

/**
 * Draws the same rounded frame as NotificationsSheet, but with a fixed History header and a
 * sign-in prompt; its only action is the button that calls onSignIn.
 */
@Composable
fun NotificationsSignInSheet(onSignIn: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
            .background(SheetBackground),
    ) {
        NotificationsDragIndicator()
        // With step History the header draws no back button, and showAddButton false hides the add
        // button, so the empty lambdas are never invoked.
        NotificationsHeader(
            step = NotificationSheetStep.History,
            showAddButton = false,
            onAddClick = {},
            onBackClick = {},
        )
        // The half-screen container gives the prompt the same height as the loading, error and
        // empty states of the signed-in sheet.
        HalfSheetStateContainer {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                NotificationsEmpty(message = stringResource(R.string.notifications_sign_in_message))
                Button(
                    onClick = onSignIn,
                    modifier = Modifier.padding(top = 16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AccentBlue),
                ) {
                    Text(stringResource(R.string.sign_in))
                }
            }
        }
    }
}

/**
 * The step from stepFlow chooses the header title, the leading button and the body, while the
 * other three flows feed the bodies. isEmbedded changes the chrome and back handling: there is no
 * drag indicator and no header on History, and the system back button walks backwards through the
 * steps.
 */
@Composable
fun NotificationsSheet(
    viewModel: AlertAddViewModel,
    canAddAlerts: Boolean,
    alertContext: NotificationAlertContextUiData,
    onAddClick: () -> Unit,
    onTeamClick: () -> Unit,
    onPresetClick: () -> Unit,
    onNotificationClick: (NotificationUiData) -> Unit,
    onDismiss: () -> Unit,
    isEmbedded: Boolean = false,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED; in
    // between, the last collected value is kept.
    val notificationsState by viewModel.notificationsFlow.collectAsStateWithLifecycle()
    val teamsState by viewModel.notificationsStateFlow.collectAsStateWithLifecycle()
    val presetsState by viewModel.alertStateFlow.collectAsStateWithLifecycle()
    val sheetState by viewModel.stepFlow.collectAsStateWithLifecycle()

    // Runs on first composition and again whenever the step or the teams state changes, so the
    // view model sees each new teams state together with the current step; an equal teams state
    // does not restart the effect.
    LaunchedEffect(sheetState.step, teamsState) {
        viewModel.onTeamsStateChanged(teamsState)
    }
    // Back is only intercepted while embedded and past History; on History, or when not embedded,
    // the event goes to whatever back handler lies below this one.
    BackHandler(enabled = isEmbedded && sheetState.step != NotificationSheetStep.History) {
        viewModel.onBackPressed(teamsState)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
            .background(SheetBackground),
    ) {
        if (!isEmbedded) {
            NotificationsDragIndicator()
        }
        // Embedded at History, the header is dropped entirely and the body starts at the top; on
        // other steps it is kept because it carries the back button.
        if (!(isEmbedded && sheetState.step == NotificationSheetStep.History)) {
            NotificationsHeader(
                step = sheetState.step,
                showAddButton = canAddAlerts && teamsState.canSendAlerts,
                onAddClick = {
                    if (teamsState.canSendAlerts) {
                        // This repeats the canSendAlerts check from showAddButton; onTeamsLoaded
                        // gets the current teams state before the caller's onAddClick runs.
                        viewModel.onTeamsLoaded(teamsState)
                        onAddClick()
                    }
                },
                onBackClick = { viewModel.onBackPressed(teamsState) },
            )
        }
        // Worked case: moving to a step with a higher ordinal sets direction to 1, so the new body
        // enters offset by its full width and the old one leaves toward minus its full width over
        // 260 ms; moving back flips both signs. SizeTransform(clip = false) lets the sliding
        // content draw outside the bounds while the size animates.
        AnimatedContent(
            targetState = sheetState.step,
            modifier = Modifier.weight(1f),
            transitionSpec = {
                // Forward steps slide in from the right, backward steps from the left.
                val direction = if (targetState.ordinal > initialState.ordinal) 1 else -1
                (slideInHorizontally(tween(260)) { direction * it } togetherWith
                    slideOutHorizontally(tween(260)) { -direction * it }) using SizeTransform(clip = false)
            },
            label = "NotificationsStepTransition",
        ) { targetStep ->
            when (targetStep) {
                // On every step, retry calls refreshTeams, whichever list failed to load.
                NotificationSheetStep.History -> NotificationsBody(
                    notifications = notificationsState,
                    teams = teamsState,
                    onNotificationClick = onNotificationClick,
                    onRetry = { viewModel.refreshTeams() },
                )
                // In both team callbacks the caller's onTeamClick runs before selectTeam or
                // onTeamsConfirmed.
                NotificationSheetStep.TeamSelection -> NotificationTeamsBody(
                    teams = teamsState,
                    onRetry = { viewModel.refreshTeams() },
                    onTeamClick = { team ->
                        onTeamClick()
                        viewModel.selectTeam(team)
                    },
                    onAllTeamsClick = {
                        onTeamClick()
                        viewModel.onTeamsConfirmed(teamsState)
                    },
                )
                // A preset tap does nothing unless teamsState.canSendAlerts holds; otherwise
                // onPresetClick fires and submit gets the preset and the alert context, with
                // onDismiss passed on rather than called here.
                NotificationSheetStep.PresetSelection -> NotificationPresetsBody(
                    presets = presetsState,
                    onRetry = { viewModel.refreshTeams() },
                    onPresetClick = { preset ->
                        if (teamsState.canSendAlerts) {
                            onPresetClick()
                            viewModel.submit(preset, alertContext, onDismiss)
                        }
                    },
                )
            }
        }
    }
}

/**
 * Draws a centered 54 by 4 dp pill in a full-width strip of DragIndicatorHeight; the sign-in sheet
 * draws it, and so does NotificationsSheet when not embedded.
 */
@Composable
private fun NotificationsDragIndicator() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(DragIndicatorHeight),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .width(54.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(50))
                .background(DragHandleColor),
        )
    }
}

/**
 * Builds a three-part row: a fixed-width leading slot, a weighted centered title, and a trailing
 * spacer as wide as the slot. The slot holds the back button on any step but History, the add
 * button on History when showAddButton is true, and nothing otherwise.
 */
@Composable
private fun NotificationsHeader(
    step: NotificationSheetStep,
    showAddButton: Boolean,
    onAddClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(HeaderHeight)
            .padding(start = 8.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.width(HeaderButtonSize),
            contentAlignment = Alignment.CenterStart,
        ) {
            if (step != NotificationSheetStep.History) {
                NotificationsBackButton(onBackClick)
            } else if (showAddButton) {
                IconButton(
                    onClick = onAddClick,
                    modifier = Modifier.size(HeaderButtonSize),
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_add),
                        contentDescription = null,
                        tint = AccentBlue,
                    )
                }
            }
        }
        // The when is used as a value with no else branch, so it has to cover every
        // NotificationSheetStep; a new step fails to compile here until it gets a title.
        val titleRes = when (step) {
            NotificationSheetStep.History -> R.string.notifications_title
            NotificationSheetStep.TeamSelection -> R.string.notifications_select_team
            NotificationSheetStep.PresetSelection -> R.string.notifications_select_preset
        }
        Text(
            text = stringResource(titleRes),
            modifier = Modifier.weight(1f),
            color = TextPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.width(HeaderButtonSize))
    }
}

/**
 * Draws the back arrow in its own colors (tint Unspecified) inside a 44 dp tap target; clipping
 * before clickable keeps the ripple inside the rounded corners.
 */
@Composable
private fun NotificationsBackButton(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(HeaderButtonSize)
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = stringResource(R.string.back),
            modifier = Modifier.size(18.dp),
            tint = Color.Unspecified,
        )
    }
}

/**
 * Tries the branches in order. Notification loading or error blocks the screen only while no
 * notifications are held; with items held, the check falls through to the teams checks. Teams
 * loading, teams error and a missing team all win over an existing list. For example, five loaded
 * notifications while teams reload still show the spinner, and an empty notification list reaches
 * its own empty state only after all team checks pass.
 */
@Composable
private fun NotificationsBody(
    notifications: NotificationsUiState,
    teams: NotificationTeamsUiState,
    onNotificationClick: (NotificationUiData) -> Unit,
    onRetry: () -> Unit,
) {
    val viewState = notifications.viewState
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SheetBackground),
    ) {
        when {
            viewState == ViewState.Loading.INSTANCE && notifications.notifications.isEmpty() ->
                HalfSheetStateContainer {
                    CircularProgressIndicator(color = AccentBlue)
                }
            viewState is ViewState.Error && notifications.notifications.isEmpty() ->
                HalfSheetStateContainer {
                    NotificationsError(viewState.message, onRetry)
                }
            teams.viewState == ViewState.Loading.INSTANCE ->
                HalfSheetStateContainer {
                    CircularProgressIndicator(color = AccentBlue)
                }
            teams.viewState is ViewState.Error ->
                HalfSheetStateContainer {
                    // The type test in the branch condition is not applied to this property read
                    // through teams, so the Error type is cast explicitly; the condition
                    // guarantees the cast holds.
                    NotificationsError((teams.viewState as ViewState.Error).message, onRetry)
                }
            !teams.isHasTeams ->
                HalfSheetStateContainer {
                    NotificationsEmpty(stringResource(R.string.notifications_no_teams))
                }
            notifications.notifications.isEmpty() ->
                HalfSheetStateContainer {
                    NotificationsEmpty()
                }
            else -> {
                // This state lives inside the else branch, so it is created when the list first
                // appears and discarded whenever another branch takes over, for example while
                // teams reload.
                val nestedScrollConnection = rememberNestedScrollInteropConnection()
                val listState = rememberLazyListState()
                var lastNewestId by remember { mutableStateOf<String?>(null) }
                val newestId = notifications.notifications.firstOrNull()?.id

                // Scroll back to the top when a newer notification arrives.
                LaunchedEffect(newestId) {
                    // The first non-null id is only recorded, so showing the list for the first
                    // time, or again after another branch, does not animate.
                    if (newestId == null) return@LaunchedEffect
                    if (lastNewestId == null) {
                        lastNewestId = newestId
                        return@LaunchedEffect
                    }
                    // Example: the head id changes from A to B, so lastNewestId is A and newestId
                    // is B; the list animates to item 0 and B becomes the reference. Changes that
                    // keep A first, such as appending older items, do nothing.
                    if (lastNewestId != newestId) {
                        listState.animateScrollToItem(0)
                        lastNewestId = newestId
                    }
                }

                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(nestedScrollConnection),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(7.dp),
                ) {
                    // Ids must be unique within the list, since LazyColumn throws on duplicate
                    // keys; stable keys also keep each row's position and state across updates.
                    items(notifications.notifications, key = { it.id }) { notification ->
                        NotificationRow(notification, onClick = { onNotificationClick(notification) })
                    }
                }
            }
        }
    }
}

/**
 * Teams already held stay visible during a reload or after an error, because the loading and error
 * branches only apply to an empty list. The list opens with an all-teams row wired to
 * onAllTeamsClick, followed by one row per team, keyed by id.
 */
@Composable
private fun NotificationTeamsBody(
    teams: NotificationTeamsUiState,
    onRetry: () -> Unit,
    onTeamClick: (NotificationTeamUiData) -> Unit,
    onAllTeamsClick: () -> Unit,
) {
    val viewState = teams.viewState
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SheetBackground),
    ) {
        when {
            viewState == ViewState.Loading.INSTANCE && teams.teams.isEmpty() ->
                HalfSheetStateContainer {
                    CircularProgressIndicator(color = AccentBlue)
                }
            viewState is ViewState.Error && teams.teams.isEmpty() ->
                HalfSheetStateContainer {
                    NotificationsError(viewState.message, onRetry)
                }
            teams.teams.isEmpty() ->
                HalfSheetStateContainer {
                    NotificationsEmpty(stringResource(R.string.notifications_teams_empty))
                }
            else -> {
                // The interop connection passes the list's nested scroll deltas to a View-based
                // nested-scrolling parent around the sheet.
                val nestedScrollConnection = rememberNestedScrollInteropConnection()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(nestedScrollConnection),
                    contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 30.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item {
                        NotificationTeamRow(stringResource(R.string.notifications_all_teams), onAllTeamsClick)
                    }
                    items(teams.teams, key = { it.id }) { team ->
                        NotificationTeamRow(team.title, onClick = { onTeamClick(team) })
                    }
                }
            }
        }
    }
}

/**
 * Always builds one LazyColumn and shows loading, error and empty as a single inline card inside
 * it. Unlike the other bodies, loading or error replaces any presets already held, so presets
 * appear only when the view state is neither loading nor error and the list is non-empty.
 */
@Composable
private fun NotificationPresetsBody(
    presets: NotificationAlertPresetsUiState,
    onRetry: () -> Unit,
    onPresetClick: (NotificationAlertPresetUiData) -> Unit,
) {
    val viewState = presets.viewState
    val nestedScrollConnection = rememberNestedScrollInteropConnection()
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(SheetBackground)
            .nestedScroll(nestedScrollConnection),
        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (viewState == ViewState.Loading.INSTANCE) {
            item {
                NotificationPresetsLoadingRow()
            }
        } else if (viewState is ViewState.Error) {
            item {
                NotificationsErrorInline(viewState.message, onRetry)
            }
        } else if (presets.presets.isEmpty()) {
            item {
                NotificationsEmptyInline(stringResource(R.string.notifications_presets_empty))
            }
        } else {
            items(presets.presets, key = { it.id }) { preset ->
                NotificationPresetRow(preset, onClick = { onPresetClick(preset) })
            }
        }
    }
}

// Fills half of the screen minus the header and drag indicator.
@Composable
private fun HalfSheetStateContainer(content: @Composable () -> Unit) {
    // Example: a 780 dp tall screen gives 390 minus 44 minus 10, which is 336 dp. Reading
    // LocalConfiguration makes this recompute when the configuration changes, such as on rotation.
    val height = LocalConfiguration.current.screenHeightDp.dp * 0.5f - HeaderHeight - DragIndicatorHeight
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * A row is tappable only when notificationDestination maps the notification to
 * NotificationDestination.Trade; otherwise clicks are disabled and the trailing open icon is left
 * out, so that icon appears on exactly the clickable rows.
 */
@Composable
private fun NotificationRow(notification: NotificationUiData, onClick: () -> Unit) {
    val title = displayTitle(notification, stringResource(R.string.notification_default_title))
    val iconRes = notification.exchangeIconResId
    val isClickable = notificationDestination(notification) is NotificationDestination.Trade
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(RowCornerRadius))
            .background(CardBackground)
            .clickable(enabled = isClickable, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With an exchange icon, the icon is drawn at 28 dp in its own colors on a transparent
        // tile; without one, the bell fallback is drawn at 14 dp, tinted blue on a tile of 12
        // percent blue.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(IconCornerRadius))
                .background(if (iconRes == null) AccentBlue.copy(alpha = 0.12f) else Color.Transparent),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(iconRes ?: R.drawable.ic_notifications),
                contentDescription = null,
                modifier = Modifier.size(if (iconRes != null) 28.dp else 14.dp),
                tint = if (iconRes == null) AccentBlue else Color.Unspecified,
            )
        }
        Spacer(modifier = Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = TextPrimary,
                    fontSize = CaptionFontSize,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Calls the composable relativeTime wrapper at the end of the file.
                Text(
                    text = relativeTime(notification.date),
                    color = TextSecondary,
                    fontSize = CaptionFontSize,
                )
            }
            NotificationContentLine(notification, Modifier.padding(top = 4.dp))
        }
        if (isClickable) {
            Spacer(modifier = Modifier.width(10.dp))
            Icon(
                painter = painterResource(R.drawable.ic_open),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = TextSecondary,
            )
        }
    }
}

/**
 * Used both for the all-teams row and for each team; every team row is clickable, unlike
 * notification rows.
 */
@Composable
private fun NotificationTeamRow(name: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(RowCornerRadius))
            .background(CardBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(TeamIconCornerRadius))
                .background(TeamIconBackground),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_team),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = TextSecondary,
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = TextPrimary,
            fontSize = CaptionFontSize,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Icon(
            painter = painterResource(R.drawable.ic_chevron_right),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = TextSecondary,
        )
    }
}

/**
 * Highlighted presets get red text and the rest get the primary color.
 */
@Composable
private fun NotificationPresetRow(preset: NotificationAlertPresetUiData, onClick: () -> Unit) {
    NotificationActionRow(preset.content, if (preset.isHighlighted) DangerRed else TextPrimary, onClick)
}

/**
 * Draws single-line text, ellipsized at the end, in a full-width clickable card; textColor
 * defaults to TextPrimary.
 */
@Composable
private fun NotificationActionRow(text: String, textColor: Color = TextPrimary, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(RowCornerRadius))
            .background(CardBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = textColor,
            fontSize = CaptionFontSize,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Inline loading card for the preset list, used instead of the half-screen container because the
 * preset body is always a LazyColumn.
 */
@Composable
private fun NotificationPresetsLoadingRow() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(CardBackground)
            .padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        CircularProgressIndicator(color = AccentBlue)
    }
}

/**
 * Inline counterpart of NotificationsError, drawn as a card inside the preset list with centered
 * text.
 */
@Composable
private fun NotificationsErrorInline(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(CardBackground)
            .padding(horizontal = 16.dp, vertical = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = message,
            color = TextPrimary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        Button(
            onClick = onRetry,
            modifier = Modifier.padding(top = 14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AccentBlue),
        ) {
            Text(stringResource(R.string.retry))
        }
    }
}

/**
 * Inline counterpart of NotificationsEmpty, with text only and no icon.
 */
@Composable
private fun NotificationsEmptyInline(message: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(CardBackground)
            .padding(horizontal = 16.dp, vertical = 18.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = message,
            color = TextSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Lays out up to four parts from left to right: symbol, team title, timeframe and status. Each
 * part is drawn only when it is not blank, and each of the first three is followed by a 4 dp gap.
 * Only the status has weight 1f, so the other parts are measured first and the status takes what
 * width remains.
 */
@Composable
private fun NotificationContentLine(notification: NotificationUiData, modifier: Modifier = Modifier) {
    val status = statusLabel(notification)
    val symbol = symbolLabel(notification)
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (symbol.isNotBlank()) {
            SymbolText(symbol)
            Spacer(modifier = Modifier.width(4.dp))
        }
        if (notification.teamTitle.isNotBlank()) {
            Text(
                text = notification.teamTitle,
                color = TextSecondary,
                fontSize = CaptionFontSize,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
        if (notification.timeframe.isNotBlank()) {
            Text(
                text = notification.timeframe,
                color = TextPrimary,
                fontSize = CaptionFontSize,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
        // statusLabel can return null, hence isNullOrBlank. The status turns red when type equals
        // BREAKING in any letter case, such as breaking or Breaking.
        if (!status.isNullOrBlank()) {
            Text(
                text = status,
                modifier = Modifier.weight(1f),
                color = if (notification.type.equals("BREAKING", ignoreCase = true)) DangerRed else TextPrimary,
                fontSize = CaptionFontSize,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

// Shows the quote currency suffix in the secondary color.
@Composable
private fun SymbolText(symbol: String) {
    // Remembered per symbol, so the styled string is rebuilt only when the symbol changes.
    // Example: BTCUSDT has the suffix at index 3, giving BTC in primary and USDT in secondary.
    // USDT alone gives index 0 and ETHBTC gives -1; both are drawn entirely in primary, because
    // the split needs a non-empty prefix. indexOf finds the first occurrence only.
    val text = remember(symbol) {
        buildAnnotatedString {
            val quoteIndex = symbol.indexOf("USDT")
            if (quoteIndex > 0) {
                withStyle(SpanStyle(color = TextPrimary)) {
                    append(symbol.substring(0, quoteIndex))
                }
                withStyle(SpanStyle(color = TextSecondary)) {
                    append(symbol.substring(quoteIndex))
                }
            } else {
                withStyle(SpanStyle(color = TextPrimary)) {
                    append(symbol)
                }
            }
        }
    }
    Text(
        text = text,
        fontSize = CaptionFontSize,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * The default message is read from resources during composition; callers pass their own text for
 * the no-teams and empty-teams cases.
 */
@Composable
private fun NotificationsEmpty(
    message: String = stringResource(R.string.notifications_empty),
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_notifications),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = TextSecondary,
        )
        Text(
            text = message,
            modifier = Modifier.padding(top = 12.dp),
            color = TextSecondary,
            fontSize = 14.sp,
        )
    }
}

/**
 * Shows a message and a retry button for the half-screen error states; the button calls the
 * caller's onRetry.
 */
@Composable
private fun NotificationsError(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = message,
            color = TextPrimary,
            fontSize = 14.sp,
        )
        Button(
            onClick = onRetry,
            modifier = Modifier.padding(top = 16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AccentBlue),
        ) {
            Text(stringResource(R.string.retry))
        }
    }
}

/**
 * Wraps the two-argument relativeTime: it reads the just-now string in composition and remembers
 * the result per date and string. The label is recomputed only when either key changes, not on
 * every recomposition, so it does not advance on its own as time passes.
 */
@Composable
private fun relativeTime(dateIso: String): String {
    val justNow = stringResource(R.string.just_now)
    return remember(dateIso, justNow) {
        relativeTime(dateIso, justNow)
    }
}
