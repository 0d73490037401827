/*
 * Connects the chart's price-level gestures to level sheets, a context menu and a repository of
 * view-model calls. Three inputs drive it: selection opens the creation sheet, tapState positions
 * and opens the tap menu, and the moves channel delivers drags. The repository and chart are held
 * in updated state, so long-running coroutines and callbacks read their latest values.
 * pendingLevel hides the tap menu while it is non-null. Failures are turned into text and written
 * to errorLabel.
 */
package app.ui.orderbook

import alerts.presentation.TradingChartUiData
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.trading.LineStyle
import app.trading.access.AccessState
import com.domain.model.clean.PriceLevel
import com.syvaria.trading.R
import app.resources2.ResourceIds
import app.trading2.ErrorMessages
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/** A level the chart page dragged to a price; [release] ends the move on the page. */
class ChartLevelMove(val levelId: String, val price: Double, val release: () -> Unit)

/**
 * The chart's price levels: a press on the chart opens the level sheet to create one at that
 * price; a tapped level offers edit (the same sheet), server alert on/off, colour (the colour
 * picker) and delete; a dragged level moves to its new price. All go through [PriceRepository]
 * on the dashboard's view model.
 */
@Composable
fun ChartPriceLevels(
    viewModel: TradingViewModel,
    chart: TradingChartUiData,
    selection: MutableState<ChartLevelSelection?>,
    tapState: MutableState<ChartLevelTap?>,
    moves: Channel<ChartLevelMove>,
    errorLabel: MutableState<String?>,
    onOpenColorPicker: (String, (String) -> Unit) -> Unit,
) {
    /**
     * The context is captured for ErrorMessages, which builds the error text shown through
     * errorLabel.
     */
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    /**
     * Both flows are collected with lifecycle awareness, so collection pauses while the screen is
     * stopped.
     */
    val access by viewModel.accessState().collectAsStateWithLifecycle()
    val limits by viewModel.chartUserLimits().collectAsStateWithLifecycle()
    /**
     * Coroutines and sheet callbacks read currentChart when they run, not the chart captured when
     * they were created.
     */
    val currentChart by rememberUpdatedState(chart)
    /**
     * The repository is rebuilt on every recomposition. Callers that read repository.value at call
     * time always get the newest view-model bindings.
     */
    val repository = rememberUpdatedState(
        PriceRepository(
            CreateLevelRef(viewModel)::invoke,
            UpdateLevelRef(viewModel)::invoke,
            MoveLevelRef(viewModel)::invoke,
            DeleteLevelRef(viewModel)::invoke,
            LevelColorUpdateRef(viewModel)::invoke,
            ServerAlert(viewModel)::invoke,
        )
    )
    // The level a delete or server-alert change is under way for, and the one being edited.
    val pendingLevel = remember { mutableStateOf<PriceLevel?>(null) }
    val editedLevel = remember { mutableStateOf<PriceLevel?>(null) }

    /**
     * The loop runs once per channel instance and ends when the channel closes or the effect
     * leaves composition. Each move gets its own child coroutine, so a slow update does not hold
     * up later moves.
     */
    LaunchedEffect(moves) {
        for (move in moves) {
            launch { with(RefreshStep(repository, move.levelId, move.price, currentChart, context, move.release, errorLabel)) { runRefresh() } }
        }
    }

    /**
     * Server alerts are offered in both sheets only when the access state is AVAILABLE.
     */
    val serverAlertsAvailable = access == AccessState.AVAILABLE
    /**
     * The sheet stays open while selection holds a value, and dismissing clears it. The returned
     * line type is a name that LineStyle.valueOf turns back into the enum; valueOf throws
     * IllegalArgumentException for a name the enum lacks.
     */
    selection.value?.let { created ->
        NewPriceLevelSheet(
            created,
            chart.tickSize,
            chart.fractionDigits,
            { selection.value = null },
            { id, price, isSignal, color, serverAlert, lineType ->
                ChangeSyncStep(repository.value, currentChart).runSync(id, price, isSignal, color, serverAlert, LineStyle.valueOf(lineType))
            },
            serverAlertsAvailable = serverAlertsAvailable,
            limitsState = limits,
            onLoadLimits = RefreshLimitsRef(viewModel)::invoke,
            defaultColor = LevelColorRef(viewModel)::invoke,
            serverAlertByDefault = PushSignalRef(viewModel)::invoke,
            defaultLineStyle = LevelStyleRef(viewModel)::invoke,
        )
    }
    /**
     * The edit sheet starts from the level's own price, or 0.0 when the level has none, and passes
     * the level itself so its current settings are used.
     */
    editedLevel.value?.let { level ->
        NewPriceLevelSheet(
            ChartLevelSelection(level.price?.toDouble() ?: 0.0, 0f, level.id),
            chart.tickSize,
            chart.fractionDigits,
            { editedLevel.value = null },
            { id, price, isSignal, color, serverAlert, lineType ->
                ChangeSyncAltStep(repository.value, currentChart).runSyncAlt(id, price, isSignal, color, serverAlert, LineStyle.valueOf(lineType))
            },
            level = level,
            serverAlertsAvailable = serverAlertsAvailable,
            limitsState = limits,
            onLoadLimits = RefreshLimitsRef(viewModel)::invoke,
            defaultColor = LevelColorRef(viewModel)::invoke,
            serverAlertByDefault = PushSignalRef(viewModel)::invoke,
            defaultLineStyle = LevelStyleRef(viewModel)::invoke,
        )
    }

    val tap = tapState.value
    /**
     * The tap is matched against the current chart by id. A level that has since disappeared gives
     * null, and the menu stays closed.
     */
    val tapped = tap?.let { current -> chart.priceLevels.firstOrNull { it.id == current.id } }
    /**
     * The menu is anchored at the tap point, truncated to whole pixels, or at 0,0 when there is no
     * tap.
     */
    Box(Modifier.offset { IntOffset(tap?.x?.toInt() ?: 0, tap?.y?.toInt() ?: 0) }) {
        // The menu stays hidden while any level's change is pending, which blocks a second action
        // on it.
        DropdownMenu(expanded = tapped != null && pendingLevel.value == null, onDismissRequest = { tapState.value = null }) {
            // After this check tapped is non-null for every item below.
            if (tapped == null) return@DropdownMenu
            DropdownMenuItem(text = { Text(stringResource(R.string.edit_price_level)) }, onClick = {
                tapState.value = null
                editedLevel.value = tapped
            })
            // Only signal levels get the server alert item.
            if (tapped.isSignal) {
                // A local signal gets its server alert switched on, a server one off.
                DropdownMenuItem(
                    text = { Text(stringResource(if (tapped.isLocalSignal) R.string.price_level_phone_on else R.string.price_level_phone_off)) },
                    onClick = {
                        tapState.value = null
                        pendingLevel.value = tapped
                        scope.launch { with(LevelDeleteStep(repository.value, tapped, context, errorLabel, pendingLevel)) { runDelete() } }
                    },
                )
            }
            // The tap menu closes first. The colour picker opens with the level's current colour,
            // and the chosen colour is applied in a coroutine.
            DropdownMenuItem(text = { Text(stringResource(R.string.priceLevelColor)) }, onClick = {
                tapState.value = null
                onOpenColorPicker(tapped.color) { color ->
                    scope.launch {
                        try {
                            LevelLoadStep(repository.value, tapped).runLoad(color)
                        } catch (error: CancellationException) {
                            // Rethrown so cancellation of the scope still stops the coroutine
                            // rather than being shown as an error.
                            throw error
                        } catch (error: Exception) {
                            // Any other failure is shown as text, with the default message used
                            // when the error gives none.
                            errorLabel.value = ErrorMessages.errorMessage(context, error, ResourceIds.DEFAULT_ERROR)
                        }
                    }
                }
            })
            // This item sets pendingLevel, which hides the menu at once. It leaves tapState as it
            // is and passes it to the remove step.
            DropdownMenuItem(text = { Text(stringResource(R.string.delete)) }, onClick = {
                pendingLevel.value = tapped
                scope.launch { with(LevelRemoveStep(repository.value, tapped, context, tapState, errorLabel, pendingLevel)) { runRemove() } }
            })
        }
    }
}
