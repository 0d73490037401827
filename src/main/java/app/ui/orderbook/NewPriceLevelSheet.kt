/*
 * Shows a modal bottom sheet for creating or editing a chart price level, either as a plain line
 * or as a signal that may also run as a server alert. Price text, kind, line style, both colors
 * and the server-alert flag live in saveable state, seeded once by the private helpers at the end
 * from the edited level, the chart selection and the supplied defaults. Each recomposition
 * re-parses the price and re-checks the user's alert limits to decide whether saving is blocked.
 * Save passes the raw inputs to `onSave` and closes the sheet only if it returns normally, while
 * the `saving` flag locks every control and stops the sheet from being dismissed.
 */
package app.ui.orderbook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvaria.trading.R
import app.trading2.ErrorMessages.errorMessage
import app.state.LoadState
import app.trading.UserLimitsState
import app.trading.LineStyle
import app.trading.PriceRounder
import com.domain.model.clean.PriceLevel
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewPriceLevelSheet(
  selection: ChartLevelSelection,
  price: Double,
  interval: Int,
  onDismiss: () -> Unit,
  onSave: suspend (String, String, Boolean, String, Boolean, String) -> Unit,
  level: PriceLevel? = null,
  serverAlertsAvailable: Boolean = true,
  limitsState: UserLimitsState = UserLimitsState(null, false, null),
  onLoadLimits: suspend () -> Unit = {},
  defaultColor: (Boolean) -> String = { defaultLevelColor(it) },
  isSignal: Boolean = false,
  initialError: String? = null,
  priceLoadState: LoadState? = null,
  onRetryPriceLoad: suspend () -> Unit = {},
  onManageAlerts: () -> Unit = {},
  supportsServerAlerts: Boolean = level?.supportsServerAlerts ?: false,
  serverAlertByDefault: () -> Boolean = { false },
  defaultLineStyle: () -> LineStyle = { LineStyle.SOLID },
) {
  // The id is fixed on first composition: an edited level keeps its own id, and a new one takes
  // the selection's id.
  val levelId = rememberSaveable { resolveLevelId(level, selection) }
  // Computed once and saved, so later changes to `price` or `interval` do not overwrite what the
  // user typed.
  val initialPrice = rememberSaveable { formatLevelPrice(level, selection, price, interval) }
  var priceText by rememberSaveable { mutableStateOf(initialPrice) }
  // An edited level's own flag wins over the `isSignal` argument.
  var signal by rememberSaveable { mutableStateOf(level?.isSignal ?: isSignal) }
  var serverAlert by rememberSaveable {
    mutableStateOf(initialServerAlert(level, serverAlertsAvailable, supportsServerAlerts, serverAlertByDefault))
  }
  // Stored as the enum name string so it can go into saveable state and straight to `onSave`.
  var lineType by rememberSaveable { mutableStateOf(defaultLineType(level, defaultLineStyle)) }
  var lineMenuExpanded by remember { mutableStateOf(false) }
  // Both flags must hold for the server-alert switch to be shown at all.
  val serverAlertsAllowed = serverAlertsAvailable && supportsServerAlerts
  // Runs on first composition and again each time `serverAlertsAllowed` flips; it only clears the
  // flag and never sets it back when alerts become allowed again.
  LaunchedEffect(serverAlertsAllowed) {
    // Existing server alerts keep their flag; others lose it once server alerts are not allowed.
    if (!serverAlertsAllowed && level?.levelType != "SERVER_ALERT") {
      serverAlert = false
    }
  }
  // Plain and signal colors are kept apart, so switching kinds and back restores each color the
  // user picked.
  var levelColor by rememberSaveable { mutableStateOf(initialLevelColor(level, defaultColor)) }
  var signalColor by rememberSaveable { mutableStateOf(initialSignalColor(level, defaultColor)) }
  // Plain `remember`, so the saving and error state start over if the sheet is recreated.
  var saving by remember { mutableStateOf(false) }
  var errorText by remember { mutableStateOf(initialError) }
  val scope = rememberCoroutineScope()
  val context = LocalContext.current
  // Recomputed on every recomposition from the current text; a null result means the text is not a
  // usable price.
  val parsedPrice = PriceRounder.instance.resolvePrice(priceText, level?.price, price)
  val priceValid = parsedPrice != null
  val limits = limitsState.limits
  // Whether saving this level as a server alert would go beyond the user's alert limits.
  val limitExceeded =
    limits != null &&
      if (level != null && parsedPrice != null) {
        // The edit is checked as if the level were becoming a server alert, whatever its current
        // type.
        val isServerAlert = level.levelType == "SERVER_ALERT"
        // `compareTo` on BigDecimal ignores scale, so an existing server alert edited from 100.0
        // to 100.00 counts as unchanged and keeps its `triggered` state; moving it to 101 clears
        // it.
        val priceChanged = !(isServerAlert && level.price?.compareTo(parsedPrice) == 0)
        // A level that is not yet a server alert is checked with the "CROSSING" trigger type, and
        // an existing alert keeps its own.
        val triggerType = if (!isServerAlert) "CROSSING" else level.triggerType
        val triggered = if (priceChanged) false else level.triggered
        !limits.allowsLevelUpdate(
          level,
          level.copy(
            price = parsedPrice,
            levelType = "SERVER_ALERT",
            repeatable = level.isSignal && level.repeatable,
            triggered = triggered,
            triggerType = triggerType,
          ),
        )
      } else {
        // Also reached when an existing level's price text does not parse, so that case falls back
        // to the plain count check.
        limits.hasReachedLevelLimit()
      }
  // Blocking only applies when a signal is set to run as a server alert. Example: a new signal
  // with the switch on and `serverAlertsAvailable` false is blocked, but an existing SERVER_ALERT
  // level under the same conditions is not; with alerts available, only `limitExceeded` decides.
  val saveBlocked =
    signal && serverAlert &&
      (!serverAlertsAvailable && level?.levelType != "SERVER_ALERT" || serverAlertsAvailable && limitExceeded)
  // Keyed on the combined condition, so limits load each time it turns true rather than on every
  // recomposition; the retry button below covers failed loads.
  LaunchedEffect(signal && serverAlert && serverAlertsAvailable) {
    if (signal && serverAlert && serverAlertsAvailable) {
      onLoadLimits()
    }
  }
  // `confirmValueChange` refuses every sheet state change while saving, so it cannot be swiped
  // away mid-save.
  val sheetState =
    rememberModalBottomSheetState(skipPartiallyExpanded = true, confirmValueChange = { !saving })
  ModalBottomSheet(
    onDismissRequest = {
      if (!saving) {
        onDismiss()
      }
    },
    sheetState = sheetState,
    containerColor = TradingColors.sheetBackground,
  ) {
    Column(
      modifier =
        Modifier.fillMaxWidth()
          .imePadding()
          .verticalScroll(rememberScrollState())
          .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
      verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
      Box(modifier = Modifier.fillMaxWidth()) {
        // Disabled while saving, which keeps this close path in line with the guarded
        // `onDismissRequest`.
        IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.CenterStart), enabled = !saving) {
          Icon(Icons.Default.Close, contentDescription = null)
        }
        Text(
          text = stringResource(if (level == null) R.string.new_price_level else R.string.edit_price_level),
          modifier = Modifier.align(Alignment.Center),
          color = TradingColors.textTitle,
          fontSize = 17.sp,
          fontWeight = FontWeight.SemiBold,
        )
      }

      SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
        // Index 0 is the plain level (false) and index 1 is the signal (true), matching the label
        // chosen below.
        listOf(false, true).forEachIndexed { index, option ->
          SegmentedButton(
            selected = signal == option,
            onClick = {
              signal = option
              if (!option) {
                // Going back to a plain level resets the style to SOLID rather than to
                // `defaultLineStyle`.
                lineType = "SOLID"
              }
              errorText = null
            },
            shape = SegmentedButtonDefaults.itemShape(index = index, count = 2),
            enabled = !saving,
            colors =
              SegmentedButtonDefaults.colors(
                activeContainerColor = TradingColors.segmentSelected,
                activeContentColor = TradingColors.textPrimary,
                inactiveContainerColor = TradingColors.surfaceMuted,
                inactiveContentColor = TradingColors.textSecondary,
                disabledActiveContainerColor = TradingColors.segmentSelected.copy(alpha = 0.5f),
                disabledActiveContentColor = TradingColors.textPrimary.copy(alpha = 0.55f),
                disabledInactiveContainerColor = TradingColors.surfaceMuted,
                disabledInactiveContentColor = TradingColors.textSecondary.copy(alpha = 0.55f),
              ),
            label = { Text(stringResource(if (option) R.string.signal else R.string.level)) },
          )
        }
      }

      // Each edit clears any earlier save error, since it may no longer apply.
      OutlinedTextField(
        value = priceText,
        onValueChange = {
          priceText = it
          errorText = null
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = !saving,
        label = { Text(stringResource(R.string.price)) },
        supportingText = {
          if (priceText.isNotEmpty() && !priceValid) {
            // Only shown once something is typed, so an empty field is not flagged in red.
            Text(stringResource(R.string.ERROR_INVALID_PRICE))
          }
        },
        isError = priceText.isNotEmpty() && !priceValid,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true,
        colors =
          OutlinedTextFieldDefaults.colors(
            focusedTextColor = TradingColors.textPrimary,
            unfocusedTextColor = TradingColors.textPrimary,
            disabledTextColor = TradingColors.textPrimary.copy(alpha = 0.55f),
            focusedContainerColor = TradingColors.fieldBackground,
            unfocusedContainerColor = TradingColors.fieldBackground,
            disabledContainerColor = TradingColors.fieldBackground,
            cursorColor = TradingColors.accent,
            focusedBorderColor = TradingColors.accent,
            disabledBorderColor = TradingColors.textSecondary.copy(alpha = 0.4f),
            focusedLabelColor = TradingColors.accent,
            unfocusedLabelColor = TradingColors.textSecondary,
            disabledLabelColor = TradingColors.textSecondary,
          ),
      )

      // The spinner and the error below come from the caller's price load and do not change
      // `priceText`.
      if (priceLoadState?.isLoading == true) {
        CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
      }
      priceLoadState?.error?.let { error ->
        Text(
          text = errorMessage(context, error, R.string.price_load_error),
          color = MaterialTheme.colorScheme.error,
        )
        // Runs in the composition scope, so the retry is cancelled if the sheet leaves
        // composition.
        TextButton(onClick = { scope.launch { onRetryPriceLoad() } }, enabled = !saving) {
          Text(stringResource(R.string.retry))
        }
      }

      // Line style is only offered for plain levels; signals keep whatever `lineType` holds.
      if (!signal) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
          Text(
            text = stringResource(R.string.line_style),
            modifier = Modifier.weight(1f),
            color = TradingColors.textSecondary,
          )
          Box {
            TextButton(onClick = { lineMenuExpanded = true }, enabled = !saving) {
              // Any stored style string outside the three known names shows the "unknown" label
              // instead of failing.
              Text(
                stringResource(
                  when (lineType) {
                    "SOLID" -> R.string.lineStyleSolid
                    "DASHED" -> R.string.lineStyleDashed
                    "DOTTED" -> R.string.lineStyleDotted
                    else -> R.string.line_unknown
                  }
                )
              )
            }
            DropdownMenu(expanded = lineMenuExpanded, onDismissRequest = { lineMenuExpanded = false }) {
              // The `when` below has no else branch, so it must cover every LineStyle entry and
              // needs updating if one is added.
              LineStyle.entries.forEach { style ->
                DropdownMenuItem(
                  text = {
                    Text(
                      stringResource(
                        when (style) {
                          LineStyle.SOLID -> R.string.lineStyleSolid
                          LineStyle.DASHED -> R.string.lineStyleDashed
                          LineStyle.DOTTED -> R.string.lineStyleDotted
                        }
                      )
                    )
                  },
                  onClick = {
                    lineType = style.name
                    lineMenuExpanded = false
                  },
                )
              }
            }
          }
        }
      }

      // Edits whichever color belongs to the currently selected kind.
      PriceLevelColorField(if (signal) signalColor else levelColor, !saving) { color ->
        if (signal) {
          signalColor = color
        } else {
          levelColor = color
        }
      }

      // Everything in this block needs a signal and allowed server alerts; the `serverAlert` flag
      // itself may still be true when the block is hidden.
      if (signal && serverAlertsAllowed) {
        val serverAlertLabel = stringResource(R.string.server_alert)
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Text(
            text = serverAlertLabel,
            modifier = Modifier.weight(1f).padding(end = 12.dp),
            color = TradingColors.textTitle,
          )
          Switch(
            checked = serverAlert,
            onCheckedChange = {
              serverAlert = it
              errorText = null
            },
            modifier = Modifier.semantics { contentDescription = serverAlertLabel },
            enabled = !saving,
            colors =
              SwitchDefaults.colors(
                checkedThumbColor = TradingColors.textPrimary,
                checkedTrackColor = colorResource(R.color.alert_accent),
                checkedBorderColor = colorResource(R.color.alert_accent),
                uncheckedThumbColor = TradingColors.textSecondary,
                uncheckedTrackColor = TradingColors.surfaceMuted,
                uncheckedBorderColor = TradingColors.textSecondary,
                disabledCheckedThumbColor = TradingColors.textPrimary.copy(alpha = 0.55f),
                disabledCheckedTrackColor = colorResource(R.color.alert_accent).copy(alpha = 0.5f),
                disabledCheckedBorderColor = colorResource(R.color.alert_accent).copy(alpha = 0.5f),
                disabledUncheckedThumbColor = TradingColors.textSecondary.copy(alpha = 0.55f),
                disabledUncheckedTrackColor = TradingColors.surfaceMuted,
                disabledUncheckedBorderColor = TradingColors.textSecondary.copy(alpha = 0.4f),
              ),
          )
        }
        Text(
          text = stringResource(if (serverAlert) R.string.server_alert_on_hint else R.string.server_alert_off_hint),
          color = TradingColors.textSecondary,
          fontSize = 13.sp,
        )
        if (serverAlert) {
          if (!serverAlertsAvailable) {
            Text(
              text = stringResource(R.string.ERROR_UNAVAILABLE),
              color = MaterialTheme.colorScheme.error,
            )
          } else {
            limits?.let {
              // A negative limit hides that usage line; zero or more shows "created of limit".
              if (it.levelServerCrossedLimit >= 0L) {
                Text(
                  text = stringResource(R.string.price_levels_limit_calls, it.levelServerCrossedCreated, it.levelServerCrossedLimit),
                  color = TradingColors.textSecondary,
                )
              }
              if (it.levelSignalLimit >= 0L) {
                Text(
                  text = stringResource(R.string.price_levels_limit_levels, it.levelSignalCreated, it.levelSignalLimit),
                  color = TradingColors.textSecondary,
                )
              }
            }
            if (limitExceeded) {
              Text(
                text = stringResource(R.string.ERROR_SIGNAL_LIMIT),
                color = MaterialTheme.colorScheme.error,
              )
            }
            // While limits load, the spinner replaces any earlier load error, so only the latest
            // outcome is shown.
            if (limitsState.isLoading) {
              val loadingLabel = stringResource(R.string.loading_alert_limits)
              CircularProgressIndicator(
                modifier = Modifier.size(22.dp).semantics { contentDescription = loadingLabel },
                color = TradingColors.accent,
                strokeWidth = 2.dp,
              )
            } else {
              limitsState.error?.let { error ->
                Text(
                  text = errorMessage(context, error, R.string.alert_limits_load_error),
                  color = MaterialTheme.colorScheme.error,
                )
                // Calls `onLoadLimits` directly, since the effect above only reruns when its key
                // changes.
                TextButton(onClick = { scope.launch { onLoadLimits() } }, enabled = !saving) {
                  Text(stringResource(R.string.retry))
                }
              }
            }
          }
        }
      }

      // Only an existing signal that is repeatable gets the repeating hint; a new signal always
      // gets the plain signal hint.
      val repeatingSignal = level != null && level.repeatable && level.isSignal
      Text(
        text =
          stringResource(
            when {
              // Checked in order, so the unavailable hint takes priority for plain levels.
              !signal && !serverAlertsAvailable -> R.string.level_hint_unavailable
              !signal -> R.string.level_hint
              repeatingSignal -> R.string.repeating_signal_hint
              else -> R.string.signal_hint
            }
          ),
        color = TradingColors.textTitle,
        fontSize = 13.sp,
      )

      // Limit messages already shown above are not repeated as an error.
      val limitReachedText = stringResource(R.string.ERROR_SIGNAL_LIMIT)
      val unavailableText = stringResource(R.string.ERROR_UNAVAILABLE)
      // While saving is blocked, the limit and unavailable messages already appear in the
      // server-alert section, so a save error with the same text is hidden; any other error still
      // shows.
      val shownError = errorText?.takeUnless { saveBlocked && it in listOf(limitReachedText, unavailableText) }
      if (shownError != null) {
        Text(text = shownError, color = MaterialTheme.colorScheme.error)
      }

      // Offered only when the current settings would make this a server alert.
      if (signal && serverAlert && serverAlertsAllowed) {
        TextButton(onClick = onManageAlerts, enabled = !saving) {
          Text(stringResource(R.string.manage_alerts))
        }
      }

      // The button is also disabled while `saveBlocked`, so the limit and availability checks
      // apply before `onSave` runs.
      Button(
        onClick = {
          saving = true
          errorText = null
          scope.launch {
            // `onSave` gets the raw `priceText` rather than `parsedPrice`, the color of the
            // current kind, and `serverAlert` even for plain levels.
            try {
              onSave(levelId, priceText, signal, if (signal) signalColor else levelColor, serverAlert, lineType)
              // The sheet closes only after a save that returns without throwing.
              onDismiss()
            } catch (e: CancellationException) {
              // Cancellation is rethrown, so a cancelled scope stops quietly instead of showing a
              // save error.
              throw e
            } catch (e: Exception) {
              errorText = errorMessage(context, e, R.string.save_error)
            } finally {
              // Runs on success, failure and cancellation, so the controls never stay locked.
              saving = false
            }
          }
        },
        modifier = Modifier.fillMaxWidth().height(48.dp),
        enabled = priceValid && !saving && !saveBlocked,
        colors =
          ButtonDefaults.buttonColors(
            containerColor = TradingColors.accent,
            contentColor = TradingColors.textPrimary,
            disabledContainerColor = TradingColors.accent.copy(alpha = 0.25f),
            disabledContentColor = TradingColors.textPrimary.copy(alpha = 0.55f),
          ),
      ) {
        // The spinner replaces the label while the save is running.
        if (saving) {
          CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = TradingColors.textPrimary,
            strokeWidth = 2.dp,
          )
        } else {
          Text(
            stringResource(
              if (level != null) {
                // Editing always says "save", whichever kind is selected; only new levels name the
                // kind.
                R.string.save
              } else if (signal) {
                R.string.create_signal
              } else {
                R.string.create_level
              }
            )
          )
        }
      }
    }
  }
}

