/*
 * Lets the user pick a price-level color as an ARGB hex string and save it through a suspend
 * callback. PriceLevelColorSheet holds the edited string and shows PriceLevelColorField, a
 * labelled swatch that opens the PriceLevelColorPicker dialog. The dialog edits its own copy and
 * hands the result back only when Apply is pressed. Save stays disabled until the normalized edit
 * differs from the normalized starting color. While onSave runs, the sheet blocks both dismissal
 * and input. hexToColorLong turns any of these strings into a Compose Color, using a fixed
 * fallback when HexColorNormalizer returns null.
 */
package app.ui.orderbook

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import android.graphics.Color as AndroidColor
import app.resources2.ResourceIds
import app.trading.HexColorNormalizer
import com.github.antonpopoff.colorwheel.ColorWheel
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

@Composable
private fun PriceLevelColorPicker(
    initialColor: String,
    onDismiss: () -> Unit,
    onColor: (String) -> Unit,
) {
    // This is saveable so an unfinished pick survives recreation. An initial value that can't be
    // normalized starts the dialog at the same fallback that hexToColorLong uses.
    var colorHex by rememberSaveable {
        mutableStateOf(HexColorNormalizer.INSTANCE.normalizeHexColor(initialColor) ?: "#FF73737C")
    }
    // colorInt and hsv are rebuilt from colorHex on every recomposition, so colorHex is the one
    // value that the wheel listener, both sliders and the preview all derive from.
    val colorInt = AndroidColor.parseColor(colorHex)
    val hsv = FloatArray(3)
    AndroidColor.colorToHSV(colorInt, hsv)

    // The AndroidView factory runs only once, so its listener would otherwise keep the colorInt
    // from the first composition. Reading rgb gives the color as it is after any slider change.
    val rgb by rememberUpdatedState(colorInt)
    val title = stringResource(ResourceIds.priceLevelColor)
    // Apply passes colorHex to onColor but does not close the dialog itself. The caller decides
    // that, as PriceLevelColorField does by hiding it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onColor(colorHex) }) {
                Text(stringResource(ResourceIds.apply))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(ResourceIds.cancel))
            }
        },
        title = {
            Text(text = title, color = TradingColors.primaryText)
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                AndroidView(
                    factory = { context ->
                        val wheel = ColorWheel(context)
                        wheel.rgb = colorInt
                        wheel.setColorChangeListener { pickedRgb: Int ->
                            // Keep the brightness and alpha of the current color, take hue and saturation from the wheel
                            val targetHsv = FloatArray(3)
                            AndroidColor.colorToHSV(rgb, targetHsv)
                            val brightness = targetHsv[2]
                            val picked = FloatArray(3)
                            AndroidColor.colorToHSV(pickedRgb, picked)
                            picked[2] = brightness
                            // The format writes alpha, red, green and blue as eight uppercase hex
                            // digits, so an alpha of 128 gives a string that begins "#80".
                            colorHex = String.format("#%08X", AndroidColor.HSVToColor(AndroidColor.alpha(rgb), picked))
                        }
                        wheel
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(210.dp)
                        .semantics { contentDescription = title },
                )
                Text(text = stringResource(ResourceIds.brightness), color = TradingColors.neutralText)
                // The Slider's default 0..1 range matches the HSV value component, so hsv[2] is
                // used directly. copyOf keeps the shared hsv array, which the opacity slider also
                // reads, unchanged.
                Slider(
                    value = hsv[2],
                    onValueChange = { value ->
                        val updated = hsv.copyOf()
                        updated[2] = value
                        colorHex = String.format("#%08X", AndroidColor.HSVToColor(AndroidColor.alpha(colorInt), updated))
                    },
                )
                Text(text = stringResource(ResourceIds.opacity), color = TradingColors.neutralText)
                // Alpha is scaled from 0..255 to 0..1 and back. For example, 0.5 becomes 127.5,
                // which roundToInt turns into 128. Hue, saturation and brightness are rebuilt from
                // hsv, so they pass through an RGB-to-HSV round trip.
                Slider(
                    value = AndroidColor.alpha(colorInt) / 255.0f,
                    onValueChange = { value ->
                        colorHex = String.format("#%08X", AndroidColor.HSVToColor((value * 255).roundToInt(), hsv))
                    },
                )
                // Shows a preview of the current pick. hexToColorLong normalizes the string again
                // before parsing it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(28.dp)
                        .background(colorHex.hexToColorLong(), RoundedCornerShape(6.dp)),
                )
                Text(text = colorHex, color = TradingColors.primaryText)
            }
        },
        containerColor = TradingColors.defaultBackground,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PriceLevelColorSheet(
    initialColor: String,
    onDismiss: () -> Unit,
    onSave: suspend (String) -> Unit,
) {
    // Only colorHex is saveable. isLoading and errorMessage reset if the composable is recreated.
    var colorHex by rememberSaveable { mutableStateOf(initialColor) }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val appContext = LocalContext.current
    // While a save runs, confirmValueChange returns false, so swipes and outside taps can't hide
    // the sheet. onDismissRequest below applies the same guard.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { !isLoading },
    )
    ModalBottomSheet(
        onDismissRequest = {
            if (!isLoading) {
                onDismiss()
            }
        },
        sheetState = sheetState,
        containerColor = TradingColors.defaultBackground,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(text = stringResource(ResourceIds.priceLevelColor), color = TradingColors.primaryText)
            // Any new pick clears an earlier save error.
            PriceLevelColorField(color = colorHex, enabled = !isLoading) {
                colorHex = it
                errorMessage = null
            }
            errorMessage?.let { error ->
                Text(
                    text = error,
                    color = TradingColors.sellText,
                )
            }
            // Comparing normalized values means two spellings of the same color don't count as a
            // change. If both normalize to null, they compare equal and Save stays off. Including
            // !isLoading keeps a second tap from starting another save.
            val hasChanged = !isLoading &&
                HexColorNormalizer.INSTANCE.normalizeHexColor(colorHex) !=
                HexColorNormalizer.INSTANCE.normalizeHexColor(initialColor)
            Button(
                onClick = {
                    isLoading = true
                    scope.launch {
                        // onDismiss runs only if onSave returns normally. CancellationException is
                        // itself an Exception, so it is caught first and rethrown; this way,
                        // cancelling scope when the sheet leaves composition is not shown as a
                        // save error. Other failures become text through ErrorMessages, with
                        // DEFAULT_ERROR passed in. finally clears isLoading in every case.
                        try {
                            onSave(colorHex)
                            onDismiss()
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            errorMessage = app.trading2.ErrorMessages.errorMessage(appContext, e, ResourceIds.DEFAULT_ERROR)
                        } finally {
                            isLoading = false
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = hasChanged,
                colors = ButtonDefaults.buttonColors(containerColor = TradingColors.primaryBlue),
            ) {
                // The spinner replaces the label inside the disabled button for as long as onSave
                // runs.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(stringResource(ResourceIds.save))
                }
            }
            // Cancel calls onDismiss directly and is disabled while saving, matching the sheet's
            // own dismiss guard.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.End),
                enabled = !isLoading,
            ) {
                Text(stringResource(ResourceIds.cancel))
            }
        }
    }
}

