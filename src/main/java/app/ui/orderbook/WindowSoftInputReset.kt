/*
 * Disposal restores a window's saved soft-input mode and flags and clears its blur; a null window,
 * flags or mode skips all of it.
 */
package app.ui.orderbook

import android.os.Build
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

internal class WindowSoftInputReset(
    private val window: Window?,
    private val windowFlags: Int?,
    private val softInputMode: Int?,
) : DisposableEffectResult {
    override fun dispose() {
        val targetWindow = window ?: return
        val flags = windowFlags ?: return
        val mode = softInputMode ?: return
        // The blur setter requires API level S.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            targetWindow.setBackgroundBlurRadius(0)
        }
        targetWindow.setSoftInputMode(mode)
        // Reassigning attributes applies the changed flags, replacing the whole flags value.
        targetWindow.attributes = targetWindow.attributes.apply {
            this.flags = flags
        }
    }
}