/**
 * Signals default to the alert color and plain levels to the neutral one.
 */
private fun defaultLevelColor(isSignal: Boolean): String {
  return if (isSignal) DEFAULT_ALERT_COLOR else DEFAULT_COLOR
}

private fun defaultLineType(level: PriceLevel?, defaultType: () -> LineStyle): String {
  // A signal's stored line type is ignored, so editing a signal starts from the default style.
  val plainLevel = level?.takeUnless { it.isSignal }
  return plainLevel?.lineType ?: defaultType().name
}

private fun initialLevelColor(level: PriceLevel?, defaultColor: (Boolean) -> String): String {
  // Only a plain level seeds the plain color, so editing a signal starts the plain color at its
  // default.
  val plainLevel = level?.takeUnless { it.isSignal }
  return plainLevel?.color ?: defaultColor(false)
}

private fun initialSignalColor(level: PriceLevel?, defaultColor: (Boolean) -> String): String {
  // Only a signal seeds the signal color; a plain level being edited leaves it at the signal
  // default.
  val signalLevel = level?.takeIf { it.isSignal }
  return signalLevel?.color ?: defaultColor(true)
}

private fun initialServerAlert(
  level: PriceLevel?,
  serverAlertsAvailable: Boolean,
  supportsServerAlerts: Boolean,
  serverAlertByDefault: () -> Boolean,
): Boolean {
  // An existing signal is a server alert unless it is stored as local; availability does not apply
  // here, though the effect in the sheet may clear it later.
  return if (level != null && level.isSignal) {
    !level.isLocalSignal
  } else {
    // New levels and plain levels only start as server alerts when all three conditions hold.
    serverAlertsAvailable && supportsServerAlerts && serverAlertByDefault()
  }
}

private fun resolveLevelId(
  level: PriceLevel?,
  selection: ChartLevelSelection,
): String {
  return level?.id ?: selection.id
}

private fun formatLevelPrice(
  level: PriceLevel?,
  selection: ChartLevelSelection,
  price: Double,
  interval: Int,
): String {
  // An edited level's price is shown exactly as stored, without rounding or rescaling.
  level?.price?.toPlainString()?.let { return it }
  // A null result from rounding leaves the field empty, and the user must type a price.
  val rounded = PriceRounder.instance.roundToTick(selection.price, price)
  // `maxOf` never lowers the scale, so `setScale` only pads zeros and needs no rounding: 1.5 with
  // interval 3 gives "1.500", while 1.2345 with interval 2 stays "1.2345".
  return rounded?.setScale(maxOf(interval, rounded.scale()))?.toPlainString() ?: ""
}

private const val DEFAULT_COLOR = "#FF73737C"
private const val DEFAULT_ALERT_COLOR = "#FFFF9F0A"
