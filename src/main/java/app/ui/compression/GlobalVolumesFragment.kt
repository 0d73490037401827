/*
 * Shows the volume settings screen as Compose content inside a fragment and wires its callbacks to
 * the view model obtained through Koin. The screen closes by popping the parent fragment manager's
 * back stack. That happens on a system back press, on the content's close action, or on any item
 * from the view model's events flow.
 */
package app.ui.compression

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.viewmodel.ext.android.viewModel

class GlobalVolumesFragment : Fragment() {

    private val viewModel: VolumeSettingsViewModelImpl by viewModel()

    /**
     * Enabled from creation, so while registered it takes every back press and replaces default
     * back handling with close().
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            close()
        }
    }

    private fun close() {
        parentFragmentManager.popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed and
        // does not pile up when the view is recreated.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the view tree's lifecycle, which also cancels the
            // events collector below.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            fitsSystemWindows = true
            setContent {
                GlobalVolumesContent()
            }
        }
    }

    @Composable
    private fun GlobalVolumesContent() {
        // Collection pauses while the view lifecycle is below STARTED and resumes with the latest
        // state.
        val state by viewModel.state.collectAsStateWithLifecycle()

        // Closes the screen once the view model reports a successful save.
        LaunchedEffect(Unit) {
            // Keyed on Unit, this collector starts once per composition and runs until the content
            // leaves composition.
            viewModel.events.collect {
                close()
            }
        }

        VolumeSettingsContent(
            state = state,
            onClose = ::close,
            onUnitSelected = viewModel::selectAmountType,
            onDollarEntered = viewModel::updateDollar,
            onLotEntered = viewModel::updateLot,
            onSaveClicked = viewModel::save,
        )
    }
}