/**
 * The input is normalized first. A null result falls back to the fixed default before
 * AndroidColor.parseColor reads the string as ARGB.
 */
fun String.hexToColorLong(): Color {
    val normalized = HexColorNormalizer.INSTANCE.normalizeHexColor(this)
    return Color(AndroidColor.parseColor(normalized ?: "#FF73737C"))
}

@Composable
fun PriceLevelColorField(
    color: String,
    enabled: Boolean,
    onColor: (String) -> Unit,
) {
    // This uses plain remember, so an open picker closes if the field is recreated.
    var showPicker by remember { mutableStateOf(false) }
    val colorLabel = stringResource(ResourceIds.priceLevelColor)
    // clickable(enabled) ignores taps while the parent sheet is saving.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled) { showPicker = true }
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = colorLabel, color = TradingColors.primaryText)
        // The content description joins the label with the raw, unnormalized color string.
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(color.hexToColorLong(), RoundedCornerShape(6.dp))
                .semantics { contentDescription = "$colorLabel $color" },
        )
    }
    // Each time the picker opens, it starts from the field's current color. Apply forwards the
    // pick and closes the dialog. Cancel or dismissal closes it without reporting anything.
    if (showPicker) {
        PriceLevelColorPicker(
            initialColor = color,
            onDismiss = { showPicker = false },
            onColor = { pickedColor ->
                onColor(pickedColor)
                showPicker = false
            },
        )
    }
}
