/*
 * Lays out the global compression and volume settings screens on one shared private layout. A back
 * header, a scrolling editor area and a save button sit over the bottom edge. Each public screen
 * chooses its own editor fields and passes its callbacks through unchanged. While the state is
 * still null the header and a disabled save button show, but no editor fields. Save is enabled
 * only when the loaded state reports canSave.
 */
package app.ui.compression

import alerts.presentation.EditCompressionSheetUiData
import alerts.presentation.EditVolumesSheetUiData
import alerts.presentation.TradingControlUiData
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.orderbook.CompressionEditorFields
import app.ui.orderbook.TradingColors
import app.ui.orderbook.VolumesEditorFields
import com.syvaria.trading.R
import java.util.Locale

/**
 * The global compression screen: a header with back, the compression grid's fields once loaded,
 * and the save button, enabled while the edit can be saved.
 */
@Composable
fun drawSettingsScreen(
    state: EditCompressionSheetUiData?,
    onBack: () -> Unit,
    onSelectMode: (TradingControlUiData.CompressionMode) -> Unit,
    onUpdateMultiplier: (String, String) -> Unit,
    onUpdatePercent: (String, String) -> Unit,
    onSave: () -> Unit,
) {
    // A null state makes the comparison false, so save stays disabled until data has loaded.
    GlobalSettingsScreen(onBack, state?.canSave == true, onSave) {
        // The editor lambda is composed inside the shared layout's padded column, so the fields
        // pick up its 16 dp side padding.
        if (state != null) CompressionEditorFields(state, onSelectMode, onUpdateMultiplier, onUpdatePercent)
    }
}

/** The global volumes screen, drawn as the compression one with the volume grid's fields. */
@Composable
fun VolumeSettingsContent(
    state: EditVolumesSheetUiData?,
    onClose: () -> Unit,
    onUnitSelected: (TradingControlUiData.AmountType) -> Unit,
    onDollarEntered: (String, String) -> Unit,
    onLotEntered: (String, String) -> Unit,
    onSaveClicked: () -> Unit,
) {
    // Same rule as the compression screen: a missing state keeps save disabled.
    GlobalSettingsScreen(onClose, state?.canSave == true, onSaveClicked) {
        // Only the editor fields differ from the compression screen; the header, scrolling and
        // save button are shared.
        if (state != null) VolumesEditorFields(state, onUnitSelected, onDollarEntered, onLotEntered)
    }
}

/**
 * Shared body of both settings screens: a box that holds a scrolling column (header, spacer,
 * editor) with the save button drawn on top of it.
 */
@Composable
private fun GlobalSettingsScreen(onBack: () -> Unit, canSave: Boolean, onSave: () -> Unit, editor: @Composable () -> Unit) {
    // The status bar inset is applied once here, so neither the header nor the button has to
    // handle it.
    Box(Modifier.fillMaxSize().background(TradingColors.primaryBlue).statusBarsPadding()) {
        // The 92 dp bottom padding lets the last field scroll clear of the overlaid button. That
        // button is 48 dp high with a 16 dp bottom inset, 64 dp in all, which leaves 28 dp to
        // spare.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 92.dp)) {
            // The header row is 52 dp high. The back icon is pinned to its start while the title
            // stays centred across the full width.
            Box(Modifier.fillMaxWidth().height(52.dp), contentAlignment = Alignment.Center) {
                // The icon is clipped before clickable so the ripple has rounded corners. The
                // inner 8 dp padding makes the tap target 16 dp larger than the icon.
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    stringResource(R.string.back),
                    Modifier.align(Alignment.CenterStart).padding(start = 8.dp).clip(RoundedCornerShape(8.dp)).clickable(onClick = onBack).padding(8.dp),
                    tint = TradingColors.defaultBackground,
                )
                // The title is centred in the box, not beside the icon, so the icon's width never
                // shifts it.
                Text(
                    stringResource(R.string.settingsTitle),
                    color = TradingColors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
            }
            // A 12 dp gap separates the header from the editor fields.
            Spacer(Modifier.height(12.dp))
            Column(Modifier.padding(horizontal = 16.dp)) { editor() }
        }
        // Drawn after the column, so the button stays on top of any content that scrolls under it.
        SaveButton(canSave, onSave)
    }
}

/** The save button over the bottom of the screen; its label is the upper-cased button text. */
@Composable
private fun BoxScope.SaveButton(enabled: Boolean, onClick: () -> Unit) {
    // BoxScope lets the button align to the bottom of the screen box. navigationBarsPadding keeps
    // it above the system navigation bar.
    Button(
        onClick = onClick,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .navigationBarsPadding()
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            .height(48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = TradingColors.buyBackground,
            contentColor = TradingColors.textPrimary,
            disabledContainerColor = TradingColors.segmentSelected,
            disabledContentColor = TradingColors.textSecondary,
        ),
    ) {
        // Upper-casing with Locale.ROOT gives the same label on every device locale, so letters
        // such as i are not mapped by locale-specific rules.
        Text(stringResource(R.string.buttonText).uppercase(Locale.ROOT), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
