/*
 * Shows a non-draggable color wheel that starts from an optional hex color argument and publishes
 * each color change as a fragment result under a request key chosen by the caller. The preview and
 * the confirm button only dismiss the sheet.
 */
package picker

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.lifecycle.setThrottledClickListener
import bottomsheet.BaseBottomSheetDialog
import com.syvaria.trading.databinding.FragmentCollorPickerBottomsheetBinding

class ColorPickerBottomSheet : BaseBottomSheetDialog<FragmentCollorPickerBottomsheetBinding>() {

    /**
     * Detached first so the wheel stops posting results once the view goes away.
     */
    override fun onDestroyView() {
        binding.colorWheel.setColorChangeListener(null)
        super.onDestroyView()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDraggable(false)

        binding.previewImage.setThrottledClickListener { dismiss() }
        binding.confirmButton.setThrottledClickListener { dismiss() }

        // runCatching absorbs an unparseable string, leaving the wheel's own starting color.
        arguments?.getString("color initial color")?.let { colorHex ->
            runCatching { Color.parseColor(colorHex) }.getOrNull()?.let(binding.colorWheel::setRgb)
        }

        val requestKey = arguments?.getString("color result request") ?: "color picker"
        // Each change replaces the earlier result; the value is "#" plus eight lowercase hex
        // digits, so opaque red 0xFFFF0000 becomes "#ffff0000".
        binding.colorWheel.setColorChangeListener { color ->
            setFragmentResult(
                requestKey,
                bundleOf(
                    "color bundle" to "#${color.toHexString()}",
                ),
            )
        }
    }
}
